/*
 * Shared base for recharge screens. It queries the user's coin balance and polls an order's
 * status, posting results to the handler. Subclasses reuse mContext, sendMessage and
 * sendTextMessage for their own requests.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.presenter.BasePresenter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;

public class RechargePresenter extends BasePresenter{

	public RechargePresenter(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
	}

	/**
	 * A null property is replaced by one with total 0, so 2001 always carries a number. On failure
	 * the handler gets 2002 and a toast is shown. The toast uses a fixed fallback when the server
	 * message is empty.
	 */
	public void loadKbBalance(){
		PropertyProtocol protocol = new PropertyProtocol(mContext);
		protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
			
			@Override
			public void onSuccess(MyProperty myProperty) {
				if(myProperty == null){
					myProperty = new MyProperty();
					myProperty.setTotalKb(0);
				}
				sendMessage(2001, myProperty.getTotalKb());
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				sendTextMessage(2002, errorMessage);
				ToastUtils.show(mContext, TextUtils.isEmpty(errorMessage)? "获取唱币余额失败" : errorMessage);
			}
		});
	}
	
	/**
	 * A null status on success posts nothing, so the handler sees neither 2008 nor 2009.
	 */
	public void queryOrderStatus(String orderNo){
		RechargeOrderStatusProtocol protocol = new RechargeOrderStatusProtocol(mContext);
		protocol.requestOrderStatus(orderNo, new RechargeOrderStatusProtocol.Callback() {
			
			@Override
			public void onSuccess(RechargeOrderStatus info) {
				if(info !=null){
					sendMessage(2008, info);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType type) {
				sendTextMessage(2009, errorMessage);
			}
		});
	}
	
	
	
}
