/*
 * Requests one page of focus data using the same CFocusList request and SFocusList reply as
 * FocusListProtocol, but sent to the myFocusListUrl endpoint. requestFocusPage fills the player
 * id, page and page size, resolves the URL and command from the tag, and sends via
 * BaseRequest.request. The reply reaches the callback whole. Failures are forwarded with their
 * message and ErrorType, and a null callback drops both.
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
import com.zaltatro.proto.sing.Friend.CFocusList;
import com.zaltatro.proto.sing.Friend.SFocusList;

/**
 *  关注页面
 * 
 */
public class FocusPageProtocol extends BaseRequest{

	public FocusPageProtocol(Context context) {
		super(context);
	}
	
	public void requestFocusPage(int playerId , int page , int pageSize , FocusPageCallback callback){
		// The tag is the only difference from FocusListProtocol, so both the server URL and the
		// command change with it.
		RequestTag tag = ApiUrls.myFocusListUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		CFocusList.Builder builder =  CFocusList.newBuilder();
		builder.setPlayerId(playerId);
		builder.setPage(page);
		builder.setPageSize(pageSize);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SFocusList>(SFocusList.class){
			@Override
			public void onSuccess(SFocusList object) {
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
	
	public interface FocusPageCallback extends ResultCallback<SFocusList>{
		
	}

}
