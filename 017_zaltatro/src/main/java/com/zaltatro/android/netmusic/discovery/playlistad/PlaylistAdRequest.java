/*
 * Statistics request that reports playlist ad counters with a GET to a URL read from app config
 * under PLAYLIST_AD_STATISTICS_URL. initParams fills fixed identifiers, the app version code and a
 * URL-encoded JSON array built from the given ads. The result and failure hooks only forward to
 * the optional StatisticsCallback, whose owner decides which counts to keep.
 */
package com.zaltatro.android.netmusic.discovery.playlistad;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.playlistad.PlaylistAdStatistics.StatisticsCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistAdRequest extends StatisticsTask {

	private List<PlaylistAd> entities;
	private StatisticsCallback callback;

	protected PlaylistAdRequest(Context context, List<PlaylistAd> entities,
			StatisticsCallback callback) {
		super(context);
		this.entities = entities;
		this.callback = callback;
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.PLAYLIST_AD_STATISTICS_URL;
	}

	@Override
	public String getUrl() {
		return ConfigManager.getInstance().getString(getConfigKey());
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public void initParams() {
		mParams.put("type", "4");
		mParams.put("appid", "2001");
		mParams.put("os", "1");
		mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.b())));// 版本号

		JSONArray jsonArray =  new JSONArray();
		// Each ad becomes an object with id, title, offline and online. An ad whose JSON building
		// throws is logged and left out while the rest are still sent, and an empty list yields an
		// empty array.
		for(PlaylistAd entity : entities) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", entity.id);
				obj.put("title", entity.title);
				obj.put("offline", entity.offlineCount);
				obj.put("online", entity.onlineCount);
				jsonArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mParams.put("content", UrlEncoder.encode(jsonArray.toString()));
	}

	@Override
	public boolean canSend() {
		return true;
	}

	@Override
	public void doWithResult(byte[] b) {
		if(callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void onFaile(String failString) {
		Log.e("adlog", "onFaile = " + failString);
		if(callback != null) {
			callback.onFailure();
		}
	}

	@Override
	protected boolean ignoreNetMode() {
		return false;
	}
}
