package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * An icon button on a transparent background, drawn in a skin key's colour, faded while pressed or disabled.
 */
public class SkinBasicTransIconBtn extends SkinTintImageView {

    public SkinBasicTransIconBtn(Context context) {
        super(context, SkinColor.NORMAL_ICON);
    }

    public SkinBasicTransIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.NORMAL_ICON);
    }

    public SkinBasicTransIconBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.NORMAL_ICON);
    }
}
