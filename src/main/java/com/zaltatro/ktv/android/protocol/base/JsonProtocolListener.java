package com.zaltatro.ktv.android.protocol.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the karaoke server's JSON answer {"status":1,"data":...} (or {"status":0,"errcode":n,
 * "error":"..."}) and hands the data, parsed into the listener's class, to
 * {@link #onSuccess(Object, boolean)}; a failure status or an answer that does not parse goes to
 * {@link #onFail(int, String, ErrorType)}.
 */
public abstract class JsonProtocolListener<T> {

	private final Class<T> clazz;

	public JsonProtocolListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	/** The answer's body, as it came (fromCache: from the request's cache). */
	public void onResponse(String content, boolean fromCache) {
		JsonObject root;
		try {
			root = JsonParser.parseString(content).getAsJsonObject();
		} catch (Exception e) {
			onFail(-1, "数据解析失败", ErrorType.DATA);
			return;
		}
		int status = root.has("status") ? root.get("status").getAsInt() : 0;
		if (status != 1) {
			int code = root.has("errcode") ? root.get("errcode").getAsInt() : -1;
			String error = root.has("error") && !root.get("error").isJsonNull() ? root.get("error").getAsString() : "";
			onFail(code, error, ErrorType.SERVER);
			return;
		}
		JsonElement data = root.get("data");
		T result;
		try {
			if (data == null || data.isJsonNull()) {
				result = clazz == Boolean.class ? clazz.cast(Boolean.TRUE) : null;
			} else {
				result = new Gson().fromJson(data, clazz);
			}
		} catch (Exception e) {
			onFail(-1, "数据解析失败", ErrorType.DATA);
			return;
		}
		onSuccess(result, fromCache);
	}

	public abstract void onSuccess(T object, boolean fromCache);

	public abstract void onFail(int errorCode, String msg, ErrorType errorType);
}
