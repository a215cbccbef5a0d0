/*
 * A text view whose compound drawables switch between two skin colors: secondary normally, and
 * primary while pressed, selected or focused. updateSkin rebuilds both filters through SkinManager
 * and applies them. drawableStateChanged reapplies them on every state change, so the tint follows
 * touch and selection. Before the first updateSkin, drawables is null and nothing is tinted.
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

public class SkinSecondaryIcon extends TextView implements SkinWidget {

    private Drawable[] drawables;
    private ColorFilter normalColorFilter;
    private ColorFilter pressedColorFilter;

    public SkinSecondaryIcon(Context context) {
        super(context);
    }

    public SkinSecondaryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSecondaryIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawable array and both filters are refreshed together, so every later state change uses
     * the current skin's colors.
     */
    private void refreshSkinColors() {
        drawables = getCompoundDrawables();

        int normalColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY);
        int pressedColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        normalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
        pressedColorFilter = SkinManager.getInstance().getColorFilter(pressedColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyColorFilter();
    }

    private void applyColorFilter() {
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // Example: while a finger is down, isPressed is true and every drawable gets
                    // the primary-color filter. On release, the state change switches the
                    // drawables back to the secondary filter, unless the view is still selected or
                    // focused.
                    drawable.setColorFilter((isPressed() || isSelected() || isFocused()) ? pressedColorFilter : normalColorFilter);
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
