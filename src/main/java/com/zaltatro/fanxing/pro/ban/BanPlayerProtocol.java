/*
 * Sends a mute request for a user in a room and reports only whether it succeeded. banPlayer packs
 * the ids, target nickname, duration and ban type into a CBanPlayer message. It sends that message
 * under the banPlayer tag and maps the reply onto a BanPlayerCallback.
 */
package com.zaltatro.fanxing.pro.ban;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom;

/**
 * 禁言操作
 * 
 *
 */
public class BanPlayerProtocol extends ProtocolClient  {
	
	public BanPlayerProtocol (Context context){
		super(context);
	}

	/**
	 * 禁言
	 * 
	 * @param userId
	 * @param starId
	 * @param roomId
	 * @param time 禁言时间
	 * @param toNickName 要禁言人的昵称
	 * @param banType 禁言类型
	 */
	public void banPlayer(long userId,long starId,long roomId,int time,String toNickName,int banType, final BanPlayerCallback cb){
		Froom.CBanPlayer.Builder builder = Froom.CBanPlayer.newBuilder();
		builder.setUserId(userId);
		builder.setStarId(starId);
		builder.setRoomId(roomId);
		// Generated protobuf setters throw on null, so toNickName must be non-null.
		builder.setToNickName(toNickName);
		builder.setTime(time);
		builder.setBantype(banType);
		super.request(ShowUrls.banPlayer,
				ConfigManager.getInstance().getConfig(ShowUrls.banPlayer), builder.build(),
				new ResponseHandler<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object) {
						// The Boolean in the reply is ignored, so any successful response counts
						// as success.
						if(cb != null){
							cb.onSuccess();
						}
					}

					@Override
					public void onError(int code, String err,
							ErrorType errType) {
						// Only the message text is passed on; the error code and ErrorType are
						// dropped.
						if(cb != null){
							cb.onFailure(err);
						}
					}

				});
	}
	
	public static interface BanPlayerCallback{
		public void onSuccess();
		public void onFailure(String err);
	}
}
