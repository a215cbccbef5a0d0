package com.zaltatro.common.dialog8;

/**
 * Told which button or option of a dialog was pressed. A listener takes only what it needs:
 * each method it does not override ignores that press.
 */
public interface DialogCallback {

    default void onPositiveClick() {
    }

    default void onNegativeClick() {
    }

    default void onOptionClick(DialogOption option) {
    }
}
