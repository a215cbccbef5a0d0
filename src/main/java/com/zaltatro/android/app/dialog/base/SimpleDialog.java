package com.zaltatro.android.app.dialog.base;

import android.content.Context;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

/**
 * A music-core dialog with a title and the screen's own layout as its body, and no buttons: the
 * body's views close it.
 */
public class SimpleDialog extends ConfirmDialog {

    public SimpleDialog(Context context) {
        super(context);
        setButtonMode(MODE_NO_BUTTON);
    }

    public void setDialogTitle(int resId) {
        setTitleText(resId);
    }
}
