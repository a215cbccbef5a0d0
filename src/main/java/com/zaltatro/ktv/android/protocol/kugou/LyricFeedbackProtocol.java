package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;

import java.util.Map;

/**
 * Sends a wrong-lyric report; the server answers with the number of rows it stored.
 */
public class LyricFeedbackProtocol extends KtvBaseProtocol {

	public interface LyricFeedbackCallback {
		void onSuccess(int affectrow);

		void onError(String msg, ErrorType type);
	}

	public LyricFeedbackProtocol(Context context) {
		super(context);
	}

	public void uploadFeedback(FeedbackLyricEntity entity, final LyricFeedbackCallback callback) {
		Gson gson = new Gson();
		for (Map.Entry<String, com.google.gson.JsonElement> field : gson.toJsonTree(entity).getAsJsonObject().entrySet()) {
			addParam(field.getKey(), field.getValue().getAsString());
		}
		ConfigKey key = ConfigKeys.LYRIC_FEEDBACK;
		request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<JsonObject>(JsonObject.class) {
			@Override
			public void onSuccess(JsonObject data, boolean fromCache) {
				callback.onSuccess(data != null && data.has("affectrow") ? data.get("affectrow").getAsInt() : 0);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				callback.onError(msg, errorType);
			}
		});
	}
}
