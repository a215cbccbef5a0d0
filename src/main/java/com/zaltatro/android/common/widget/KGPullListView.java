package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.common.widget.KGSlideHeaderView;

/**
 * The list of the music detail pages: rows that can be reordered, under a picture header that
 * stretches while the finger pulls the list down from its top (when sliding is on) and goes back
 * to its default height when released.
 */
public class KGPullListView extends DragSortListView {

    private final KGSlideHeaderView slideHeader;
    private View slideHeaderView;
    private boolean slideEnabled = true;
    private float touchDownY;
    private int heightAtDown;

    public KGPullListView(Context context) {
        this(context, null);
    }

    public KGPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideHeader = new KGSlideHeaderView(context);
    }

    /** Puts the view over the picture, as the list's first header. */
    public void setSlideHeaderView(View view) {
        slideHeaderView = view;
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        frame.addView(slideHeader, 0);
        frame.addView(view, 1);
        addHeaderView(frame);
    }

    public void setDefaultSlideHeaderViewHeight(int height) {
        slideHeader.setDefaultSlideHeaderViewHeight(height, slideHeaderView);
    }

    public void setSlideHeaderBackground(Bitmap bitmap) {
        slideHeader.setSlideHeaderBackground(bitmap);
    }

    public void setSlideHeaderBackground(int resId) {
        slideHeader.setSlideHeaderBackground(resId);
    }

    public void setSlideEnable(boolean enabled) {
        slideEnabled = enabled;
    }

    /** Leaves edit mode's look: the rows are drawn again. */
    public void resetEditState() {
        invalidateViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideEnabled && slideHeaderView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getY();
                    heightAtDown = slideHeader.getSlideHeaderViewHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // At the top of the list half the finger's travel below the default height is
                    // added to the picture.
                    if (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        int height = heightAtDown + (int) (ev.getY() - touchDownY) / 2;
                        if (height > slideHeader.getDefaultSlideHeaderViewHeight()) {
                            slideHeader.setSlideHeaderViewHeight(height, slideHeaderView);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    slideHeader.setSlideHeaderViewHeight(slideHeader.getDefaultSlideHeaderViewHeight(), slideHeaderView);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
