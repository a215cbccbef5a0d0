/*
 * Statistics task that sends recommendation-banner counts to the configured statistics URL as a
 * GET with type 3. initParams packs each item's id, title, offline count and online count into a
 * URL-encoded JSON array under content. It sends this next to app id, OS and version parameters.
 * The success and failure hooks forward to the RecBannerCallback given by RecBannerStatistics.
 */
package com.zaltatro.android.netmusic.discovery.stats;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecBannerUploadRequest extends StatisticsTask {
    
    private List<RecBannerItem> entities;
    private RecBannerStatistics.RecBannerCallback callback;

	protected RecBannerUploadRequest(Context context, List<RecBannerItem> entities, RecBannerStatistics.RecBannerCallback callback) {
	    super(context);
	    this.entities = entities;
	    this.callback = callback;
    }

	@Override
	public String getUrl() {
	    return ConfigManager.getInstance().getString(AppConfigKeys.STATISTICS_URL);
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public void initParams() {
	    mParams.put("type", "3");
		mParams.put("appid", "2001");
		mParams.put("os", "1");
		// The version comes from the application context, not the context passed to the
		// constructor.
		mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
		JSONArray jarr = new JSONArray();
		// An item whose put throws is left out of the array.
		for (RecBannerItem entity : entities) {
		    JSONObject jobj = new JSONObject();
            try {
                jobj.put("id", entity.recId);
                jobj.put("title", entity.title);
                jobj.put("offline", entity.offlineCount);
                jobj.put("online", entity.onlineCount);
                jarr.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
	    }
		mParams.put("content", UrlEncoder.encode(jarr.toString()));
	}

	@Override
	protected boolean ignoreNetMode() {
		return false;
	}

	@Override
	public boolean canSend() {
		return true;
	}

    @Override
    public void doWithResult(byte[] data) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFaile(String msg) {
        // The failure message is logged before the callback runs, and a null callback is skipped.
        Log.e("devuser", "onFaile = " + msg);
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public ConfigKey getConfigKey() {
        return null;
    }



}
