package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * An icon drawn in the colour of a skin key, faded while pressed or disabled.
 * Subclasses pass their default key.
 */
public abstract class SkinTintImageView extends ImageView implements SkinWidget {

    protected SkinColor skinColorType;

    protected SkinTintImageView(Context context, SkinColor defaultColorType) {
        super(context);
        skinColorType = defaultColorType;
        updateSkin();
    }

    protected SkinTintImageView(Context context, AttributeSet attrs, SkinColor defaultColorType) {
        super(context, attrs);
        skinColorType = defaultColorType;
        updateSkin();
    }

    protected SkinTintImageView(Context context, AttributeSet attrs, int defStyle, SkinColor defaultColorType) {
        super(context, attrs, defStyle);
        skinColorType = defaultColorType;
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
        fadeByState(this);
    }

    /** Fades a skinned button while it is pressed or disabled. */
    static void fadeByState(View view) {
        view.setAlpha(!view.isEnabled() ? 0.3f : view.isPressed() ? 0.6f : 1f);
    }

    @Override
    public void updateSkin() {
        setColorFilter(SkinManager.getInstance().getColorFilter(skinColorType));
    }
}
