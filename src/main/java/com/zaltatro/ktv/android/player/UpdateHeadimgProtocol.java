/*
 * Sends a new avatar file URL in a CUpdateHeadimg message to updateAvatarUrl and reports the
 * server's Boolean answer, or the failure, through an optional Callback.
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
import com.zaltatro.proto.sing.Player.CUpdateHeadimg;

/** 
  * @ClassName: UpdateHeadimgProtocol 
  * @Description: 更新头像
  */
public class UpdateHeadimgProtocol extends BaseRequest {

	public UpdateHeadimgProtocol(Context context) {
		super(context);
	}
	
	/**
	  * @Description: 更新用户头像
	  */
	public void updateHeadimg(String headFileUrl,final Callback callback){
		CUpdateHeadimg.Builder rp=CUpdateHeadimg.newBuilder();
		// The URL is sent exactly as given; unlike the avatar handling in LoginProtocol, no host
		// part is stripped here.
		rp.setFileurl(headFileUrl);
		// The reply is decoded as a plain Boolean.
		super.request(ApiUrls.updateAvatarUrl, UrlHelper.getServerUrl(ApiUrls.updateAvatarUrl),UrlRegistry.getUrl(ApiUrls.updateAvatarUrl), rp.build(), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean object) {
				if (callback != null) callback.onSuccess(object);				
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if(callback != null) callback.onFail(info, errType);
			}
			
		});
	}
	
	/**
	 * Typed callback for the Boolean update result.
	 */
	public static interface Callback extends ResultCallback<Boolean> {
		
	}
}
