package com.zaltatro.game.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zaltatro.common.skin.SkinResources;

/**
 * The game section's backgrounds and progress bars in the skin's colour.
 */
public class DrawableUtils {

    /** A rounded background in {@code color}, darker while pressed. */
    public static Drawable createBackground(int color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, rounded(darker(color)));
        states.addState(new int[0], rounded(color));
        return states;
    }

    /** A button's background in {@code color}, darker while pressed, grey when disabled. */
    public static Drawable createButtonBackground(int color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_enabled}, rounded(Color.LTGRAY));
        states.addState(new int[] {android.R.attr.state_pressed}, rounded(darker(color)));
        states.addState(new int[0], rounded(color));
        return states;
    }

    /** A list row's background: clear, the skin's colour faintly while pressed. */
    public static Drawable getItemBackground(Context context) {
        StateListDrawable states = new StateListDrawable();
        int skin = SkinResources.getSkinColor(context);
        states.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(Color.argb(0x33, Color.red(skin), Color.green(skin), Color.blue(skin))));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    /** The bar's progress in the skin's colour over a light track. */
    public static void applyProgressDrawable(Context context, ProgressBar bar) {
        if (bar == null) {
            return;
        }
        Drawable track = rounded(0xFFE0E0E0);
        Drawable progress = new ClipDrawable(rounded(SkinResources.getSkinColor(context)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {track, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        bar.setProgressDrawable(layers);
    }

    private static GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(6);
        return shape;
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }
}
