/*
 * Publishes a recorded work. shareOpus turns its many arguments into request parameters, adding
 * optional ones only when they pass range or emptiness checks, then sends them to the SHARE_OPUS
 * endpoint. The reply is parsed as SShareOpus and passed to a callback with its own two methods,
 * and each outcome is also logged as a ktv_public_works statistics event.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

import java.util.HashSet;

public class ShareOpus extends KtvBaseProtocol {

	public ShareOpus(Context context) {
		super(context);
	}

	private HashSet<String> allowedTypes = new HashSet();
	{
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	/**
	 * 
	 * 分享作品
	 */
	public static interface ShareOpusCallback {
		void handleSuccess(SShareOpus result);

		void handleError(int status, String message, ErrorType errorType);
	}

	public void shareOpus(int shareType, int songId, String songHash,
			String opusName, String opus_hash, String opus_desc,
			float longitude, float latitude, int opustime, long inviteId,
			String lrcId, int ajust, String cityName, int channelId,
			int snippetAjust, int opusType, String pitch_hash,
			int pitch_size, long opusParentId, String volumes,
			double pitchShiftSemitones, String feelScore, String score,
			int isSnippet, final ShareOpusCallback callback) {
		// An empty songHash, or one containing "kgsingqc", overrides the caller's songId, opusName
		// and songHash, so those three arguments are ignored in that case.
		if (TextUtils.isEmpty(songHash)
				|| KeywordUtils.containsKeyword(songHash, "kgsingqc")) {
			// 清唱作品使用固定的songId、opusName和songHash
			songId = -1;
			opusName = "清唱5分钟";
			songHash = "kgsingqc";
		}
		addParam("songHash", songHash);
		addParam("opusName", opusName);
		addParam("opusHash", opus_hash);
		addParam("opusDesc", opus_desc);
		addParam("songId", songId);
		addParam("fromType", shareType);
		
		// Null becomes an empty string, so cityName is sent on every call.
		if (cityName == null) {
			cityName = "";
		}
		addParam("cityName", cityName);
		
		// Sent as 1 or 0 from the location helper's current state, whether or not coordinates are
		// added below.
		int isOpen = LocationHelper.getInstance(mContext).isOpen() ? 1 : 0;
		addParam("isOpen",	isOpen);

		// A coordinate outside its checked range is dropped; for example, a longitude of 200 is
		// not sent, while 0 is.
		if (longitude >= -180 && longitude <= 180) {
			addParam("longitude", longitude);
		}

		if (latitude > -90 && latitude <= 90) {
			addParam("latitude", latitude);
		}

		// Integer division: 185500 is sent as 185, and 999 passes the check but is sent as 0. Zero
		// or negative values are omitted.
		if (opustime > 0) {
			addParam("opustime", opustime / 1000);
		}

		if (inviteId > 0) {
			addParam("inviteId", inviteId);
		}

		if (channelId > 0) {
			addParam("channelId", channelId);
		}
		
		if(snippetAjust>0){
			addParam("snippetAjust", snippetAjust);
		}

		addParam("opusType", opusType);

		if (!TextUtils.isEmpty(score)) {
			addParam("score", score);
		}

		// String.valueOf turns the semitone shift into text, so 2.0 becomes "2.0". It is packed
		// with the volumes into the JSON sent as pitch; without volumes, no pitch parameter is
		// sent.
		if (!TextUtils.isEmpty(volumes)) {
			VolumeParameter parameter = new VolumeParameter(volumes,
					String.valueOf(pitchShiftSemitones));
			String pitchParameter = VolumeParameterJson.toJson2(parameter);
			addParam("pitch", pitchParameter);
		}

		addParam("isSnippet", isSnippet);

		// A non-numeric lrcId such as "12a" throws NumberFormatException, which is caught, so
		// neither lrcId nor ajust is sent but the request still goes out.
		try {
			if (!TextUtils.isEmpty(lrcId)) {
				long krcId = Long.parseLong(lrcId, 10);
				addParam("lrcId", krcId);
				addParam("ajust",ajust);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ConfigKey configKey = ConfigKeys.SHARE_OPUS;
		String url = ConfigUrls.getUrl(configKey);

		super.request(configKey, url,
				new JsonProtocolListener<SShareOpus>(SShareOpus.class) {

					@Override
					public void onSuccess(SShareOpus result, boolean fromCache) {

						// The statistics event below is sent even when the callback is null, and
						// on failure it is sent for every error type.
						if (callback != null) {
							callback.handleSuccess(result);
						}

						// 发布作品成功上报
						KtvStatistics.onEvent(mContext,
								"ktv_public_works", "1");

					}

					@Override
					public void onFail(int status, String message, ErrorType errType) {
						
						if (callback != null) {								
							callback.handleError(status, message, errType);
						}
						
						// 发布作品失败上报
						KtvStatistics.onEvent(mContext,
								"ktv_public_works", "0");

					}

				});

	}
	
	
    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.SHARE_OPUS;
    }

	@Override
	protected HashSet getAllowedTypes() {
		return this.allowedTypes;
	}

}
