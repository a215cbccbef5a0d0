package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text view whose text and compound drawables take the colour of a skin key; setChangeDrawableColor(false) leaves the drawables as they are.
 */
public class SkinTextWithDrawable extends TextView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.DRAWABLE_TINT;

    public SkinTextWithDrawable(Context context) {
        super(context);
        updateSkin();
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs, int defStyle) {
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


    private boolean changeDrawableColor = true;

    /** Whether the compound drawables are tinted too (they are unless turned off). */
    public void setChangeDrawableColor(boolean change) {
        changeDrawableColor = change;
        updateSkin();
    }

    protected void applyDrawableTint() {
        if (changeDrawableColor) {
            SkinTintHelper.tintCompoundDrawables(this, SkinManager.getInstance().getColorFilter(skinColorType));
        }
    }

    @Override
    public void updateSkin() {
        setTextColor(SkinManager.getInstance().getColor(skinColorType));
        applyDrawableTint();
    }
}
