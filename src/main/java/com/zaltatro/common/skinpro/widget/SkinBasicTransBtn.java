package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A button of an icon on a transparent background, drawn in the skin's normal icon colour.
 */
public class SkinBasicTransBtn extends SkinTintImageView {

    public SkinBasicTransBtn(Context context) {
        super(context, SkinColor.NORMAL_ICON);
    }

    public SkinBasicTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.NORMAL_ICON);
    }

    public SkinBasicTransBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.NORMAL_ICON);
    }
}
