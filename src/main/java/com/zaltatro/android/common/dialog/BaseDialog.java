package com.zaltatro.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** The base of the music screens' own dialogs. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /** With the given theme (a dialog style). */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Subclasses' hook for a click on one of the dialog's buttons (live-show dialogs). */
    protected void handleClick(View v) {
    }

    /** Subclasses put the dialog's data into the bundle that its callback gets. */
    protected void onBindData(Bundle dataBundle) {
    }
}
