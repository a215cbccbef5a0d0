/*
 * Receives WeChat SDK responses and turns a share result code into one of three calls on the
 * registered callback; requests and new intents are ignored.
 */
package com.zaltatro.ktv.android.share.entry;

import android.content.Intent;

import com.zaltatro.android.wxapi.WXEventHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class KTVWXEventHandler implements WXEventHandler {
	
	/**
	 * Static, so setCallBack on any instance replaces the target for every instance.
	 */
	private static WXEventCallback mCallBack;

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than OK, user cancel and auth denied are dropped without any callback.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			mCallBack.onShareSuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			mCallBack.onShareCancel();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			mCallBack.onShareFail();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	public WXEventCallback getCallBack() {
		return mCallBack;
	}

	public void setCallBack(WXEventCallback pCallBack) {
		this.mCallBack = pCallBack;
	}

	public interface WXEventCallback {

		public void onShareSuccess();

		public void onShareFail();

		public void onShareCancel();

	}

}
