/*
 * Fetches the playlists similar to a given playlist id, and their tags, from a configured
 * endpoint. fetchSimilar stores the id in a field and builds a SimilarRequest, whose JSON body
 * reads that field and the context. It hands the request, with a SimilarResponseParser, to the
 * shared NetworkClient. The parser keeps the UTF-8 response body given to setContext. Once
 * fetchSimilar passes it a new result object, the parser fills in that object's status, error
 * code, tag list and playlist list. The id field must be set before the request body is built,
 * because the body reads it from the field rather than taking it as an argument.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.SimilarSpecialResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按歌单id获取同类歌单
 */
public class SimilarSpecialFetcher {

	/**
	 * Signed JSON POST whose body is built on demand from the enclosing fetcher's context and
	 * specialId fields.
	 */
	class SimilarRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			StringEntity entity = null;
			JSONObject json = new JSONObject();
			try {
				String appid = ConfigManager.getInstance().getString(
						AppConfigKeys.APP_ID);
				String appKey = ConfigManager.getInstance().getString(
						AppConfigKeys.APP_KEY);
				String clientVer = String.valueOf(NetworkUtils.getVersionCode(
						context));
				String mid = StringUtils.toMid(NetworkUtils.getDeviceId(context));
				Time now = new Time();
				now.setToNow();
				// Client time in milliseconds. The same string goes into the md5 signature and is
				// sent as clienttime, so the two always agree.
				String time = String.valueOf(now.toMillis(false));
				// 签名：md5(appid + appKey + clientVer + time)
				String keyPre = appid + appKey + clientVer + time;
				CodecUtil md5 = new CodecUtil();
				String key = md5.getMd5(keyPre);
				json.put("appid", appid);
				json.put("clientver", clientVer);
				json.put("mid", mid);
				json.put("clienttime", time);
				json.put("key", key);
				json.put("specialid", specialId);
			} catch (JSONException e) {
				// A failed put is only printed. The body is still built from whatever fields were
				// added before it.
				e.printStackTrace();
			}

			String jsonString = json.toString();
			try {
				entity = new StringEntity(jsonString, "UTF-8");
				entity.setContentType("application/json");
			} catch (UnsupportedEncodingException e) {
				LogUtil.d("BLUE", "JsonRequestPackage getPostRequestEntity error");
				e.printStackTrace();
			}
			// Null when the UTF-8 encoding is not available.
			return entity;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "SpecialSimilar";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SPECIAL_SIMILAR_URL;
		}

	}


	class SimilarResponseParser implements ResponsePackage<SimilarSpecialResult> {

		/**
		 * Raw response body, written by setContext and read by parseResponse. It stays null if
		 * decoding fails or setContext is never called.
		 */
		private String responseText;

		@Override
		public void getResponseData(Object entity) {
			// Casts the passed object to the result type and fills it in place.
			parseResponse((SimilarSpecialResult) entity);
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode,
				Header[] headers) {
		}

		@Override
		public void onContentException(int netException, String url, int statusCode,
				byte[] content) {
		}

		@Override
		public void setContext(byte[] data) {
			try {
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		public void parseResponse(SimilarSpecialResult entity) {
			// An empty or null body leaves entity untouched.
			if (TextUtils.isEmpty(responseText)) {
				return;
			}

			JSONObject json = null;
			try {
				json = new JSONObject(responseText);
				int status = json.getInt("status");
				// Any status other than 1 returns before anything is written to entity.
				if (status != 1) {
					return;
				}

				entity.status = status;
				// status is written before error_code is read. So a body with status 1 but no
				// error_code or data ends in the outer catch with only status set.
				entity.errorCode = json.getInt("error_code");

				JSONObject dataobj = json.getJSONObject("data");
				// tags is replaced with a fresh list before parsing. A missing taglist is caught
				// just below, which leaves the list empty and still lets speciallist be parsed.
				entity.tags = new ArrayList<SimilarSpecialResult.Tag>();
				try {
					JSONArray tagJson = dataobj.getJSONArray("taglist");
					if (tagJson != null) {
						for (int i = 0; i < tagJson.length(); i++) {
							SimilarSpecialResult.Tag recTag = new SimilarSpecialResult.Tag();
							try {
								JSONObject tagObject = tagJson.getJSONObject(i);
								recTag.tagId = tagObject.getInt("tagid");
								recTag.tagName = tagObject.getString("tagname");
								// An entry without tagid or tagname throws before add and is
								// skipped by continue. For example, three entries where the middle
								// one lacks tagname give two tags.
								entity.tags.add(recTag);
							} catch (JSONException e) {
								continue;
							}
						}
					}
				} catch (JSONException exception1) {
				}

				// Parsed independently of the tag list, so a missing speciallist leaves this list
				// empty while tags stay filled.
				entity.specials = new ArrayList<SimilarSpecialResult.Special>();
				try {
					JSONArray specialJson = dataobj
							.getJSONArray("speciallist");
					if (specialJson != null) {
						for (int i = 0; i < specialJson.length(); i++) {
							SimilarSpecialResult.Special searchSong = new SimilarSpecialResult.Special();
							try {
								JSONObject jsonobj = specialJson
										.getJSONObject(i);
								searchSong.specialId = jsonobj.getInt("specialid");
								searchSong.specialName = jsonobj.getString("specialname");
								searchSong.suid = jsonobj.getInt("suid");
								searchSong.totalPlayCount = jsonobj
										.getInt("total_play_count");
								searchSong.img = jsonobj.getString("img");
								searchSong.nickname = jsonobj.getString("nickname");
								searchSong.srid = jsonobj.getInt("srid");
								searchSong.songCount = jsonobj
										.getInt("song_count");
								searchSong.publishTime = jsonobj
										.getString("publish_time");
								searchSong.intro = jsonobj.getString("intro");
								searchSong.author = jsonobj.getString("author");

								// All eleven fields must be present with the right type, otherwise
								// the whole entry is dropped.
								entity.specials.add(searchSong);
							} catch (JSONException e) {
								continue;
							}
						}
					}
				} catch (JSONException exception) {
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
		}

	}


	public SimilarSpecialFetcher(Context context) {
		this.context = context;
	}
	
	/** 要请求同类歌单的歌单id */
	private int specialId;
	private Context context;
	/**
	 * Response info read from the client after the latest request call that returned without
	 * throwing.
	 */
	private RequestTiming lastResponse;
	
	/**
	 * 获取最近一次请求的响应信息
	 */
	public RequestTiming getLastResponse() {
		return lastResponse;
	}

	/**
	 * The result object is created only after request returns without throwing. It is then passed
	 * to the parser, which fills it from the body the parser holds.
	 */
	public SimilarSpecialResult fetchSimilar(int specialId) {
		// Must come before request, because SimilarRequest reads this field when it builds its
		// body.
		this.specialId = specialId;
		SimilarSpecialResult rec = null;
		SimilarRequest request = new SimilarRequest();
		SimilarResponseParser parser = new SimilarResponseParser();

		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(request, parser);
			rec = new SimilarSpecialResult();
			lastResponse = httpClient.getResponseInfo();
		} catch (Exception e) {
			
		}
		// Also reached when request threw. In that case rec is still null, and lastResponse keeps
		// the value from an earlier call.
		parser.getResponseData(rec);
		return rec;
	}

}
