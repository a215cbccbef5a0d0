/*
 * Requests one page of a player's album list from photoListUrl, sending player id, page number and
 * page size in a CGetPlayerAlbum message. It hands back the SGetPlayerAlbum reply, or the failure,
 * through an optional Callback.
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

/** 
  * @ClassName: GetPlayerAlbumPageProtocol 
  * @Description: 分页获取主页中专辑列表
  */
public class GetPlayerAlbumPageProtocol extends BaseRequest {

	public GetPlayerAlbumPageProtocol(Context context) {
		super(context);
	}
	
	public void getPlayerAlbumPage(final int playerId,int page,int pageSize,final Callback callback){
		CGetPlayerAlbum.Builder rp=CGetPlayerAlbum.newBuilder();
		// Page and page size go to the server without validation, so the numbering base and size
		// limits are up to the server and the caller.
		rp.setPlayerId(playerId);
		rp.setPage(page);
		rp.setPageSize(pageSize);
		
		// GetPlayerAlbumProtocol sends the same request and reply types to playerPhotoListUrl, so
		// the endpoint key is the only difference between the two classes.
		super.request(ApiUrls.photoListUrl, UrlHelper.getServerUrl(ApiUrls.photoListUrl),UrlRegistry.getUrl(ApiUrls.photoListUrl), rp.build(), new ResponseHandler<SGetPlayerAlbum>(SGetPlayerAlbum.class) {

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
	 * Typed callback for one page of album results.
	 */
	public static interface Callback extends ResultCallback<SGetPlayerAlbum> {
		
	}

}
