package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A rounded button in the skin's widget colour with white text; grey when disabled.
 */
public class SkinButtonCornerView extends TextView implements SkinWidget {

    protected SkinColor skinColorType = SkinColor.COMMON_WIDGET;

    public SkinButtonCornerView(Context context) {
        super(context);
        updateSkin();
    }

    public SkinButtonCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinButtonCornerView(Context context, AttributeSet attrs, int defStyle) {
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
        setBackgroundDrawable(com.zaltatro.common.skin.SkinResources.getDrawable(getContext(), 4));
        setTextColor(0xffffffff);
        setClickable(true);
    }
}
