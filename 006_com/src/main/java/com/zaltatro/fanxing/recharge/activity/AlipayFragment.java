/*
 * Runs an Alipay recharge. It first fetches payment info for the chosen amount, then hands it to
 * the Alipay client on a worker thread and routes the result back through payHandler. The
 * resultStatus decides the outcome. 9000 refreshes the recharge state before the success dialog
 * and also records metrics, refreshes the user and posts a recharge event. 4006 shows a failure
 * dialog that includes the status. Any other status shows nothing.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.pay.alipay.client.AlipayClient;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.UserRechargeStateProtocol.RechargeStateCallback;
import com.zaltatro.fanxing.recharge.protocol.AlipayUrlProtocol;
import com.zaltatro.fanxing.recharge.util.AlipayResultParser;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

public class AlipayFragment extends BasePayFragment {
	private String pendingAmount = "";

	@Override
	protected void initTitleBar() {
		final String title = getString(StringIds.recharge_hint_alipay);
		getTitleDelegate().setTitle(title);
	}

	@Override
	protected void startPayment(String amount) {
		// The submitting flag blocks a second request while one is in flight; both callbacks clear
		// it before the Alipay client runs.
		if (submitting) {
			return;
		}
		submitting = true;
		// Kept for showSuccessDialog, which runs after the payment result comes back.
		pendingAmount = amount;
		AlipayUrlProtocol protocol = new AlipayUrlProtocol(getActivity());
		protocol.requestAlipayUrl(amount, new AlipayUrlProtocol.Callback() {
			@Override
			public void onFailure(String errorMessage) {
				submitting = false;
				dismissDialog();
				Logger.debug(TAG, errorMessage);
				pendingToast = ToastUtils.show(getActivity(), StringIds.alipay_failed);
			}

			@Override
			public void onSuccess(String actionUrl) {
				submitting = false;
				dismissDialog();
				startAlipayPay(actionUrl);
				Logger.debug(TAG, actionUrl);
			}
		});
	}

	private void startAlipayPay(final String payInfo) {
		// pay() returns its result string only after the Alipay flow ends, so it runs off the UI
		// thread and the result is posted back as a message.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				AlipayClient alipay = new AlipayClient(getActivity());
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				// what = 1 is the only value payHandler acts on.
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		payThread.start();
	}

	/**
	 * Created with the no-argument constructor, so messages are handled on the thread that built
	 * this fragment.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}

			// The raw result is split on ";" into key/value pairs; a missing resultStatus gives
			// "", which matches neither branch.
			String status = AlipayResultParser.parse((String) msg.obj, ";").optString(
					"resultStatus");
			Logger.info("Orvane", "status=" + status);
			if ("9000".equals(status)) {
				// The success dialog waits for the recharge state query, while the statements
				// after this call run at once without waiting for it.
				requestRechargeState(new RechargeStateCallback() {
					@Override
					public void onResult(UserRecharegeState recharegeState) {
						rechargeState = recharegeState;
						dismissDialogIfShowing();
						showSuccessDialog();
					}
				});
				ApmManager.getInstance().record(ApmDataEnum.ALIPAY_RECHARGE, -2L);
				GlobalUser.updateUserInfo(getActivity());
				EventBus.getDefault().post(
						new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_RECHARGE, 2));
				Logger.info("Orvane", "支付宝渠道星币充值成功统计");
				RecognizeStats.onEvent(getActivity(), 100118); // 充值成功统计
			} else if ("4006".equals(status)) {
				Logger.info("Orvane", "支付宝渠道星币充值失败统计");
				RecognizeStats.onEvent(getActivity(), 100118, status); // 充值失败统计
				dismissDialogIfShowing();
				String okTxt = getString(StringIds.ok);
				// The numeric status is inserted into the failure text so the user sees the code.
				String dlgMsg = getString(StringIds.alipay_recharge_failed, status);
				successDialog = DialogUtils.showDialog(getActivity(), dlgMsg, okTxt, null,
						new DialogUtils.DialogClickListener() {
							@Override
							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void onCancelClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
			}
		}
	};

	private void showSuccessDialog() {
		if (!TextUtils.isEmpty(pendingAmount)) {
			String amountString;
			if (pendingAmount.contains("元")) {
				amountString = pendingAmount.replace("元", "");
			} else {
				amountString = pendingAmount;
			}
			NumberParser.parseInt(amountString);
		}

		// The gift-bag dialog is shown only when the state reports hasGiftBag == 1 and has an
		// activity URL; a null state, or any other case, falls back to the plain success dialog.
		if (rechargeState != null && rechargeState.getHasGiftBag() == 1
				&& !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
			showRechargeSuccessDialog();
		} else {
			String okTxt = getString(StringIds.ok);
			String dlgMsg = getString(StringIds.alipay_succeeded);
			successDialog = DialogUtils.showDialog(getActivity(), dlgMsg, okTxt, null,
					new DialogUtils.DialogClickListener() {
						@Override
						public void onOKClick(Dialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
	}
}
