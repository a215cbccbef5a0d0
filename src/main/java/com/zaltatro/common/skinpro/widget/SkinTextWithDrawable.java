package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A text view whose text and compound drawables take the colour of a skin key; setChangeDrawableColor(false) leaves the drawables as they are.
 */
public class SkinTextWithDrawable extends SkinTintTextView {

    public SkinTextWithDrawable(Context context) {
        super(context, SkinColor.DRAWABLE_TINT);
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs, SkinColor.DRAWABLE_TINT);
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SkinColor.DRAWABLE_TINT);
    }

    /** Set by setChangeDrawableColor(false); false while the base constructor first paints the view. */
    private boolean keepDrawableColor;

    /** Whether the compound drawables are tinted too (they are unless turned off). */
    public void setChangeDrawableColor(boolean change) {
        keepDrawableColor = !change;
        if (keepDrawableColor) {
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.clearColorFilter();
                }
            }
        }
        updateSkin();
    }

    @Override
    protected void applyDrawableTint() {
        if (!keepDrawableColor) {
            super.applyDrawableTint();
        }
    }

    @Override
    public void updateSkin() {
        setTextColor(SkinManager.getInstance().getColor(skinColorType));
        applyDrawableTint();
    }
}
