/*
 * Two static helpers show a confirm/cancel prompt through DialogUtils.showDialog and return the
 * dialog it builds. Confirming in either one opens the recharge screen through
 * startRechargeActivity, which launches MallSwipeBackActivity and tells it which fragment to host
 * by class name. The first helper shows a plain text message. The second inflates a custom view
 * and sets its title and message text.
 */
package com.zaltatro.fanxing.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.util.DialogUtils;

/**
 * 充值提示对话框
 */
public class RechargeDialogs {

    public static Dialog showInsufficientCoinsDialog(Context context) {
        return DialogUtils.showDialog(context, "星币不足，请先充值",
                "马上充值", "取消", new DialogUtils.DialogClickListener() {

                    public void onOKClick(Dialog dialog) {
                        // The launch uses the dialog's own context and happens before dismiss,
                        // while the second helper dismisses first and then launches from the
                        // captured context.
                        startRechargeActivity(dialog.getContext());
                        dialog.dismiss();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public static Dialog showFirstRechargeDialog(final Context context) {
        // Reuses the recharge-success layout and overwrites its title and message views. The null
        // root means no parent layout params are applied before the view goes to DialogUtils.
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.fx_recharge_success_dialog_layout, null);
        TextView dialogTitle = (TextView) dialogView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText("您的星币不足，请先充值");
        TextView dialogMsg = (TextView) dialogView
                .findViewById(R.id.dialog_msg);
        dialogMsg.setText("首次充值还能获得最高价值5万星币礼包");
        return DialogUtils.showDialog(context, dialogView, "马上充值", "取消",
                new DialogUtils.DialogClickListener() {

                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        startRechargeActivity(context);
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public static void startRechargeActivity(Context context) {
        // 启动充值页面
        Intent intent = new Intent(context, MallSwipeBackActivity.class);
        // The hosted fragment is named by class name under "EXTRA_CLASS", the same key
        // RidingFragment uses when opening BuyMountFragment.
        intent.putExtra("EXTRA_CLASS", RechargeFragment.class.getName());
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        // No new-task flag is added, so callers should pass an Activity context.
        context.startActivity(intent);
    }
}
