/*
 * Runs an Alipay recharge on top of the shared pay screen. startRecharge asks AlipayUrlProtocol
 * for a pay URL, and queryPayResult passes that URL to AlipayOrderQuery on a new thread. The
 * result string is posted back as an SDK_PAY_FLAG message to the handler, which parses
 * resultStatus. On "9000" the handler refreshes the recharge state and shows a result dialog; on
 * "4006" it shows a failure dialog; any other status is only logged. The inherited submitting flag
 * blocks a second URL request while one is pending, and the inherited dialog field holds the
 * dialog this screen shows.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.pay.alipay.task.AlipayOrderQuery;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.pay.AlipayUrlProtocol;
import com.zaltatro.fanxing.recharge.pay.AlipayUrlProtocol.AlipayUrlListener;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class AlipayFragment extends BasePayFragment {
	/**
	 * Value of Message.what for query results; the handler ignores messages with any other value.
	 */
	private final static int SDK_PAY_FLAG = 1;
	/**
	 * Amount string from the last startRecharge call, read later by showResultDialog; it is empty
	 * until the first submit.
	 */
	private String rechargeAmount = "";

	@Override
	protected void setTitle() {
		String title = getString(R.string.recharge_hint_alipay);
		getTitleDelegate().setTitle(title);
	}

	/**
	 * 支付发起的开始
	 */
	@Override
	protected void startRecharge(String amountString) {
		// Re-entry guard: a second submit while the URL request is pending returns here. Only the
		// two listener callbacks clear the flag, so a request that never reports back leaves
		// submitting blocked.
		if (submitting) {
			return;
		}
		submitting = true;
		rechargeAmount = amountString;		
		// 支付宝
		AlipayUrlProtocol alipayProtocol = new AlipayUrlProtocol(getActivity());
		alipayProtocol.requestPayUrl(amountString, new AlipayUrlListener() {

					@Override
					public void onSuccess(String url) {
						// Cleared before the order query starts, so the user can submit again
						// while the query thread is still running.
						submitting = false;
						dismissDialog();
						queryPayResult(url);
						Logger.info(TAG, url);
					}

					@Override
					public void onFailure(String message) {
						submitting = false;
						dismissDialog();
						Logger.info(TAG, message);
						// Kept in the shared toast field so onDetach can cancel it.
						toast = ToastUtils.makeText(getActivity(),
								R.string.alipay_failed);
					}

				});
	}

	/**
	 * AlipayOrderQuery.query returns its result string directly, so it runs on a separate thread.
	 * That thread touches no views and only hands the string to the handler.
	 */
	private void queryPayResult(final String url) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				AlipayOrderQuery alipay = new AlipayOrderQuery(getActivity());
				String result = alipay.query(url);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Receives query results from the worker thread, so the dialog and event work below runs on
	 * the handler's looper thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultInfo = (String) msg.obj;
				// The result text is split on ";" and the resultStatus field is read. If the field
				// is absent, the status matches neither branch below.
				String resultStatus = JsonParser.parse(resultInfo, ";").optString("resultStatus");
				Logger.debug("Orlek", "status="+resultStatus);
						
				// The result dialog waits for the fresh recharge state from the callback. The APM
				// record, user-info refresh, event post and report below run at once without
				// waiting for it.
				if (TextUtils.equals(resultStatus, "9000")) {
					requestRechargeState(new RechargeCallback() {
						@Override
						public void onRechargeState(
								UserRecharegeState rechargeState) {
							AlipayFragment.this.rechargeState = rechargeState;
							// Hides the dialog but keeps its reference; the dialog shown next
							// replaces it.
							dismissDialogIfShowing();
							showResultDialog();
						}
					});
					
					ApmManager.getInstance().record(
							ApmDataEnum.ALIPAY_RECHARGE,
							-2L);
					GlobalUser.updateUserInfo(getActivity());
					EventBus.getDefault().post(
							new UserInfoStatusChangeEvent(
									UserInfoStatusChangeEvent.USER_INFO_RECHARGE, 2));
					Logger.debug("Orlek", "支付宝渠道星币充值成功统计");
					EventReporter.report(getActivity(), 100118);

				} else if (TextUtils.equals(resultStatus, "4006")) {
					Logger.debug("Orlek", "支付宝渠道星币充值失败统计");
					EventReporter.report(getActivity(), 100118, resultStatus);
					
					dismissDialogIfShowing();					
					final String ok = getString(R.string.ok);
					String title = getString(R.string.alipay_recharge_failed, resultStatus);
					dialog = DialogUtils.showDialog(getActivity(), title, ok, null, new DialogClickListener() {
						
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
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Chooses between the gift-bag dialog and the plain success dialog. The gift-bag dialog needs
	 * all three: rechargeState is non-null, hasGiftBag equals 1, and the activity URL is
	 * non-empty. For example, hasGiftBag 1 with an empty URL falls through to the plain dialog.
	 */
	private void showResultDialog() {
		if(!TextUtils.isEmpty(rechargeAmount)){
			String amount = rechargeAmount;
			if(amount.contains("元")){
				amount = amount.replace("元", "");
			}
			NumberUtils.parseInt(amount);
		}
		
		// 如果有赠送礼包，抛出弹窗
		if (rechargeState != null && rechargeState.getHasGiftBag() == 1 && !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
			showSuccessDialog();
		} else {
			final String ok = getString(R.string.ok);
			String title = getString(R.string.alipay_succeeded);
			dialog = DialogUtils.showDialog(getActivity(), title, ok, null, new DialogClickListener() {
				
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
