/*
 * Keeps exposure counts for the songlist page's bottom ad in songlist_bottom_ad_statistics.dat
 * through the JsonListStore base, and uploads them with ExposureUploadRequest type 7. report sends
 * offline or disconnected reports to recordClick, which adds one offline count and saves. Other
 * reports go to recordExposure, which uploads the stored counts with an online mark. A successful
 * upload subtracts each sent count from a fresh load and removes entries that reach zero or below.
 * A failed one adds one offline count. Online marks are never saved.
 */
package com.zaltatro.android.netmusic.discovery.stats;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.storage.file.JsonListStore;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonglistBottomAdStatistics extends JsonListStore<ExposureItem> {

    public SonglistBottomAdStatistics() {
        super("songlist_bottom_ad_statistics.dat");
    }

    @Override
    protected String serialize(List<ExposureItem> entities) throws JSONException {
        JSONArray jarr = new JSONArray();
        for (ExposureItem entity : entities) {
            JSONObject jobj = new JSONObject();
            jobj.put("ID", entity.exposureId);
            jobj.put("TITLE", entity.title);
            jobj.put("COUNT", entity.offlineCount);
            jarr.put(jobj);
        }
        return jarr.toString();
    }

    @Override
    protected List<ExposureItem> deserialize(String jsonStr) throws JSONException {
        List<ExposureItem> entities;
        // Empty stored text gives an empty list. A malformed entry throws JSONException to the
        // caller.
        if (TextUtils.isEmpty(jsonStr)) {
            entities = new ArrayList<ExposureItem>(1);
        } else {
            JSONArray jarr = new JSONArray(jsonStr);
            entities = new ArrayList<ExposureItem>();
            JSONObject jobj;
            for (int i = 0, size = jarr.length(); i < size; i++) {
                ExposureItem entity = new ExposureItem();
                jobj = jarr.getJSONObject(i);
                entity.exposureId = jobj.getInt("ID");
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
    public void recordExposure(final ExposureItem recBanner) {
        // Declared final so the anonymous callback can read the same list that was sent.
        final List<ExposureItem> entities = load();
        boolean isRecord = false;
        if (recBanner != null) {
            for (int i = 0; i < entities.size(); i++) {
                ExposureItem entity = entities.get(i);
                if (entity.exposureId == recBanner.exposureId) {
                    entity.onlineCount = 1; // 要么是0要么是1
                    isRecord = true;
                    break;
                }
            }

            if (!isRecord) { // 列表中没有的Item
                ExposureItem entity = new ExposureItem();
                entity.exposureId = recBanner.exposureId;
                entity.title = recBanner.title;
                entity.onlineCount = 1;// 要么是0要么是1
                entities.add(entity);
            }
        }
        // A null item still uploads the stored counts, without any online mark.
        upload(entities, KGCommonApplication.getAppContext(), new ExposureUploadRequest.ExposureCallback() {
            @Override
            public void onSuccess() { // 成功，扣除已上报的离线计数
                LogUtil.e("aduser", "歌单底部广告曝光统计-成功");
                // Reloads so counts recorded by recordClick while the upload ran survive. For
                // example, 4 counts were sent for id 9 and the file now holds 6, so 6 - 4 = 2 is
                // saved.
                List<ExposureItem> current = load();
                for (ExposureItem sent : entities) {
                    // Walks backwards so that remove(i) only shifts entries already visited. Every
                    // stored entry with the sent id is reduced, not just the first one.
                    for (int i = current.size() - 1; i >= 0; i--) {
                        ExposureItem entity = current.get(i);
                        if (entity.exposureId == sent.exposureId) {
                            entity.offlineCount = entity.offlineCount - sent.offlineCount;
                            // Entries whose id was not sent are left as they are.
                            if (entity.offlineCount <= 0) {
                                current.remove(i);
                            }
                        }
                    }
                }
                save(current);
            }

            @Override
            public void onFailure() { // 失败，列表自己处理
                LogUtil.e("aduser", "歌单底部广告曝光统计-失败");
                // Adds one offline count and is ignored for a null item. The stored counts that
                // were not uploaded stay in the file.
                recordClick(recBanner);
            }
        });
    }

    /**
     * 离线统计
     */
    public void recordClick(final ExposureItem recBanner) {
        if (recBanner == null) {
            return;
        }
        List<ExposureItem> entities = load();
        boolean isRecord = false;
        for (ExposureItem entity : entities) {
            if (entity.exposureId == recBanner.exposureId) {
                // An existing id gains one, and an unseen id is appended with 1.
                entity.offlineCount = entity.offlineCount + 1;
                LogUtil.e("aduser", "推荐页底部广告曝光统计, id@" + entity.exposureId + " offlineCount@" + entity.offlineCount);
                isRecord = true;
                break;
            }
        }
        if (!isRecord) { // 列表中没有的Item
            ExposureItem entity = new ExposureItem();
            entity.exposureId = recBanner.exposureId;
            entity.title = recBanner.title;
            entity.offlineCount = 1;
            entities.add(entity);
        }
        save(entities);
    }

    /**
     * 上报统计
     */
    public void report(final ExposureItem recBanner) {
        if (NetworkUtils.isOfflineMode(KGCommonApplication.getContext())
                || !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) { // 都假定是离线
            recordClick(recBanner);
        } else {
            recordExposure(recBanner);
        }
    }


    private void upload(List<ExposureItem> entities, Context context, ExposureUploadRequest.ExposureCallback callback) {
        // Sent with type 7; the recommendation-page bottom ad uses 6.
        StatisticsManager.send(new ExposureUploadRequest(context, entities, callback, 7));
    }

}
