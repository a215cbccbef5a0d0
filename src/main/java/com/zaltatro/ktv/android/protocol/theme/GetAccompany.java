/*
 * Looks up accompaniment data for a song file by file name and hash. Unlike the other requests
 * here, fetch builds its own signed parameter set and calls dataContainer.request directly with a
 * raw NetworkCallback. It then parses the body itself, reading the "data" object with org.json and
 * converting it to an Accompany with Gson.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.framework.common.net.HttpRequester.NetworkCallback;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.util.SignUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取伴奏信息
 * 
 */
public class GetAccompany extends KtvBaseProtocol {

	public GetAccompany(Context context) {
		super(context);
	}

	public void fetch(String fileName, String hash,
			final GetAccompanyCallback callback) {
		ConfigKey configKey = ConfigKeys.GET_ACCOMPANY;
		String url = ConfigUrls.getSongUrl(configKey);

		// A TreeMap keeps the keys sorted while getSign reads them, and "sign" is added only after
		// it is computed from the map holding the other five fields.
		Map<String, Object> ktvParams = new TreeMap<String, Object>();
		ktvParams.put("fileName", fileName);
		ktvParams.put("hash", hash);
		ktvParams.put("platform", 1);
		ktvParams.put("times", System.currentTimeMillis());
		ktvParams.put("version",
				String.valueOf(NetworkUtils.getVersion(context)));
		ktvParams.put("sign",
				SignUtil.getSign(ktvParams));
		// Every value is turned into a String, so a null fileName or hash becomes the text "null"
		// through String.valueOf instead of failing.
		Hashtable<String, Object> paras = new Hashtable<String, Object>();
		for (String key : ktvParams.keySet()) {
			String value = String.valueOf(ktvParams.get(key));
			paras.put(key, value);
		}
		dataContainer.request(configKey, url, paras, new NetworkCallback() {

			@Override
			public void onResponse(int status, String context) {
				// Inside this callback "context" is the response body and shadows the field, and
				// status is only logged, never checked.
				LogUtil.debug("GetSingAccompanyV3Protocol", "status:" + status
						+ " context:" + context );

				if (callback != null) {
					// An empty body, or a body with no "data" object, is reported as a success
					// with a null result.
					if (TextUtils.isEmpty(context)) {
						callback.onSuccess(null);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(context);
							if (jsonObject != null) {
								JSONObject dataObject = jsonObject
										.optJSONObject("data");
								if (dataObject == null) {
									callback.onSuccess(null);
								} else {
									// parseAccompany swallows Gson errors and returns null, so
									// malformed data gives onSuccess(null). A body that is not
									// JSON makes the JSONObject constructor throw, which ends in
									// onFailure with ErrorType.DATA.
									Accompany accompany = parseAccompany(dataObject);
									callback.onSuccess(accompany);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFailure(e.getMessage(), ErrorType.DATA);
						}
					}
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				if (callback != null) {
					// Network errors are also reported as ErrorType.DATA, and the error code is
					// dropped.
					callback.onFailure(errMsg, ErrorType.DATA);
				}
			}
		});

	}

	private Accompany parseAccompany(JSONObject object) {
		Accompany accompany = null;
		try {
			Gson gson = new Gson();
			accompany = gson
					.fromJson(object.toString(), Accompany.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accompany;
	}

	public interface GetAccompanyCallback {
		void onSuccess(Accompany result);

		void onFailure(String msg, ErrorType errType);
	}
}
