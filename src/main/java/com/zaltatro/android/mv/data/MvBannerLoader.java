/*
 * Loads the MV recommendation banner list, serving it from a local cache file when that file is
 * recent or the network is unavailable, and otherwise fetching it through NetworkClient. The cache
 * file holds an 8-byte write time followed by the raw UTF-8 JSON body.
 * BannerResponseHandler.setContext writes that file, and BannerJsonParser turns its JSON into an
 * MvBannerResult. loadBanner accepts a cache up to 24 hours old, while refreshCache refetches
 * unless the cache is under 2 hours old; a forced refresh can be posted to a worker Handler after
 * a cached load.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.MvBannerResult;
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
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvBannerLoader {
	private Context context;
	/**
	 * Set to true once a cached load parses without an exception; nothing resets it, so it stays
	 * true for the rest of this loader's life.
	 */
	private boolean usedCache;
	/**
	 * Path of the cache file, shared with the static handler below: bytes 0 to 7 hold the write
	 * time in milliseconds, and the JSON starts at byte 8.
	 */
	private static final String cacheKey = CommonConstants.MV_REC_BANNER_CACHE_PATH;
	/**
	 * Filled only when loadBanner takes the network path, so after a cached load it keeps its
	 * earlier value, or null if no request has run yet.
	 */
	private RequestTiming responseInfo;
	
	public MvBannerLoader(Context context) {
		this.context = context;
		usedCache = false;
	}
	
	/**
	 * Returns cached data when it can, otherwise the network result, or null if the network call
	 * throws. With forceUpdate and a Handler, a cached result is returned at once and a forced
	 * refresh is queued on that Handler.
	 */
	public MvBannerResult loadBanner(boolean forceUpdate, Handler workHandler) {
		boolean returnCache = false;
		MvBannerResult bannerEntity = null;
		String strJson;
		
		if (FileUtils.isExist(cacheKey)) {
			// the first 8 bytes of the cache file hold the time it was written
			byte[] buff = FileUtils.readBytes(cacheKey, 0, 8);
			// A file shorter than 8 bytes has no usable write time, so it is ignored and the
			// network path runs.
			if (buff != null && buff.length == 8) {
				long cachedTime = ByteUtils.bytesToLong(buff);
				Time nowTime = new Time();
				nowTime.setToNow();
				long now = nowTime.toMillis(true);
				// The window is 86,400,000 ms. For example, written at 1,000,000 and read at
				// 4,600,000, the gap of 3,600,000 is inside it. A write time in the future fails
				// the now > cachedTime test, unless the device is offline, in which case any age
				// is accepted.
				if ((now - cachedTime < 1000 * 3600 * 24 && now > cachedTime) ||
						!NetworkUtils.isNetworkAvailable(context)) {
					// still in good time range or can't access the network
					byte[] data = FileUtils.readBytesFrom(cacheKey, 8);
					// A null read of the body makes new String throw NullPointerException, which
					// is caught here so the network path runs instead. A parse that returns false
					// still counts as a cache hit.
					try {
						strJson = new String(data, "UTF-8");
						bannerEntity = new MvBannerResult();
						BannerJsonParser.parseBanner(strJson, bannerEntity);
						returnCache = true;
						usedCache = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (!returnCache) {
			Hashtable<String, Object> params = new Hashtable<String, Object>(2);
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
			BannerRequest request = new BannerRequest();
			request.setParams(params);
			BannerResponseHandler responseHandler = new BannerResponseHandler();
			try {
				NetworkClient engine = NetworkClient.getInstance();
				// The handler's rawJson is filled only in setContext, so handleResult can fill
				// bannerEntity only if the request delivered the body there. The timing is read
				// right after the request, from the shared client instance.
				engine.request(request, responseHandler);
				responseInfo = engine.getRequestTiming();
				bannerEntity = new MvBannerResult();
				responseHandler.handleResult(bannerEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// forceUpdate matters only after a cache hit: it queues refreshCache(true), which
			// skips the age check and always refetches.
			if (forceUpdate && workHandler != null) {
				workHandler.post(new Runnable() {
					
					@Override
					public void run() {
						refreshCache(true);
					}
				});
			}
		}
		return bannerEntity;
	}
	
	public RequestTiming getResponseInfo() {
		return responseInfo;
	}
	
	public boolean isCachedUsed() {
		return usedCache;
	}
	
	/**
	 * Synchronized, so a refresh queued on the worker Handler and a direct call on the same loader
	 * do not overlap. It returns false only if the request throws, and true when the cache was
	 * fresh enough to skip fetching.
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
				LogUtil.d("BLUE", "nowTime is " + now + ", cachedTime is " + cachedTime);
				// The refresh window is 7,200,000 ms, so a cache 3 hours old is still served by
				// loadBanner but is refetched here. Unlike loadBanner, this request sends only
				// "plat".
				if (now - cachedTime < 1000 * 3600 * 2 && now > cachedTime) {
					isCachedStillNew = true;
					LogUtil.d("BLUE", "discovery rec file cache is still new");
				}
				
			}
		}
		
		if (!isCachedStillNew) {
			LogUtil.d("BLUE", "getRecBannerDataToCache");
			Hashtable<String, Object> params = new Hashtable<String, Object>(1);
			params.put("plat", NetworkUtils.getPlatform(context));
			BannerRequest request = new BannerRequest();
			request.setParams(params);
			BannerResponseHandler responseHandler = new BannerResponseHandler();
			try {
				NetworkClient engine = NetworkClient.getInstance();
				// Nothing is parsed here; the new body reaches the cache only through the
				// handler's setContext.
				engine.request(request, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static class BannerJsonParser {
		/**
		 * Returns true only when the whole structure parses. A status other than 1 returns false
		 * and leaves banner untouched. A JSONException after status has been set leaves status,
		 * errorCode and errorMessage filled, with items possibly partly filled.
		 */
		public static boolean parseBanner(String jsonStr, MvBannerResult banner) {
			boolean success = false;
			
			try {
				JSONObject JO = new JSONObject(jsonStr);
				int status = JO.getInt("status");
				if (status != 1) return success;
				banner.status = status;
				banner.errorCode = JO.getInt("errcode");
				banner.errorMessage = JO.getString("error");
				
				JSONObject dataObj = JO.getJSONObject("data");
				banner.timestamp = dataObj.getInt("timestamp");
				banner.items = new ArrayList<MvBannerResult.BannerItem>();
				// getJSONArray throws if "info" is missing, so a response without it yields false.
				JSONArray array = dataObj.getJSONArray("info");
				if (array != null) {
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						MvBannerResult.BannerItem recBanner = new MvBannerResult.BannerItem();
						recBanner.id = object.optInt("id", -1);
						recBanner.type = object.optInt("type", 0);
						recBanner.bannerUrl = object.optString("bannerurl", "");
						recBanner.label = object.optString("label", "");
						JSONObject extra = object.optJSONObject("extra");
						if (extra != null) {
							// Types 1 to 4 each get their own extra class and take the title from
							// the extra object. Any other type, or a missing extra, leaves title
							// and extra unset, but the item is still added.
							switch (recBanner.type) {
							case 1:
								MvBannerResult.MvExtra mvRecExtra = new MvBannerResult.MvExtra();
								mvRecExtra.fileName = extra.optString("filename");
								mvRecExtra.singerName = extra.optString("singername");
								mvRecExtra.hash = extra.optString("hash");
								mvRecExtra.imgUrl = extra.optString("imgurl");
								mvRecExtra.intro = extra.optString("intro");
								recBanner.title = extra.optString("title");
								recBanner.extra = mvRecExtra;
								break;
							case 2:
								MvBannerResult.SpecialExtra mvSpecialExtra = new MvBannerResult.SpecialExtra();
								mvSpecialExtra.specialId = extra.optInt("specialid");
								recBanner.title = extra.optString("title");
								recBanner.extra = mvSpecialExtra;
								break;
							case 3:
								MvBannerResult.StarExtra mvStarExtra = new MvBannerResult.StarExtra();
								mvStarExtra.kanchangId = extra.optInt("kanchangid");
								mvStarExtra.showId = extra.optInt("showid");
								recBanner.title = extra.optString("title");
								recBanner.extra = mvStarExtra;
								break;
							case 4:
								MvBannerResult.InnerExtra mvInnerExtra = new MvBannerResult.InnerExtra();
								mvInnerExtra.url = extra.optString("url");
								recBanner.title = extra.optString("title");
								recBanner.extra = mvInnerExtra;
								break;
							}
						}
						banner.items.add(recBanner);
					}
				}
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return success;
		}
		
		/**
		 * Returns -1 for empty input, a status other than 1, a missing field or bad JSON.
		 * setContext relies on that -1 meaning "no usable timestamp".
		 */
		public static int parseTimestamp(String jsonStr) {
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
	}
	
	/**
	 * Describes a GET with no body, whose address is resolved from the MV_REC_BANNER config key.
	 */
	public static class BannerRequest extends RequestPackage {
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
			return "MVRecBanner";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_REC_BANNER;
		}
		
	}
	
	public static class BannerResponseHandler implements ResponsePackage<MvBannerResult> {
		/**
		 * Holds the last response body decoded in setContext; it stays null until a non-empty body
		 * arrives.
		 */
		private String rawJson;
		
		@Override
		public void getResponseData(Object o) {
			handleResult((MvBannerResult) o);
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
			// An empty or null body leaves rawJson and the cache file as they were.
			if (data == null || data.length <= 0) return;
			try {
				rawJson = new String(data, "UTF-8");
				FileUtils.createFile(cacheKey, 0);
				int cachedTimestamp = -1;
				int timestamp = -1;
				
				// Reads only the JSON part of the existing cache, past the 8-byte write time, so
				// that its timestamp can be compared with the new one.
				byte[] buff = FileUtils.readBytesFrom(cacheKey, 8);
				if (buff != null && buff.length != 0) {
					String strJson = new String(buff, "UTF-8");
					cachedTimestamp = BannerJsonParser.parseTimestamp(strJson);
				}
				
				timestamp = BannerJsonParser.parseTimestamp(rawJson);
				LogUtil.d("BLUE", "DiscoveryRecDetail cached: " + cachedTimestamp + ", new: " + timestamp);
				// The file is rewritten only for a strictly newer server timestamp. For example, a
				// cached 100 and a new 100 leave the file, including its old write time,
				// unchanged, so the 24-hour age keeps counting from the earlier write.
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
		
		/**
		 * Parses whatever setContext stored. With rawJson still null, the JSONObject constructor
		 * throws an exception other than JSONException, which parseBanner does not catch.
		 */
		public void handleResult(MvBannerResult banner) {
			BannerJsonParser.parseBanner(rawJson, banner);
		}
		
		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}
	}

}
