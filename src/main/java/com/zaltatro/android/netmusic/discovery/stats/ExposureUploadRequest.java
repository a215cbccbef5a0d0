/*
 * Statistics task that reports a batch of ExposureItem counts to the configured statistics URL as
 * a GET, with a batch type chosen by the caller. initParams turns the items into a URL-encoded
 * JSON array and adds device, network and user parameters next to it. The task's success and
 * failure hooks forward to an optional callback.
 */
package com.zaltatro.android.netmusic.discovery.stats;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曝光统计上报请求
 */
public class ExposureUploadRequest extends StatisticsTask {

    private List<ExposureItem> entities;
    private ExposureCallback callback;
    /**
     * Sent as the type parameter. RecBottomAdStatistics passes 6 and SonglistBottomAdStatistics
     * passes 7.
     */
    private int type;

    public interface ExposureCallback {
        void onSuccess();

        void onFailure();
    }

    protected ExposureUploadRequest(Context context, List<ExposureItem> entities, ExposureCallback callback, int type) {
        super(context);
        this.entities = entities;
        this.callback = callback;
        this.type = type;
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
        mParams.put("type", String.valueOf(type));
        mParams.put("appid", "2001");
        mParams.put("os", "1");
        // Sends 0 when no user is logged in.
        mParams.put("user_id", String.valueOf(UserEnvironment.isLoggedIn() ? UserEnvironment.getUserId() : 0));
        mParams.put("mid", NetworkUtils.getMid(mContext));
        mParams.put("nettype", String.valueOf(NetworkUtils.getNetworkType(mContext)));
        mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(mContext)));
        JSONArray jarr = new JSONArray();
        // Each item becomes {id, title, offline, online}. An item whose put throws is left out of
        // the array.
        for (ExposureItem entity : entities) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("id", entity.exposureId);
                jobj.put("title", entity.title);
                jobj.put("offline", entity.offlineCount);
                jobj.put("online", entity.onlineCount);
                jarr.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array is URL-encoded into a single content parameter.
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
        // callback may be null. Success is reported for any response data, and its content is not
        // inspected.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFaile(String msg) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public ConfigKey getConfigKey() {
        return null;
    }

}
