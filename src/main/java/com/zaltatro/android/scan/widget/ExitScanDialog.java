/*
 * Confirmation dialog for leaving a scan on the simple layout, with an exit-scan message, a cancel
 * button on the left and an exit button on the right.
 */
package com.zaltatro.android.scan.widget;

import android.app.Activity;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class ExitScanDialog extends ConfirmDialog {
	
    public ExitScanDialog(Activity context, DialogCallback cb) {
        super(context, cb);
        setContentView(R.layout.dialog_simple);
        setMessageText("退出扫描");
        setLeftButtonText("取消");
        setRightButtonText("退出");
    }

}
