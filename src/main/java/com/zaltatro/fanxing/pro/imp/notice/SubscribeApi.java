/*
 * Queries subscription status for one user id and one notice type, and delivers the Boolean
 * result, or the error code and message, to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer;

/**
 * 订阅状态查询
 */
public class SubscribeApi extends ProtocolClient {

	public SubscribeApi(Context context) {
		super(context);
	}
	
	/**
	 * 查询是否订阅了某个用户的通知
	 * @param userid 用户id
	 * @param type 通知类型
	 * @param callback 返回结果
	 */
	public void fetchSubscribeStatus(int userid, Fplayer.NoticeType type, final DataCallback<Boolean> callback){
		Fplayer.CIsSubscribe.Builder bd = Fplayer.CIsSubscribe.newBuilder();
		bd.setUserId(userid);
		bd.setType(type);
		
		// Unlike the endpoints that return a message type, this handler decodes the reply as
		// Boolean.class and hands that value straight to the callback.
		request(ShowUrls.isSubscribe, ConfigManager.getInstance().getValue(ShowUrls.isSubscribe), bd.build(), new ResponseHandler<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				// A null callback silently drops the failure, and the ErrorType is never passed
				// on.
				if(callback != null){
					callback.onFailure(code, msg);
				}
			}
		});
	}
	
}
