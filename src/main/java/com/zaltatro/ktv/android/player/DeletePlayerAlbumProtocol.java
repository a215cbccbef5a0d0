/*
 * Sends a CPlayerALumDelete message that names a player, an album and a time to photoDeleteUrl,
 * and reports the server's Boolean answer to an optional Callback. Both outcome paths are guarded,
 * so a null callback fires the request with no notification.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Player.CPlayerALumDelete;

public class DeletePlayerAlbumProtocol extends BaseRequest {

	public DeletePlayerAlbumProtocol(Context context) {
		super(context);
	}

	/**
	  * @Description: 删除主页中的专辑地址
	  * @param playerId
	  * @param albumId
	  * @param time
	  * @param callback 
	  * @return void
	  */
	public void deletePlayerAlbum(int playerId,long albumId,long time,final Callback callback){
		// Player id, album id and time together identify the entry to remove, and none of them is
		// validated before sending.
		CPlayerALumDelete.Builder rp=CPlayerALumDelete.newBuilder();
		rp.setPlayerId(playerId);
		rp.setAlbumId(albumId);
		rp.setTime(time);
		
		// The reply is decoded as a plain Boolean rather than a protobuf message, and that Boolean
		// is what onSuccess receives.
		super.request(ApiUrls.photoDeleteUrl, UrlHelper.getServerUrl(ApiUrls.photoDeleteUrl),UrlRegistry.getUrl(ApiUrls.photoDeleteUrl), rp.build(), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean object) {
				if (callback != null) callback.onSuccess(object);				
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
			
		});
	}
	
	/**
	 * Typed callback for the Boolean delete result.
	 */
	public static interface Callback extends ResultCallback<Boolean> {
		
	}
}
