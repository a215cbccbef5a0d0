/*
 * Submits a card recharge, sending the card number and password together as one encoded string.
 * Results reach the handler as 401 with the RechargeInfo or 402 with text.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeProtocol;

public class CardRechargePresenter extends RechargePresenter{
	
	public CardRechargePresenter(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
	}

	public void recharge(int money, String payType, String cardNo, String cardPswd){
		// card data is sent as Base64 of "password@number"
		String data = cardPswd + "@" + cardNo;
		data = new String(Base64.encode(data.getBytes(), Base64.DEFAULT));
		RechargeProtocol rechargeProtocol = new RechargeProtocol(mContext);
		
		rechargeProtocol.requestRecharge(money, payType, data, new RechargeProtocol.Callback() {
			
			@Override
			public void onSuccess(RechargeInfo info) {
				// A successful call with a null body is still reported as failure 402, using a
				// fixed message instead of server text.
				if(info !=null){
					sendMessage(401, info);
				}else{
					sendTextMessage(402, "订单生产失败！");
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType error) {
				sendTextMessage(402, errorMessage);
			}
		});
	}
}
