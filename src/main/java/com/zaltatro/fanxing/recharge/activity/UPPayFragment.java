/*
 * Handles bank-card recharge through UnionPay for the card type given in the CARD_TYPE argument.
 * startRecharge requests a pay URL for the chosen amount and starts the UnionPay payment with it.
 * The outcome comes back as a RechargeEvent, which handlePayResult turns into a dialog, a balance
 * refresh, a channel event and success or failure reports. The submitting flag, dialog, toast,
 * rechargeState and star-coin text are inherited and shared with the base class.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.pay.unionpay.launcher.UnionPayLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.pay.UnionPayUrlProtocol;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class UPPayFragment extends BasePayFragment {
	private String cardType = "01";
	private String tempAnnounce = ""; //充值金额

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Read before super.onViewCreated so the inherited setup already sees it. RechargeFragment
		// always sends "01" or "02".
		cardType = getArguments().getString("CARD_TYPE");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void setTitle() {
		// "01" gives the savings-card title; any other value gives the credit-card title.
		String title = cardType.equals("01") ? getString(R.string.recharge_hint_uppay_savings_card) : getString(R.string.recharge_hint_uppay_credit_card);
		getTitleDelegate().setTitle(title);
	}

	@Override
	protected void startRecharge(String rechargeValue) {
		// While a request is in flight, further taps are ignored. Closing the loading dialog
		// clears the flag, so the user can retry.
		if (submitting) {
			return;
		}
		submitting = true;
		tempAnnounce = rechargeValue;
		// Any earlier dialog is closed first, since the dialog field holds only one.
		dismissDialog();
		dialog = com.zaltatro.fanxing.information.DialogUtils.showLoadingDialog(mActivity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (submitting) {
					submitting = false;
				}
			}
		});
		new UnionPayUrlProtocol(getActivity()).requestPayUrl(cardType, rechargeValue, new UnionPayUrlProtocol.UnionPayUrlListener() {
			@Override
			public void onSuccess(String payUrl) {
				// Cleared before the payment screen opens, so a new order can be started
				// afterwards.
				submitting = false;
				dismissDialog();
				LogUtil.debug("activityResult","activity:"+mActivity);
				UnionPayLauncher.startPay(getActivity(), null, null, payUrl, "00");
			}

			@Override
			public void onFailure(String error) {
				submitting = false;
				dismissDialog();
				toast = ToastUtils.showToast(getActivity(),"获取订单失败，请稍候再试~");
			}
		});
	}

	@Override
	public void onEventMainThread(RechargeEvent event) {
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
		// A type 35 event with data carries the UnionPay screen's answer.
		if (event != null && event.type == 35 && event.data!=null) {
			handlePayResult(event.data);
		}
	}

	public void handlePayResult(Intent data) {
		// Cleared for every outcome, including a call with no data.
		submitting = false;
		if (data != null) {
			// pay_result is compared ignoring case; a value other than success, fail or cancel
			// shows nothing.
			String str = data.getExtras().getString("pay_result");
			String titleCancel = getString(R.string.ok);
			if (str.equalsIgnoreCase("success")) { //支付成功
				// The success dialog waits for the recharge state, so the gift-bag data can decide
				// which dialog appears.
				requestRechargeState(new RechargeCallback() {
					@Override
					public void onRechargeState(UserRecharegeState state) {
						rechargeState = state;
						showPaySuccess();
					}
				});
				
				ApmManager.getInstance().recordTime(ApmDataEnum.APM_FX_CHARGE, -2L);
				
				GlobalUser.updateUserInfo(getActivity());
				
				// The channel code is 4 for savings cards and 5 for credit cards; RechargeFragment
				// stores it for its APM report.
				EventBus.getDefault().post(new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_RECHARGE,cardType.equals("01")?4:5));
				LogUtil.trace("Marlow", "银联渠道星币充值成功统计");
				EventReporter.reportSuccess( getActivity(), 100119);//银联充值成功统计
			} else if (str.equalsIgnoreCase("fail")) { //支付失败
				dialog = com.zaltatro.fanxing.util.DialogUtils.showMessageDialog(getActivity(), "充值失败！",titleCancel, null, null);
				LogUtil.trace("Marlow", "银联渠道星币充值失败统计");
				EventReporter.reportFailure( getActivity(), 100119);//银联充值失败统计
			} else if (str.equalsIgnoreCase("cancel")) { //取消支付
				dialog = com.zaltatro.fanxing.util.DialogUtils.showMessageDialog(getActivity(), "用户取消了支付", titleCancel, null, null);
			}
		}
	}

	private void showPaySuccess() {
		String title = "充值成功！星币1分钟内到账";
		String titleOK = getString(R.string.ok);
		if (!TextUtils.isEmpty(tempAnnounce)) {
			NumberUtils.parseInt(tempAnnounce.contains("元") ? tempAnnounce.replace("元", "") : tempAnnounce);
		}
		if(rechargeState!=null){
			// A gift-bag flag of 1 with a non-empty activity URL shows the inherited success
			// dialog instead. Returning here keeps the plain message from also appearing.
			if(rechargeState.getHasGiftBag()==1 && !TextUtils.isEmpty(rechargeState.getActivityUrl())){
				showSuccessDialog();
				return;
			}
		}
		dialog = DialogUtils.showMessageDialog(getActivity(), title, titleOK, null, null);
	}


}
