package com.zaltatro.ktv.android.share.entry;

import android.content.Intent;

import com.zaltatro.android.wxapi.WXEventHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class KTVWXEventHandler implements WXEventHandler {

	/**
	 * Static: setCallBack on any instance replaces the callback for all instances, and onResp
	 * fails if none was set.
	 */
	private static ShareResultCallBack mCallBack;

	public interface ShareResultCallBack {
		void onSuccess();
		void onFail();
		void onCancel();
	}
	
	@Override
	public void onReq(BaseReq paramBaseReq) {
		
	}

	@Override
	public void onResp(BaseResp paramBaseResp) {
		// 0 is success, -2 user cancel, -4 denied; all other codes are ignored with no callback.
		switch (paramBaseResp.errCode) {
		case 0:
			mCallBack.onSuccess();
			break;
		case -2:
			// 取消分享
			mCallBack.onCancel();
			break;
		case -4:
			// 认证被否决
			mCallBack.onFail();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNewIntent(Intent paramIntent) {
		
	}

	public ShareResultCallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(ShareResultCallBack pCallBack) {
		this.mCallBack = pCallBack;
	}

}
