package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * An icon in white on a rounded background of the skin's widget colour.
 */
public class SkinCornerImageButton extends SkinTintImageView {

    public SkinCornerImageButton(Context context) {
        super(context, SkinColor.COMMON_WIDGET);
    }

    public SkinCornerImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.COMMON_WIDGET);
    }

    public SkinCornerImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.COMMON_WIDGET);
    }

    @Override
    public void updateSkin() {
        setColorFilter(SkinManager.getInstance().getColorFilter(0xffffffff));
        setBackgroundDrawable(com.zaltatro.common.skin.SkinResources.getDrawable(getContext(), 4));
    }
}
