/*
 * Builds two confirm dialogs that ask the user to top up coins. In each dialog the OK button opens
 * the recharge screen through startRecharge, and cancel only dismisses. startRecharge opens
 * MallSwipeBackActivity and passes it RechargeFragment's class name as the screen to host.
 */
package com.zaltatro.fanxing.mall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;

public class RechargeDialogs {

	public static Dialog createInsufficientCoinDialog(
			Context context) {
		return DialogUtils.showMessageDialog(
				context,
				"星币不足，请先充值", "马上充值", "取消",
				new DialogUtils.OnDialogClickListener() {

					@Override
					public void onOKClick(Dialog dialog) {
						// Uses the dialog's own context and starts the recharge screen before
						// dismissing.
						startRecharge(dialog.getContext());
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}

				});
	}

	public static Dialog createRechargeSuccessDialog(final Context context) {
		View contentLayout = LayoutInflater.from(context).inflate(
				R.layout.fx_recharge_success_dialog_layout, null);

		TextView dialogTitle = (TextView) contentLayout
				.findViewById(R.id.dialog_title);
		// The title and message are set in code, replacing any text in the inflated layout.
		dialogTitle.setText("您的星币不足，请先充值");
		TextView dialogMsg = (TextView) contentLayout
				.findViewById(R.id.dialog_msg);
		dialogMsg.setText("首次充值还能获得最高价值5万星币礼包");

		return DialogUtils.showCustomDialog(context, contentLayout,
				"马上充值", "取消", new DialogUtils.OnDialogClickListener() {

					@Override
					public void onOKClick(Dialog dialog) {
						// Unlike the first dialog, this one dismisses first and then starts
						// recharge with the context the caller passed in.
						dialog.dismiss();
						startRecharge(context);
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}

				});
	}

	/**
	 * The host activity receives the fragment to show as a class name in EXTRA_CLASS, and
	 * EXTRA_FROM_ACTIVITY is set to true.
	 */
	public static void startRecharge(Context context) {
		Intent in = new Intent(context, MallSwipeBackActivity.class);
		in.putExtra(
				"EXTRA_CLASS",
				RechargeFragment.class.getName());
		in.putExtra(
				"EXTRA_FROM_ACTIVITY",
				true);
		context.startActivity(in);
	}
}
