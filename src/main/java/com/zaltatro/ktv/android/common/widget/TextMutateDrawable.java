/*
 * Overrides the four compound-drawable setters of TextView. Each non-null drawable is mutated and
 * has its colour filter cleared before it is passed on, and null slots pass through unchanged.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置的复合图标先mutate并清除颜色过滤
 */
public class TextMutateDrawable extends TextView {

    public TextMutateDrawable(Context context) {
        super(context);
    }

    public TextMutateDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMutateDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
            Drawable right, Drawable bottom) {
        // mutate gives the drawable its own state. Clearing the filter then affects only this
        // view's copy, not other users of the same resource.
        if (left != null) {
            left = left.mutate();
            left.setColorFilter(null);
        }
        if (top != null) {
            top = top.mutate();
            top.setColorFilter(null);
        }
        if (right != null) {
            right = right.mutate();
            right.setColorFilter(null);
        }
        if (bottom != null) {
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
            Drawable top, Drawable right, Drawable bottom) {
        // The intrinsic-bounds variant gets the same treatment, so each entry point delivers
        // unfiltered, mutated drawables.
        if (left != null) {
            left = left.mutate();
            left.setColorFilter(null);
        }
        if (top != null) {
            top = top.mutate();
            top.setColorFilter(null);
        }
        if (right != null) {
            right = right.mutate();
            right.setColorFilter(null);
        }
        if (bottom != null) {
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top,
            Drawable end, Drawable bottom) {
        // The relative variant treats start and end like left and right: each is mutated and
        // unfiltered when non-null.
        if (start != null) {
            start = start.mutate();
            start.setColorFilter(null);
        }
        if (top != null) {
            top = top.mutate();
            top.setColorFilter(null);
        }
        if (end != null) {
            end = end.mutate();
            end.setColorFilter(null);
        }
        if (bottom != null) {
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start,
            Drawable top, Drawable end, Drawable bottom) {
        // This relative intrinsic-bounds setter applies the same mutate and filter-clearing steps
        // before delegating.
        if (start != null) {
            start = start.mutate();
            start.setColorFilter(null);
        }
        if (top != null) {
            top = top.mutate();
            top.setColorFilter(null);
        }
        if (end != null) {
            end = end.mutate();
            end.setColorFilter(null);
        }
        if (bottom != null) {
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end,
                bottom);
    }

}
