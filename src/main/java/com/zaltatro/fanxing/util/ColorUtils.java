/*
 * Color helpers built on android.graphics.Color: a per-channel blend of two colors, an alpha
 * replacement, and a state list. The state list shows the skin's pressed color for the focused,
 * pressed, checked and selected states, and opaque white otherwise.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.zaltatro.common.skin.SkinResources;

public class ColorUtils {

    /**
     * ratio weights color0 and 1 - ratio weights color1, each channel truncated to int and alpha
     * dropped, so the result is opaque. Example: 0xFF0000 and 0x0000FF at 0.25 give red 63 and
     * blue 191.
     */
    public static int blendColors(int color0, int color1, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color0) * ratio) + (Color.red(color1) * inverseRatio);
        float g = (Color.green(color0) * ratio) + (Color.green(color1) * inverseRatio);
        float b = (Color.blue(color0) * ratio) + (Color.blue(color1) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static int withAlpha(int baseColor, int alpha) {
        final int r = Color.red(baseColor);
        final int g = Color.green(baseColor);
        final int b = Color.blue(baseColor);
        return Color.argb(alpha, r, g, b);
    }

    public static ColorStateList createColorStateList(Context context) {
        final int activated = SkinResources.getPressedColor(context);
        final int pressed = activated;
        final int checked = activated;
        final int selected = activated;
        final int focused = activated;
        final int defaultColor = 0xffffffff;

        // The first state set the view matches wins, and the empty set placed last is the fallback
        // for every other state.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                focused,
                pressed,
                checked,
                selected,
                defaultColor
        });

        return colorStateList;
    }

}
