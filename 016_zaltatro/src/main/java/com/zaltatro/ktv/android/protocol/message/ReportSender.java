/*
 * Submits a report against a target player, with a report type, contact detail and free-text
 * content, and returns the server's Boolean result. sendReport adds six parameters and takes its
 * URL from the REPORT_SEND key, which it also passes to request. A listener bound to Boolean
 * relays the outcome.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 举报发送
 * 
 *
 */
public class ReportSender extends KtvBaseProtocol {

	public ReportSender(Context ct) {
		super(ct);
	}

	/**
	 * 发送举报信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void sendReport(int playerid,int targetid,long comparisonvalue,int reportType,
			String contact,String content,
			final ReportCallback callback) {
		addParam("playerid", playerid);
		addParam("targetid",targetid);
		// comparisonvalue is sent as a long, under the same key that IdentificationCheck and
		// MessageTimeCheck use.
		addParam("comparisonvalue",comparisonvalue);
		addParam("reportType",reportType);
		addParam("contact",contact);
		addParam("content",content);

		ConfigKey cfgKey = ConfigKeys.REPORT_SEND;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url,
				new JsonProtocolListener<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object, boolean fromCache) {
						// Each branch checks the callback for null, so a fire-and-forget report is
						// possible.
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
					}
				});
	}

	/**
	 * 举报回调
	 */
	public interface ReportCallback extends ResultCallback<Boolean> {
	}
}
