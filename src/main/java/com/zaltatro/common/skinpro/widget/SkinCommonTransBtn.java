package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A button of an icon on a transparent background, drawn in the skin's widget colour.
 */
public class SkinCommonTransBtn extends SkinTintImageView {

    public SkinCommonTransBtn(Context context) {
        super(context, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.COMMON_WIDGET);
    }
}
