/*
 * Counts playlist ad events in a file cache named playlist_ad_statistics.dat and uploads them.
 * record picks a path by network. On mobile data or with no connection, the ad's offline count is
 * incremented and saved. Otherwise all stored entries plus this ad are sent through
 * PlaylistAdRequest. The callback reconciles the file with what was sent, so persisted counts are
 * removed only once the upload reports success.
 */
package com.zaltatro.android.netmusic.discovery.playlistad;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.statistics.cache.StatisticsFileCache;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistAdStatistics extends StatisticsFileCache<PlaylistAd>{

	public interface StatisticsCallback {
		void onSuccess();
		void onFailure();
	}

	public PlaylistAdStatistics() {
		super("playlist_ad_statistics.dat");
		System.out.println(Hack.class);
	}

	@Override
	protected String toJson(List<PlaylistAd> entities) throws JSONException {
		JSONArray array = new JSONArray();
		for(PlaylistAd entity : entities) {
			JSONObject json = new JSONObject();
			json.put("ID", entity.id);
			json.put("TITLE", entity.title);
			json.put("COUNT", entity.offlineCount);
			array.put(json);
		}
		return array.toString();
	}

	@Override
	protected List<PlaylistAd> fromJson(String content) throws JSONException {
		List<PlaylistAd> entities;
		// Empty or null content gives an empty list, so callers can always iterate over and add to
		// the result.
		if (TextUtils.isEmpty(content)) {
			entities = new ArrayList<PlaylistAd>(1);
		} else {
			JSONArray array = new JSONArray(content);
			entities = new ArrayList<PlaylistAd>();
			for (int i = 0; i< array.length(); i++) {
				PlaylistAd entity = new PlaylistAd();
				entity.id = array.getJSONObject(i).getInt("ID");
				entity.title = array.getJSONObject(i).getString("TITLE");
				entity.offlineCount = array.getJSONObject(i).getInt("COUNT");
				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * Sets the online flag on the matching stored entry, or appends a new entry with offline count
	 * 0. The list is sent but not saved here.
	 */
	public void recordOnline(final PlaylistAd ad) {
		boolean isExist = false;
		List<PlaylistAd> entities = load();
		if(ad != null) {
			for(PlaylistAd entity : entities) {
				if(entity.id == ad.id) {
					entity.onlineCount = 1;
					isExist = true;
					break;
				}
			}
			if(!isExist) {
				PlaylistAd entity = new PlaylistAd();
				entity.id = ad.id;
				entity.title = ad.title;
				entity.onlineCount = 1;
				entities.add(entity);
			}
		}
		// Everything stored is sent along with this ad. On success the sent counts are removed
		// from the file, and on failure only this ad is counted offline. A null ad still sends
		// the stored entries, but its failure path would throw.
		final List<PlaylistAd> sent = entities;
		send(entities, KGCommonApplication.b(), new StatisticsCallback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess() {
				// Counts are reloaded rather than reused, so events recorded offline while the
				// request was pending survive. Example: the file held id 5 with count 3, 3 were
				// sent, and one more offline event raised the file to 4, leaving 1 saved. Entries
				// at 0 or below are dropped, and if none remain the file is cleared.
				List<PlaylistAd> remaining = new ArrayList<PlaylistAd>();
				for (PlaylistAd entity : load()) {
					for (PlaylistAd s : sent) {
						if (s.id == entity.id) {
							entity.offlineCount -= s.offlineCount;
							break;
						}
					}
					if (entity.offlineCount > 0) {
						remaining.add(entity);
					}
				}
				if (remaining.isEmpty()) {
					clear();
				} else {
					save(remaining);
				}
			}

			@Override
			public void onFailure() {
					recordOffline(ad);
			}
		});
	}

	public void recordOffline(PlaylistAd ad) {
		boolean isExist = false;
		List<PlaylistAd> entities = load();
		// Matching is by id only; if the file holds the same id twice, only the first entry is
		// incremented.
		for(PlaylistAd entity : entities) {
			if(entity.id == ad.id) {
				entity.offlineCount++;
				isExist = true;
				break;
			}
		}
		if(!isExist) {
			PlaylistAd entity = new PlaylistAd();
			entity.id = ad.id;
			entity.title = ad.title;
			entity.offlineCount = 1;
			entities.add(entity);
		}
		save(entities);
	}

	public void record(PlaylistAd ad) {
		//满足在线发送条件时在线发送，否则本地记录
		if(NetworkUtils.isMobileNetwork(KGCommonApplication.b())
				|| !NetworkUtils.isNetworkAvailable(KGCommonApplication.b())) {
			recordOffline(ad);
		} else {
			recordOnline(ad);
		}
	}

	private void send(List<PlaylistAd> entities, Context context, StatisticsCallback callback) {
		StatisticsManager.dispatch(new PlaylistAdRequest(context, entities, callback));
	}
}
