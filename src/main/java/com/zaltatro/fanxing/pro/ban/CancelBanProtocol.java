/*
 * Lifts a mute for a user in a room by sending a CCancelBan message with the user, star and room
 * ids under the cancelBan tag. The reply is read as a Boolean, but only its arrival matters. On
 * success onSuccess is called with no value, and on failure only the error text goes to
 * CancelBanCallback.
 */
package com.zaltatro.fanxing.pro.ban;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.CCancelBan;

/**
 * 取消禁言操作
 * 
 *
 */
public class CancelBanProtocol extends ProtocolClient  {
	
	public CancelBanProtocol(Context context) {
		super(context);
	}

	/**
	 * 解禁
	 * 
	 * @param userId
	 * @param starId
	 * @param roomId
	 */
	public void cancelBan(long userId, long starId, long roomId, final CancelBanCallback cb){
		CCancelBan.Builder builder = CCancelBan.newBuilder();
		builder.setUserId(userId);
		builder.setStarId(starId);
		builder.setRoomId(roomId);
		super.request(ShowUrls.cancelBan,
				ConfigManager.getInstance().getConfig(ShowUrls.cancelBan), builder.build(),
				new ResponseHandler<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object) {
						if(cb != null){
							cb.onSuccess();
						}
					}

					@Override
					public void onError(int code, String err,
							ErrorType errType) {
						// Code and ErrorType are not forwarded, so callers cannot tell a network
						// failure from a protocol failure.
						if(cb != null){
							cb.onFailure(err);
						}
					}

				});
	}
	
	public static interface CancelBanCallback{
		public void onSuccess();
		public void onFailure(String err);
	}
}
