package com.zaltatro.common.base;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.android.R;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * The "go online?" prompt, shown when a job needs the network and the user's network setting
 * (kept in {@link UserEnvironment}) forbids it: offline mode is on, or "Wi-Fi only" is on while
 * the phone is on mobile data. "Go online" turns the blocking setting off and tells the listener
 * {@code onConfirm}; "cancel" leaves it and tells {@code onCancel}. Callers that pass no listener
 * read {@link UserEnvironment#isOnline()} in their dismiss listener to learn the answer.
 */
public class OfflineSettingDialog extends CustomDialog {

    /** Network modes told to {@link OfflineSettingListener#onModeSelected(int)}. */
    public static final int MODE_ONLINE = 0;
    public static final int MODE_WIFI_ONLY = 1;
    public static final int MODE_OFFLINE = 2;

    private OfflineSettingListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    /** The first commit's name for the listener of this dialog. */
    public interface Listener extends OfflineSettingListener {

        @Override
        default void onDismissFinish() {
            finish();
        }

        /** The user stayed offline (older name of {@link #onCancel()}). */
        default void finish() {
        }
    }

    /** Another first-commit name for the listener of this dialog. */
    public interface Callback extends OfflineSettingListener {
    }

    public OfflineSettingDialog(Context context) {
        super(context);
        setTitle(R.string.offline_dialog_title);
        setPositiveText(context.getText(R.string.offline_dialog_go_online));
        setNegativeText(context.getText(R.string.comm_dialog_cancel));
        setButtonMode(MODE_TWO_BUTTONS);
        setCanceledOnTouchOutside(false);
        updateMessage();
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** Says which setting blocks the network: offline mode or "Wi-Fi only" on mobile data. */
    private void updateMessage() {
        setMessage(UserEnvironment.isOnlineMode()
                ? R.string.offline_dialog_wifi_only_message : R.string.offline_dialog_message);
    }

    /** "Go online": offline mode off, and "Wi-Fi only" off when it keeps mobile data out. */
    @Override
    protected void onPositiveClick() {
        UserEnvironment.setOnlineMode(true);
        int mode = MODE_WIFI_ONLY;
        if (UserEnvironment.isWifiOnly() && !NetworkUtils.isWifi(getContext())) {
            UserEnvironment.setWifiOnly(false);
        }
        if (!UserEnvironment.isWifiOnly()) {
            mode = MODE_ONLINE;
        }
        super.onPositiveClick();
        if (listener != null) {
            listener.onModeSelected(mode);
            listener.onConfirm();
        }
    }

    @Override
    protected void onNegativeClick() {
        super.onNegativeClick();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(OfflineSettingListener listener) {
        this.listener = listener;
    }

    public void setCallback(OfflineSettingListener listener) {
        setListener(listener);
    }

    public void setClickListener(OfflineSettingListener listener) {
        setListener(listener);
    }

    // ---- the caller's dismiss listener, which reads the setting after the user chose ----

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setOnDismissCallback(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setDismissCallback(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        setOnKeyListener(keyListener);
    }

    // ---- showing ----

    @Override
    public void show() {
        updateMessage();
        super.show();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void close() {
        dismissDialog();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
