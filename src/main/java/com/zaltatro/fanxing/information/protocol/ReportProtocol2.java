/*
 * Submits a report against a star. It sends to the PC or the mobile report endpoint depending on
 * the room type, and names the same values differently for each. submitReport picks the config key
 * and every parameter name from the same RoomType test, then issues a request whose reply is a
 * Boolean. Failures go through handleFailure, which calls the callback's onFail with the server
 * message for protocol errors and a fixed network error text otherwise.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 举报协议
 */
public class ReportProtocol2 extends BaseProtocol {

	/**
	 * Decides both the endpoint and the parameter names used in submitReport.
	 */
	public enum RoomType {
		PC_ROOM, MOBILE_ROOM
	}

	public ReportProtocol2(Context applicationContext) {
		super(applicationContext);
	}

	public interface Callback extends ProtocolCallback<Boolean> {

	}

	public void submitReport(RoomType roomType, long starId, int reportStarType, String reportTypeMsg,
			String reportMsg, String reportImgUrl, final Callback callback) {
		// Any value other than PC_ROOM, including null, selects MOBILE_REPORT and the mobile
		// parameter names.
		ConfigKey configKey = roomType == RoomType.PC_ROOM ? ConfigKeys.PC_REPORT : ConfigKeys.MOBILE_REPORT;
		put("starId", starId);
		// A PC room sends the four values as reportType, note, reportNote and imgurl; a mobile
		// room sends them as reportStarType, reportTypeMsg, reportMsg and reportImgUrl. starId
		// keeps its name in both cases.
		put(roomType == RoomType.PC_ROOM ? "reportType" : "reportStarType", reportStarType);
		put(roomType == RoomType.PC_ROOM ? "note" : "reportTypeMsg", reportTypeMsg);
		put(roomType == RoomType.PC_ROOM ? "reportNote" : "reportMsg", reportMsg);
		put(roomType == RoomType.PC_ROOM ? "imgurl" : "reportImgUrl", reportImgUrl);

		super.request(configKey, ConfigManager.getInstance().getString(configKey), new JsonCallback<Boolean>(
				Boolean.class) {

			@Override
			public void onResponse(Boolean result, long time) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError error) {
				Logger.error("failed " + msg);
				handleFailure(errorCode, callback, msg, error);
			}

			private void handleFailure(int errorCode, Callback callback, String msg, ProtocolError error) {
				if (callback != null) {
					if (error == ProtocolError.PROTOCOL_ERROR) {
						callback.onFail(errorCode, msg, error);
					} else {
						callback.onFail(errorCode, "网络请求错误", error);
					}
				}
			}
		});
	}
}
