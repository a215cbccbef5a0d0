/*
 * Sends a video id to the RECORD_MV endpoint read from config and passes the parsed
 * FxRecordMvBack, or the failure status and message, to a ResultCallback.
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

public class RecordMvRequest extends BaseProtocol {

	public RecordMvRequest(Context context) {
		super(context);
		// Prints the Hack class only when SupportConfig.hackEnabled is set.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestRecordMv(long videoId, final ResultCallback<FxRecordMvBack> callback) {
		// videoId is the only parameter, and the config key also serves as the request's first
		// argument.
		putParam("videoId", videoId);

		String url = ConfigManager.getInstance().getString(ConfigKeys.RECORD_MV);
		super.request(ConfigKeys.RECORD_MV, url, new JsonCallback<FxRecordMvBack>(FxRecordMvBack.class) {
			// ProtocolError is not passed on, and a null callback ignores both outcomes.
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
