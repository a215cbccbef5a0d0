/*
 * Fetches online-payment order info for an amount and pay type, keeps it, and can then start the
 * payment launcher with it. requestPayInfo posts 4001 with the info or 4002 with text, and
 * launchPay only acts once info has been stored.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.common.pay.unionpay.launcher.UnionPayLauncher;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.presenter.BasePresenter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.CardRechargeProtocol;
import com.zaltatro.ktv.android.sendgift.install.ApkInstallHelper;

public class OnlinePayPresenter extends BasePresenter {

	private RechargeInfo rechargeInfo;
	/**
	 * Built in the constructor from mContext cast to Activity, so constructing with a non-Activity
	 * context throws.
	 */
	private ApkInstallHelper payHelper;
	private String payType;
	
	public OnlinePayPresenter(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
		payHelper = new ApkInstallHelper((Activity) mContext);
	}
	
	/**
	 * Stores payType before the request. A null body on success is reported as 4002 with a fixed
	 * string through sendMessage, the same path as server errors.
	 */
	public void requestPayInfo(int money, String payType){
		this.payType = payType;
		CardRechargeProtocol rechargeProtocol = new CardRechargeProtocol(mContext);
		rechargeProtocol.requestCardRecharge(money, payType , new CardRechargeProtocol.Callback() {
			
			@Override
			public void onSuccess(RechargeInfo info) {
				if(info == null){
					sendMessage(4002, "获取银联信息失败，请稍后重试！");
				}else{
					OnlinePayPresenter.this.rechargeInfo = info;
					sendMessage(4001,info);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType error) {
				sendMessage(4002, errorMessage);
			}
		});
	}
	
	/**
	 * A no-op until requestPayInfo has succeeded at least once. After that it reuses the last
	 * stored order.
	 */
	public void launchPay(){
		if(rechargeInfo !=null){
			UnionPayLauncher.startPay((Activity) mContext,null,  null, rechargeInfo.getParam(),"00");
		}
	}

	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}
	
}
