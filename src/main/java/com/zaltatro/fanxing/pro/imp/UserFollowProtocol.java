/*
 * Follows or unfollows a user. followUser sends a CUserFollow message with both ids and the
 * isFollow flag under the followUser tag, using a method string read from configuration at class
 * initialisation. The reply is read as a Boolean but its value is ignored: the callback is told
 * only that the call succeeded, or it gets the full error.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer.CUserFollow;

/**
 * 关注 / 取消关注用户
 * 
 * 
 */
public class UserFollowProtocol extends ProtocolClient {
	
	private static final String FOLLOW_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.followUser);

	public UserFollowProtocol(Context context) {
		super(context);
	}

	/**
	 * 关注 / 取消关注用户
	 * 
	 * @param userId
	 *            用户Id
	 * @param followUserId
	 *            被关注用户Id
	 * @param isFollow
	 *            是否关注
	 */
	public void followUser(long userId, long followUserId, int isFollow, final UserFollowCallback cb){
		CUserFollow.Builder builder = CUserFollow.newBuilder();
		builder.setUserId(userId);
		builder.setFollowUserId(followUserId);
		// A single int flag covers both directions, so follow and unfollow share this request, and
		// the value is passed through without any check.
		builder.setIsFollow(isFollow);
		super.request(ShowUrls.followUser,
				FOLLOW_METHOD, builder.build(), new ResponseHandler<Boolean>(
						Boolean.class) {

					@Override
					public void onSuccess(Boolean object) {
						if(cb != null){
							cb.onSuccess();
						}
					}

					@Override
					public void onError(int code, String err, ErrorType errType) {
						if(cb != null){
							cb.onError(code, err, errType);
						}
					}

				});
	}
	
	/**
	 * 关注用户的回调接口。
	 *
	 */
	public static interface UserFollowCallback {
		public void onSuccess();
		public void onError(int code, String err, ErrorType errType);
	}
}
