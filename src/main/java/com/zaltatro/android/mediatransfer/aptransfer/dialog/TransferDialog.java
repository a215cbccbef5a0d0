/*
 * Confirmation dialog for a Wi-Fi transfer whose body text is set through setMessage after
 * construction, while the buttons and callback come from the ActionDialog base.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.dialog.ActionDialog.DialogCallback;
import com.zaltatro.res.R;

public class TransferDialog extends com.zaltatro.android.mediatransfer.dialog.ActionDialog{
    public TransferDialog(Activity activity, DialogCallback onButtonClickListener) {
        super(activity, onButtonClickListener);
        this.setContentView(R.layout.wifi_transfer_dialog);
    }

    public void setMessage(String s){
        TextView textView= (TextView) findViewById(R.id.dialog_body);
        textView.setText(s);
    }
}
