package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 自己主播的个人信息
 */
public class UserInfoProtocol extends BaseProtocol {

	public UserInfoProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}


	public void requestUserInfo(long viewerKugouId, long authorKugouId,
			final ResultCallback<UserInfo> callback) {

		addParam("", viewerKugouId);
		addParam("", authorKugouId);
		setPost(true);
		super.request(ConfigKeys.USER_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.USER_INFO),
				new JsonCallback<UserInfo>(UserInfo.class) {

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						callback.onFail(error, errMsg);
					}

					@Override
					public void onSuccess(UserInfo result, long time) {
						callback.onSuccess(result);
					}
				});
	}

}
