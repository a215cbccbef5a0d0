/*
 * Runs one recharge through an external payment activity: startRecharge asks WeixinPayUrlProtocol
 * for a payment JSON, launchWeixinPay hands that JSON to WXPayEntryActivity and remembers its
 * prepayid, and resultReceiver waits for the matching result broadcast. A result whose prepay id
 * is remembered is consumed once. Code 0 refreshes user info, reloads the recharge state and posts
 * two EventBus events, and any other code opens an error dialog. The receiver is registered in
 * onViewCreated and unregistered in onDestroyView. The submitting flag and the dialog field used
 * throughout are inherited.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.pay.WeixinPayUrlProtocol;
import com.zaltatro.fanxing.recharge.pay.WeixinPayUrlProtocol.PayUrlCallback;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeixinPayFragment extends BasePayFragment {
	protected static final String TAG = WeixinPayFragment.class.getSimpleName();
	/**
	 * Prepay ids of payments launched here that have not been answered yet. An id is added only
	 * when the payment JSON has a prepayid key, and it is removed when its result broadcast is
	 * handled.
	 */
	private ArrayList<String> pendingPrepayIds = new ArrayList<String>();
	/**
	 * Last amount passed to startRecharge, read by handlePaySuccess for its log. It starts empty,
	 * so handlePaySuccess skips parsing when no recharge was started.
	 */
	private String amount = "";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both actions reach resultReceiver, but onReceive acts only on the wxpay.result action,
		// so a balance-change broadcast falls through its action check.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.wallet_balance_change");
		filter.addAction("com.zaltatro.android.action.wxpay.result");
		BroadcastHelper.registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void setTitle() {
		String title = getString(R.string.recharge_hint_weixin);
		getTitleDelegate().setTitleText(title);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, so the receiver does not outlive the view
		// it updates.
		BroadcastHelper.unregisterReceiver(resultReceiver);
	}

	@Override
	protected void startRecharge(final String amount) {
		if (!submitting) {
			submitting = true;
			this.amount = amount;
			Logger.info(TAG, "doSubmitRecharge->amount:" + amount);
			// The waiting dialog is kept in the inherited dialog field so the callbacks below can
			// close it through dismissDialog.
			dialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(getActivity(),
					R.string.waiting);
			new WeixinPayUrlProtocol(getActivity()).requestPayUrl(amount,
					new PayUrlCallback() {
						@Override
						public void onSuccess(String payJson) {
							submitting = false;
							dismissDialog();
							launchWeixinPay(payJson);
							Logger.info(TAG, payJson);
						}

						@Override
						public void onFailure(String respMsg) {
							submitting = false;
							dismissDialog();
							Logger.info(TAG, respMsg);
							toast = ToastUtils.showToast(getActivity(),
									R.string.weixin_pay_failed);
						}
					});
		}
	}

	/**
	 * The payment JSON goes to WXPayEntryActivity unchanged, and the prepayid is recorded only
	 * after startActivity. If the JSON fails to parse after launch, the exception is printed and
	 * no id is left pending, so that payment's result broadcast is ignored.
	 */
	private void launchWeixinPay(String payJson) {
		try {
			Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
			intent.putExtra("pay_app_type", "fanxing");
			intent.putExtra("pay_req_json_str", payJson);
			startActivity(intent);
			JSONObject json = new JSONObject(payJson);
			if (json.has("prepayid")) {
				pendingPrepayIds.add(json.getString("prepayid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches a result to a pending payment by its prepayId extra. A missing resultCode extra
	 * defaults to 1, which is not 0 and is therefore shown as an error.
	 */
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg, Intent intent) {
			try {
				if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction())) {
					int resultCode = intent.getIntExtra("resultCode",
							1);
					String prepayId = intent
							.getStringExtra("prepayId");
					// only results for prepay ids started from this fragment are handled
					if (!TextUtils.isEmpty(prepayId)
							&& pendingPrepayIds.contains(prepayId)) {
						// The id is removed before acting, so a duplicate broadcast for the same
						// id does nothing.
						pendingPrepayIds.remove(prepayId);
						// Code 0 means success. User info is refreshed here, and again in
						// handlePaySuccess once the recharge state arrives.
						if (resultCode == 0) {
							ApmManager.getInstance().startTime(ApmDataEnum.WEIXIN_PAY, -2L);
							GlobalUser.updateUserInfo(getActivity());
							refreshRechargeState();
							// Two events go out: a user-info change tagged as a recharge, and a
							// RechargeEvent of type PAY_WEIXIN_PAY carrying an empty Intent.
							EventBus.getDefault().post(
									new UserInfoStatusChangeEvent(
											UserInfoStatusChangeEvent.USER_INFO_RECHARGE,
											3));
							EventBus.getDefault().post(
									new RechargeEvent(RechargeEvent.PAY_WEIXIN_PAY, new Intent()));
						} else {
							showPayError(resultCode);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}
	};

	/**
	 * Asks the base class for the current recharge state. The result is stored in rechargeState
	 * before handlePaySuccess reads it to choose which dialog to show.
	 */
	private void refreshRechargeState() {
		requestRechargeState(new RechargeCallback() {
			@Override
			public void onRechargeState(UserRecharegeState state) {
				rechargeState = state;
				handlePaySuccess();
			}
		});
	}

	/**
	 * Closes any open dialog, then shows a one-button dialog. The default message formats
	 * alipay_recharge_failed with the code. Codes -2 through -5 each swap in a fixed text, so code
	 * 1 keeps the formatted default while -4 uses its own fixed text.
	 */
	private void showPayError(int resultCode) {
		try {
			dismissDialogIfShowing();
			String titles[] = {getString(R.string.ok)};
			String msg = getString(R.string.alipay_recharge_failed,
					resultCode);

			switch (resultCode) {
				case -2:
					msg = "用户取消支付";
					break;
				case -3:
					msg = "启动微信客户端失败";
					break;
				case -4:
					msg = "请安装微信后使用";
					break;
				case -5:
					msg = "请升级微信后使用";
					break;
			}
			// Both buttons only dismiss. The new dialog replaces whatever the shared dialog field
			// held.
			dialog = DialogUtils.showDialog(getActivity(), msg, titles[0], null,
					new DialogUtils.DialogClickListener() {
						@Override
						public void onOKClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}

						@Override
						public void onCancelClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Shows the gift-bag dialog from showSuccessDialog when getHasGiftBag() is 1 and the activity
	 * URL is non-empty. Otherwise, including when rechargeState is null, it shows a plain success
	 * dialog. Neither appears while the activity is finishing.
	 */
	private void handlePaySuccess() {
		try {
			dismissDialogIfShowing();

			if (!TextUtils.isEmpty(amount)) {
				// Any 元 characters are removed before NumberUtils.parseInt, so "30元" is parsed as
				// "30".
				NumberUtils.parseInt(amount.contains("元") ? amount.replace("元", "") : amount);
			}
			Logger.info(TAG, "handlePaySuccess->payAmount:" + amount);
			GlobalUser.updateUserInfo(getActivity());
			if (rechargeState != null && rechargeState.getHasGiftBag() == 1
					&& !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
				if (!getActivity().isFinishing())
					showSuccessDialog();
			} else {
				if (!getActivity().isFinishing()) {
					String titles[] = {getString(R.string.ok)};
					String msg = getString(R.string.alipay_succeeded);
					dialog = DialogUtils.showDialog(getActivity(), msg, titles[0],
							null, new DialogUtils.DialogClickListener() {
								@Override
								public void onOKClick(Dialog alertDialog) {
									alertDialog.dismiss();
								}

								@Override
								public void onCancelClick(Dialog alertDialog) {
									alertDialog.dismiss();
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}
}
