package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * An icon button drawn in the skin's normal icon colour, faded while pressed or disabled.
 */
public class SkinBasicIconBtn extends SkinTintImageView {

    public SkinBasicIconBtn(Context context) {
        super(context, SkinColor.NORMAL_ICON);
    }

    public SkinBasicIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.NORMAL_ICON);
    }

    public SkinBasicIconBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.NORMAL_ICON);
    }
}
