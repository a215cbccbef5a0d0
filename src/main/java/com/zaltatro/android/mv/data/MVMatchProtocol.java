/*
 * Builds a POST request that matches a media file, given by display name and hash, to an MV. The
 * JSON body is built on each getPostRequestEntity call and carries app id, client version,
 * encrypted device id, client time in seconds, and a key that is the MD5 of those values joined
 * with the app key. It has no GET parameters and adds no headers of its own.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MVMatchProtocol extends RequestPackage {

	public String displayName;
	public String hashValue;

	public String getGetRequestParams() {
		return null;
	}

	public MVMatchProtocol(String displayName, String hashValue) {
		this.displayName = displayName;
		this.hashValue = hashValue;
	}

	public HttpEntity getPostRequestEntity() {
		StringEntity se = null;
		try {
			String s = buildRequestJson(displayName, hashValue);
			// The body is sent as UTF-8 text. On an unsupported-charset error the exception is
			// printed and null is returned.
			se = new StringEntity(s, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return se;
	}

	public String getRequestType() {
		return "POST";
	}

	public Header[] getHttpHeaders() {
		return null;
	}

	public String getUrl() {
		return "http://musiclib.service.example/v1/mv/match";
	}

	public String getRequestModuleName() {
		return "MV";
	}

	/**
	 * Returns the JSON text, or null when building the JSON object throws JSONException.
	 */
	private static String buildRequestJson(String displayName, String hashValue) {

		String jsonRequest = null;
		String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
		String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
		String clientVer = String.valueOf(NetworkUtils.getVersionCode(KGCommonApplication
				.getContext()));
		String mid = NetworkUtils.getImei(KGCommonApplication.getContext());
		mid = CodecUtil.encryptMid(mid);
		// Seconds, not milliseconds, and the same value goes into both the key and clienttime.
		String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
		// The key is the MD5 of appid, appKey, client version and time joined in this order with
		// no separator. The app key itself is never placed in the body.
		String keyRaw = appid + appKey + clientVer + nowTime;
		CodecUtil md = new CodecUtil();
		String key = md.getMd5(keyRaw);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appid", appid);
			jsonObject.put("clientver", clientVer);
			jsonObject.put("mid", mid);
			jsonObject.put("clienttime", nowTime);
			jsonObject.put("key", key);

			// The file name is sent twice: encoded through CodecUtil at the top level, and raw
			// inside data.
			jsonObject.put("filename", CodecUtil.encodeFilename(displayName));

			JSONObject data = new JSONObject();
			data.put("hash", hashValue);
			data.put("filename", displayName);
			// Asks for at most one match.
			data.put("limit", 1);

			jsonObject.put("data", data);

			jsonRequest = jsonObject.toString();
		} catch (JSONException e) {
			String message = "mv JSONException";
			// Includes the exception's cause in the log message when one is present.
			if (e.getCause() != null) {
				message += ": " + e.getCause();
			}
			LogUtil.e("mvmatch", message);
			e.printStackTrace();
		}

		return jsonRequest;
	}
}
