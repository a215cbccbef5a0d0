/*
 * Reports an anchor. reportStar puts starId, reportType, note, reportNote and imgurl, then sends
 * them to the URL configured under ConfigKeys.STAR_REPORT. The reply is parsed as a Boolean and
 * forwarded to StarReportCallback, and failures are logged and passed through notifyFailure.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 提交主播举报资料的协议
 *
 */
public class StarReportProtocol extends BaseProtocol {

	public interface StarReportCallback extends ProtocolCallback<Boolean> {
	}

	public StarReportProtocol(Context context) {
		super(context);
	}

	/**
	 * 举报主播
	 * 
	 */
	public void reportStar(long starId, int reportType, String note, String reportNote, String imgurl, final StarReportCallback callback) {
		// reportType is sent as a plain int whose range is not checked here, and the three strings
		// are put as given, null included.
		put("starId", starId);
		put("reportType", reportType);
		put("note", note);
		put("reportNote", reportNote);
		put("imgurl", imgurl);

		super.request(ConfigKeys.STAR_REPORT, ConfigManager.getInstance().getString(ConfigKeys.STAR_REPORT),
				new JsonCallback<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String message, ProtocolError errType) {
						FxLog.error("failed " + message);
						notifyFailure(code, callback, message, errType);
					}

					// A null callback makes this a no-op. A SERVER error passes the server's
					// message through, and any other error type is reported with the generic
					// network-error text while keeping the code and errType.
					private void notifyFailure(int code, StarReportCallback callback, String message,
											   ProtocolError errType) {
						if (callback != null) {
							if (errType == ProtocolError.SERVER) {
								callback.onFail(code, message, errType);
							} else {
								callback.onFail(code, "网络请求错误", errType);
							}
						}
					}
				});
	}
}
