/*
 * Logs a user in by sending a CLogin message and returning the SLogin reply to a LoginCallback.
 * Unlike the other requests here, it goes through sendRequest, which also receives appid, uid and
 * token alongside the message.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer.CLogin;
import com.zaltatro.proto.show.Fplayer.SLogin;

/**
 * 用户登录接口
 * 
 * 
 */
public class LoginProtocol extends ProtocolClient {
	
	private static final String LOGIN_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.login);

	/**
	 * 用户登录接口的回调处理。
	 *
	 */
	public static interface LoginCallback extends ResponseListener<SLogin>{
		
		/**
		 * 错误回调处理。
		 */
		@Override
		public void onError(int code, String err, ErrorType errType);
	}
	
	
	/**
	 * 构造函数。
	 * @param context
	 */
	public LoginProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 用户登录接口。
	 * @param userName 用户名。
	 * @param uid 用户ID。
	 * @param partnerid 合作商ID。
	 * @param appid appid。
	 * @param token token。
	 * @param callback 回调接口。
	 */
	public void login(String userName, int uid, int partnerid, int appid, String token, final LoginCallback callback){
		final CLogin.Builder builder = CLogin.newBuilder();
		builder.setUserName(userName);
		// The uid is written into this id field of the message and is also passed to sendRequest
		// below.
		builder.setKugouId(uid);
		// partnerid is sent as its decimal string in the from-type field; for example, 12 becomes
		// "12".
		builder.setFromType(String.valueOf(partnerid));
		// appid and token go only to sendRequest and are not part of the CLogin message.
		super.sendRequest(ShowUrls.login, LOGIN_METHOD, builder.build(), new ResponseHandler<SLogin>(SLogin.class){

			@Override
			public void onSuccess(SLogin object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				if(callback != null){
					callback.onError(code, err, errType);
				}
			}
			
		}, appid, uid, token);
	}
}
