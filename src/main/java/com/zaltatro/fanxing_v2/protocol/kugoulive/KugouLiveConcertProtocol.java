/*
 * Fetches one concert's details by id and turns the JSON reply into a KugouLiveConcert for the
 * caller. getConcert puts the concertId parameter and sends the request to the address stored
 * under the concert-info config key. The anonymous JsonCallback parses the body and forwards
 * either the concert or the request failure to the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KugouLiveConcertProtocol extends BaseProtocol {

	public KugouLiveConcertProtocol(Context context) {
		super(context);
	}

	public void getConcert(long concertId, final ProtocolCallback<KugouLiveConcert> callback) {
		
		
		// 普通参数
		putParam("concertId", concertId);

		super.request(ConfigKeys.KUGOU_LIVE_CONCERT_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_INFO), new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol success->" + response);
				// With a null callback the body is not parsed at all.
				if (callback != null) {
					KugouLiveConcert concert = new KugouLiveConcert();
					// concertId is read first with getLong. If it is missing or the body is not
					// JSON, the exception is printed and the concert is still passed to onSuccess,
					// with every field after the failing one left unset.
					try {
						JSONObject root = new JSONObject(response);
						concert.concertId = root.getLong("concertId");
						concert.coverImg = root.optString("coverUrl");
						// A missing starNum, startTime or vipSwitch falls back to 0 instead of
						// throwing.
						concert.starNum = root.optLong("starNum", 0l);
						concert.startTime = root.optLong("startTime", 0l);
						concert.summaryContent = root.optString("summaryContent");
						concert.vipSwitch = root.optInt("vipSwitch", 0);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					callback.onSuccess(concert);
				}
			}

			@Override
			public void handleFail(int code, String message, ProtocolError error) {
				if (callback != null) {
					callback.onFail(code, message, error);
				}
			}
		});
	}

}
