package com.zaltatro.common.dialog8;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A {@link CustomDialog} along the bottom of the screen, for a list of options
 * ({@link #addOption(CharSequence)}); it has no buttons until the caller sets a mode.
 */
public class BottomSheetDialog extends CustomDialog {

    public BottomSheetDialog(Context context) {
        super(context);
        setButtonMode(MODE_NO_BUTTON);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
