package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The stretchable picture at the top of a pull-down list. The list sets its height as the finger
 * pulls (setSlideHeaderViewHeight); the picture fills that height, cut to fit, and the header's
 * content view stays at its bottom edge. The default height is the height it goes back to when
 * released.
 */
public class KGSlideHeaderView extends ImageView {

    private int defaultHeight;
    private int height;

    public KGSlideHeaderView(Context context) {
        super(context);
        init();
    }

    public KGSlideHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public int getDefaultSlideHeaderViewHeight() {
        return defaultHeight;
    }

    public int getSlideHeaderViewHeight() {
        return height;
    }

    /** Sets the height the header returns to, and shows it at that height. */
    public void setDefaultSlideHeaderViewHeight(int defaultHeight, View contentView) {
        this.defaultHeight = Math.max(0, defaultHeight);
        setSlideHeaderViewHeight(this.defaultHeight, contentView);
    }

    /**
     * Shows the header this tall (not below 0): the picture, the frame that holds it in the list,
     * and the content view kept at the bottom.
     */
    public void setSlideHeaderViewHeight(int newHeight, View contentView) {
        height = Math.max(0, newHeight);
        setHeight(this, height);
        if (getParent() instanceof View) {
            setHeight((View) getParent(), height);
        }
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
                contentView.setLayoutParams(lp);
            } else if (lp == null) {
                contentView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public void setSlideHeaderBackground(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setSlideHeaderBackground(int resId) {
        setImageResource(resId);
    }
}
