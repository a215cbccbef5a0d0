/*
 * Loads one page of recharge records. requestRechargeRecords sends the caller's page number and
 * page size with a fixed orderType of 2 to the RECHARGE_RECORDS pay URL. The parsed
 * RechargeRecordPage goes to the callback unchanged, so paging across requests is left to the
 * caller.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class RechargeRecordProtocol extends KtvBaseProtocol {
	public RechargeRecordProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeRecordPage>{
		
	}
	
	/**注意：此接口是分页
	 *充值记录获取
	 */
	public void requestRechargeRecords(int pageNo, int pageSize,final Callback callback){
		// pageNo and pageSize are passed through without any range check.
		addParam("pageNo", pageNo);
		addParam("orderType", 2);
		addParam("pageSize", pageSize);
		
		ConfigKey cfgKey = ConfigKeys.RECHARGE_RECORDS;//查询充值记录

		String url = ConfigUrls.getPayUrl(cfgKey);

		super.request(cfgKey, url, new JsonProtocolListener<RechargeRecordPage>(RechargeRecordPage.class) {
			@Override
			public void onSuccess(RechargeRecordPage o, boolean fromCache) {
				// A null callback is allowed. The page is then ignored.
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
