package com.zaltatro.fanxing.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Gives the module's input boxes, buttons and framed rows the skin's colour: a frame of that
 * colour with rounded corners (text views also take it as their text colour where asked).
 */
public class EditTextHelper {

    private EditTextHelper() {
    }

    /** A frame of the colour around the view. */
    public static void applySkinColor(View view, Context context, int color) {
        if (view == null) {
            return;
        }
        int stroke = Math.max(1, DensityUtil.dip2px(context, 1));
        view.setBackgroundDrawable(new ShapeDrawableBuilder()
                .setCornerRadius(DensityUtil.dip2px(context, 3))
                .setStroke(stroke, color)
                .build());
    }

    public static void setSkinBackground(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyColor(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyStyle(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyTheme(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyThemeColor(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyTint(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void tint(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    public static void applyCursorColor(View view, Context context, int color) {
        applySkinColor(view, context, color);
    }

    /** The framed button in the skin's main colour. */
    public static void applyButtonStyle(View view, Context context) {
        applySkinColor(view, context, com.zaltatro.common.skinpro.manager.SkinManager.getInstance()
                .getColor(com.zaltatro.common.skinpro.color.SkinColor.PRIMARY));
    }

    public static void applyTextColor(TextView view, Context context, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /** A framed input box with the text and hint colours. */
    public static void setupEditText(TextView view, Context context, int textColor, int hintColor) {
        if (view == null) {
            return;
        }
        view.setTextColor(textColor);
        view.setHintTextColor(hintColor);
        applySkinColor(view, context, textColor);
    }
}
