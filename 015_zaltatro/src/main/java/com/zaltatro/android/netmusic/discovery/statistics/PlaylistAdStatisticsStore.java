/*
 * Keeps a count per playlist ad in a JSON file and reports those counts through the statistics
 * uploader. reportOrStore is the entry point: without a usable network it adds one to the stored
 * offline count. Otherwise reportPlaylistAd marks the ad online and uploads every stored entry. If
 * the upload succeeds, the sent counts are removed from the file; if it fails, the ad gets one
 * offline count instead. The file, reached through load and save from JsonFileStore, is the only
 * shared state, and each method reads it again instead of keeping entries in memory.
 */
package com.zaltatro.android.netmusic.discovery.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.data.store.JsonFileStore;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistAdStatisticsStore extends JsonFileStore<PlaylistAdEntity>{

    public PlaylistAdStatisticsStore() {
        super("playlist_ad_statistics.dat");
    }

    @Override
    protected String toJsonString(List<PlaylistAdEntity> entity) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (PlaylistAdEntity playlistAdEntity : entity) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", playlistAdEntity.id);
            jsonObject.put("TITLE", playlistAdEntity.title);
            jsonObject.put("COUNT", playlistAdEntity.count);
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    @Override
    protected List<PlaylistAdEntity> fromJsonString(String splashJson) throws JSONException {
        List<PlaylistAdEntity> entities;
        // TextUtils.isEmpty is true for null or "", so a missing or empty file gives an empty list
        // that callers can add to.
        if (TextUtils.isEmpty(splashJson)) {
            entities = new ArrayList<PlaylistAdEntity>(1);
        } else {
            JSONArray array = new JSONArray(splashJson);
            entities = new ArrayList<PlaylistAdEntity>();
            for (int i = 0; i < array.length(); i++) {
                PlaylistAdEntity entity = new PlaylistAdEntity();
                JSONObject obj = array.getJSONObject(i);
                // A missing key makes getInt or getString throw JSONException, which goes on to
                // the caller.
                entity.id = obj.getInt("ID");
                entity.title = obj.getString("TITLE");
                entity.count = obj.getInt("COUNT");
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * 上报在线统计，并上报离线统计
     */
    public void reportPlaylistAd(PlaylistAdEntity PlaylistAd) {
        // This list is the snapshot that is uploaded; the success callback captures it and matches
        // against it later.
        List<PlaylistAdEntity> entities = load();
        if (PlaylistAd != null) {
            boolean include = false;
            for (PlaylistAdEntity playlistAdEntity : entities) {
                // A stored entry with this id is only flagged online; its offline count is left
                // for the upload to carry.
                if (playlistAdEntity.id == PlaylistAd.id) {
                    playlistAdEntity.online = 1;
                    include = true;
                    break;
                }
            }
            // An ad not yet in the file is added to the snapshot only and is not saved here, so it
            // reaches the file only through onFailure.
            if (!include) {
                PlaylistAdEntity entity = new PlaylistAdEntity();
                entity.id = PlaylistAd.id;
                entity.title = PlaylistAd.title;
                entity.online = 1;
                entities.add(entity);
            }
        }


        uploadEntities(entities, KGCommonApplication.getAppContext(), new PlaylistAdStatisticsStore.Callback() {
            @Override
            public void onSuccess() {
                // On success the counts just sent are taken off the store; counts added since
                // the snapshot are kept.
                List<PlaylistAdEntity> current = PlaylistAdStatisticsStore.this.load();
                List<PlaylistAdEntity> remaining = new ArrayList<PlaylistAdEntity>();
                for (PlaylistAdEntity stored : current) {
                    for (PlaylistAdEntity sent : entities) {
                        if (sent.id == stored.id) {
                            // For example, if id 7 was sent with count 3 and the file now holds 4,
                            // then 1 remains. An entry that is not in the snapshot keeps its
                            // count, and any entry at 0 or below is dropped.
                            stored.count -= sent.count;
                            break;
                        }
                    }
                    if (stored.count > 0) {
                        remaining.add(stored);
                    }
                }
                PlaylistAdStatisticsStore.this.save(remaining);
            }

            @Override
            public void onFailure() {
                if (PlaylistAd != null) {
                    // Only the reported ad gets one offline count; the snapshot is not written
                    // back.
                    PlaylistAdStatisticsStore.this.incrementAdCount(PlaylistAd);
                }
            }
        });
    }

    /**
     * 存储离线统计
     */
    public void incrementAdCount(PlaylistAdEntity PlaylistAd) {
        // The argument must be non-null. Reads the file, adds one to the entry with the same id or
        // appends a new entry with count 1, then saves the whole list.
        List<PlaylistAdEntity> entities = load();
        boolean include = false;
        for (PlaylistAdEntity entity : entities) {
            if (entity.id == PlaylistAd.id) {
                entity.count += 1;
                include = true;
                break;
            }
        }
        if (!include) {
            PlaylistAdEntity entity = new PlaylistAdEntity();
            entity.id = PlaylistAd.id;
            entity.title = PlaylistAd.title;
            entity.count = 1;
            entities.add(entity);
        }
        save(entities);
    }

    public void reportOrStore(final PlaylistAdEntity PlaylistAd) {
            // Only store the count locally when it may not be sent now
            if (NetworkUtils.isNetworkRestricted(KGCommonApplication.getContext())
                    || !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                incrementAdCount(PlaylistAd);
            } else {
                reportPlaylistAd(PlaylistAd);
            }
    }

    private void uploadEntities(List<PlaylistAdEntity> entities, Context context,
                                PlaylistAdStatisticsStore.Callback callback) {
        // The request gets this same list instance, and it gets the callback it reports its
        // outcome to.
        StatisticsManager.send(new PlaylistAdUploadRequest(context, entities, callback));
    }

    /**
     * Implemented inside reportPlaylistAd; PlaylistAdUploadRequest calls it once the upload
     * succeeds or fails.
     */
    public interface Callback {
        void onSuccess();
        void onFailure();
    }
}
