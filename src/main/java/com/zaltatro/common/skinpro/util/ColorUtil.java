package com.zaltatro.common.skinpro.util;

/**
 * Colour arithmetic for skinned drawing.
 */
public class ColorUtil {

    /** The colour with its alpha set to the fraction (0 transparent, 1 opaque) of full. */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00ffffff) | (a << 24);
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static int getAlphaColor(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    /** The colour with its own alpha scaled by the fraction. */
    public static int adjustAlpha(int color, float factor) {
        int a = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return (color & 0x00ffffff) | (a << 24);
    }

    /** The colour written "#aarrggbb". */
    public static String toHexString(int color) {
        return String.format("#%08x", color);
    }
}
