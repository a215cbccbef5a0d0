package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A button drawn inverse: white text on a rounded background in the skin's theme colour, darker while pressed.
 */
public class SkinInverseBtn extends SkinTintTextView {

    public SkinInverseBtn(Context context) {
        super(context, SkinColor.THEME);
    }

    public SkinInverseBtn(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.THEME);
    }

    public SkinInverseBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.THEME);
    }

    @Override
    public void updateSkin() {
        setBackgroundDrawable(com.zaltatro.common.skin.SkinResources.getDrawable(getContext(), 4));
        setTextColor(0xffffffff);
        setClickable(true);
    }
}
