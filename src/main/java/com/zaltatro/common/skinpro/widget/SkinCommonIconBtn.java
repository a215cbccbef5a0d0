package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * An icon button drawn in the skin's widget colour, faded while pressed or disabled.
 */
public class SkinCommonIconBtn extends SkinTintImageView {

    public SkinCommonIconBtn(Context context) {
        super(context, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonIconBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.COMMON_WIDGET);
    }
}
