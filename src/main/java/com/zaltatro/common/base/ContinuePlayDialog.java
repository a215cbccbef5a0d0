package com.zaltatro.common.base;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog8.CustomDialog;

/**
 * Asks before playing over mobile data: "you are on the mobile network, this costs data". The
 * confirm button (its text given by the caller, e.g. "继续播放") runs the caller's listener;
 * cancel only closes the dialog.
 */
public class ContinuePlayDialog extends CustomDialog {

    private View.OnClickListener confirmListener;
    private View confirmButton;

    public ContinuePlayDialog(Context context, String confirmText) {
        super(context);
        setTitle(R.string.continue_play_title);
        setMessage(R.string.net_mobile_network_message);
        setButtonMode(MODE_TWO_BUTTONS);
        setPositiveText(confirmText);
        setNegativeText(context.getString(R.string.continue_play_cancel));
        confirmButton = getPositiveButton();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        if (confirmListener != null) {
            confirmListener.onClick(confirmButton);
        }
    }
}
