/*
 * Carries one playlist-ad report to the statistics queue. PlaylistAdStatistics.upload builds it
 * with the entity list and a callback and hands it to StatisticsManager. initParams turns the list
 * into fixed GET parameters plus an encoded JSON "content" value. Any delivered response counts as
 * success, and onFaile reports failure, each through the callback when one is present. The address
 * is not given by getUrl, which returns null; getConfigKey supplies the PLAYLIST_AD_STATISTICS
 * key.
 */
package com.zaltatro.android.netmusic.discovery.statistics;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单广告联盟--客户端 到 服务器 上报统计 
 * 
 */
public class PlaylistAdUploadRequest extends StatisticsTask {
    private List<PlaylistAdEntity> entityList;
    private PlaylistAdStatistics.PlaylistAdCallback callback;

    protected PlaylistAdUploadRequest(Context context, List<PlaylistAdEntity> entityList,
            PlaylistAdStatistics.PlaylistAdCallback callback) {
        super(context);
        this.entityList = entityList;
        this.callback = callback;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public void initParams() {
        // Fixed report parameters; "content" carries the JSON array of id, title, offline and
        // online counts, encoded by UrlEncoder.
        mParams.put("type", "4");
        mParams.put("appid", "2001");
        mParams.put("os", "1");
        // ver is the installed app's version code, as a decimal string.
        mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
        JSONArray jsonArray = new JSONArray();
        for (PlaylistAdEntity entity : entityList) {
            JSONObject jsonObject = new JSONObject();
            // If a put throws, that entity is left out of the array and the remaining ones are
            // still sent.
            try {
                jsonObject.put("id", entity.id);
                jsonObject.put("title", entity.title);
                jsonObject.put("offline", entity.offlineCount);
                jsonObject.put("online", entity.onlineCount);
                jsonArray.put(jsonObject);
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
    public void doWithResult(byte[] data) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFaile(String msg) {
        Log.e("tester", "onFaile = " + msg);
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    protected boolean ignoreNetMode() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ConfigKey getConfigKey() {
        return com.zaltatro.android.app.config.AppConfigKeys.PLAYLIST_AD_STATISTICS;
    }
}
