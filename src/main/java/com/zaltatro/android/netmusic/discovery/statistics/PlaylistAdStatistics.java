/*
 * Counts playlist-ad events and either sends them or keeps them in a JSON cache file through
 * EntityCache's getEntities and saveEntities. record picks the path: off wifi with a network
 * available, the event goes online, and on wifi or with no network it is stored offline.
 * recordOnline marks the ad as seen online and uploads the whole list. A successful upload
 * subtracts the offline counts that were sent, and a failed one stores the event offline instead.
 * Only ID, TITLE and COUNT are written to the file, so onlineCount is never persisted.
 */
package com.zaltatro.android.netmusic.discovery.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单广告联盟--客户端统计上报记录 
 */
public class PlaylistAdStatistics extends com.zaltatro.android.data.cache.EntityCache<PlaylistAdEntity> {

    public interface PlaylistAdCallback {
        void onSuccess();

        void onFailure();
    }

    public PlaylistAdStatistics() {
        super("playlist_ad_statistics.dat");
    }

    @Override
    protected String toJsonString(List<PlaylistAdEntity> entityList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (PlaylistAdEntity entity : entityList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("TITLE", entity.title);
            jsonObject.put("COUNT", entity.offlineCount);
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    @Override
    protected List<PlaylistAdEntity> parseJson(String splashJson) throws JSONException {
        List<PlaylistAdEntity> entityList;
        if (TextUtils.isEmpty(splashJson)) {
            entityList = new ArrayList<>(1);
        } else {
            JSONArray jsonArray = new JSONArray(splashJson);
            entityList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                PlaylistAdEntity entity = new PlaylistAdEntity();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                entity.id = jsonObj.getInt("ID");
                entity.title = jsonObj.getString("TITLE");
                entity.offlineCount = jsonObj.getInt("COUNT");
                entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * 普通在线数据
     */
    public void recordOnline(final PlaylistAdEntity PlaylistAd) {
        boolean include = false;
        final List<PlaylistAdEntity> entityList = getEntities();
        if (PlaylistAd != null) {
            for (PlaylistAdEntity entity : entityList) {
                if (entity.id == PlaylistAd.id) {
                    entity.onlineCount = 1;
                    include = true;
                    break;
                }
            }
            if (!include) {
                PlaylistAdEntity entity = new PlaylistAdEntity();
                entity.id = PlaylistAd.id;
                entity.title = PlaylistAd.title;
                entity.onlineCount = 1;
                entityList.add(entity);
            }
        }

        // 上报服务器
        upload(entityList, KGCommonApplication.getAppContext(), new PlaylistAdCallback() {
            @Override
            public void onSuccess() {
                // Only the offline counts this upload sent are taken off; clearing the whole file
                // lost counts stored while the upload was on its way.
                List<PlaylistAdEntity> remaining = new ArrayList<>();
                for (PlaylistAdEntity stored : getEntities()) {
                    for (PlaylistAdEntity sent : entityList) {
                        if (sent.id == stored.id) {
                            stored.offlineCount -= sent.offlineCount;
                            break;
                        }
                    }
                    if (stored.offlineCount > 0) {
                        remaining.add(stored);
                    }
                }
                saveEntities(remaining);
            }

            @Override
            public void onFailure() {
                if (PlaylistAd != null) {
                    recordOffline(PlaylistAd);
                }
            }
        });
    }

    /**
     * 离线数据
     * */
    public void recordOffline(PlaylistAdEntity PlaylistAd) {
        boolean include = false;
        List<PlaylistAdEntity> entityList = getEntities();
        for (PlaylistAdEntity entity : entityList) {
            if (entity.id == PlaylistAd.id) {
                entity.offlineCount++;
                include = true;
                break;
            }
        }
        if (!include) {
            PlaylistAdEntity entity = new PlaylistAdEntity();
            entity.id = PlaylistAd.id;
            entity.title = PlaylistAd.title;
            entity.offlineCount = 1;
            entityList.add(entity);
        }
        saveEntities(entityList);
    }

    /** 根据wifi环境上报服务器或者缓存本地 */
    public void record(PlaylistAdEntity PlaylistAd) {
        if (!NetworkUtils.isWifi(KGCommonApplication.getContext()) && NetworkUtils.isNetworkAvailable(KGCommonApplication
                .getContext())) {
            recordOnline(PlaylistAd);
        } else {
            recordOffline(PlaylistAd);
        }
    }


    /** 上传 */
    private void upload(List<PlaylistAdEntity> entityList, Context context, PlaylistAdCallback callback) {
        StatisticsManager.addRequest(new PlaylistAdUploadRequest(context, entityList, callback));
    }
}
