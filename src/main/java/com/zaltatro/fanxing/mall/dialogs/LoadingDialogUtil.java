/*
 * Shows the waiting loading dialog, which touching outside cannot close, and returns it so the
 * caller can dismiss it later; returns null when DialogUtils creates no dialog.
 */
package com.zaltatro.fanxing.mall.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogFactory;

public class LoadingDialogUtil
{
    public static Dialog showWaitingDialog(Context context)
    {
        Dialog mDialog = com.zaltatro.fanxing.util.DialogUtils.createLoadingDialog(context, R.string.waiting);
        if (mDialog != null)
        {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }else{
        	mDialog = null;
        }
        return mDialog;
    }
}
