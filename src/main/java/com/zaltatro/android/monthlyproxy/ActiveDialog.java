/*
 * Shows a confirm dialog with a subtitle and a checkbox, and tapping the surrounding row toggles
 * the box. Confirm posts statistics and a trace event, then broadcasts a go-to-buy intent.
 * Confirm, cancel and dismiss each write false to the "active_dialog_show" preference when the box
 * is checked.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class ActiveDialog extends ConfirmDialog {

    Context context;
    /**
     * Its checked state is read when the dialog closes; only a checked box changes the preference.
     */
    CheckBox checkBox;

    public ActiveDialog(Context activity) {
        super(activity);
        context = activity;
        // The layout is set before the lookups below, which find the subtitle, checkbox and row
        // inside it.
        setContentView(R.layout.unicom_active_dialog);
        confirmButton.setText(R.string.Monthly_Proxy_Active_DialogB);
        setCancelVisible(true);
        cancelButton.setText("取消");
        titleView.setText("提示");
        titleView.setVisibility(View.GONE);
        TextView mtv = (TextView) findViewById(R.id.subtitle);
        mtv.setText(R.string.Monthly_Proxy_Active_Dialog);
        checkBox = (CheckBox) findViewById(R.id.alert_dialog_expire_notify);
        findViewById(R.id.notify_dialog_ly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the row tap to the checkbox, so a tap anywhere on the row toggles it
                // and runs its click handling.
                checkBox.performClick();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because dismiss also writes the flag, any close through dismiss keeps the checkbox
        // choice, not only the two button paths.
        if (checkBox != null && checkBox.isChecked()) {
            UnicomPrefs.getInstance().putBoolean("active_dialog_show", false);
        }
    }

    @Override
    public void show() {
        // Skips super.show when the dialog is already visible, so repeated calls don't show it
        // twice.
        if (!isShowing())
            super.show();

    }

    protected void onConfirmClick(View v) {
        StatisticsManager.post(new UnicomStatisticsTask(
                KGCommonApplication.getAppContext(), 59));
        BackgroundServiceUtil.trace(new TraceTask(context
                .getApplicationContext(), EasyTraceEvent.UNICOM_ACTIVE_DIALOG_CONFIRM));
        if (checkBox != null && checkBox.isChecked()) {
            UnicomPrefs
                    .getInstance()
                    .putBoolean("active_dialog_show",
                            false);
        }
        final Intent intent = new Intent(
                "com.zaltatro.android.action_unicom_go_to_buy");
        // The broadcast carries action_key 3 for whatever receives this action; dismiss runs only
        // after it is sent.
        intent.putExtra("action_key", 3);
        getContext().sendBroadcast(intent);
        dismiss();
    }

    @Override
    protected void onCancelClick(View v) {
        super.onCancelClick(v);
        if (checkBox != null && checkBox.isChecked()) {
            UnicomPrefs
                    .getInstance()
                    .putBoolean("active_dialog_show",
                            false);
        }
        dismiss();
    }
}
