package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text button on a transparent background: text in the key's colour, faded while pressed or disabled.
 */
public class SkinBasicTransText extends SkinTintTextView {

    public SkinBasicTransText(Context context) {
        super(context, SkinColor.NORMAL_TEXT);
    }

    public SkinBasicTransText(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.NORMAL_TEXT);
    }

    public SkinBasicTransText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.NORMAL_TEXT);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        SkinTintImageView.fadeByState(this);
    }

    @Override
    public void updateSkin() {
        setTextColor(SkinManager.getInstance().getColor(skinColorType));
        applyDrawableTint();
    }
}
