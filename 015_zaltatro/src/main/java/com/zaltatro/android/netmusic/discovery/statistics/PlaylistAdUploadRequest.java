/*
 * Builds the statistics upload for playlist ad counts and passes its outcome on to a store
 * callback. initParams sets fixed header parameters and writes every entity as an id, title,
 * offline count and online flag. These entries go into one URL-encoded JSON array under the
 * content parameter. doWithResult forwards to onSuccess and onFaile to onFailure, each only when a
 * callback is present. The endpoint comes from the configured statistics URL key.
 */
package com.zaltatro.android.netmusic.discovery.statistics;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistAdUploadRequest extends StatisticsTask {
    private List<PlaylistAdEntity> entities;
    private PlaylistAdStatisticsStore.Callback callback;

    protected PlaylistAdUploadRequest(Context context,
                                            List<PlaylistAdEntity> entities,
                                            PlaylistAdStatisticsStore.Callback callback) {
        super(context);
        this.entities = entities;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        return null;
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
        mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
        JSONArray jsonArray = new JSONArray();
        for (PlaylistAdEntity entity : entities) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", entity.id);
                jsonObject.put("title", entity.title);
                // The stored count is sent as offline and the flag as online; an entity whose put
                // throws is left out of the array.
                jsonObject.put("offline", entity.count);
                jsonObject.put("online", entity.online);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array goes in one parameter, for example
        // [{"id":7,"title":"x","offline":2,"online":1}] before encoding.
        mParams.put("content", UrlEncoder.encode(jsonArray.toString()));
    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public void doWithResult(byte[] content) {
        // Success is reported for any reply body, because the content is never inspected.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFaile(String content) {
        Log.e("tkowalski", "onFaile = " + content);
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    protected boolean ignoreNetMode() {
        return false;
    }

    @Override
    public ConfigKey getConfigKey() {
        return AppConfigKeys.PLAYLIST_AD_STATISTICS_URL;
    }
}
