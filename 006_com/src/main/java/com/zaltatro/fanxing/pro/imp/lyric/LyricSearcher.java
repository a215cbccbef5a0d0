/*
 * Searches for lyric candidates that match a keyword, a song duration and an optional hash. search
 * checks the input, the network and online mode, reporting failures through notifyFailure, then
 * sends the parameters to the lyrics search endpoint via HttpRequester. responseHandler parses the
 * JSON reply into a SearchResult holding a list of SearchCandidate entries, whose id and accesskey
 * match the parameters of LyricDownloader.download. The callback lives in a field read by the
 * shared responseHandler, so overlapping searches deliver every reply to the latest callback.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.HttpRequester;
import com.zaltatro.fanxing.pro.imp.lyric.entity.SearchCandidate;
import com.zaltatro.fanxing.pro.imp.lyric.entity.SearchResult;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索歌词信息
 *
 */
public class LyricSearcher {

	private HttpRequester requester = null;
	private Context context;
	private SearchCallback callback;

	public LyricSearcher(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpRequester();
			requester.setTimeout(20 * 1000);
		}
	}

	/**
	 * 搜索歌词详细信息
	 * 
	 * @param manual
	 *            是否手动搜索
	 * @param keyword
	 *            搜索关键字
	 * @param duration
	 *            歌曲时长
	 * @param hash
	 *            歌曲hash
	 * @param cb
	 */
	public void search(boolean manual, String keyword, long duration, String hash, SearchCallback cb) {
		this.callback = cb;
		// Only the keyword is required; duration and hash are sent as given, with no range check
		// on duration.
		if (TextUtils.isEmpty(keyword)) {
			notifyFailure(callback, -1, "搜索关键字有误", ProtocolError.LOCAL);
			return;
		}

		if (!DensityUtil.isNetworkAvailable(context)) {
			notifyFailure(callback, -2, "网络状态不佳，请联网重试", ProtocolError.LOCAL);
			return;
		}

		if (!UserEnvironment.isOnlineMode()) {
			// 自己当前所在线程是main
			if (Looper.getMainLooper() == Looper.myLooper()) { 
				NetworkUtils.showOfflineTip(context);
				notifyFailure(callback, -3, "", ProtocolError.LOCAL);
				return;
			}
		}
		String url = "http://lyrics.zaltatro.com/search";
		ConfigKey cfgKey = ConfigKeys.LYRIC_SEARCH;

		String newHash = hash;
		// A non-empty hash is lower-cased before sending. A null hash is not sent.
		if (!TextUtils.isEmpty(hash)) {
			newHash = hash.toLowerCase();
		}
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("client", "mobi");
		params.put("ver", "1");
		// manual becomes "yes" or "no", and duration is sent as its decimal string; for example,
		// 215 gives "215".
		params.put("man", manual?"yes":"no");
		params.put("keyword", keyword);
		params.put("duration", String.valueOf(duration));
		// Hashtable rejects null values with NullPointerException, so a null hash has to be left
		// out rather than put; an empty hash is sent as an empty string.
		if (newHash != null) {
			params.put("hash", newHash);
		}

		requester.request(cfgKey, url, params, responseHandler);
	}
	
	private HttpRequester.StringCallback responseHandler = new HttpRequester.StringCallback() {

		
		public void onSuccess(int http_status, String content) {
			if (http_status != 200) {
				notifyFailure(callback, http_status, "",
						ProtocolError.SERVER);
				return;
			}
			String tempContent = content;

			try {
				// Same unwrapping as in the downloader: a quoted JSON string becomes its inner
				// text, an object is serialised again, and anything unparseable is kept as
				// received.
				tempContent = new JSONTokener(content).nextValue().toString();
			} catch (Exception e) {
				// 无法解析时沿用原始内容
			}

			try {
				JSONObject jsObj = new JSONObject(tempContent);
				int status = jsObj.optInt("status");

				if (status == 200) {// success
					SearchResult entity = new SearchResult();
					entity.setStatus(status);
					entity.setInfo(jsObj.optString("info"));
					entity.setKeyword(jsObj.optString("keyword"));
					entity.setProposal(jsObj.optString("proposal"));

					ArrayList<SearchCandidate> list = new ArrayList<SearchCandidate>();
					JSONArray info = jsObj.optJSONArray("candidates");
					// optJSONArray returns null when candidates is absent, so length throws and
					// the catch below reports -5.
					int size = info.length();
					for (int i = 0; i < size; i++) {
						JSONObject tmpObj = info.optJSONObject(i);
						SearchCandidate tmpEntity = new SearchCandidate();
						tmpEntity.setId(tmpObj.optString("id"));
						tmpEntity.setAccessKey(tmpObj.optString("accesskey"));
						tmpEntity.setSinger(tmpObj.optString("singer"));
						tmpEntity.setSong(tmpObj.optString("song"));
						tmpEntity.setDuration(tmpObj.optInt("duration"));
						tmpEntity.setUid(tmpObj.optString("uid"));
						// adjust is read with getInt, so a candidate without it throws and fails
						// the whole search with -5, while the other fields fall back to defaults.
						tmpEntity.setAdjust(tmpObj.getInt("adjust"));
						tmpEntity.setScore(tmpObj.optInt("score"));
						list.add(tmpEntity);
					}
					entity.setCandidates(list);
					if (callback != null) {
						callback.onSearchResult(entity);
					}
				} else if (status == 404) {
					// A 404 status counts as a search with no match: the caller gets an empty
					// SearchResult rather than onFailure.
					SearchResult entity = new SearchResult();
					if (callback != null) {
						callback.onSearchResult(entity);
					}
				} else {
					int errorCode = status;
					String errorInfo = jsObj.optString("info");
					notifyFailure(callback, errorCode, errorInfo,
							ProtocolError.SERVER);
				}
			} catch (Exception e) {
				// Parse errors here are reported as ProtocolError.LOCAL, whereas LyricDownloader
				// reports its -5 as SERVER.
				notifyFailure(callback, -5, "搜索失败",
						ProtocolError.LOCAL);
			}

		}

		public void onFailure(int http_status, String errMsg) {
			notifyFailure(callback, http_status, errMsg, ProtocolError.SERVER);
		}

	};

	private void notifyFailure(SearchCallback callback, int errorCode, String msg,
			ProtocolError type) {
		if (callback != null) {
			callback.onFailure(errorCode, msg, type);
		}
	}

	public static interface SearchCallback {
		void onFailure(int errorCode, String msg, ProtocolError type);

		void onSearchResult(SearchResult result);
	}
}
