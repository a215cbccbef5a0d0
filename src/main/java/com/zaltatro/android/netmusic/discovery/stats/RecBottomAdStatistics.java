/*
 * Keeps exposure counts for the recommendation page's bottom ad in rec_bottom_ad_statistics.dat
 * through the JsonListStore base, and uploads them with ExposureUploadRequest type 6. report
 * chooses between two paths. recordClick adds one offline count and saves. recordExposure uploads
 * the stored counts with an online mark for the ad. On success the uploaded offline counts are
 * subtracted from a fresh load, and only positive remainders are saved. On failure one offline
 * count is added. Only offline counts are persisted.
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

public class RecBottomAdStatistics extends JsonListStore<ExposureItem> {

    public RecBottomAdStatistics() {
        super("rec_bottom_ad_statistics.dat");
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
        List<ExposureItem> entities = load();
        boolean isRecord = false;
        // A null item skips the marking step, but the stored counts are still uploaded.
        if (recBanner != null) {
            for (ExposureItem entity : entities) {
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
        // The in-memory onlineCount changes are not saved. Success removes only the uploaded
        // counts, keeping entries gained while the request was running.
        final List<ExposureItem> sentItems = entities;
        upload(entities, KGCommonApplication.getAppContext(), new ExposureUploadRequest.ExposureCallback() {
            @Override
            public void onSuccess() { // 成功，移除已上报的计数
                LogUtil.e("aduser", "推荐页底部广告曝光统计-成功");
                // Reloads from the file, so counts added by recordClick during the upload are
                // kept. For example, 3 offline counts for id 7 were sent and 2 more were recorded
                // meanwhile, so the file holds 5. Then 5 - 3 = 2 is saved.
                List<ExposureItem> remaining = new ArrayList<ExposureItem>();
                for (ExposureItem item : load()) {
                    // Only the first sent entry with a matching id is subtracted. Stored entries
                    // that were not sent keep their count.
                    for (ExposureItem sent : sentItems) {
                        if (sent.exposureId == item.exposureId) {
                            item.offlineCount = item.offlineCount - sent.offlineCount;
                            break;
                        }
                    }
                    // Only entries with a positive remainder are saved; the rest are dropped.
                    if (item.offlineCount > 0) {
                        remaining.add(item);
                    }
                }
                save(remaining);
            }

            @Override
            public void onFailure() { // 失败，列表自己处理
                // Adds one offline count for this ad and is ignored for a null item. The stored
                // counts that failed to upload stay in the file.
                recordClick(recBanner);
                LogUtil.e("aduser", "推荐页底部广告曝光统计-失败");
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
        // Sent with type 6; the songlist bottom ad uses 7.
        StatisticsManager.send(new ExposureUploadRequest(context, entities, callback, 6));
    }

}
