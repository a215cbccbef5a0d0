package com.zaltatro.common.widget;

import android.util.AttributeSet;
import android.view.View;

/**
 * The look of the app's transparent buttons: no default background, faded while pressed, fainter when disabled.
 */
final class PressedAlpha {

    static final float PRESSED = 0.6f;
    static final float DISABLED = 0.3f;

    private PressedAlpha() {
    }

    /** Transparent unless the layout gives a background of its own. */
    static void clearDefaultBackground(View view, AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            view.setBackgroundColor(0);
        }
    }

    static void apply(View view) {
        view.setAlpha(!view.isEnabled() ? DISABLED : view.isPressed() ? PRESSED : 1f);
    }
}
