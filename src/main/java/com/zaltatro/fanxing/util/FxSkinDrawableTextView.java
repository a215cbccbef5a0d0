/*
 * A TextView that tints its compound drawables with a skin color filter derived from its own
 * current text color. updateSkin recomputes the filter and snapshots the drawables.
 * drawableStateChanged then reapplies the cached filter on each state change, so the tint persists
 * as the view's state changes.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class FxSkinDrawableTextView extends TextView implements SkinWidget {

    /**
     * This is a snapshot taken in updateSkinFilter; drawables set afterwards stay untinted until
     * the next updateSkin.
     */
    private Drawable[] compoundDrawables;
    private ColorFilter colorFilter;

    public FxSkinDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FxSkinDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateSkinFilter() {
        compoundDrawables = getCompoundDrawables();
        // This uses the color for the current state at update time, so the filter matches that
        // moment's text color.
        int colorValue = getCurrentTextColor();
        colorFilter = SkinManager.getInstance().getColorFilter(colorValue);
    }

    private void applyColorFilter() {
        // The field is null until the first updateSkin, so state changes before then, including
        // any raised during super construction, do nothing.
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    drawable.setColorFilter(colorFilter);
                }
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyColorFilter();
    }

    public void updateSkin() {
        updateSkinFilter();
        applyColorFilter();
    }
}
