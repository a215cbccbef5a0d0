/*
 * Confirm dialog that shows one text message, set through setMessage, in its own layout.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class MessageDialog extends ConfirmDialog {
    public MessageDialog(Activity activity, ConfirmDialog.OnButtonClickListener listener) {
        super(activity, listener);
        setContentView(2130904019);
    }

    public void setMessage(String msg) {
        // Works only because the constructor already set the layout.
        TextView textView = (TextView) findViewById(2131300073);
        textView.setText(msg);
    }
}
