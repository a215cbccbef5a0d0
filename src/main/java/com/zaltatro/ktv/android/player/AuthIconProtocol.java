/*
 * Sends a CAuthIcon request that carries only an auth type to iconInfoUrl. It then relays the
 * decoded SAuthIcon, or the failure text and ErrorType, to an optional Callback.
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
import com.zaltatro.proto.sing.Player.CAuthIcon;
import com.zaltatro.proto.sing.Player.SAuthIcon;

/** 
  * @ClassName: AuthIconProtocol 
  * @Description: 申请认证图标
  */
public class AuthIconProtocol extends BaseRequest {

	public AuthIconProtocol(Context context) {
		super(context);
	}
	
	public void requestAuthIcon(int authType,final Callback callback){
		CAuthIcon.Builder rp=CAuthIcon.newBuilder();
		// authType is passed through without a check, so any int reaches the server as it is.
		rp.setAuthType(authType);
		
		// The endpoint key, server URL and registry URL all come from iconInfoUrl, and the reply
		// body is decoded as SAuthIcon.
		super.request(ApiUrls.iconInfoUrl, UrlHelper.getServerUrl(ApiUrls.iconInfoUrl),UrlRegistry.getUrl(ApiUrls.iconInfoUrl), rp.build(), new ResponseHandler<SAuthIcon>(SAuthIcon.class) {

			@Override
			public void onSuccess(SAuthIcon object) {
				if (callback != null) callback.onSuccess(object);
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				// Failures pass the handler's message and error type through unchanged, and
				// nothing fires for a null callback.
				if (callback != null) callback.onFail(info, errType);
			}
		});
	}
	
	public static interface Callback extends ResultCallback<SAuthIcon> {
		
	}

}
