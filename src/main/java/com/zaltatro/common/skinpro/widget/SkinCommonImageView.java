package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * An icon drawn in the skin's widget colour.
 */
public class SkinCommonImageView extends SkinTintImageView {

    public SkinCommonImageView(Context context) {
        super(context, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.COMMON_WIDGET);
    }

    public SkinCommonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.COMMON_WIDGET);
    }
}
