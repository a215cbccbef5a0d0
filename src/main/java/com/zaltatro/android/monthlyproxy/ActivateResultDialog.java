/*
 * Shows a one-button dialog reporting a successful activation for the given phone number, with the
 * message text picked by fakeRet. Confirming broadcasts a refresh intent through the application
 * context and then dismisses.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class ActivateResultDialog extends ConfirmDialog {

    /**
     * The cancel button, the title and both dividers are hidden, so only the message and the
     * confirm button remain.
     */
    public ActivateResultDialog(Activity context, String phone, int fakeRet) {
        super(context);
        setContentView(R.layout.unicom_prompt_dialog);
        confirmButton.setText("确定");
        cancelButton.setVisibility(View.GONE);
        titleView.setText("激活成功");
        titleView.setVisibility(View.GONE);
        findViewById(R.id.unicom_dialog_divider).setVisibility(View.GONE);
        findViewById(R.id.unicom_dialog_buttons_divider).setVisibility(View.GONE);
		TextView message = (TextView)findViewById(R.id.unicom_dialog_message);
		String txt = "";
		// fakeRet 0, 1 and 2 each build a message that embeds phone: trial, opened, and
		// unsubscribed but usable until month end. Any other value leaves the message empty.
		switch (fakeRet) {
		case 0: 
		    txt = "激活成功,手机号" + phone + "正在试用酷狗音乐流量包，现可继续使用。";
		    break;
		case 1: 
		    txt = "激活成功,手机号" + phone + "已开通酷狗音乐流量包，现可继续使用。";
		    break;
		case 2:
            txt = "激活成功,手机号" + phone + "已退订(可使用到月底)酷狗音乐流量包，现可继续使用。";
		default:
		    break;
		}
		message.setText(txt);
    }

    @Override
    protected void onConfirmClick(View v) {
        KGCommonApplication.getContext().sendBroadcast(
                new Intent("com.zaltatro.android.notification_unicom_main_refresh"));
        dismiss();
    }

    @Override
    public void dismiss() {
        // Shows the top divider again, undoing what the constructor hid, before the base dismiss
        // runs.
        findViewById(R.id.unicom_dialog_divider).setVisibility(View.VISIBLE);
        super.dismiss();
    }

}
