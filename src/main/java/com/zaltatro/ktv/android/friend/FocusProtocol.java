/*
 * Sends a focus-state change toward another player. requestFocus puts the friend id and a type
 * value into a CFocus message, resolves the URL and command from the focusUrl tag, and sends it
 * through BaseRequest.request. The decoded SFocus reply, or a failure message with its ErrorType,
 * goes to the callback if one is given.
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
import com.zaltatro.proto.sing.Friend.CFocus;
import com.zaltatro.proto.sing.Friend.SFocus;

/**
 * 设置关注状态
 * 
 */
public class FocusProtocol extends BaseRequest{

	public FocusProtocol(Context context) {
		super(context);
	}
	
	/**
	 * The request carries only friendId and type, with no player id of its own. type is forwarded
	 * without validation.
	 */
	public void requestFocus(int friendId , int type , FocusCallback callback){
		CFocus.Builder builder = CFocus.newBuilder() ;
		builder.setFriendId(friendId);
		builder.setType(type);
		
		RequestTag tag = ApiUrls.focusUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SFocus>(SFocus.class){
			@Override
			public void onSuccess(SFocus object) {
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
	
	
	public interface FocusCallback extends ResultCallback<SFocus>{
		
	}

}
