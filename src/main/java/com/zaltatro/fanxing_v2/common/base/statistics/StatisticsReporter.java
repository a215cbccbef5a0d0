/*
 * Builds and sends one statistics record per reported action. reportAction resets the shared
 * params map and fills it with the action id, p1/p2 slots and the caller's extras. buildJson then
 * adds device, user and time fields and renders the map as a flat JSON object of string values.
 * buildSign puts a signature line in front, and postRequest sends the text as a POST through
 * NetworkClient, with a ResponseHolder collecting the outcome. The params field is reused across
 * calls, so reports on one instance must not be built at the same time.
 */
package com.zaltatro.fanxing_v2.common.base.statistics;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StatisticsReporter implements StatisticsSender {
	private String sendUrl;
	/**
	 * Insertion order is kept, so the JSON starts with action_id, then the p1/p2 slots and extras,
	 * then the common fields. A key put again keeps its first position.
	 */
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public StatisticsReporter() {
		// The URL is read once at construction, so later config changes are not seen by this
		// instance.
		sendUrl = ConfigManager.getInstance().getString(ConfigKeys.STATISTICS_URL);
	}

	@Override
	public void reportAction(String actionId, Map<String, String> extras) {
		// Clearing drops every key from the previous report, including the common fields that
		// buildJson adds again.
		params.clear();
		params.put("action_id", actionId);
		// p1 and p2 are always present. An empty placeholder is added only for a slot the extras
		// lack, then putAll adds the caller's values, so extras {p1:"a"} yields p1 "a" and p2 "".
		if (extras != null && extras.size() > 0) {
			if (!extras.containsKey("p1")) {
				params.put("p1", "");
			}
			if (!extras.containsKey("p2")) {
				params.put("p2", "");
			}
			params.putAll(extras);
		} else {
			params.put("p1", "");
			params.put("p2", "");
		}
		Context context = KGCommonApplication.getContext();
		String result = buildJson(context);
		// The body sent is two lines: the signature, a newline, then the JSON.
		result = buildSign(result) + "\n" + result;
		postRequest(sendUrl, result);
	}

	public String getPlatform() {
		// A fixed platform code that is sent in every record.
		String platform = "5";
		return platform;
	}

	/**
	 * Common fields are put after the extras, so they overwrite any extra that has the same key.
	 */
	public void fillCommonParams(Context context) {
		String device = DensityUtil.getDeviceName(context);
		// The id fields and the login flag fall back to "" and "0" when the user id is zero or
		// negative.
		String kgId = GlobalUser.getKugouId() > 0 ? (GlobalUser.getKugouId() + "") : "";
		String userId = GlobalUser.getFanxingId() > 0 ? (GlobalUser.getFanxingId() + "") : "";
		String versionCode = NetworkUtils.getVersionCode(context) + "";
		String systemVersion = NetworkUtils.getOsVersion(context);
		String userAgent = CommonSettings.getInstance().getUuid();
		String channel = NetworkUtils.getChannel(context);
		String isLogin = GlobalUser.getKugouId() > 0 ? "1" : "0";
		String netIp = NetworkUtils.getLocalIpAddress();
		// Seconds since the epoch, as a decimal string.
		String actionTime = System.currentTimeMillis() / 1000L + "";
		String network = NetworkUtils.getNetworkType(context) + "";
		String mid = StringUtils.normalize(NetworkUtils.getDeviceId(context));
		// The normalized Android id and the operator name, joined by '$'.
		String deviceId2 = StringUtils.normalize(DensityUtil.getAndroidId(context)) + "$" + NetworkUtils.getOperatorName(context);

		params.put("version", versionCode);
		params.put("sysVersion", systemVersion);
		params.put("platform", getPlatform());
		params.put("device", device);
		params.put("muuid", userAgent);
		params.put("action_time", actionTime);
		params.put("channel", channel);
		params.put("islogin", isLogin);
		params.put("kugou_id", kgId);
		params.put("fanxi_id", userId);
		params.put("device_model", android.os.Build.MODEL);
		params.put("device_net", network);
		params.put("device_ip", netIp);
		params.put("mid", mid);
		params.put("deviceid2", deviceId2);
	}

	private String buildJson(Context context) {
		String json = "{}";
		fillCommonParams(context);
		if (params.size() <= 0) {
			return json;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Each pair is written as "key":"value", with both parts inserted verbatim, and every
			// pair ends with a comma.
			sb.append("\"").append(key).append("\":").append("\"").append(value).append("\",");
		}
		// Removes the comma after the last pair, so {"a":"1","b":"2", becomes {"a":"1","b":"2"}
		// once the brace is appended.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		json = sb.toString();
		return json;
	}

	public String buildSign(String body) {
		// Seconds since the epoch. The same value is mixed into the digest and appended to it.
		long suffix = System.currentTimeMillis() / 1000L;
		String sign = body + "YOUR_STATISTICS_SIGN_KEY" + suffix;
		// The signature is the MD5 of body, key and seconds, followed by those seconds in
		// lowercase hex. For example, a suffix of 255 appends "ff".
		sign = CodecUtil.md5(sign) + Long.toHexString(suffix);
		return sign;
	}

	/**
	 * Wraps url and body as a POST with no extra headers and no query string.
	 */
	private RequestPackage createRequest(final String url, final String body) {
		RequestPackage request = new RequestPackage() {

			@Override
			public String getUrl() {
				return url;
			}


			@Override
			public String getRequestType() {
				return "POST";
			}

			@Override
			public String getRequestModuleName() {
				return "Fanxing";
			}

			@Override
			public HttpEntity getPostRequestEntity() {
				// If building the entity throws, null is returned as the entity.
				HttpEntity request = null;
				try {
					StringEntity s = new StringEntity(body, "UTF-8");
					// The body is sent as UTF-8 text and labelled form-urlencoded.
					s.setContentType("application/x-www-form-urlencoded");
					request = s;
				} catch (Exception e) {
				}
				return request;
			}

			@Override
			public Header[] getHttpHeaders() {
				return new Header[0];
			}

			@Override
			public String getGetRequestParams() {
				return "";
			}
		};
		return request;
	}

	/**
	 * Returns the response body only when the holder has recorded status 200, and null otherwise.
	 * Any exception also yields null. The status is read right after request returns.
	 */
	public String postRequest(String url, String body) {

		Logger.debug("FxBaseStatist", "mUrl: " + url);
		Logger.debug("FxBaseStatist", "post: " + body);

		String result = null;
		try {
			RequestPackage request = createRequest(url, body);
			ResponseHolder responder = new ResponseHolder();

			NetworkClient network = NetworkClient.getInstance();
			// Sets both timeouts to 20000 on the client singleton before each request.
			network.setTimeout(20000,20000);
			network.request(request, responder);

			if (responder.getStatusCode() == 200) {
				result = responder.getData();
				Logger.debug("FxBaseStatist", "post success result: " + result);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Collects the outcome of one request. statusCode stays -1 until a callback sets it. Exception
	 * callbacks store the status they are given, while setContext, which delivers the body, forces
	 * 200.
	 */
	class ResponseHolder implements ResponsePackage<Object> {

		private int statusCode = -1;
		private String errorMessage = "";
		private String responseBody = "";

		@Override
		public void onHeaderException(int errorType, String errorMessage, int statusCode, Header[] header) {

			this.statusCode = statusCode;

		}

		@Override
		public void onContentException(int errorType, String errorMessage, int statusCode, byte[] content) {
			this.statusCode = statusCode;

			if (content != null && content.length > 0) {
				try {
					// An error body, when present, is decoded as UTF-8 into errorMessage.
					this.errorMessage = new String(content, "UTF-8");
				} catch (Exception e) {
					this.errorMessage = "";
				}
			}
		}

		@Override
		public void setContext(byte[] context) {
			try {
				statusCode = 200;
				// The status is already 200 here, so a null or undecodable body still counts as
				// success, with an empty string as the data.
				this.responseBody = new String(context, "UTF-8");
			} catch (Exception e) {
				responseBody = "";
			}
		}

		@Override
		public void getResponseData(Object entity) {
		}

		@Override
		public ResponseType getResponseType() {

			// Asks the client for raw bytes, which arrive through setContext.
			return ResponseType.BYTES;
		}


		public String getData()
		{
			return responseBody;
		}


		public int getStatusCode() {
			return statusCode;
		}

	}
}
