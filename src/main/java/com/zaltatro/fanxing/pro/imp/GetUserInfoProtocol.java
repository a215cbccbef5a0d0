/*
 * Loads one user's profile as SGetUserInfo and hands it to a GetUserInfoCallback. getUserInfo
 * sends a CGetUserInfo message holding only the user id under the getUserInfo tag. The method
 * string is read from configuration when the class is initialised.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer.CGetUserInfo;
import com.zaltatro.proto.show.Fplayer.SGetUserInfo;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoProtocol extends ProtocolClient {
	
	private static final String GET_USER_INFO_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.getUserInfo);

	/**
	 * 获取用户信息的回调处理。
	 *
	 */
	public static interface GetUserInfoCallback extends ResponseListener<SGetUserInfo>{
		
	}

	/**
	 * 构造函数。
	 * @param context 上下文。
	 */
	public GetUserInfoProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 获取用户的信息。
	 * @param usrId 用户ID。
	 * @param callback 回调处理。
	 */
	public void getUserInfo(long usrId, final GetUserInfoCallback callback){
		final CGetUserInfo.Builder builder = CGetUserInfo.newBuilder();
		builder.setUserId(usrId);
		// The handler logs the outcome, then forwards either the decoded object or the code,
		// message and ErrorType unchanged. With a null callback the result is only logged.
		super.request(ShowUrls.getUserInfo, GET_USER_INFO_METHOD, builder.build(), new ResponseHandler<SGetUserInfo>(SGetUserInfo.class){

			@Override
			public void onSuccess(SGetUserInfo object) {
				FxLog.debug("success");
				object.getRoomId();
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				FxLog.debug("failed " + err + " errType:" + errType);
				if(callback != null){
					callback.onError(code, err, errType);
				}
			}
		});
	}
}
