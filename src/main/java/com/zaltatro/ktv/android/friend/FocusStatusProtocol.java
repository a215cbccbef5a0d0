/*
 * Fetches the focus status between two players. requestFocusStatus puts both ids into a
 * CGetFocusStatus message, resolves the URL and command from the focusStatusUrl tag, and sends it
 * via BaseRequest.request. The SGetFocusStatus reply is passed to the callback whole, and failures
 * are forwarded with their message and ErrorType. Nothing is kept between calls.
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
import com.zaltatro.proto.sing.Friend.CGetFocusStatus;
import com.zaltatro.proto.sing.Friend.SGetFocusStatus;

/**
 * 获取关注状态 
 * 
 */
public class FocusStatusProtocol extends BaseRequest{

	public FocusStatusProtocol(Context context) {
		super(context);
	}
	
	
	/**
	 * Unlike FocusProtocol, the caller supplies its own player id here alongside the friend id.
	 * Neither id is validated before sending.
	 */
	public void requestFocusStatus(int playerId , int frienId , FocusStatusCallback callback){
		RequestTag tag = ApiUrls.focusStatusUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		CGetFocusStatus.Builder builder = CGetFocusStatus.newBuilder();
		builder.setPlayerId(playerId);
		builder.setFriendId(frienId);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SGetFocusStatus>(SGetFocusStatus.class){
			@Override
			public void onSuccess(SGetFocusStatus object) {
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
	
	
	public interface FocusStatusCallback extends ResultCallback<SGetFocusStatus>{
		
	}

}
