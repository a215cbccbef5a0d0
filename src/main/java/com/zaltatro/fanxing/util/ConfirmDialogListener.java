package com.zaltatro.fanxing.util;

import android.app.Dialog;

/** The two buttons of a dialog that {@link DialogUtils#showDialog(android.content.Context, int, int, int, ConfirmDialogListener)} builds from a layout. */
public interface ConfirmDialogListener {

    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
