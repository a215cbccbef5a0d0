package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * An icon button drawn in the skin's widget colour, faded while pressed or disabled.
 */
public class SkinCommonIconBtn extends ImageView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.COMMON_WIDGET;

    public SkinCommonIconBtn(Context context) {
        super(context);
        updateSkin();
    }

    public SkinCommonIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinCommonIconBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSkin();
    }

    /** Draws the icon in the colour of another skin key. */
    public void setSkinColorType(SkinColor skinColorType) {
        this.skinColorType = skinColorType;
        updateSkin();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.3f : isPressed() ? 0.6f : 1f);
    }

    @Override
    public void updateSkin() {
        setColorFilter(SkinManager.getInstance().getColorFilter(skinColorType));
    }
}
