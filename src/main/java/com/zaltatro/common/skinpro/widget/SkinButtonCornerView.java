package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;

/**
 * A rounded button in the skin's widget colour with white text; grey when disabled.
 */
public class SkinButtonCornerView extends SkinTintTextView {

    public SkinButtonCornerView(Context context) {
        super(context, SkinColor.COMMON_WIDGET);
    }

    public SkinButtonCornerView(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.COMMON_WIDGET);
    }

    public SkinButtonCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.COMMON_WIDGET);
    }

    @Override
    public void updateSkin() {
        setBackgroundDrawable(com.zaltatro.common.skin.SkinResources.getDrawable(getContext(), 4));
        setTextColor(0xffffffff);
        setClickable(true);
    }
}
