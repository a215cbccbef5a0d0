/*
 * Requests one page of a player's fans list through the shared protobuf request path.
 * requestFansList fills a CFansList with the player id, page and page size, takes the server URL
 * and command from the fansListUrl tag, and sends it via BaseRequest.request. The decoded
 * SFansList is passed to the callback whole. Failures pass through with their message and
 * ErrorType, and a null callback drops both.
 */
package com.zaltatro.ktv.android.friend;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Friend.CFansList;
import com.zaltatro.proto.sing.Friend.SFansList;

/**
 * 粉丝列表
 * 
 */
public class FansListProtocol extends BaseRequest{
	
	public FansListProtocol(Context context) {
		super(context);
	}
	
	/**
	 * page and pageSize are sent as given, with no checks.
	 */
	public void requestFansList(int playerId , int page , int pageSize , FansListCallback callback){
		RequestTag tag = ApiUrls.fansListUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		CFansList.Builder builder = CFansList.newBuilder();
		builder.setPlayerId(playerId);
		builder.setPage(page);
		builder.setPageSize(pageSize);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SFansList>(SFansList.class){
			@Override
			public void onSuccess(SFansList object) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(msg, errType);
				}
			}
			
		});
	}
	
	public interface FansListCallback extends ResultCallback<SFansList>{
		
	}

}
