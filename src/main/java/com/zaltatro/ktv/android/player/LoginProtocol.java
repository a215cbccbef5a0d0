/*
 * Builds a CLogin request from values already stored on the device (third-party platform, IMEI,
 * nickname, sex and avatar URL) and posts it to loginUrl. It relays the SLogin reply or failure to
 * an optional Callback. Two private helpers shape the data first: normalizeSex folds sex into 0, 1
 * or 2, and getHeadimgUrl cuts the avatar URL down to the part after a fixed host marker. Nothing
 * is passed in, so the settings must be filled before login is called.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.Player.CLogin;
import com.zaltatro.proto.sing.Player.SLogin;

/** 
  * @ClassName: LoginProtocol 
  * @Description: 用户登录
  */
public class LoginProtocol extends BaseRequest {

	public LoginProtocol(Context context) {
		super(context);
	}
	
	/**
	  * @Description: 用户登录
	  */
	public void login(final Callback callback){
		// The platform is stored as a number and sent as its decimal string; for example, 3
		// becomes "3".
		String fromType = String.valueOf(CommonSettings.getInstance().getLoginThirdPlatform());
		String imei = DeviceUtils.getImei(context);
		String nickName = CommonSettings.getInstance().getNickname();
		int sex = normalizeSex(CommonSettings.getInstance().getSex());
		String headimg = getHeadimgUrl();
		
		CLogin.Builder rp=CLogin.newBuilder();
		rp.setFromType(fromType);
		rp.setImei(imei);
		rp.setNickName(nickName);
		rp.setSex(sex);
		// The avatar field is left unset when the value is null or empty, instead of being sent as
		// an empty string.
		if(!TextUtils.isEmpty(headimg)){
			rp.setHeadimg(headimg);
		}
		super.request(ApiUrls.loginUrl, UrlHelper.getServerUrl(ApiUrls.loginUrl),UrlRegistry.getUrl(ApiUrls.loginUrl), rp.build(), new ResponseHandler<SLogin>(SLogin.class) {

			@Override
			public void onSuccess(SLogin object) {
				if (callback != null) callback.onSuccess(object);
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
		});
	}
	
	private String getHeadimgUrl() {
		String headimg = CommonSettings.getInstance().getAvatarUrl();
		String headKugou = "zaltatro.com";
		if (URLUtil.isHttpUrl(headimg) && headimg.contains(headKugou)) {
			headimg = headimg.substring(headimg.indexOf(headKugou)
					+ headKugou.length());
		}
		return headimg;
	}
	
	/**
	 * Maps any value other than 0 or 1 to 2; for example, -1 and 5 both become 2, while 0 and 1
	 * pass through.
	 */
	private int normalizeSex(int sex) {
		//性别不为0或1时，统一传2
		if (sex != 0 && sex != 1) {
			sex = 2;
		}
		
		return sex;
	}
	
	/**
	 * Typed callback for the SLogin reply.
	 */
	public static interface Callback extends ResultCallback<SLogin> {
		
	}

}
