package com.zaltatro.common.skinpro.widget;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Tints a text view's compound drawables.
 */
final class SkinTintHelper {

    private SkinTintHelper() {
    }

    static void tintCompoundDrawables(TextView view, ColorFilter filter) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                // mutate() keeps the filter on this view's drawable, not on the shared resource.
                drawable.mutate().setColorFilter(filter);
            }
        }
    }
}
