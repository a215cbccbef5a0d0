/*
 * Queries the status of one recharge order. requestOrderStatus sends the order id with a fixed
 * orderType of 2 to the RECHARGE_ORDER_STATUS pay URL. The parsed RechargeOrderStatus or the
 * failure details then go to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class RechargeOrderStatusProtocol extends KtvBaseProtocol {
	public RechargeOrderStatusProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeOrderStatus>{
		
	}
	
	/**查询充值订单状态
	 */
	public void requestOrderStatus(String orderId,final Callback callback){
		addParam("orderId", orderId);
		// The same orderType value 2 is sent by RechargeRecordProtocol when listing records.
		addParam("orderType", 2);
		ConfigKey cfgKey = ConfigKeys.RECHARGE_ORDER_STATUS;//查询订单状态

		String url = ConfigUrls.getPayUrl(cfgKey);

		super.request(cfgKey, url, new JsonProtocolListener<RechargeOrderStatus>(RechargeOrderStatus.class) {
			@Override
			public void onSuccess(RechargeOrderStatus o, boolean fromCache) {
				// A null callback is accepted. The result is then discarded and fromCache is not
				// reported.
				if(callback != null){
					callback.onResult(o);
				}
			}

			public void onFail(int errorCode, String msg, ErrorType errorType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});
	}
	
}
