package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text view drawn in the colour of a skin key: its compound drawables take the key's colour.
 * Subclasses pass their default key and say in updateSkin() what else the colour is applied to.
 */
public abstract class SkinTintTextView extends TextView implements SkinWidget {

    protected SkinColor skinColorType;

    protected SkinTintTextView(Context context, SkinColor defaultColorType) {
        super(context);
        skinColorType = defaultColorType;
        updateSkin();
    }

    protected SkinTintTextView(Context context, AttributeSet attrs, SkinColor defaultColorType) {
        super(context, attrs);
        skinColorType = defaultColorType;
        updateSkin();
    }

    protected SkinTintTextView(Context context, AttributeSet attrs, int defStyle, SkinColor defaultColorType) {
        super(context, attrs, defStyle);
        skinColorType = defaultColorType;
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
        // TextView's own constructor sets the drawables before the colour key is known.
        if (skinColorType != null) {
            applyDrawableTint();
        }
    }

    protected void applyDrawableTint() {
        ColorFilter filter = SkinManager.getInstance().getColorFilter(skinColorType);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate() keeps the filter on this view's drawable, not on the shared resource.
                drawable.mutate().setColorFilter(filter);
            }
        }
    }

    @Override
    public void updateSkin() {
        applyDrawableTint();
    }
}
