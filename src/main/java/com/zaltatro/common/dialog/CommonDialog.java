package com.zaltatro.common.dialog;

import android.content.Context;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;

/**
 * The plain message dialog: a title, the message the caller sets, and one or two buttons that
 * call back the caller's listener (see {@link CustomDialog}).
 */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, DialogCallback callback) {
        super(context, callback);
    }
}
