/*
 * Fetches the card status with a CGetStarCard request that has no fields set, and relays the
 * SGetStarCard reply, or the error code and message, to a DataCallback.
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

public class StarCardApi extends ProtocolClient {

	public StarCardApi(Context context) {
		super(context);
	}
	/**
	 * 获取导演会员状态
	 * @param callback 返回结果
	 */
	public void fetchStarCard(final DataCallback<Fplayer.SGetStarCard> callback){
		Fplayer.CGetStarCard.Builder builder = Fplayer.CGetStarCard.newBuilder();
		// The getStarCardInfo key is used both as the first argument and as the ConfigManager
		// lookup key for the second argument.
		request(ShowUrls.getStarCardInfo, ConfigManager.getInstance().getValue(ShowUrls.getStarCardInfo), builder.build(), new ResponseHandler<Fplayer.SGetStarCard>(Fplayer.SGetStarCard.class) {
			
			@Override
			public void onSuccess(Fplayer.SGetStarCard object) {
				// A null callback is allowed; the result is then discarded.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}
}
