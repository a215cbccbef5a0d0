/*
 * An ImageView tinted with the skin's secondary color. Each updateSkin call asks SkinManager for
 * the current secondary color, builds a filter from it and sets that filter on the view. The tint
 * therefore changes only when updateSkin is called, and the image is untinted before the first
 * call.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinSecondaryImageView extends ImageView implements SkinWidget {
    private ColorFilter colorFilter;

    public SkinSecondaryImageView(Context context) {
        super(context);
    }

    public SkinSecondaryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSecondaryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilt on every call, so a skin switch is reflected as soon as updateSkin runs.
     */
    private void refreshColorFilter() {
        int normalColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY);
        colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
    }

    @Override public void updateSkin() {
        refreshColorFilter();
        setColorFilter(colorFilter);
    }
}
