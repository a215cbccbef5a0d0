/*
 * Creates a recharge order on the server, then hands its payment parameter to a payment helper.
 * recharge stores the returned RechargeInfo and posts 3001, or posts 3002 with the error text.
 * launchAlipay must come after a successful recharge, because it reads the stored info.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.presenter.BasePresenter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeCreateProtocol;

public class AlipayPresenter extends BasePresenter{
	
	private RechargeInfo rechargeInfo;
	/**
	 * Set while an order request is in flight and cleared in both callbacks, so at most one order
	 * request runs at a time.
	 */
	private boolean paying;
	
	public AlipayPresenter(Handler mHandler, Activity mContext) {
		super(mHandler, mContext);
	}
	
	/**
	 * Calls made while paying is true are dropped silently, with no message to the handler.
	 */
	public void recharge(int money){
		if(!paying){
			paying = true;
			RechargeCreateProtocol protocol = new RechargeCreateProtocol(getActivity());
			protocol.requestRechargeCreate(money, new RechargeCreateProtocol.Callback() {
				
				@Override
				public void onSuccess(RechargeInfo info) {
					rechargeInfo = info;
					paying = false;
					sendMessage(3001, info);
				}
				
				@Override
				public void onFail(int errorCode, String errorMessage, ErrorType error) {
					paying = false;
					sendTextMessage(3002, errorMessage);
				}
			});
		}
	}
	
	
	
	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}

	/**
	 * Any exception is logged and swallowed. This includes a null rechargeInfo when no order has
	 * succeeded yet, so the caller gets no handler message in that case. The helper receives
	 * mHandler and 1 for its own reply.
	 */
	public void launchAlipay(){
		try {
			String payInfo = rechargeInfo.getParam();
			AlipayHelper msp = new AlipayHelper();
			msp.pay(getActivity(),mHandler, 1, payInfo);
		} catch (Exception e) {
			LogUtil.log("AlipayControl " + e.getMessage());
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Activity getActivity() {
		return ((Activity) mContext);
	}
}
