/*
 * Loads the discovery banner list, preferring a local cache file and falling back to a blocking
 * network request. The file starts with an 8-byte save time followed by the raw JSON body;
 * loadBanners and refreshCache read that time to judge freshness, and BannerResponse.cacheResponse
 * rewrites the file when the server's JSON timestamp is newer than the cached one. BannerParser
 * turns the JSON into a DiscoveryCategory with one ContentItem per banner, each optionally
 * carrying a typed extra. The cache path is a static constant, so every loader shares one file.
 */
package com.zaltatro.android.netmusic.discovery.banner;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.discovery.DiscoveryCategory;
import com.zaltatro.android.netmusic.discovery.DiscoveryCategory.ContentItem;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.net.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerLoader {
	private Context context;
	
	private static final String cacheKey = CommonConstants.DISCOVERY_REC_BANNER_CACHE_PATH;
	
	public BannerLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns cached banners when the cache is under a day old or the network is down, otherwise
	 * fetches them on the calling thread; when the cache was used and forceUpdate is set, a forced
	 * refresh is posted to workHandler. Returns null when no cache is used and the request throws.
	 */
	public DiscoveryCategory loadBanners(boolean forceUpdate, Handler workHandler) {
		DiscoveryCategory bannerEntity = null;
		
		boolean cachedUsed = false;
		if (FileUtils.isFileExists(cacheKey)) {
			// Only the 8-byte save time is read here; a file shorter than that yields no usable
			// time and the call falls through to the network.
			byte[] cachedTimeBytes = FileUtils.readBytes(cacheKey, 0, 8);
			if (cachedTimeBytes != null && cachedTimeBytes.length == 8) {
				long cachedTimeMillies = ByteUtils.bytesToLong(cachedTimeBytes);
				
				Time nowTime = new Time();
				nowTime.setToNow();
				long nowTimeMillies = nowTime.toMillis(true);
				LogUtil.debug("BLUE", "nowTime is " + nowTimeMillies + ", cachedTime is " + cachedTimeMillies);
				
				// Example: saved at 10:00, now 15:00 the same day gives 5 hours, under
				// DAY_IN_MILLIS, so the cache is used; a save time later than now fails the second
				// test and is not treated as fresh. With no network the age check is bypassed and
				// even an old cache is returned.
				if ((nowTimeMillies - cachedTimeMillies < DateUtils.DAY_IN_MILLIS && nowTimeMillies > cachedTimeMillies)
						|| !NetworkUtils.isNetworkAvailable(this.context)) {
					LogUtil.debug("BLUE", "returning the cached data directly");
					
					// The JSON body starts right after the 8-byte save time.
					byte[] cachedData = FileUtils.readBytesFrom(cacheKey, 8);
					try {
						String cachedDataString = new String(cachedData, "UTF-8");
						bannerEntity = new DiscoveryCategory();
						BannerParser.parseBanners(cachedDataString, bannerEntity);
						
						// Set only after the string is built, so an encoding failure sends the
						// call on to the network fetch.
						cachedUsed = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (!cachedUsed) {
			LogUtil.debug("BLUE", "not using cache, fetching data sync");
			
			Hashtable<String, Object> params = new Hashtable<String, Object>(2);
			params.put("plat", NetworkUtils.getPlatform(this.context));
			params.put("version", NetworkUtils.getVersion(this.context));
			
			BannerRequest requestPackage = new BannerRequest();
			requestPackage.setParams(params);
			BannerResponse responsePackage = new BannerResponse();
			
			try {
				NetworkClient kc = NetworkClient.getInstance();
				kc.request(requestPackage, responsePackage);
				
				bannerEntity = new DiscoveryCategory();
				// getResponseData parses the JSON string the response object kept from
				// cacheResponse.
				responsePackage.getResponseData(bannerEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (forceUpdate && workHandler != null) {
				// Runs on workHandler's thread, so the caller gets the cached banners at once;
				// passing true makes refreshCache skip its own two-hour freshness check.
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
	
	/**
	 * Sends a banner request unless forceUpdate is false and the cache is still fresh. Returns
	 * false only when the request throws, and true both when the cache was fresh and when the
	 * request completed. Being synchronized, refreshCache calls on one loader cannot overlap.
	 */
	public synchronized boolean refreshCache(boolean forceUpdate) {
		boolean isCachedStillNew = false;
		
		if (!forceUpdate && FileUtils.isFileExists(cacheKey)) {
			byte[] cachedTimeBytes = FileUtils.readBytes(cacheKey, 0, 8);
			if (cachedTimeBytes != null && cachedTimeBytes.length == 8) {
				long cachedTimeMillies = ByteUtils.bytesToLong(cachedTimeBytes);
				
				Time nowTime = new Time();
				nowTime.setToNow();
				long nowTimeMillies = nowTime.toMillis(true);
				LogUtil.debug("BLUE", "nowTime is " + nowTimeMillies + ", cachedTime is " + cachedTimeMillies);
				
				// cache counts as fresh for two hours
				if ((nowTimeMillies - cachedTimeMillies < 7200000L && nowTimeMillies > cachedTimeMillies)) {
					LogUtil.debug("BLUE", "discovery rec file cache is still new");
					isCachedStillNew = true;
				}
			}
		}
		
		if (!isCachedStillNew) {
			LogUtil.debug("BLUE", "getRecBannerDataToCache");
			
			Hashtable<String, Object> params = new Hashtable<String, Object>(1);
			params.put("plat", NetworkUtils.getPlatform(this.context));
			
			BannerRequest requestPackage = new BannerRequest();
			requestPackage.setParams(params);
			BannerResponse responsePackage = new BannerResponse();
			
			try {
				NetworkClient kc = NetworkClient.getInstance();
				kc.request(requestPackage, responsePackage);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Request description: a GET named DiscoveryRecBanner with no body, sent under the
	 * DISCOVERY_REC_BANNER priority tag.
	 */
	public static class BannerRequest extends RequestPackage {
		@Override
		public String getRequestName() {
			return "DiscoveryRecBanner";
		}

		@Override
		public HttpEntity getEntity() {
			return null;
		}

		@Override
		public String getMethod() {
			return "GET";
		}

		@Override
		public RequestTag getPriority() {
			return com.zaltatro.android.app.config.RequestTags.DISCOVERY_REC_BANNER;
		}
	}
	
	/**
	 * Takes the body as raw bytes (see getResponseType), keeps it as a string for getResponseData
	 * and writes it to the cache file when it is newer; both failure callbacks are empty.
	 */
	public static class BannerResponse implements ResponsePackage<DiscoveryCategory> {
		/**
		 * Set only by cacheResponse, so getResponseData depends on cacheResponse having run first
		 * with a non-empty body.
		 */
		private String json;
		
		@Override
		public void onHeadersFailure(int netException, String url,
				int statusCode, Header[] headers) {
		}

		@Override
		public void onContentFailure(int netException, String url,
				int statusCode, byte[] content) {
		}
		
        // cache file layout: 8 bytes of save time, then the raw JSON
        public void cacheResponse(byte[] body) {
            if (body != null && body.length > 0) {
                try {
                	json = new String(body, "UTF-8");
                	
            		FileUtils.createFile(cacheKey, 0);
            		
            		int timeStampCached = -1;
            		// Reads the old JSON before anything is overwritten; a missing or empty body
            		// leaves the cached timestamp at -1.
            		byte[] cachedJsonBytes = FileUtils.readBytesFrom(cacheKey, 8);
            		if (cachedJsonBytes != null && cachedJsonBytes.length != 0) {
                		String cachedJsonString = new String(cachedJsonBytes, "UTF-8");
                		timeStampCached = BannerParser.parseTimestamp(cachedJsonString);
            		} 
            		
            		int timeStampNew = BannerParser.parseTimestamp(json);
            		LogUtil.debug("BLUE", "DiscoveryRecDetail cached: " + timeStampCached + ", new: " + timeStampNew);
            		// Example: cached 100 and new 120 rewrites the file; new 100 leaves the file
            		// and its save time untouched; a new body that fails to parse gives -1 and is
            		// never written.
            		if (timeStampNew > timeStampCached && timeStampNew != -1) {
	                	Time now = new Time();
	            		now.setToNow();
	            		long nowMillis = now.toMillis(true);
	            		byte[] nowMilliBytes = ByteUtils.longToBytes(nowMillis);
	            		// Writing the time first and appending the body second produces the layout
	            		// that loadBanners and refreshCache read back.
	            		FileUtils.writeBytes(cacheKey, nowMilliBytes);
	            		
	                	FileUtils.appendBytes(cacheKey, body);
            		}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }

		@Override
		public void getResponseData(DiscoveryCategory t) {
			// Parses whatever JSON this response last received, even when cacheResponse chose not
			// to write it to the file.
			BannerParser.parseBanners(this.json, t);
		}

		@Override
		public ProtocolResult.ResponseModeValue getResponseType() {
			return ProtocolResult.ResponseModeValue.BYTES;
		}
	}
	
	public static class BannerParser {
		/**
		 * Returns data.timestamp when status is 1, and -1 for an empty string, another status or
		 * any JSON error, which cacheResponse treats as having no timestamp.
		 */
		public static int parseTimestamp(String jsonString) {
			int timeStamp = -1;
			
     		if (!TextUtils.isEmpty(jsonString)) {
     			 JSONObject jsonObject;
     			 
				try {
					jsonObject = new JSONObject(jsonString);
				
	     			 int status = jsonObject.getInt("status");
	     			 if (status == 1) {
	     				 JSONObject dataObject = jsonObject.getJSONObject("data");
	     				 timeStamp = dataObject.getInt("timestamp");
	     			 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
     		}
			
			return timeStamp;
		}
		
		/**
		 * Fills bannerEntity and returns true only when status is 1 and the data block parses;
		 * fields set before a JSON error stay set even though false is returned. Banner and extra
		 * fields use opt lookups, so a missing key becomes an empty string, 0 or -1 instead of an
		 * error.
		 */
		public static boolean parseBanners(String jsonString, DiscoveryCategory bannerEntity) {
			boolean isSuccess = false;
			
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				
				int status = jsonObject.getInt("status");
				if (status == 1) {
					bannerEntity.status = status;
					bannerEntity.type = jsonObject.getInt("errcode");
					bannerEntity.title = jsonObject.getString("error");
					
					JSONObject dataObject = jsonObject.getJSONObject("data");
					bannerEntity.sortOrder = dataObject.getInt("timestamp");
					// A new list on each call, so parsing into a reused entity replaces its
					// earlier banners rather than appending to them.
					bannerEntity.items = new ArrayList<ContentItem>();
					
					JSONArray infoArray = dataObject.getJSONArray("info");
					if (infoArray != null) {
						for (int i = 0; i < infoArray.length(); i ++) {
							JSONObject bannerObject = infoArray.getJSONObject(i);
							
			    			ContentItem recBanner = new ContentItem();
			    			
			    			recBanner.name = bannerObject.optString("imgurl", "");
			    			recBanner.imageUrl = bannerObject.optString("title", "");
			    			recBanner.type = bannerObject.optInt("id", -1);
			    			recBanner.id = bannerObject.optInt("type", -1);
			    			recBanner.count = bannerObject.optInt("online", -1);
			    			
			    			// The extra object is optional; without it, or with a case number not
			    			// listed below, recBanner.extra stays unset.
			    			JSONObject extraObject = bannerObject.optJSONObject("extra");
			    			if (extraObject != null) {
			    				// The case number comes from the banner's type key and picks which
			    				// DiscoveryCategory holder class reads the extra's fields.
			    				switch (recBanner.id) {
			    				case 1:
			    					DiscoveryCategory.SongItem specialExtra = new DiscoveryCategory.SongItem();
			    					
			    					specialExtra.title = extraObject.optString("specialname", "");
			    					specialExtra.subtitle = extraObject.optString("publishtime", "");
			    					specialExtra.imageUrl = extraObject.optString("singername", "");
			    					specialExtra.author = extraObject.optString("intro", "");
			    					specialExtra.duration = extraObject.optInt("songcount", 0);
			    					specialExtra.url = extraObject.optString("imgurl", "");
			    					specialExtra.index = extraObject.optInt("suid", -1);
			    					specialExtra.type = extraObject.optInt("specialid", -1);
			    					specialExtra.count = extraObject.optInt("slid", -1);
			    					
			    					recBanner.extra = specialExtra;
			    					
			    					break;
			    				case 2:
			    					DiscoveryCategory.DetailItem albumExtra = new DiscoveryCategory.DetailItem();
			    					
			    					albumExtra.title = extraObject.optString("albumname", "");
			    					albumExtra.subtitle = extraObject.optString("imgurl", "");
			    					albumExtra.imageUrl = extraObject.optString("intro", "");
			    					albumExtra.type = extraObject.optInt("singerid", -1);
			    					albumExtra.url = extraObject.optString("singername", "");
			    					albumExtra.count = extraObject.optInt("albumid", -1);
			    					albumExtra.desc = extraObject.optString("publishtime", "");
			    					
			    					recBanner.extra = albumExtra;
			    					
			    					break;
			    				case 3:
			    					DiscoveryCategory.ActionItem rankExtra = new DiscoveryCategory.ActionItem();
			    					
			    					rankExtra.id = extraObject.optInt("rankid", -1);
			    					rankExtra.type = extraObject.optInt("ranktype", -1);
			    					rankExtra.name = extraObject.optString("rankname", "");
			    					rankExtra.imageUrl = extraObject.optString("intro", "");
			    					rankExtra.detailUrl = extraObject.optString("imgurl", "");
			    					rankExtra.link = extraObject.optString("bannerurl", "");
			    					
			    					recBanner.extra = rankExtra;

			    					break;
			    				case 4:
			    					DiscoveryCategory.LinkItem innerExtra = new DiscoveryCategory.LinkItem();
			    					
			    					innerExtra.text = extraObject.optString("innerurl", "");
			    					
			    					recBanner.extra = innerExtra;
			    					
			    					break;
			    				case 5:
			    					DiscoveryCategory.RangeItem fmExtra = new DiscoveryCategory.RangeItem();
			    					
			    					fmExtra.start = extraObject.optInt("fmid", -1);
			    					fmExtra.end = extraObject.optInt("fmtype", -1);
			    					
			    					recBanner.extra = fmExtra;
			    					
			    					break;
			    				case 6:
			    					DiscoveryCategory.TextItem mvExtra = new DiscoveryCategory.TextItem();
			    					
			    					mvExtra.text = extraObject.optString("mvhash", "");
			    					
			    					recBanner.extra = mvExtra;
			    					
			    					break;
			    				}
			    			}
			    			
			    			// Every banner is added, whether or not an extra was attached.
			    			bannerEntity.items.add(recBanner);
						}
					}
					
					isSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return isSuccess;
		}
	}
}
