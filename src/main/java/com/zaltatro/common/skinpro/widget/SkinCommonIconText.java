package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A text view whose compound drawables are drawn in the skin's primary colour.
 */
public class SkinCommonIconText extends SkinTintTextView {

    public SkinCommonIconText(Context context) {
        super(context, SkinColor.PRIMARY);
    }

    public SkinCommonIconText(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.PRIMARY);
    }

    public SkinCommonIconText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.PRIMARY);
    }
}
