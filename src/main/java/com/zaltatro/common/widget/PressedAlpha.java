package com.zaltatro.common.widget;

import android.view.View;

/**
 * The pressed look of the app's transparent buttons: faded while pressed, fainter when disabled.
 */
final class PressedAlpha {

    static final float PRESSED = 0.6f;
    static final float DISABLED = 0.3f;

    private PressedAlpha() {
    }

    static void apply(View view) {
        view.setAlpha(!view.isEnabled() ? DISABLED : view.isPressed() ? PRESSED : 1f);
    }
}
