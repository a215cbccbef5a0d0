/*
 * Fetches membership information for one vip type and passes the SGetVipInfo reply, or the error
 * code and message, to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.shop;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer;

public class VipInfoApi extends ProtocolClient{

	public VipInfoApi(Context context) {
		super(context);
	}
	/**
	 * 获取会员信息
	 * @param vipType 会员类型
	 * @param callback 返回结果
	 */
	public void fetchVipInfo(int vipType, final DataCallback<Fplayer.SGetVipInfo> callback){
		// vipType is the only field set, and its value is not checked here.
		Fplayer.CGetVipInfo.Builder builder = Fplayer.CGetVipInfo.newBuilder().setVipType(vipType);
		// Uses the getVipInfo key together with its ConfigManager value, and the reply is decoded
		// as SGetVipInfo.
		request(ShowUrls.getVipInfo, ConfigManager.getInstance().getValue(ShowUrls.getVipInfo), builder.build(), new ResponseHandler<Fplayer.SGetVipInfo>(Fplayer.SGetVipInfo.class) {
			
			@Override
			public void onSuccess(Fplayer.SGetVipInfo object) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if (callback != null) {
					// errType is not forwarded to the caller.
					callback.onFailure(code, msg);
				}
			}
		});
	}
}
