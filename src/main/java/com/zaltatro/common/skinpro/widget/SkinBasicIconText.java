package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text view whose compound drawables are drawn in the skin's normal colour.
 */
public class SkinBasicIconText extends TextView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.NORMAL;

    public SkinBasicIconText(Context context) {
        super(context);
        updateSkin();
    }

    public SkinBasicIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinBasicIconText(Context context, AttributeSet attrs, int defStyle) {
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
    public void updateSkin() {
        applyDrawableTint();
    }
}
