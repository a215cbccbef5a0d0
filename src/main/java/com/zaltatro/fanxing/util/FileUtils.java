package com.zaltatro.fanxing.util;

import android.app.Activity;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.base.listener.OfflineSettingListener;

/**
 * The live-show screens' one "go online?" prompt: the rooms and players install their listener,
 * show it when a job needs the network that the user's setting blocks, and dismiss it.
 */
public class FileUtils {

    private static OfflineSettingDialog dialog;
    private static OfflineSettingListener listener;
    private static boolean cancelable = true;
    private static boolean canceledOnTouchOutside;

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dismiss();
            dialog = new OfflineSettingDialog(activity);
            dialog.setOwnerActivity(activity);
        }
        dialog.setListener(listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** false closes the prompt if it shows. */
    public static void setShowing(boolean showing) {
        if (!showing) {
            dismiss();
        }
    }

    public static void setListener(OfflineSettingListener l) {
        listener = l;
        if (dialog != null) {
            dialog.setListener(l);
        }
    }

    public static void setCancelable(boolean flag) {
        cancelable = flag;
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    public static void setCanceledOnTouchOutside(boolean flag) {
        canceledOnTouchOutside = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }
}
