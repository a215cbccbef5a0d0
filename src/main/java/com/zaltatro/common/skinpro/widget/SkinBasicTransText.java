package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text button on a transparent background: text in the key's colour, faded while pressed or disabled.
 */
public class SkinBasicTransText extends TextView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.NORMAL_TEXT;

    public SkinBasicTransText(Context context) {
        super(context);
        updateSkin();
    }

    public SkinBasicTransText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinBasicTransText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSkin();
    }

    /** Draws with the colour of another skin key. */
    public void setSkinColorType(SkinColor skinColorType) {
        this.skinColorType = skinColorType;
        updateSkin();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (skinColorType != null) {
            applyDrawableTint();
        }
    }

    protected void applyDrawableTint() {
        SkinTintHelper.tintCompoundDrawables(this, SkinManager.getInstance().getColorFilter(skinColorType));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.3f : isPressed() ? 0.6f : 1f);
    }

    @Override
    public void updateSkin() {
        setTextColor(SkinManager.getInstance().getColor(skinColorType));
        applyDrawableTint();
    }
}
