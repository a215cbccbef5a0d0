/*
 * Sends a report about another user to the settings service and tells the caller whether it was
 * accepted. fetch packs the reporter id, the target id, a comparison value, the report type and
 * the free-text contact and content into request parameters. It then resolves the REPORT_USER URL,
 * and the base protocol parses the reply as a Boolean that is passed straight to the callback.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class ReportUser extends KtvBaseProtocol {

	public ReportUser(Context context) {
		super(context);
	}

	/**
	 * No argument is checked here, so empty or null text reaches addParam exactly as given.
	 */
	public void fetch(int playerid, int targetid, long comparisonvalue,
			int reportType, String contact, String content,
			final ReportCallback callback) {
		addParam("playerid", playerid);
		addParam("targetid", targetid);
		addParam("comparisonvalue", comparisonvalue);
		addParam("reportType", reportType);
		addParam("contact", contact);
		addParam("content", content);
		ConfigKey config = ConfigKeys.REPORT_USER;
		String url = ConfigUrls.getSettingUrl(config);
		super.request(config, url, new JsonProtocolListener<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				// The failure is passed through untouched, and a null callback ignores it.
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface ReportCallback extends KtvResultCallback<Boolean> {
	}

}
