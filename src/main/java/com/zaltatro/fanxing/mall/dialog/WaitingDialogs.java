/*
 * Shows the waiting-message dialog built by DialogUtils from a string resource, blocks dismissal
 * by outside touches, and returns null when no dialog is produced.
 */
package com.zaltatro.fanxing.mall.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;

/**
 * 等待对话框
 */
public class WaitingDialogs {

    public static Dialog show(Context context) {
        Dialog dialog = DialogUtils.showMessageDialogById(context,
                R.string.waiting);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        return dialog;
    }
}
