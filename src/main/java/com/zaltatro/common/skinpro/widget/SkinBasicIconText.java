package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A text view whose compound drawables are drawn in the skin's normal colour.
 */
public class SkinBasicIconText extends SkinTintTextView {

    public SkinBasicIconText(Context context) {
        super(context, SkinColor.NORMAL);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.NORMAL);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.NORMAL);
    }
}
