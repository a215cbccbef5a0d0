/*
 * Creates the loading dialog with the waiting text and shows it, returning it for later dismissal,
 * or null when creation fails.
 */
package com.zaltatro.fanxing.mall.helper;

import android.app.Dialog;
import android.content.Context;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogHelper;

public class WaitingDialogHelper
{
    public static Dialog showWaitingDialog(Context context)
    {
        Dialog mDialog;
        mDialog = DialogHelper.createLoadingDialog(context, R.string.waiting);
        if (mDialog != null)
        {
            // Taps outside the dialog do not close it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
        else
        {
            mDialog = null;
        }
        return mDialog;
    }
}
