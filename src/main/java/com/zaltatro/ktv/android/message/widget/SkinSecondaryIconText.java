/*
 * A text view whose compound drawables are tinted with the skin's secondary color each time
 * updateSkin is called. updateSkin reads the current drawables and builds one filter through
 * SkinManager, then applies it to each non-null drawable. The tint is the same in every state, and
 * the view stays fully opaque.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinSecondaryIconText extends TextView implements SkinWidget {

    private Drawable[] drawables;
    private ColorFilter colorFilter;

    public SkinSecondaryIconText(Context context) {
        super(context);
    }

    public SkinSecondaryIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSecondaryIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshSkinColors() {
        // The drawables are captured at this point, so any drawable set later stays untinted, or
        // keeps an older tint, until updateSkin runs again.
        drawables = getCompoundDrawables();

        int normalColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY);
        colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 任何状态下都保持不透明
        setAlpha(1);

    }

    /**
     * Skipped entirely before the first refresh because drawables is still null. Null slots among
     * the four compound positions are passed over.
     */
    private void applyColorFilter() {
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(colorFilter);
                }
            }
        }
    }

    @Override
    public void updateSkin() {
        refreshSkinColors();
        applyColorFilter();
    }
}
