/*
 * Builds a plain GradientDrawable filled with the skin color for the given key. The color is
 * resolved once, at creation, so a later skin change leaves this drawable's color unchanged.
 */
package com.zaltatro.fanxing.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class SkinDrawableFactory {
    public static Drawable createSkinDrawable(SkinColor colorKey) {
        GradientDrawable drawable = new GradientDrawable();
        int color = SkinManager.getInstance().getColor(colorKey);
        drawable.setColor(color);
        return drawable;
    }
}
