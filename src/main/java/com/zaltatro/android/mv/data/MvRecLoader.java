/*
 * Loads the MV recommendation detail page: sections of new, hot, topic and regional MV lists. It
 * follows the same cache scheme as the banner loader, an 8-byte write time followed by the UTF-8
 * JSON, with a 24-hour read window and a 2-hour refresh window. RecDetailResponseHandler writes
 * the cache from the network response, and RecDetailJsonParser fills an MvRecommendData. Each MV
 * is tagged with the caller's songSource. Unlike the banner loader, a cached body that fails to
 * parse falls through to a network fetch.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvRecLoader {
	private Context context;
	/**
	 * Shared with the static handler, which writes this file while the loader reads it.
	 */
	private static final String cacheKey = CommonConstants.MV_REC_DETAIL_CACHE_PATH;

	public MvRecLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns null only if the network path throws before the entity is created. songSource is
	 * passed to every MV built from either the cache or the network.
	 */
	public MvRecommendData loadRecDetail(boolean forceUpdate, Handler workHandler, String songSource) {
		boolean returnCache = false;
		MvRecommendData recEntity = null;
		String strJson;
		
		if (FileUtils.isExist(cacheKey)) {
			// the first 8 bytes of the cache file hold the time it was written
			byte[] buff = FileUtils.readBytes(cacheKey, 0, 8);
			if (buff != null && buff.length == 8) {
				long cachedTime = ByteUtils.bytesToLong(buff);
				Time nowTime = new Time();
				nowTime.setToNow();
				long now = nowTime.toMillis(true);
				// Same 86,400,000 ms window as the banner loader. An offline device accepts a
				// cache of any age.
				if ((now - cachedTime < 1000 * 3600 * 24 && now > cachedTime) ||
						!NetworkUtils.isNetworkAvailable(context)) {
					// still in good time range or can't access the network
					LogUtil.d("BLUE", "returning the cached data directly");
					byte[] data = FileUtils.readBytesFrom(cacheKey, 8);
					try {
						strJson = new String(data, "UTF-8");
						recEntity = new MvRecommendData();
						// A false parse, for example a cached status other than 1, keeps
						// returnCache false, so the network is tried next.
						returnCache = new RecDetailJsonParser().parseRecDetail(strJson, recEntity, songSource);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (!returnCache) {
			Hashtable<String, Object> params = new Hashtable<String, Object>(1);
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
			RecDetailRequest request = new RecDetailRequest();
			request.setParams(params);
			RecDetailResponseHandler responseHandler = new RecDetailResponseHandler();
			try {
				NetworkClient engine = NetworkClient.getInstance();
				engine.request(request, responseHandler);
				// The timing is read from the shared client and stored on the entity, so callers
				// get it via getDelayInfo.
				RequestTiming delay = NetworkClient.getInstance().getRequestTiming();
				recEntity = new MvRecommendData();
				recEntity.setDelayInfo(delay);
				responseHandler.parseResult(recEntity, songSource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (forceUpdate && workHandler != null) {
				workHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Forced: skips the 2-hour age check and always refetches.
						refreshCache(true);
					}
				});
			}
		}
		return recEntity;
	}
	
	/**
	 * Synchronized so that a queued refresh and a direct call on one loader run one at a time. It
	 * returns false only when the request throws.
	 */
	public synchronized boolean refreshCache(boolean forceUpdate) {
		boolean isCachedStillNew = false;
		if (!forceUpdate && FileUtils.isExist(cacheKey)) {
			byte[] buff = FileUtils.readBytes(cacheKey, 0, 8);
			if (buff != null && buff.length == 8) {
				long cachedTime = ByteUtils.bytesToLong(buff);
				Time nowTime = new Time();
				nowTime.setToNow();
				long now = nowTime.toMillis(true);
				// 7,200,000 ms: a cache written 90 minutes ago skips the fetch, while one written
				// 3 hours ago does not.
				if (now - cachedTime < 1000 * 3600 * 2 && now > cachedTime) {
					isCachedStillNew = true;
				}
			}
		}
		
		if (!isCachedStillNew) {
			LogUtil.d("BLUE", "getRecDetailDataToCache");
			Hashtable<String, Object> params = new Hashtable<String, Object>(1);
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
			RecDetailRequest request = new RecDetailRequest();
			request.setParams(params);
			RecDetailResponseHandler responseHandler = new RecDetailResponseHandler();
			try {
				NetworkClient engine = NetworkClient.getInstance();
				engine.request(request, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public static class RecDetailJsonParser {
		/**
		 * Returns -1 for empty text, bad JSON, a status other than 1 or a missing timestamp.
		 */
		public int parseTimestamp(String jsonStr) {
			int timestamp = -1;
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject JO = new JSONObject(jsonStr);
					int status = JO.getInt("status");
					if (status != 1) return timestamp;
					JSONObject dataObj = JO.getJSONObject("data");
					timestamp = dataObj.getInt("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return timestamp;
		}

		/**
		 * Sections are added in this order: new (type 0), hot (1), topics (8, 9, then 10 for every
		 * later topic), mainland (2), hktw (3), korea (4), japan (5), west (6), live (7). So the
		 * list order differs from the type numbers. A missing or empty list adds no section.
		 */
		public boolean parseRecDetail(String jsonStr, MvRecommendData recEntity, String songSource) {
			boolean success = false;

			try {
				JSONObject JO = new JSONObject(jsonStr);
				int status = JO.getInt("status");
				// Returns before touching recEntity, so its status stays 0 and isSuccess reports
				// false.
				if (status != 1) return success;
				recEntity.status = status;
				recEntity.errorCode = JO.getInt("errcode");
				recEntity.errorMessage = JO.optString("error", "");
				JSONObject dataObj = JO.getJSONObject("data");
				recEntity.timestamp = dataObj.optInt("timestamp", 0);
				
				// new videos
				JSONArray array = dataObj.optJSONArray("new");
				MvRecommendData.RecommendSection section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 0;
					recEntity.sections.add(section);
				}
				
				// hot videos
				array = dataObj.optJSONArray("hot");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 1;
					recEntity.sections.add(section);
				}
				
				// topics
				JSONArray topicArray = dataObj.optJSONArray("topic");
				if (topicArray != null && topicArray.length() > 0) {
					for (int i = 0; i < topicArray.length(); i++) {
						// A JSONException here aborts the whole parse, keeping the sections
						// already added but returning false.
						JSONObject obj = topicArray.getJSONObject(i);
						array = obj.optJSONArray("mvs");
						section = parseMvList(array, songSource);
						if (section != null && section.mvs.size() > 0) {
							// Only the first two topics get distinct types. With four topics the
							// types are 8, 9, 10 and 10, and topicId tells the later ones apart.
							if (i == 0) {
								section.type = 8;
							} else if (i == 1) {
								section.type = 9;
							} else {
								section.type = 10;
							}
							
							section.title = obj.optString("title", "");
							section.intro = obj.optString("intro", "");
							section.topicId = obj.optInt("topicid", 0);
							recEntity.sections.add(section);
						}
					}
				}
				
				// mainland mvs
				array = dataObj.optJSONArray("mainland");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 2;
					recEntity.sections.add(section);
				}
				
				// hktw mvs
				array = dataObj.optJSONArray("hktw");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 3;
					recEntity.sections.add(section);
				}
				
				// korea mvs
				array = dataObj.optJSONArray("korea");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 4;
					recEntity.sections.add(section);
				}
				
				// japan mvs
				array = dataObj.optJSONArray("japan");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 5;
					recEntity.sections.add(section);
				}
				
				// west mvs
				array = dataObj.optJSONArray("west");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 6;
					recEntity.sections.add(section);
				}
				
				// live mvs
				array = dataObj.optJSONArray("live");
				section = parseMvList(array, songSource);
				if (section != null && section.mvs.size() > 0) {
					section.type = 7;
					recEntity.sections.add(section);
				}
				
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return success;
		}

		/**
		 * Returns null only for a null array, so an empty array gives an empty section, which
		 * callers drop.
		 */
		public MvRecommendData.RecommendSection parseMvList(JSONArray array, String songSource) {
			MvRecommendData.RecommendSection section = null;
			try {
				if (array != null) {
					section = new MvRecommendData.RecommendSection();
					// only an even number of entries is used
					int len = array.length();
					// For example, 5 entries gives len 4 and the fifth is skipped; 1 entry gives
					// an empty section.
					if (len%2 != 0) len--;
					for (int i = 0; i < len; ++i) {
						JSONObject obj = array.getJSONObject(i);
						MV mv = new MV(songSource);
						// filename, singername, hash and imgurl are required. A missing one
						// throws, ending the loop, and the section keeps the MVs added before it.
						mv.setFileName(obj.getString("filename"));
						mv.setSingerName(obj.getString("singername"));
						mv.setHash(obj.getString("hash"));
						mv.setImgUrl(obj.getString("imgurl"));
						mv.setIntro(obj.optString("intro", ""));
						mv.setAddTime(obj.optString("addtime", ""));
						mv.setPlayCount(obj.optInt("playcount", 0));
						section.addMv(mv);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return section;
		}
	}

	/**
	 * Describes a GET with no body, whose address is resolved from the MV_REC_DETAIL config key.
	 */
	public static class RecDetailRequest extends RequestPackage {
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "MVRecDetail";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_REC_DETAIL;
		}
		
	}

	public static class RecDetailResponseHandler implements ResponsePackage<MvRecommendData> {
		private String rawJson;

		@Override
		public void getResponseData(Object o) {
			// The MvRecommendData.handleResult path passes a null songSource, while loadRecDetail
			// calls parseResult with the caller's source.
			handleResult((MvRecommendData) o);
		}

		@Override
		public void onHeaderException(int netException, String requestUrl,
				int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String requestUrl,
				int statusCode, byte[] responseBody) {
			
		}

		@Override
		public void setContext(byte[] data) {
			if (data == null || data.length <= 0) return;
			try {
				RecDetailJsonParser parser = new RecDetailJsonParser();
				rawJson = new String(data, "UTF-8");
				FileUtils.createFile(cacheKey, 0);
				int cachedTimestamp = -1;
				long timestamp = -1;
				byte[] buff = FileUtils.readBytesFrom(cacheKey, 8);
				if (buff != null && buff.length != 0) {
					String strJson = new String(buff, "UTF-8");
					cachedTimestamp = parser.parseTimestamp(strJson);
				}
				timestamp = parser.parseTimestamp(rawJson);
				// A status other than 1 also gives -1 here. It is then replaced by the current
				// time in milliseconds, which exceeds any int cached timestamp, so such a response
				// is still written to the cache.
				if (timestamp == -1) {
					// no timestamp in the response, use the current time instead
					Time nowTime = new Time();
					nowTime.setToNow();
					timestamp = nowTime.toMillis(true); 
				}
				LogUtil.d("BLUE", "MVRecDetail cached: " + cachedTimestamp + ", new: " + timestamp);
				// Rewrites only for a strictly newer timestamp. For example, a cached 200 and a
				// new 200 keep the old file and its write time.
				if (timestamp > cachedTimestamp && timestamp != -1) {
					// store the current time in front of the new data
					Time nowTime = new Time();
					nowTime.setToNow();
					long now = nowTime.toMillis(true);
					byte[] nowData = ByteUtils.longToBytes(now);
					FileUtils.writeBytes(cacheKey, nowData);
					FileUtils.appendBytes(cacheKey, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void handleResult(MvRecommendData rec) {
			parseResult(rec, null);
		}

		public void parseResult(MvRecommendData rec, String songSource) {
			new RecDetailJsonParser().parseRecDetail(rawJson, rec, songSource);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}
	}

}
