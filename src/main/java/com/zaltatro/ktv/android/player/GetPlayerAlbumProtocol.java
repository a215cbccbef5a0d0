/*
 * Sends a paged CGetPlayerAlbum request (player id, page, page size) to playerPhotoListUrl and
 * relays the SGetPlayerAlbum reply or failure to an optional Callback.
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
import com.zaltatro.proto.sing.Player.CGetPlayerAlbum;
import com.zaltatro.proto.sing.Player.SGetPlayerAlbum;

public class GetPlayerAlbumProtocol extends BaseRequest {

	public GetPlayerAlbumProtocol(Context context) {
		super(context);
	}
	
	public void getPlayerAlbum(final int playerId,int page,int pageSize,final Callback callback){
		CGetPlayerAlbum.Builder rp=CGetPlayerAlbum.newBuilder();
		rp.setPlayerId(playerId);
		rp.setPage(page);
		rp.setPageSize(pageSize);
		
		// Same message and reply shape as GetPlayerAlbumPageProtocol, but aimed at
		// playerPhotoListUrl instead of photoListUrl.
		super.request(ApiUrls.playerPhotoListUrl, UrlHelper.getServerUrl(ApiUrls.playerPhotoListUrl),UrlRegistry.getUrl(ApiUrls.playerPhotoListUrl), rp.build(), new ResponseHandler<SGetPlayerAlbum>(SGetPlayerAlbum.class) {

			@Override
			public void onSuccess(SGetPlayerAlbum object) {
				if (callback != null) callback.onSuccess(object);	
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
		});
	}
	
	/**
	 * Typed callback for the SGetPlayerAlbum reply.
	 */
	public static interface Callback extends ResultCallback<SGetPlayerAlbum> {
		
	}

}
