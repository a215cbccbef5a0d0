package com.zaltatro.ktv.android.share.entry;

import android.content.Intent;

import com.zaltatro.android.wxapi.WXEventHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class KTVWXEventHandler implements WXEventHandler {

	/**
	 * Static: setCallBack on any instance replaces the callback for all instances. onResp hands
	 * the answer to it once and then lets it go; with none set it does nothing.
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
		ShareResultCallBack callBack = mCallBack;
		mCallBack = null;
		if (callBack == null) {
			return;
		}
		switch (paramBaseResp.errCode) {
		case 0:
			callBack.onSuccess();
			break;
		case -2:
			// 取消分享
			callBack.onCancel();
			break;
		case -4:
			// 认证被否决
			callBack.onFail();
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
