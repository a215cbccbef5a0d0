/*
 * Asks the server whether an MV is praised. requestPraiseCheck puts mvId, posts to the URL read
 * from config at class load, and hands the parsed Boolean to PraiseCheckCallback.onSuccess. Errors
 * go to onError unchanged; a null callback drops both outcomes.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvPraiseCheckRequest extends BaseProtocol {

	private final static ConfigKey praiseCheckKey = ConfigKeys.MV_PRAISE_CHECK;
	private final static String praiseCheckUrl = ConfigManager.getInstance().getValue(praiseCheckKey);
	
	public MvPraiseCheckRequest(Context context) {
		super(context);
	}

	public void requestPraiseCheck(long mvId, final PraiseCheckCallback callBack) {
		
		putParam("mvId", mvId);

		super.request(praiseCheckKey, praiseCheckUrl, new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onError(int errCode, String errMessage, ProtocolError errType) {
				if (callBack != null) {
					callBack.onError(errCode, errMessage, errType);
				}
			}

			@Override
			public void onSuccess(Boolean data, long svrTime) {
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			}
		});
	}

	public interface PraiseCheckCallback {
		
		/**
		 * Gets the boxed Boolean exactly as parsed, without unboxing it.
		 */
		void onSuccess(Boolean isPraised);
		void onError(int errCode, String errMessage, ProtocolError errType);
	}
}
