package com.zaltatro.common.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state-list backgrounds in code, from drawables made of the current skin colours: one
 * drawable for the normal state and one shown while the view is pressed, checked or selected.
 */
public class DrawableUtil {

    /** A selector showing {@code highlighted} when pressed, checked or selected and {@code normal} otherwise. */
    public static StateListDrawable createSelector(Drawable normal, Drawable highlighted) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}, highlighted);
        selector.addState(new int[] {android.R.attr.state_checked}, highlighted);
        selector.addState(new int[] {android.R.attr.state_selected}, highlighted);
        selector.addState(new int[] {}, normal);
        return selector;
    }

    public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed) {
        return createSelector(normal, pressed);
    }

    public static StateListDrawable createPressSelector(Drawable normal, Drawable pressed) {
        return createSelector(normal, pressed);
    }

    public static StateListDrawable getPressedDrawable(Drawable normal, Drawable pressed) {
        return createSelector(normal, pressed);
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
        return createSelector(normal, pressed);
    }

    /** The same selector with the pressed drawable first. */
    public static StateListDrawable newSelector(Drawable pressed, Drawable normal) {
        return createSelector(normal, pressed);
    }
}
