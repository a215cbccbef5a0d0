/*
 * Sends a new nickname and sex to updatePlayerInfoUrl and relays the Boolean result to an optional
 * Callback. It then records the outcome in statistics under event id 10025, counting every success
 * but only failures whose error type is SERVER.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Player.CUpdatePlayerInfo;

/** 
  * @ClassName: UpdatePlayerInfoProtocol 
  * @Description: 更新用户信息
  */
public class UpdatePlayerInfoProtocol extends BaseRequest {

	public UpdatePlayerInfoProtocol(Context context) {
		super(context);
	}
	
	/**
	  * @Description: 更新用户信息
	  */
	public void updatePlayerInfo(String nickname,int sex,final Callback callback){
		CUpdatePlayerInfo.Builder rp=CUpdatePlayerInfo.newBuilder();
		rp.setNickname(nickname);
		// sex is sent as given, without the normalizeSex folding that login applies, so values
		// outside 0 and 1 reach the server unchanged.
		rp.setSex(sex);
		super.request(ApiUrls.updatePlayerInfoUrl, UrlHelper.getServerUrl(ApiUrls.updatePlayerInfoUrl),UrlRegistry.getUrl(ApiUrls.updatePlayerInfoUrl), rp.build(), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean object) {
				if (callback != null) callback.onSuccess(object);	
				// The statistics call runs after the callback, so an exception thrown from the
				// caller's onSuccess would skip it.
				StatisticsUtil.reportSuccess(UpdatePlayerInfoProtocol.this.context, 10025);
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
				// Other error types are left out of the failure statistics.
				if (errType == ErrorType.SERVER) {
					StatisticsUtil.reportFailure(UpdatePlayerInfoProtocol.this.context, 10025);
				}
			}
			
		});
	}
	
	/**
	 * Typed callback for the Boolean update result.
	 */
	public static interface Callback extends ResultCallback<Boolean> {
		
	}
}
