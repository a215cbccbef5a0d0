/*
 * Delete-confirmation dialog with a message set by the caller and a black-text checkbox. The
 * checkbox state is copied into the base dialog's data bundle when onPrepareData runs.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.dialog.ActionDialog.DialogCallback;
import com.zaltatro.res.R;

public class DeleteDialog extends com.zaltatro.android.mediatransfer.dialog.ActionDialog {
    private CheckBox deleteLocalAudioCheck;

    public DeleteDialog(Activity activity, DialogCallback onButtonClickListener) {
        super(activity, onButtonClickListener);
        this.setContentView(R.layout.dialog_delete_activity);
        deleteLocalAudioCheck = (CheckBox) findViewById(R.id.dialog_delete_local_audio);
        deleteLocalAudioCheck.setTextColor(Color.BLACK);
    }

    public void setDeleteMessage(String s) {
        TextView textView = (TextView) findViewById(R.id.dialog_delete_textview);
        textView.setText(s);
    }

    @Override
    protected void onPrepareData(Bundle bundle) {
        // Callers read the choice from the bundle under the key "delete". The value is true only
        // if the box is ticked at the moment the bundle is filled, not when the dialog opened.
        bundle.putBoolean("delete", deleteLocalAudioCheck.isChecked());
    }
}
