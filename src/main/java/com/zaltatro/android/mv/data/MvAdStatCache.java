/*
 * Keeps per-ad counts in a JSON file through ListFileCache's load, save and clear, and reports
 * them with MvAdStatUploadRequest. recordAd calls markOnline when the app is not in offline mode
 * and a network is available, otherwise markOffline. markOnline uploads all stored entries plus
 * the current ad. On success, removeSent subtracts the reported offline counts from a fresh load;
 * on failure, the ad is counted through markOffline. Only id, title and offline count are written
 * to the file; onlineCount exists only in the list being uploaded.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.cache.file.ListFileCache;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File-backed list of per-ad counts. Offline counts persist across sessions until a successful
 * online upload reports them.
 */
public class MvAdStatCache extends ListFileCache<MvAdStatEntry>{
	
	public static interface UploadCallback {
		void onUploaded();
		void onUploadFailed();
	}

	public MvAdStatCache() {
		super("mv_ad_statistics.dat");
	}
	
	/**
	 * Each entry becomes {"ID","TITLE","COUNT"}, with COUNT holding offlineCount.
	 */
	@Override
	protected String toJson(List<MvAdStatEntry> entityList) throws JSONException {
		
		JSONArray jsonArray = new JSONArray();
		for (MvAdStatEntry entity: entityList) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(KEY_ID, entity.adId);
			jsonObject.put(KEY_TITLE, entity.title);
			jsonObject.put(KEY_COUNT, entity.offlineCount);
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	private static final String KEY_ID = "ID";
	private static final String KEY_TITLE = "TITLE";
	private static final String KEY_COUNT = "COUNT";
	/**
	 * An empty or null string gives an empty list; an entry lacking any of the three keys throws
	 * JSONException to the caller.
	 */
	@Override
	protected List<MvAdStatEntry> fromJson(String splashJson) throws JSONException {
		
		List<MvAdStatEntry> entityList;
		if (TextUtils.isEmpty(splashJson)) {
			entityList = new ArrayList<MvAdStatEntry>(1);
		} else {
			JSONArray jsonArray = new JSONArray(splashJson);
			entityList = new ArrayList<MvAdStatEntry>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				MvAdStatEntry entity = new MvAdStatEntry();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				entity.adId = jsonObj.getInt(KEY_ID);
				entity.title = jsonObj.getString(KEY_TITLE);
				entity.offlineCount = jsonObj.getInt(KEY_COUNT);
				entityList.add(entity);
			}
		}
		return entityList;
	}
	
	/**
	 * Reports the stored offline counts together with this ad marked online. On success the reported
	 * offline counts are removed from the file; on failure the ad is counted offline instead.
	 */
	public void markOnline(final MvAdStatEntry mvAd) {
		// Entries loaded from the file have onlineCount 0, so only the current ad reports 1. With
		// a null mvAd, only the stored offline counts are sent.
		final List<MvAdStatEntry> entityList = load();
		boolean include = false;
		if (mvAd != null ) {
			for (MvAdStatEntry entity: entityList) {
				if (entity.adId == mvAd.adId) {
					entity.onlineCount = 1;
					include = true;
					break;
				}
			}
			if (!include) {
				MvAdStatEntry entity = new MvAdStatEntry();
				entity.adId = mvAd.adId;
				entity.title = mvAd.title;
				entity.onlineCount = 1;
				entityList.add(entity);
			}
		}
		
		
		// The callback captures entityList so removeSent subtracts exactly the offline counts that
		// were reported; this list is not saved here.
		upload(entityList, KGCommonApplication.getAppContext(), new UploadCallback() {

			@Override
			public void onUploaded() {
				removeSent(entityList);
			}

			@Override
			public void onUploadFailed() {
				if (mvAd != null) {
					markOffline(mvAd);
				}
			}
		});
	}

	
	/**
	 * mvAd must be non-null because its adId is read directly. A matching entry gains one,
	 * otherwise a new entry starts at 1, and the file is rewritten on every call.
	 */
	public void markOffline(MvAdStatEntry mvAd) {
		List<MvAdStatEntry> entityList = load();
		boolean include = false;
		for (MvAdStatEntry entity: entityList) {
			if (entity.adId == mvAd.adId) {
				entity.offlineCount ++;
				include = true;
				break;
			}
		}
		if (!include) {
			MvAdStatEntry entity = new MvAdStatEntry();
			entity.adId = mvAd.adId;
			entity.title = mvAd.title;
			entity.offlineCount = 1;
			entityList.add(entity);
		}
		save(entityList);
	}
	
	public void recordAd(MvAdStatEntry mvAd) {
		if (!NetworkUtils.isOfflineMode(KGCommonApplication.getContext()) && NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			markOnline(mvAd);
		} else {
			markOffline(mvAd);
		}
	}
	
	
	/**
	 * Subtracts from a fresh load so counts added while the upload was in flight survive. For
	 * example, ad 7 sent with 3 and grown to 4 in the file keeps 1. Entries at or below zero are
	 * dropped, and an empty result clears the file.
	 */
	private void removeSent(List<MvAdStatEntry> sent) {
		List<MvAdStatEntry> current = load();
		for (Iterator<MvAdStatEntry> it = current.iterator(); it.hasNext();) {
			MvAdStatEntry entity = it.next();
			for (MvAdStatEntry s: sent) {
				if (s.adId == entity.adId) {
					entity.offlineCount -= s.offlineCount;
					break;
				}
			}
			if (entity.offlineCount <= 0) {
				it.remove();
			}
		}
		if (current.isEmpty()) {
			clear();
		} else {
			save(current);
		}
	}

	/**
	 * StatisticsManager runs the request, which reaches the callback through doWithResult or
	 * onFaile.
	 */
	private void upload(List<MvAdStatEntry> entityList, Context context, UploadCallback callback) {
		MvAdStatUploadRequest request= new MvAdStatUploadRequest(context, entityList, callback);
		StatisticsManager.send(request);
	}
}
