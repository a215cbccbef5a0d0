/*
 * Keeps per-banner statistics for the recommendation page in rec_banner_statistics.dat through the
 * JsonListStore base, and reports them. report picks a path by network state. In offline mode or
 * without a network it adds one offline count and saves. Otherwise it uploads the stored list,
 * plus an online mark for the banner, as a RecBannerUploadRequest. A successful upload calls
 * clear, and a failed one falls back to adding an offline count. Only offline counts are written
 * to the file; online marks exist only in the list being uploaded.
 */
package com.zaltatro.android.netmusic.discovery.stats;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.storage.file.JsonListStore;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页的运营位统计
 *
 */
public class RecBannerStatistics extends JsonListStore<RecBannerItem> {

    public RecBannerStatistics() {
        super("rec_banner_statistics.dat");
    }

    @Override
    protected String serialize(List<RecBannerItem> entities) throws JSONException {
        JSONArray jarr = new JSONArray();
        for (RecBannerItem entity : entities) {
            JSONObject jobj = new JSONObject();
            jobj.put("ID", entity.recId);
            jobj.put("TITLE", entity.title);
            jobj.put("COUNT", entity.offlineCount);
            jarr.put(jobj);
        }
        return jarr.toString();
    }

    @Override
    protected List<RecBannerItem> deserialize(String jsonStr) throws JSONException {
        List<RecBannerItem> entities;
        // No stored text gives an empty list. A malformed array or entry throws JSONException to
        // the caller.
        if (TextUtils.isEmpty(jsonStr)) {
            entities = new ArrayList<RecBannerItem>(1);
        } else {
            JSONArray jarr = new JSONArray(jsonStr);
            entities = new ArrayList<RecBannerItem>();
            JSONObject jobj;
            for (int i = 0, size = jarr.length(); i < size; i++) {
                RecBannerItem entity = new RecBannerItem();
                jobj = jarr.getJSONObject(i);
                entity.recId = jobj.getInt("ID");
                entity.title = jobj.getString("TITLE");
                entity.offlineCount = jobj.getInt("COUNT");
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * 在线曝光统计
     */
    public void recordExposure(final  RecBannerItem recBanner) {
        // The marks set below go only into this loaded list and are not passed to save.
        List<RecBannerItem> entities = load();
        boolean isRecord = false;
        if (recBanner != null) {
            for (RecBannerItem entity: entities) {
                if (entity.recId == recBanner.recId) {
                    entity.onlineCount = 1; // 要么是0要么是1
                    isRecord = true;
                    break;
                }
            }
            if (!isRecord) { // 列表中没有的Item
                RecBannerItem entity = new RecBannerItem();
                entity.recId = recBanner.recId;
                entity.title = recBanner.title;
                entity.onlineCount = 1;// 要么是0要么是1
                entities.add(entity);
            }
        }
        // Uploads every stored entry, not just this banner, and a null recBanner still sends the
        // stored list. For example, the file holds id 5 with COUNT 2 and banner 5 is reported
        // online. The upload sends offline 2, online 1. On failure recordClick raises the file to
        // COUNT 3.
        upload(entities, KGCommonApplication.getAppContext(), new RecBannerCallback() {
            @Override
            public void onSuccess() { // 成功，清空列表
                clear();
            }

            @Override
            public void onFailure() { // 失败，列表自己处理
                // recordClick returns at once for null, so a failed upload without a banner
                // changes nothing.
                recordClick(recBanner);
            }
        });
    }

    /**
     * 离线统计
     */
    public void recordClick(final  RecBannerItem recBanner) {
        if (recBanner == null) {
            return;
        }
        List<RecBannerItem> entities = load();
        boolean isRecord = false;
        for (RecBannerItem entity: entities) {
            if (entity.recId == recBanner.recId) {
                // Each offline report adds one, and a new id starts at 1.
                entity.offlineCount = entity.offlineCount + 1;
                isRecord = true;
                break;
            }
        }
        if (!isRecord) { // 列表中没有的Item
            RecBannerItem entity = new RecBannerItem();
            entity.recId = recBanner.recId;
            entity.title = recBanner.title;
            entity.offlineCount = 1;
            entities.add(entity);
        }
        save(entities);
    }

    /**
     * 上报统计
     */
    public void report (final RecBannerItem recBanner) {
        if (NetworkUtils.isOfflineMode(KGCommonApplication.getContext())
                || !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) { // 都假定是离线
            recordClick(recBanner);
        } else {
            recordExposure(recBanner);
        }
    }


    /**
     * Hands the request to StatisticsManager. The callback is invoked from the request's
     * doWithResult or onFaile.
     */
    private void upload(List<RecBannerItem> entities, Context context, RecBannerCallback callback) {
        StatisticsManager.send(new RecBannerUploadRequest(context, entities, callback));
    }

    public interface RecBannerCallback {
        void onSuccess();
        void onFailure();
    }

}
