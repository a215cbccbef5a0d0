/*
 * Receives WeChat SDK responses and forwards them to a Callback: success goes to onSuccess, user
 * cancel to onCancel, auth denied to onFailure, and any other error code is ignored. The callback
 * sits in a static field, so setCallBack on any instance replaces it for every instance.
 */
package com.zaltatro.ktv.android.share.entry;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class KTVWXEventHandler implements com.zaltatro.android.wxapi.WXEventHandler{
	
	private static Callback mCallBack;	
	
	public KTVWXEventHandler(){
	}
	
	public interface  Callback{
		public void onSuccess();
		public void onCancel();
		public void onFailure();
	}

  
    public void onReq(BaseReq req) {
        
    }

   
    public void onResp(BaseResp resp) {		
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK :
				mCallBack.onSuccess();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL :
				mCallBack.onCancel();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED :
				mCallBack.onFailure();
				break;
		}
    }

  
    public void onNewIntent(Intent intent) {
    	
        
    }
    
    

    public Callback getCallBack() {
		return mCallBack;
	}

	public void setCallBack(Callback pCallBack) {		
		this.mCallBack = pCallBack;
	} 
}
