/*
 * Queries the server for the details of one radio channel, given its id and type. fetch builds a
 * signed JSON body with ChannelInfoRequestBuilder and posts it through NetworkClient using
 * ChannelInfoRequest, sent to a URL read from config. The UTF-8 reply is then parsed by
 * ChannelInfoParser into a ChannelInfoResult. If the request call throws, fetch returns null. A
 * reply whose status is not 1 yields a result whose isSuccess is false. Each call builds its own
 * request, response and result objects, so calls share no state.
 */
package com.zaltatro.android.netmusic.radio.channel;

import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于查询频道的信息
 */
public class ChannelInfoOperator {
	private Context context;
	private String url;

	public ChannelInfoOperator(Context context) {
		this.context = context;
		// The URL is read once at construction, so later config changes do not affect this
		// instance.
		this.url = ConfigManager.getInstance().getString(AppConfigKeys.RADIO_CHANNEL_INFO_URL);
	}

	public ChannelInfoResult fetch(int fmId, int fmType) {
		String requestStr = ChannelInfoRequestBuilder.build(fmId, fmType,
				context);
		ChannelInfoRequest requestPackage = new ChannelInfoRequest(url,
				requestStr, true);
		ChannelInfoResponse rspPackage = new ChannelInfoResponse();
		ChannelInfoResult channelInfoResult = null;
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(requestPackage, rspPackage);
			// The result is created only after request returns, so an exception thrown by the
			// request leaves it null.
			channelInfoResult = new ChannelInfoResult();
			rspPackage.parseResult(channelInfoResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelInfoResult;
	}

	public static class ChannelInfoRequestBuilder {
		public static String build(int fmId, int fmType, Context ctx) {
			// The method returns an empty string if any JSON put fails.
			String requestStr = "";
			JSONObject jObj = new JSONObject();
			try {
				String appId = ConfigManager.getInstance().getString(AppConfigKeys.RADIO_APP_ID);
				String appKey = ConfigManager.getInstance().getString(
						AppConfigKeys.RADIO_APP_KEY);
				String clientVer = String.valueOf(NetworkUtils.getVersionCode(ctx));
				String mid = NetworkUtils.getImei(ctx);
				Time now = new Time();
				now.setToNow();
				// The same time string goes into both the body and the signed key, so the server
				// can recompute the key from the body fields plus the app key.
				String clientTime = String.valueOf(now.toMillis(false));
				// The key is the MD5 of appId, appKey, client version and client time joined with
				// no separator. For example, version 8 and time 1000 hash appId+appKey+"8"+"1000".
				// appKey itself is not put in the body.
				String rawkey = appId + appKey + clientVer + clientTime;
				CodecUtil md5Util = new CodecUtil();
				String key = md5Util.getMD5(rawkey);
				jObj.put("appid", appId);
				jObj.put("clientver", clientVer);
				jObj.put("mid", mid);
				jObj.put("clienttime", clientTime);
				jObj.put("key", key);
				JSONArray dataJSONArray = new JSONArray();

				JSONObject dataJson1 = new JSONObject();
				dataJson1.put("fmid", fmId);
				dataJson1.put("fmtype", fmType);
				// Requests only these fields. The parser reads ClassID, fmName, and the id and
				// type.
				dataJson1.put("fields", "fmId,fmName,ClassID");
				dataJSONArray.put(dataJson1);

				jObj.put("data", dataJSONArray);
				requestStr = jObj.toString();
			} catch (JSONException e) {
				requestStr = "";
				e.printStackTrace();
			}
			return requestStr;
		}
	}

	public static class ChannelInfoRequest extends RequestPackage {
		private String method;
		private String url;
		private String body;

		public ChannelInfoRequest(String url, String requestStr, boolean isPost) {
			this.body = requestStr;
			this.method = isPost ? "POST" : "GET";
			this.url = url;
		}

		@Override
		public String getGetRequestParams() {
			// Returns null because the query travels in the POST body instead.
			return null;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			HttpEntity reqEntity = null;
			try {
				// The body is encoded as UTF-8. If that charset is unsupported, the entity stays
				// null.
				reqEntity = new StringEntity(body, "UTF-8");
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				LogUtil.d("kg_net", "JsonRequestPackage getPostRequestEntity error");
				e.printStackTrace();
			}
			return reqEntity;
		}

		@Override
		public String getRequestType() {
			return method;
		}

		@Override
		public Header[] getHttpHeaders() {
			return null;
		}

		@Override
		public String getRequestModuleName() {
			return this.getClass().getSimpleName();
		}

		@Override
		public String getUrl() {
			return url;
		}

	}

	public static class ChannelInfoResponse implements
			ResponsePackage<ChannelInfoResult> {

		private String content;

		@Override
		public void getResponseData(Object t) {
			// Delegates to parseResult, so the result is filled from whatever content setContext
			// stored.
			parseResult((ChannelInfoResult) t);
		}

		@Override
		public void onHeaderException(int netFlag, String url,
				int exceptionCause, Header[] headers) {
		}

		@Override
		public void onContentException(int netFlag, String url,
				int exceptionCause, byte[] responseContent) {
		}

		@Override
		public void setContext(byte[] responseContent) {
			try {
				// parseResult later reads this string. If setContext was never called, content
				// stays null.
				content = new String(responseContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		public void parseResult(ChannelInfoResult reqRsl) {
			ChannelInfoParser.parse(content, reqRsl);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

	}

	public static class ChannelInfoParser {

		public static boolean parse(String content, ChannelInfoResult reqRsl) {
			boolean success = false;
			try {
				JSONObject resObj = new JSONObject(content);
				int status = resObj.getInt("status");
				// Any status other than 1 returns false before reqRsl is touched, so its status
				// stays 0 and isSuccess is false.
				if (status != 1) {
					return success;
				}
				reqRsl.status = status;
				reqRsl.errorCode = resObj.getInt("error_code");
				// status = 1
				JSONArray dataArray = resObj.getJSONArray("data");
				// The list is created even when the data array is empty, so a reply with status 1
				// and no items still succeeds with zero channels.
				reqRsl.channels = new ArrayList<ChannelInfoResult.ChannelInfo>();
				if (dataArray != null) {
					for (int i = 0; i < dataArray.length(); ++i) {
						JSONObject radioJSONObj = dataArray.getJSONObject(i);
						ChannelInfoResult.ChannelInfo radioEntity = new ChannelInfoResult.ChannelInfo();
						// A missing numeric field defaults to -1, and a missing name defaults to
						// an empty string.
						radioEntity.classId = radioJSONObj.optInt("ClassID", -1);
						radioEntity.fmName = radioJSONObj.optString("fmName",
								"");
						radioEntity.fmId = radioJSONObj.optInt("fmid", -1);
						radioEntity.fmType = radioJSONObj.optInt("fmtype", -1);
						// 兼容字段名为fmId的返回
						if (radioEntity.fmId == -1) {
							// For example, a row with fmId 12 and no fmid first gets -1 from fmid,
							// then 12 from this fallback.
							radioEntity.fmId = radioJSONObj.optInt("fmId", -1);
						}
						reqRsl.channels.add(radioEntity);
					}
				}
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return success;
		}

	}

	public static class ChannelInfoResult {
		public int status;// 1成功
		public int errorCode;
		public List<ChannelInfo> channels;

		public boolean isSuccess() {
			// True only when the parser passed the status check and built the list. Status 1 with
			// zero channels still counts as success.
			return status == 1 && channels != null;
		}

		public static class ChannelInfo {
			/**
			 * 频道类型
			 */
			public int fmType;
			/**
			 * 频道的classId
			 */
			public int classId;
			/**
			 * 频道id
			 */
			public int fmId;
			/**
			 * 频道名称
			 */
			public String fmName;
		}
	}

}
