/*
 * Shows a one-button notice after a successful activation, with a message built from the product
 * flag and the phone number. Pressing OK broadcasts a refresh of the unicom main screen and then
 * closes the dialog.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

public class ActivatedDialog extends com.zaltatro.common.dialog.CommonDialog {

    public ActivatedDialog(Activity activity, String number, int productFlag) {
        super(activity);
        setContentView(R.layout.unicom_activated_dialog_p3);
        mOkButton.setText("确定");
        mCancelButton.setVisibility(View.GONE);
        mTitleText.setText("激活成功");
        mTitleText.setVisibility(View.GONE);

        findViewById(R.id.irdc_dialog_progress_bar).setVisibility(View.GONE);
        findViewById(R.id.irdc_dialog_sub_message).setVisibility(View.GONE);
        TextView textMain = (TextView) findViewById(R.id.irdc_dialog_message);
        String text = "";
        // Flag 0 gives the trial text, 1 the subscribed text and 2 the
        // unsubscribed-but-usable-until-month-end text; any other value leaves the message empty.
        switch (productFlag) {
            case 0:
                text = "激活成功,手机号" + number + "正在试用悦听流量包，现可继续使用。";
                break;
            case 1:
                text = "激活成功,手机号" + number + "已开通悦听流量包，现可继续使用。";
                break;
            case 2:
                text = "激活成功,手机号" + number + "已退订(可使用到月底)悦听流量包，现可继续使用。";
                break;
        }
        textMain.setText(text);
    }

    @Override
    protected void onOkClick(View v) {
        Intent intent = new Intent("com.zaltatro.android.notification_unicom_main_refresh");
        KGCommonApplication.getApplicationInstance().sendBroadcast(intent);
        dismiss();
    }

    @Override
    public void dismiss() {
        // Makes the progress bar that the constructor hid visible again before closing.
        findViewById(R.id.irdc_dialog_progress_bar).setVisibility(View.VISIBLE);
        super.dismiss();
    }

}
