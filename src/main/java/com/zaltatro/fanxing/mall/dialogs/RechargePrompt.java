/*
 * Handles a short star-coin balance. showRechargePrompt shows a confirm dialog whose OK button
 * opens recharging through openRecharge and then dismisses the dialog, while Cancel only dismisses
 * it. openRecharge starts MallSwipeBackActivity and passes RechargeFragment's class name plus a
 * from-activity flag as extras.
 */
package com.zaltatro.fanxing.mall.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.util.DialogUtils;

/**
 * 星币不足，弹出充值确认框
 */
public class RechargePrompt {
	public static void showRechargePrompt(final Context ctx) {
		DialogUtils.showConfirmDialog(ctx, "星币不足，请先充值", "马上充值", "取消", new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(final Dialog dialog) {
						// Uses the dialog's own context for the launch, not the ctx that showed
						// the prompt.
						openRecharge(dialog.getContext());
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(final Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 打开在线充值的页面。
	 */
	public static void openRecharge(final Context ctx) {
		Intent intent = new Intent(ctx, MallSwipeBackActivity.class);
		// The target fragment is named by a string, so these keys must match what
		// MallSwipeBackActivity reads.
		intent.putExtra("EXTRA_CLASS", RechargeFragment.class.getName());
		intent.putExtra("EXTRA_FROM_ACTIVITY", true);
		ctx.startActivity(intent);
	}
}
