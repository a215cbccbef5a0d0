/*
 * Loads one page of recharge history and posts it to the handler as 1, or posts 2 with text when
 * the page is missing or the request fails.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.presenter.BasePresenter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol;

public class RechargeRecordPresenter extends BasePresenter {

	public RechargeRecordPresenter(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
	}

	public void loadRecords(int pageNo, int pageSize){
		RechargeRecordProtocol rechargeRecordProtocol = new RechargeRecordProtocol(mContext);
		
		rechargeRecordProtocol.requestRechargeRecords(pageNo,pageSize, new RechargeRecordProtocol.Callback() {
			
			@Override
			public void onSuccess(RechargeRecordPage data) {
				if(data == null){
					sendTextMessage(2, "查询不到数据");
				}else{
					// Sets the page description as a static value on RechargeRecord before message
					// 1 is posted. Each later page overwrites it.
					RechargeRecord.setComment(data.getDescription());
					sendMessage(1, data);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType type) {
				sendTextMessage(2, errorMessage);
			}
		});
	}
	
}
