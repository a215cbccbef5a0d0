/*
 * Sends a star interview request for one user, room and seat at a given cost through BaseProtocol
 * and expects a Boolean parsed from the JSON reply. Success and failure are both forwarded to the
 * caller's InterviewCallback, and a null callback is tolerated.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class StarInterviewProtocol extends BaseProtocol {

	public StarInterviewProtocol(Context context) {
		super(context);
	}

	public void sendInterview(int roomid, int seatid, int cost, long uid, InterviewCallback cb) {
		// All four parameters are set before super.request, the call that issues the request.
		putParam("userId", uid);
		putParam("cost", cost);
		putParam("roomId", roomid);
		putParam("seatId", seatid);
		// The same config key serves as the request's identifier and, through ConfigManager, as
		// the source of its URL.
		super.request(ConfigKeys.STAR_INTERVIEW_URL,
				ConfigManager.getInstance().getString(ConfigKeys.STAR_INTERVIEW_URL),
				new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, long times) {
				if (cb != null) {
					cb.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int statusCode, String reponseString, ProtocolError errType) {
				if (cb != null) {
					cb.onFailure(statusCode, reponseString, errType);
				}
			}

		});
	}

	public static interface InterviewCallback extends ProtocolCallback<Boolean> {
	}

}
