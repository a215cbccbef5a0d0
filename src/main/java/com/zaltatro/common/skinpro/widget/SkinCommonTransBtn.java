package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A button of an icon on a transparent background, drawn in the skin's widget colour.
 */
public class SkinCommonTransBtn extends ImageView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.COMMON_WIDGET;

    public SkinCommonTransBtn(Context context) {
        super(context);
        updateSkin();
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs, int defStyle) {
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
