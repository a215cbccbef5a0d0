/*
 * Fetches one show's details. It adds showId as a request parameter and sends the request through
 * BaseProtocol to the address configured under STAR_INTERVIEW_SHOW_DETAIL. JsonCallback parses the
 * reply into SGetShowDetail and forwards the result to the caller's ResultCallback, which may be
 * null.
 */
package com.zaltatro.fanxing.starinterview.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.interview.SGetShowDetail;

public class ShowDetailRequest extends BaseProtocol {

	public ShowDetailRequest(Context context) {
		super(context);
	}

	public void requestShowDetail(long showId, final ResultCallback<SGetShowDetail> callback) {
		putParam("showId", showId);
		// The same config key serves as the request's identifier and, through ConfigManager, as
		// the lookup for its configured address.
		super.request(ConfigKeys.STAR_INTERVIEW_SHOW_DETAIL, ConfigManager.getInstance().getConfig(ConfigKeys.STAR_INTERVIEW_SHOW_DETAIL),
				new JsonCallback<SGetShowDetail>(SGetShowDetail.class) {
					@Override
					public void onSuccess(SGetShowDetail object, long times) {
						if(callback != null){
							callback.onSuccess(object);
						}
					}
					
					@Override
					public void onFailure(int code, String msg, ProtocolError errType) {
						if(callback != null){
							callback.onFailure(code, msg);
						}
					}
				});
	}
}
