/*
 * Prompts the user to start the free trial and offers a "don't remind again" checkbox; while it is
 * checked, closing stores false under the "active_dialog_show" preference. OK records statistics
 * and a trace, then broadcasts the go-to-buy action; cancel only closes. OK, cancel and dismiss
 * each check the box, so the preference is written on every route that closes the dialog while it
 * is checked.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

public class ActiveDialog extends com.zaltatro.common.dialog.CommonDialog {
    Context mActivity;
    CheckBox mCheckBox;

    public ActiveDialog(Context context) {
        super(context);
        mActivity = context;
        setContentView(R.layout.unicom_active_dialog_p3);
        mOkButton.setText(R.string.free_try_now);
        setOkButtonEnabled(true);
        mCancelButton.setText("取消");//取消
        mTitleText.setText("提示");
        mTitleText.setVisibility(View.GONE);
        TextView tv = (TextView) this.findViewById(R.id.irdc_dialog_message);
        tv.setText(R.string.unicom_active_info_p3);

        mCheckBox = (CheckBox) this.findViewById(R.id.checkbox_no_remind);
        // The whole background row forwards its click to the checkbox, so a tap anywhere on the
        // row toggles it, not only a tap on the small box.
        this.findViewById(R.id.checkbox_no_remind_background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCheckBox.performClick();
            }
        });
    }

    @Override
    public void dismiss() {
        // A dialog's cancel ends in dismiss, so this write also covers closing with the back key,
        // not just the two buttons.
        super.dismiss();
        if (mCheckBox != null && mCheckBox.isChecked()) {
            UnicomPrefs.getInstance().putBoolean("active_dialog_show", false);
        }
    }

    @Override
    public void show() {
        // Guards against showing the same instance twice when callers call show repeatedly.
        if (!this.isShowing()) {
            super.show();
        }
    }

    @Override
    protected void onOkClick(View v) {
        StatisticsManager.dispatch(new com.zaltatro.common.business.unicom.UnicomStatisticsTask(KGCommonApplication.getAppContext(), 59));
        BackgroundServiceUtil.trace(new EasyTraceTasks(mActivity.getApplicationContext(), EasyTraceIds.UNICOM_ACTIVE_DIALOG_OK));
        if (mCheckBox != null && mCheckBox.isChecked()) {
            UnicomPrefs.getInstance().putBoolean("active_dialog_show", false);
        }
        // The purchase flow is started by a broadcast rather than a direct call, with action_key
        // set to 3 for the receiving side.
        Intent intent = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
        intent.putExtra("action_key", 3);
        getContext().sendBroadcast(intent);
        dismiss();
    }

    @Override
    protected void onCancelClick(View v) {
        super.onCancelClick(v);
        if (mCheckBox != null && mCheckBox.isChecked()) {
            UnicomPrefs.getInstance().putBoolean("active_dialog_show", false);
        }
        this.dismiss();
    }
}
