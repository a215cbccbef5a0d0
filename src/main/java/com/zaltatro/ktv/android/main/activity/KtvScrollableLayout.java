/*
 * A ScrollView whose child is a LinearLayout holding a top view, a tab strip and a FrameLayout
 * pager container. On the first layout where the children have real heights, onLayout sizes the
 * container to this view's height minus the strip's height. Once the top view is scrolled away,
 * the strip and the pages together fill the view. onInterceptTouchEvent decides whether the outer
 * view takes a drag. It yields when the ScrollDelegate reports that the inner content can scroll
 * up, and on an upward finger move when the outer view has no scroll distance left.
 */
package com.zaltatro.ktv.android.main.activity;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

/**
 * 内容依次为顶部视图、标签条和页面容器的滚动布局，
 * 页面容器的高度为本布局高度减去标签条高度。
 */
public class KtvScrollableLayout extends ScrollView{

    private static String TAG = "ProfileScrollView";

    /**
     * Set on ACTION_DOWN and reset to INVALID_POINTER on UP or CANCEL, so a MOVE with no preceding
     * DOWN is not intercepted.
     */
    private int activePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;

    private LinearLayout contentLayout;
    private View stripView;
    private FrameLayout pagerContainer;

    public KtvScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KtvScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The children are cached only on the first pass where they have a nonzero height, and
        // later passes skip both blocks. Child 2 must be a FrameLayout, or the cast throws.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0 && contentLayout == null) {
            contentLayout = (LinearLayout) getChildAt(0);
        }
        if (contentLayout != null && contentLayout.getHeight() > 0 && stripView == null) {
            stripView = contentLayout.getChildAt(1);
            pagerContainer = (FrameLayout) contentLayout.getChildAt(2);
            LogUtil.debug(TAG, String.format("topview height = %d, stripView height = %d",
                    contentLayout.getChildAt(0).getHeight(), stripView.getHeight()));
            // For example, a view 1920px tall with a 120px strip gives the container a height of
            // 1800px.
            pagerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getHeight() - stripView.getHeight()));
        }
    }

    private int getTitleBarHeight() {
        return (int) getResources().getDimension(R.dimen.common_title_bar_height) + NetworkUtils.getStatusBarHeight(getContext());
    }

    private ScrollDelegate scrollDelegate;

    public void setCanScrollVerticallyDelegate(
            ScrollDelegate canScrollVerticallyDelegate) {
        this.scrollDelegate = canScrollVerticallyDelegate;
    }

    private float lastMotionY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        if (scrollDelegate != null) {
            // A direction of -1 asks whether the inner content can scroll up. If it can, the
            // gesture is left to the child on every action, including DOWN.
            boolean canChildScrollUp = this.scrollDelegate.canScrollInDirection(-1);
            LogUtil.debug(TAG, String.format("canChildScrollUp = %s", String.valueOf(canChildScrollUp)));
            if (canChildScrollUp){
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                final float initialMotionY = getPointerY(ev, activePointerId);
                if (initialMotionY == -1) {
                    return false;
                }
                lastMotionY = initialMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    LogUtil.warn(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                // A negative delta means the finger moved up, so the content would scroll down.
                // canScrollDistance is the content height minus the bottom of the viewport. For
                // example, 2600 - (1800 + 800) = 0, so the outer view is at its end and the child
                // keeps the drag.
                boolean flingUp = y - lastMotionY < 0;
                if (flingUp) {
                    final int canScrollDistance = getChildAt(0).getMeasuredHeight() - (getHeight() + getScrollY());
                    if (canScrollDistance <= 0) {
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER;
                break;
        }
        // All remaining cases fall through to ScrollView's own intercept logic.
        return super.onInterceptTouchEvent(ev);
    }

    private float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        // Returns -1 when the pointer is not in this event, and the callers then decline to
        // intercept.
        return pointerIndex < 0
                ? -1
                : MotionEventCompat.getY(ev, pointerIndex);
    }
}
