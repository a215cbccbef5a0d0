/*
 * Creates a recharge order, then opens the pay entry activity with its parameters and records each
 * prepay id it launches. recharge posts 6001 or 6002 and stores the info, and launchWechatPay
 * needs that stored info. getPrepayIds and removePrepayId let callers track launched payments
 * until they are handled.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.presenter.BasePresenter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.WechatRechargeProtocol;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatPresenter extends BasePresenter {

	private RechargeByWechatInfo wechatInfo;
	private boolean loading;
	/**
	 * Grows by one id per launch whose params contain "prepayid". Entries leave only through
	 * removePrepayId.
	 */
	private ArrayList<String> prepayIds = new ArrayList<String>();
	public WechatPresenter(Handler mHandler, Activity mContext) {
		super(mHandler, mContext);
	}

	public void recharge(int money) {
		// A second call while a request is pending is ignored without any handler message.
		if (!loading) {
			loading = true;
			WechatRechargeProtocol protocol = new WechatRechargeProtocol(
					getActivity());
			protocol.requestWechatRecharge(money,
					new WechatRechargeProtocol.Callback() {

						@Override
						public void onSuccess(RechargeByWechatInfo info) {
							loading = false;
							wechatInfo = info;
							sendMessage(6001, info);
						}

						@Override
						public void onFail(int errorCode,
								String errorMessage, ErrorType error) {
							loading = false;
							sendTextMessage(6002,
									errorMessage);
						}
					});
		}
	}

	public RechargeByWechatInfo getWechatInfo() {
		return wechatInfo;
	}
	
	/**
	 * The activity is started before the JSON is parsed. A parse error is printed but does not
	 * undo the launch; it only means no id is recorded.
	 */
	public void launchWechatPay() {
		if (wechatInfo != null) {
			Intent intent = new Intent(getActivity(),WXPayEntryActivity.class);
			intent.putExtra("pay_app_type", "player2");
			intent.putExtra("pay_req_json_str",wechatInfo.getParams());
			getActivity().startActivity(intent);
			try {
				JSONObject dataInfo = new JSONObject(wechatInfo.getParams());
				if(dataInfo.has("prepayid")){
					prepayIds.add(dataInfo.getString("prepayid"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public ArrayList<String> getPrepayIds() {
		return prepayIds;
	}
	/**
	 * Removes only the first matching entry, so an id added twice needs two calls.
	 */
	public void removePrepayId(String prepayId) {
		if(prepayIds != null && (!prepayIds.isEmpty())){
			prepayIds.remove(prepayId);
		}
	}
	
	public Activity getActivity() {
		return ((Activity) mContext);
	}
}
