/*
 * Runs a Weixin recharge from this screen: startPayment asks WeixinPayUrlProtocol for a pay
 * request, launchWxPay hands that JSON to WXPayEntryActivity and remembers its prepayid, and
 * payResultReceiver later matches the result broadcast against the remembered ids. A result code
 * of 0 goes through refreshUserInfo, which fetches the recharge state before handlePaySuccess
 * chooses a gift-bag dialog or a plain success dialog; any other code goes to showPayError. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so results that
 * arrive outside that window are not seen here. The submitting flag and successDialog slot come
 * from the base class.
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
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeStateCallback;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.protocol.WeixinPayUrlProtocol;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 微信支付充值界面
 * 
 */
public class WeixinPayFragment extends BasePayFragment {

	protected static final String TAG2 = WeixinPayFragment.class.getSimpleName();
	/**
	 * Prepay ids of payments launched from this fragment that have no result yet; launchWxPay adds
	 * an id and the receiver removes it when its result arrives, so a repeated or foreign
	 * broadcast finds no match and is ignored.
	 */
	private ArrayList<String> prepayIds = new ArrayList<String>();
	/**
	 * Amount string from the latest startPayment call, read back by handlePaySuccess after the
	 * result broadcast; it may carry a trailing 元 unit, which handlePaySuccess strips.
	 */
	private String rechargeAmount = "";

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// Both actions go to the same receiver, but it acts only on the wxpay.result action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.android.action.wallet_balance_change");
		intentFilter.addAction("com.zaltatro.android.action.wxpay.result");
		BroadcastHelper.registerReceiver(payResultReceiver, intentFilter);
	}

	@Override
	protected void initTitleBar() {
		String title = getString(ResourceIds.StringIds.recharge_hint_weixin);
		getTitleDelegate().setTitle(title);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated; result broadcasts sent after this point no
		// longer reach the fragment.
		BroadcastHelper.unregisterReceiver(payResultReceiver);
	}

	@Override
	protected void startPayment(String amount) {
		// Ignores repeat taps while a pay-URL request is in flight; both protocol callbacks clear
		// the flag, so a new payment can start only after the current request answers.
		if (!submitting) {
			submitting = true;
			rechargeAmount = amount;
			Logger.info(TAG2, "doSubmitRecharge->amount:" + amount);
			successDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
			/* 获取weixin充值URL */
			WeixinPayUrlProtocol protocol = new WeixinPayUrlProtocol(getActivity());
			protocol.requestWeixinPayUrl(amount, new WeixinPayUrlProtocol.Callback() {

				@Override
				public void onSuccess(String actionUrl) {
					// The flag is cleared before launching, so another payment can be started
					// while the payment screen is open; each launch records its own prepay id.
					submitting = false;
					dismissDialog();
					launchWxPay(actionUrl);

					Logger.info(TAG2, actionUrl);
				}

				@Override
				public void onFailure(String msg) {
					submitting = false;
					dismissDialog();
					Logger.info(TAG2, msg);
					// The server message is only logged; the user sees a fixed failure toast.
					pendingToast = ToastUtils.show(getActivity(), ResourceIds.StringIds.weixin_pay_failed);
				}
			});
		}
	}

	private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("com.zaltatro.android.action.wxpay.result".equals(action)) {
					// A missing resultCode defaults to 1, which is nonzero, so a matched broadcast
					// without it is shown through showPayError(1).
					int resultCode = intent.getIntExtra("resultCode", 1);
					String prepayid = intent.getStringExtra("prepayId");
					// Without a prepay id the result cannot be matched to a launch made here, so
					// it is dropped.
					if (TextUtils.isEmpty(prepayid)) {
						return;
					}
					if (prepayIds.contains(prepayid)) {
						// The id is removed before acting, so each id is handled once; a second
						// broadcast with the same id falls into the else branch.
						prepayIds.remove(prepayid);
						if (resultCode == 0) {
							//记录充值apm
							ApmManager.getInstance().record(ApmDataEnum.RECHARGE_PAY_RESULT, -2L);
							// 支付成功
							GlobalUser.updateUserInfo(getActivity());
							// Fetches the recharge state asynchronously; the success dialog
							// appears only when that request answers.
							refreshUserInfo();
							EventBus.getDefault().post(new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_RECHARGE, 3));
							EventBus.getDefault().post(new RechargeEvent(40, new Intent()));
						} else {
							// 支付失败
							showPayError(resultCode);
						}

					} else {
						// 广播接收了一条别处发出或者已经处理过的充值结果通知
						return;
					}
				}

			} catch (Exception e) {
				// Errors while handling a result are only printed; the broadcast is not processed
				// again.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}
	};

	private void launchWxPay(String actionUrl) {
		try {
			// The JSON from the pay-URL request is passed on unchanged as pay_req_json_str.
			Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
			intent.putExtra("pay_app_type", "fanxing");
			intent.putExtra("pay_req_json_str", actionUrl);
			startActivity(intent);
			// The activity starts before parsing, so if the JSON is malformed or has no prepayid
			// the payment still opens but no id is recorded, and payResultReceiver will ignore its
			// result.
			JSONObject dataInfo = new JSONObject(actionUrl);
			if (dataInfo.has("prepayid")) {
				prepayIds.add(dataInfo.getString("prepayid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新请求用户充值状态
	 */
	private void refreshUserInfo() {
		// rechargeState must be set before handlePaySuccess runs, because that method reads it to
		// decide whether to show the gift-bag dialog.
		requestRechargeState(new RechargeStateCallback() {

			@Override
			public void onStateReceived(UserRecharegeState targetState) {
				rechargeState = targetState;
				handlePaySuccess();
			}
		});
	}

	// 显示用户取消，或支付失败信息
	private void showPayError(int err_code) {
		try {
			dismissDialogIfShowing();
			String mLabelOk = getString(ResourceIds.StringIds.ok);
			// The default text is the failure string formatted with the code; the switch replaces
			// it for -2 (user cancelled), -3 (client failed to start), -4 (not installed) and -5
			// (needs upgrading), while any other code, such as 1, keeps the formatted default.
			String errStr = getString(ResourceIds.StringIds.alipay_recharge_failed, err_code);
			switch (err_code) {
			case -2:
				errStr = "用户取消支付";
				break;
			case -3:
				errStr = "启动微信客户端失败";
				break;
			case -4:
				errStr = "请安装微信后使用";
				break;
			case -5:
				errStr = "请升级微信后使用";
				break;
			}

			// Kept in the shared successDialog field, the same slot startPayment uses for its
			// waiting dialog.
			successDialog = DialogUtils.showDialog(getActivity(), errStr, mLabelOk, null, new DialogUtils.DialogClickListener() {

				@Override
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	private void handlePaySuccess() {
		try {
			dismissDialogIfShowing();

			// The unit is stripped before parsing: "100元" becomes "100", and a plain "100" passes
			// unchanged.
			if (!TextUtils.isEmpty(rechargeAmount)) {
				String money = "";
				if (rechargeAmount.contains("元")) {
					money = rechargeAmount.replace("元", "");
				} else {
					money = rechargeAmount;
				}
				NumberParser.parse(money);
			}

			Logger.info(TAG2, "handlePaySuccess->payAmount:" + rechargeAmount);

			// 更新用户信息
			GlobalUser.updateUserInfo(getActivity());

			// The gift-bag dialog needs all three conditions: a state from refreshUserInfo,
			// hasGiftBag equal to 1, and a nonempty activity URL; otherwise the plain success
			// dialog is shown.
			if (rechargeState != null && rechargeState.getHasGiftBag() == 1 && !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
				// In both branches, no dialog is shown while the host activity is finishing.
				if (!getActivity().isFinishing()) {
					// 有大礼包时弹出领取对话框
					showRechargeSuccessDialog();
				}

			} else {
				if (!getActivity().isFinishing()) {
					// 无大礼包时弹出充值成功提示对话框
					String mLabelOk = getString(ResourceIds.StringIds.ok);
					String successTip = getString(ResourceIds.StringIds.alipay_succeeded);
					successDialog = DialogUtils.showDialog(getActivity(), successTip, mLabelOk, null, new DialogUtils.DialogClickListener() {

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
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

}
