/*
 * Produces an opaque color from the current skin's primary color by scaling each channel with two
 * fixed alpha values.
 */
package com.zaltatro.ktv.android.common.util;

import android.graphics.Color;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * 将皮肤颜色以两层透明度叠加在黑色底色上，得到混合后的颜色。
 */
public class ColorBlender {

    public static int getBlendedSkinColor() {
        int srgb = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        float a1 = 0.64f;
        float a2 = 0.70f;

        int red = Color.red(srgb);
        int green = Color.green(srgb);
        int blue = Color.blue(srgb);

        // 底色为黑色（0），叠加后的各通道值
        float r = 0.0f * a1 + red * a2 * (1.0f - a1);
        float g = 0.0f * a1 + green * a2 * (1.0f - a1);
        float b = 0.0f * a1 + blue * a2 * (1.0f - a1);

        // 两层叠加后的总透明度
        float aa = 1.0f - (1.0f - a1) * (1.0f - a2);

        // Each channel ends up multiplied by 0.252 / 0.892, about 0.2825, so a channel value of
        // 255 becomes 72 after truncation.
        return Color.rgb((int) (r / aa), (int) (g / aa), (int) (b / aa));
    }
}
