/*
 * Sends a star's user id as starUserId to the STAR_RECORD_MV endpoint read from config and passes
 * the parsed FxRecordMvBack, or the failure status and message, to a ResultCallback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 直播间艺人录制
 */
public class StarRecordMvRequest extends BaseProtocol {

	public StarRecordMvRequest(Context context) {
		super(context);
		// Prints the Hack class only when SupportConfig.hackEnabled is set.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestStarRecordMv(long starId, final ResultCallback<FxRecordMvBack> callback) {
		putParam("starUserId", starId);

		// The URL is looked up under the same key that is given to request.
		String url = ConfigManager.getInstance().getString(ConfigKeys.STAR_RECORD_MV);
		super.request(ConfigKeys.STAR_RECORD_MV, url, new JsonCallback<FxRecordMvBack>(FxRecordMvBack.class) {
			// Failure forwards only status and message; a null callback ignores both outcomes.
			public void onFailure(int statusCode, String msg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(statusCode, msg);
				}
			}

			public void onSuccess(FxRecordMvBack result, long time) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
	}
}
