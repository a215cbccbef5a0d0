package com.zaltatro.common.skin;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * The skin's colours for the older screens; everything comes from SkinManager.
 */
public class SkinUtil {

    /** The skin in use, which answers its resource ids (menu backgrounds, icons). */
    public static SkinManager getInstance() {
        return SkinManager.getInstance();
    }

    public static SkinManager getCurrentSkin() {
        return SkinManager.getInstance();
    }

    public static SkinMode getSkinMode() {
        return SkinManager.getSkinMode();
    }

    public static int getTextColor() {
        return SkinManager.getTextColor();
    }

    public static int getTextColor(Context context) {
        return SkinManager.getTextColor();
    }

    public static int getPrimaryTextColor() {
        return SkinManager.getPrimaryTextColor();
    }

    public static int getThemeColor(Context context) {
        return SkinManager.getThemeColor();
    }

    public static int getLinkTextColor(Context context) {
        return SkinManager.getLinkColor(context);
    }

    public static ColorFilter getColorFilter() {
        return SkinManager.getColorFilter();
    }

    public static Drawable getListTitleBackground() {
        return SkinManager.getTitleBackground();
    }

    public static int getPlayAllIcon() {
        return SkinManager.getPlayAllIcon();
    }

    public static int getCollectIcon() {
        return SkinManager.getCollectIcon();
    }

    /** Chooses a preset theme colour by its index. */
    public static void setSkinColor(int index) {
        SkinManager.setColorIndex(index);
    }

    /** Chooses a theme colour written "#rrggbb". */
    public static void setSkinColor(String color) {
        SkinManager.setColor(color);
    }
}
