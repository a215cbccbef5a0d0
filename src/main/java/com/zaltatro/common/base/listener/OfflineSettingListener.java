package com.zaltatro.common.base.listener;

/**
 * Told what the user chose in the offline setting dialog ({@code OfflineSettingDialog}): to go
 * online after all, to stay as is, or which network mode was set. The screens of the first commit
 * name these answers differently; each older name is reached from the one the dialog calls, so a
 * listener overrides only the one it knows:
 * <ul>
 * <li>went online: {@link #onConfirm()} &rarr; {@link #onPositive()} &rarr; {@link #onBtnClick()}
 * &rarr; {@link #onButtonClick()} &rarr; {@link #onContinueLoad()}</li>
 * <li>stayed offline: {@link #onCancel()} &rarr; {@link #onNegative()} &rarr; {@link #onFinish()}
 * &rarr; {@link #onDismissFinish()}</li>
 * <li>network mode set: {@link #onModeSelected(int)} &rarr; {@link #onTypeChanged(int)} &rarr;
 * {@link #onSelected(int)} &rarr; {@link #onPositionChanged(int)}</li>
 * </ul>
 * {@link #onOptionClick(int)} is for hosts that show the choice as a list of rows.
 */
public interface OfflineSettingListener {

    /** The user turned the blocking setting off: the job may go on. */
    default void onConfirm() {
        onPositive();
    }

    default void onPositive() {
        onBtnClick();
    }

    default void onBtnClick() {
        onButtonClick();
    }

    default void onButtonClick() {
        onContinueLoad();
    }

    default void onContinueLoad() {
    }

    /** The user left the setting as it is: the job that needed the network stops. */
    default void onCancel() {
        onNegative();
    }

    default void onNegative() {
        onFinish();
    }

    default void onFinish() {
        onDismissFinish();
    }

    default void onDismissFinish() {
    }

    /** The network mode the user set (see {@code OfflineSettingDialog.MODE_*}). */
    default void onModeSelected(int networkMode) {
        onTypeChanged(networkMode);
    }

    default void onTypeChanged(int networkMode) {
        onSelected(networkMode);
    }

    default void onSelected(int networkMode) {
        onPositionChanged(networkMode);
    }

    default void onPositionChanged(int networkMode) {
    }

    /** A row of the host's option list was pressed, counted from 0. */
    default void onOptionClick(int position) {
    }
}
