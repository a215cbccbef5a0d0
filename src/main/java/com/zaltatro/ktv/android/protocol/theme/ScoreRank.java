/*
 * Loads the score grade table from the song service and returns it as a map from rank name to that
 * rank's lowest score. The reply carries a Base64 field, which fetch decodes to UTF-8 JSON and
 * parses with Gson into a list of rank settings. It then collects each entry's rank and low score.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespScoreRankOddSettings;
import com.zaltatro.dto.sing.song.newsongs.RespScoreRankSetting;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取计分档位
 * 
 */
public class ScoreRank extends KtvBaseProtocol {

	public ScoreRank(Context context) {
		super(context);
	}

	/**
	 * No parameters are added, and the request is identified only by the SCORE_RANK_SETTING key.
	 */
	public void fetch(final ScoreRankCallback callback) {
		ConfigKey config = ConfigKeys.SCORE_RANK_SETTING;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<RespScoreRankSetting>(
				RespScoreRankSetting.class) {
			@Override
			public void onSuccess(RespScoreRankSetting object, boolean isFromCache) {
				if (callback != null) {
					// A null response, a null list from Gson and a failed UTF-8 conversion all end
					// in onSuccess(null), so null means no table rather than an error.
					if (object == null) {
						callback.onSuccess(null);
						return;
					}
					String data = object.getScoreRankOddSettings();
					byte[] newData = Base64.decode(data, Base64.DEFAULT);
					String str = null;
					try {
						str = new String(newData, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (str != null) {
						Gson mGson = new Gson();
						List<RespScoreRankOddSettings> mRespScoreRankOddSettings = mGson
								.fromJson(
										str,
										new TypeToken<List<RespScoreRankOddSettings>>() {
										}.getType());
						if (mRespScoreRankOddSettings == null) {
							callback.onSuccess(null);
							return;
						}
						Map<String, Float> map = new HashMap<String, Float>();
						for (RespScoreRankOddSettings mRespScoreRankOdd : mRespScoreRankOddSettings) {
							// Entries without a rank are skipped, and a repeated rank keeps the
							// value of the last entry. For example, ("A", 80) followed by ("A",
							// 85) gives {"A"=85.0}.
							String keyValue = mRespScoreRankOdd.getRank();
							float odds = mRespScoreRankOdd.getLowScore();
							if (keyValue != null) {
								map.put(keyValue, odds);
							}
						}
						callback.onSuccess(map);
					} else {
						callback.onSuccess(null);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					// Failures pass through with code, message and type unchanged.
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface ScoreRankCallback extends
			KtvResultCallback<Map<String, Float>> {
	}

}
