/*
 * Updates a user's profile fields on the server and reports a Boolean result through
 * SetUserInfoCallback. setUserInfo builds a CSetUserInfo message that includes the string fields
 * only when they are non-empty. It sends the message under the setUserInfo tag, using a method
 * string read from configuration at class initialisation.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer.CSetUserInfo;

/**
 * 设置用户信息。
 *
 */
public class SetUserInfoProtocol extends ProtocolClient {
	private static final String SET_USER_INFO_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.setUserInfo);

	public static interface SetUserInfoCallback{
		public void onSuccess(Boolean result);
		public void onError(int code, String err, ErrorType errType);
	}
	
	public SetUserInfoProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 设置用户信息。
	 * @param usrId 用户ID。
	 * @param nickName 昵称。
	 * @param userLogo 用户头像。
	 * @param sex 性别。
	 * @param location 地址信息。
	 * @param updateType 更新类型。
	 * @param callback 回调处理。
	 */
	public void setUserInfo(long usrId, String nickName, String userLogo, int sex, String location, int updateType, final SetUserInfoCallback callback){
		final CSetUserInfo.Builder builder = CSetUserInfo.newBuilder();
		builder.setUserId(usrId);
		// Strings that StringUtils.isEmpty reports as empty are left unset, so a caller can pass
		// an empty nickname, logo or location to leave that field out of the request.
		if(!StringUtils.isEmpty(nickName))
			builder.setNickName(nickName);
		if(!StringUtils.isEmpty(userLogo))
			builder.setUserLogo(userLogo);
		// sex and updateType have no such check and are written on every call, whatever their
		// value.
		builder.setSex(sex);
		if(!StringUtils.isEmpty(location))
			builder.setLocation(location);
		builder.setUpdateType(updateType);
		super.request(ShowUrls.setUserInfo, SET_USER_INFO_METHOD, builder.build(), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean object) {
				FxLog.debug("success");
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
