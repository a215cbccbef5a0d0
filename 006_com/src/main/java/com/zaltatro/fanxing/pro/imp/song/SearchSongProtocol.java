/*
 * Searches for songs over HTTP and turns the JSON reply into a list of SearchSongInfoEntity
 * objects. search() builds a GET URL from a configured base address plus keyword, page, page size
 * and the fixed values showtype=2 and plat=0, then sends it through one FxHttpClient created in
 * the constructor. The reply arrives in responseHandler, which reads the callback from the
 * listener field at that moment. A second search issued before the first reply therefore sends
 * both replies to the newer callback.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.pro.base.FxHttpClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EncodeUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSongProtocol {

	private String tag = "SearchSongProtocol";

	protected FxHttpClient protocol = null;

	/**
	 * Twenty seconds (20 * 1000 = 20000 ms); only the constructor reads it, so changing it later
	 * does not reach the client.
	 */
	protected int timeout = 20 * 1000;

	private Context context;
	private SearchCallback listener = null;

	public SearchSongProtocol(Context context) {
		this.context = context;
		if (protocol == null) {
			protocol = new FxHttpClient();
			protocol.setTimeout(timeout);
		}
	}

	public void search(String keyword, int page, int pagesize, SearchCallback callback) {
		Logger.debug(tag, tag + "-->searchSong ");
		// The network check runs before the callback is stored, so with no network the earlier
		// listener stays in place and only this call's callback gets "no network".
		if (!DensityUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onError("no network");
			}
			return;
		}

		listener = callback;
		StringBuffer sbf = new StringBuffer();
		// Only the keyword is encoded; the other values are numbers. For example, keyword "abc",
		// page 1 and pagesize 20 give base?keyword=abc&page=1&pagesize=20&showtype=2&plat=0.
		sbf.append(ConfigManager.getInstance().getString(ConfigKeys.SEARCH_SONG_URL)).append("?").append("keyword=")
				.append(EncodeUtils.encode(keyword)).append("&").append("page=").append(page).append("&")
				.append("pagesize=").append(pagesize).append("&").append("showtype=").append(2)
				.append("&").append("plat=").append(0);
		Logger.debug(tag, tag + "-->searchSong " + sbf.toString());
		// No extra headers are sent: the table passed is empty.
		protocol.request(null, sbf.toString(), new Hashtable<String, String>(), responseHandler);
	}

	/**
	 * One handler instance serves every search made through this object.
	 */
	FxHttpClient.Callback responseHandler = new FxHttpClient.Callback() {
		@Override
		public void onSuccess(int statusCode, String binaryData) {
			// A status other than 1, or a reply of which no song can be read, is reported through
			// onError; songs read before a broken entry are still delivered.
			List<SearchSongInfoEntity> entitys = new ArrayList<SearchSongInfoEntity>();
			try {
				JSONObject jsCont = new JSONObject(binaryData);
				int status = jsCont.optInt("status");
				if (status == 1) {
					JSONObject data = jsCont.getJSONObject("data");
					// A null or absent info entry yields an empty list, which is still passed to
					// onSuccess.
					if (!data.isNull("info")) {
						JSONArray jsonArray = data.getJSONArray("info");
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							SearchSongInfoEntity entity = new SearchSongInfoEntity();
							// These getters throw when a field is missing or of the wrong type,
							// which ends the loop in the outer catch.
							entity.filename = StringUtils.formatText(object.getString("filename"));
							entity.size = object.getLong("filesize");
							entity.hash = object.getString("hash");
							entity.bitrate = object.getInt("bitrate");
							entity.extname = object.getString("extname");

							entity.timelength = object.getLong("duration");

							if (!object.isNull("m4ahash")) {
								entity.m4ahash = object.getString("m4ahash");
							}

							// m4afilesize is required; when it is 0 or less the size is estimated
							// as 4 KiB per unit of duration, so a duration of 200 gives 4 * 1024 *
							// 200 = 819200.
							int m4aFilesize = object.getInt("m4afilesize");
							if (m4aFilesize > 0) {
								entity.m4asize = m4aFilesize;
							} else {
								if (entity.timelength > 0) {
									entity.m4asize = 4 * 1024 * entity.timelength;
								}
							}

							entity.mvhash = object.getString("mvhash");
							entity.s320hash = object.getString("320hash");
							entity.s320size = object.getInt("320filesize");
							// sqhash and isnew are optional; if sqhash is missing, isnew is not
							// read either, and the entry is still added.
							try {
								entity.sqhash = object.getString("sqhash");
								entity.isnew = object.getInt("isnew");
							} catch (Exception e) {
							}

							entitys.add(entity);
						}
					}
				} else {
					if (listener != null) {
						listener.onError(binaryData);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (entitys.isEmpty()) {
					if (listener != null) {
						listener.onError(e.toString());
					}
					return;
				}
			}

			if (listener != null) {
				listener.onSuccess(entitys);
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			if (listener != null) {
				listener.onError(content);
			}
		}
	};

	/**
	 * Callers receive either an error text or the parsed list, delivered on whatever thread
	 * FxHttpClient calls back on.
	 */
	public static interface SearchCallback {
		public void onError(String content);

		public void onSuccess(List<SearchSongInfoEntity> songs);
	}
}
