package com.zaltatro.android.common.dialog;

import android.app.Dialog;
import android.content.Context;

/** The base of the music screens' own dialogs. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
