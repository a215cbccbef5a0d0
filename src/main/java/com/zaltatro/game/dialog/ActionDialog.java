package com.zaltatro.game.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogOption;

/**
 * A dialog of actions: a custom view above, and one row per action that runs its listener and
 * closes the dialog. The mode gives the host dialog's buttons (CustomDialog.MODE_*).
 */
public class ActionDialog extends CustomDialog {

    public ActionDialog(Context context, int buttonMode) {
        super(context);
        setButtonMode(buttonMode);
    }

    public void addAction(CharSequence text, View.OnClickListener listener) {
        addOption(text).setTag(listener);
    }

    @Override
    protected void onOptionClick(DialogOption option) {
        super.onOptionClick(option);
        if (option.getTag() instanceof View.OnClickListener) {
            ((View.OnClickListener) option.getTag()).onClick(null);
        }
    }
}
