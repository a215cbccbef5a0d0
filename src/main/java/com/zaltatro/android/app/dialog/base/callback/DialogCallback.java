package com.zaltatro.android.app.dialog.base.callback;

import android.os.Bundle;

/**
 * Told which button of a music-core dialog was pressed, with the data the dialog carries. Each
 * form hands on to the next by default, so whichever one a screen overrides is reached.
 */
public interface DialogCallback {

    default void onConfirm(Bundle data) {
        onOk(data);
    }

    default void onOk(Bundle data) {
        onOkClick(data);
    }

    default void onOkClick(Bundle data) {
        onPositiveClick(data);
    }

    default void onPositiveClick(Bundle data) {
    }

    default void onCancel(Bundle data) {
        onCancelClick(data);
    }

    default void onCancelClick(Bundle data) {
        onNegativeClick(data);
    }

    default void onNegativeClick(Bundle data) {
    }
}
