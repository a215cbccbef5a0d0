/*
 * Asks the server whether one user follows another and passes the SGetIsFollow reply to a
 * FollowStateCallback. getIsFollow builds a CGetIsFollow message from the two ids, logs them, and
 * sends it under the isFollow tag. The method string is read from configuration at class
 * initialisation.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer.CGetIsFollow;
import com.zaltatro.proto.show.Fplayer.SGetIsFollow;

/**
 * 获取关注状态接口。
 *
 */
public class FollowStateProtocol extends ProtocolClient {
	private static final String GET_IS_FOLLOW_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.isFollow);
	
	/**
	 * 是否关注回调接口。
	 *
	 */
	public static interface FollowStateCallback extends ResponseListener<SGetIsFollow>{}
	
	/**
	 * 构造函数。
	 * @param context
	 */
	public FollowStateProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 获取是否已关注的状态。
	 * @param usrId 自己的ID。
	 * @param followUserId 被关注用户的ID。
	 * @param callback 回调处理。
	 */
	public void getIsFollow(long usrId, long followUserId, final FollowStateCallback callback){
		final CGetIsFollow.Builder builder = CGetIsFollow.newBuilder();
		builder.setUserId(usrId);
		builder.setFollowUserId(followUserId);
		Log.d("FollowStateProtocol", "usrId:" + usrId + " followUserId:" + followUserId);
		// The handler forwards success and all three error arguments unchanged. With a null
		// callback the result is only written to the debug log.
		super.request(ShowUrls.isFollow, GET_IS_FOLLOW_METHOD, builder.build(), new ResponseHandler<SGetIsFollow>(SGetIsFollow.class){

			@Override
			public void onSuccess(SGetIsFollow object) {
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
