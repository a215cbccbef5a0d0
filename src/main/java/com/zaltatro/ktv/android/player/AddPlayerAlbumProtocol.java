/*
 * Builds a CAddPlayerAlbum message for one player and file URL and sends it to the photoAddUrl
 * endpoint through the BaseRequest helper. The anonymous response handler decodes an
 * SAddPlayerALum reply and forwards success, or the failure text and ErrorType, to the caller's
 * Callback; both paths are skipped when the callback is null.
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
import com.zaltatro.proto.sing.Player.CAddPlayerAlbum;
import com.zaltatro.proto.sing.Player.SAddPlayerALum;
import com.zaltatro.proto.sing.Player.ShowType;

/** 
  * @ClassName: AddPlayerAlbumProtocol 
  * @Description: 添加主页的专辑地址 
  */
public class AddPlayerAlbumProtocol extends BaseRequest {

	public AddPlayerAlbumProtocol(Context context) {
		super(context);
	}
	
	public void addPlayerAlbum(int playerId,String fileurl,final Callback callback){
		CAddPlayerAlbum.Builder rp=CAddPlayerAlbum.newBuilder();
		rp.setPlayerId(playerId);
		rp.setFileurl(fileurl);
		// The show type is fixed to NOSHOW, so callers cannot choose visibility without a new
		// parameter here.
		rp.setShowType(ShowType.NOSHOW);
		// All three address arguments derive from the same ApiUrls key, so they must be changed
		// together when the endpoint changes.
		super.request(ApiUrls.photoAddUrl, UrlHelper.getServerUrl(ApiUrls.photoAddUrl),UrlRegistry.getUrl(ApiUrls.photoAddUrl), rp.build(), new ResponseHandler<SAddPlayerALum>(SAddPlayerALum.class) {

			@Override
			public void onSuccess(SAddPlayerALum object) {
				// A null callback is accepted, and the reply is then dropped.
				if (callback != null) callback.onSuccess(object);	
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
		});
	} 
	
	/**
	 * Empty interface that binds ResultCallback to SAddPlayerALum, so callers receive a typed
	 * reply.
	 */
	public static interface Callback extends ResultCallback<SAddPlayerALum> {
		
	}

}
