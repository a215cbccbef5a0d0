/*
 * Fetches a singer's radio song list over HTTP GET and turns the reply into a ChannelSongs holding
 * KGSong entries. fetchChannelSongs builds query parameters and sends them with
 * ChannelSongsRequest to a URL from config. ChannelSongsResponse keeps the UTF-8 body so that
 * ChannelSongsParser can fill a ChannelSongsResult. The reply may carry text around its JSON
 * object, so the parser first cuts out the span between the outer braces. Network and JSON
 * failures are printed and leave the result at its defaults, so callers always receive a result
 * object, but its channel may be null.
 */
package com.zaltatro.android.netmusic.radio.channel;

import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSongsOperator {

	public ChannelSongsResult fetchChannelSongs(String singerName, int offset,
			int size, int ishq, String singerId) {
		Map<String, Object> params = buildParams(singerName, offset, size, ishq,
				singerId);
		ChannelSongsRequest requestPackage = new ChannelSongsRequest(params);
		ChannelSongsResponse rPackage = new ChannelSongsResponse();
		// The result is created before the request, so a result object is returned even when the
		// call throws.
		ChannelSongsResult result = new ChannelSongsResult();
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(requestPackage, rPackage);
			rPackage.parseResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private Map<String, Object> buildParams(String singerName, int offset,
			int size, int ishq, String singerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the singer name is URL-encoded. getGetRequestParams appends the other values as
		// they are.
		params.put("singername", StringUtils.urlEncode(singerName, "UTF-8"));
		params.put("offset", offset);
		params.put("size", size);
		params.put("ishq", ishq);
		params.put("callback", singerId);
		return params;
	}

	public static class ChannelSongsRequest extends RequestPackage {

		private Map<String, Object> params;

		public ChannelSongsRequest(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public String getGetRequestParams() {
			// Joins the entries as key=value pairs separated by &, in HashMap iteration order,
			// which is not fixed. For example, offset 0 and size 30 give pairs such as offset=0
			// and size=30 among the others.
			if (params != null && params.size() > 0) {
				StringBuilder sb = new StringBuilder();
				Set<String> keys = params.keySet();
				for (String key : keys) {
					sb.append(key).append("=").append(params.get(key))
							.append("&");
				}
				// The map is non-empty here, so the loop has left a trailing & to remove.
				sb.deleteCharAt(sb.length() - 1);
				return sb.toString();
			}

			// A null or empty map gives an empty query string.
			return "";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			// Looked up on every call, so it follows the current config value.
			return ConfigManager.getInstance().getString(AppConfigKeys.SINGER_RADIO_SONGS_URL);
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public Header[] getHttpHeaders() {
			return null;
		}

		@Override
		public String getRequestModuleName() {
			return this.getClass().getSimpleName();
		}

	}

	public static class ChannelSongsResponse implements
			ResponsePackage<ChannelSongsResult> {

		private String content;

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
				content = new String(responseContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		public void parseResult(ChannelSongsResult reqRsl) {
			ChannelSongsParser.parse(content, reqRsl);
		}

		@Override
		public ResponseType getResponseType() {
			// TEXT rather than JSON, because extractJson later picks the JSON object out of the
			// raw body.
			return ResponseType.TEXT;
		}

		@Override
		public void getResponseData(Object t) {
			parseResult((ChannelSongsResult) t);
		}

	}

	public static class ChannelSongsParser {
		public static boolean parse(String content, ChannelSongsResult result) {
			boolean success = false;

			// An empty or null body fails before any field of result is set.
			if (TextUtils.isEmpty(content)) {
				return success;
			}

			try {

				JSONObject resObj = extractJson(content);

				// optInt gives 0 for a missing status, so such a reply is treated as a failure.
				// The status and error code are stored even in that case.
				int status = resObj.optInt("status");
				result.status = status;
				int error_code = resObj.optInt("error_code");
				result.errorCode = error_code;
				// Any non-zero status goes on to parsing, whereas ChannelInfoParser requires
				// exactly 1.
				if (status == 0) {
					return success;
				}

				JSONObject dataObj = resObj.getJSONObject("data");
				result.imgUrl150 = dataObj.optString("imgurl150"); // 150
				result.imgUrl32 = dataObj.optString("imgurl32"); // 32
				result.imgUrl = dataObj.optString("imgurl");; // 原始
				result.channel = new ChannelSongs();
				result.channel.setFmType(dataObj.optInt("fmtype"));
				// fmId is set to -1 rather than read from the reply. Only fmtype is taken from
				// data.
				result.channel.setFmId(-1);

				JSONArray dataArray = dataObj.getJSONArray("songs");

				ArrayList<KGSong> items = new ArrayList<KGSong>();
				if (dataArray != null) {
					for (int i = 0; i < dataArray.length(); ++i) {
						JSONObject radioJSONObj = dataArray.getJSONObject(i);
						// The same data-source label is given to both the constructor and
						// setSource.
						String datasource = "歌手内页歌手电台";
						KGSong song = new KGSong(datasource);
						song.setSource(datasource);
						// The raw name is truncated first, then parsed to get the display name.
						SongNameInfo file = ImageUrlBuilder
								.parse(StringUtils.truncateName(radioJSONObj.optString("name")));
						song.setSongType(1);
						song.setSongId(radioJSONObj.optLong("sid"));
						song.setDisplayName(file.getDisplayName());
						String initHash = radioJSONObj.optString("hash");
						// optString returns an empty string rather than null for a missing key, so
						// the hash is lower-cased and type 300 is set for every song.
						if (initHash != null) {
							song.setHash(initHash.toLowerCase());
							song.setHashType(300);
						}
						song.setSize((long) (radioJSONObj.optInt("size")));
						song.setExtension(radioJSONObj.optString("ext"));
						song.setDuration(radioJSONObj.optInt("time"));
						song.setBitrate(radioJSONObj.optInt("bitrate"));
						song.setSourceType("10");
						song.setTrack(radioJSONObj.optInt("trac"));
						// Missing hash fields become empty strings, so toLowerCase never receives
						// null here.
						song.setM4aHash(radioJSONObj.optString("m4ahash").toLowerCase());
						song.setM4aSize(radioJSONObj.optInt("m4asize"));
						song.setHash320(radioJSONObj.optString("320hash").toLowerCase());
						song.setSize320(radioJSONObj.optInt("320size"));
						song.setApeHash(radioJSONObj.optString("hash_ape").toLowerCase());
						song.setMvHash(radioJSONObj.optString("mvhash").toLowerCase());
						song.setVip(radioJSONObj.optInt("vip"));
						// The privilege fields use getInt, so a missing one throws. The catch only
						// logs, and the song is still added without privileges set.
						try {
							song.setPrivileges(radioJSONObj.getInt("privilege"),
									radioJSONObj.getInt("320privilege"),
									radioJSONObj.getInt("sqprivilege"));
							LogUtil.e("kg_radio",
									"privilege:"
											+ radioJSONObj.getInt("privilege")
											+ "320privilege:"
											+ radioJSONObj
													.getInt("320privilege")
											+ "sqprivilege:"
											+ radioJSONObj
													.getInt("sqprivilege"));
						} catch (Exception e) {
							LogUtil.e("kg_radio",
									"privilege:"
											+ ChannelSongsOperator.class
													.getName());
						}
						song.setImageUrl(radioJSONObj.optString("pic"));
						items.add(song);
					}
				}
				result.channel.setSongs(items);
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return success;
		}

		/**
		 * Returns null when no braces are found or when the text between them is not valid JSON.
		 */
		public static JSONObject extractJson(String json) {
			JSONObject result = null;
			try {
				// The greedy match runs from the first '{' to the last '}' on that line, because
				// '.' does not cross line breaks. For example, cb({"status":1}) yields
				// {"status":1}.
				Pattern r = Pattern.compile("\\{.*\\}");
				Matcher m = r.matcher(json);
				if (m.find()) {
					result = new JSONObject(m.group());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Fields stay 0 or null when parsing stops early. channel is set only after a non-zero status.
	 */
	public static class ChannelSongsResult implements Serializable {
		public int status;
		public int errorCode;
		public ChannelSongs channel;
		public String imgUrl150;
		public String imgUrl32;
		public String imgUrl;
	}
}
