/*
 * Confirmation dialog showing a message and a checkbox, whose ticked state is saved whenever the
 * base dialog writes its state.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class DeleteConfirmDialog extends ConfirmDialog {
    private CheckBox checkBox;

    public DeleteConfirmDialog(Activity activity, ConfirmDialog.OnButtonClickListener listener) {
        super(activity, listener);
        // The layout must be set before findViewById, or the checkbox lookup finds nothing.
        setContentView(2130903148);
        this.checkBox = (CheckBox) findViewById(2131296906);
        this.checkBox.setTextColor(-16777216);
    }

    public void setContent(String message) {
        // Relies on the layout set in the constructor.
        TextView tv = (TextView) findViewById(2131296903);
        tv.setText(message);
    }

    /**
     * Saved under the key delete; an unticked box writes false.
     */
    @Override
    protected void writeState(Bundle outState) {
        outState.putBoolean("delete", this.checkBox.isChecked());
    }
}
