package com.zaltatro.framework.mymusic.cloud.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGMusic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.List;

/**
 * Completes songs that a playlist names by hash alone with what the library knows of them:
 * song id, album and MV, asked for all songs in one request.
 */
public class SongInfoProtocol {

    public SongInfoProtocol(Context context) {
    }

    public void fill(List<? extends KGMusic> musics) {
        StringBuilder hashes = new StringBuilder();
        for (KGMusic music : musics) {
            if (!TextUtils.isEmpty(music.getHash())) {
                hashes.append(hashes.length() > 0 ? "," : "").append(music.getHash());
            }
        }
        if (hashes.length() == 0) {
            return;
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("hash", hashes.toString());
        Object data = new CloudRequest(AppConfigKeys.CLOUD_SONG_INFO, params).send();
        if (!(data instanceof JSONArray)) {
            return;
        }
        JSONArray infos = (JSONArray) data;
        for (int i = 0; i < infos.length(); i++) {
            JSONObject info = infos.optJSONObject(i);
            for (KGMusic music : musics) {
                if (info != null && info.optString("hash").equalsIgnoreCase(music.getHash())) {
                    music.setSongId(info.optLong("songid", music.getSongId()));
                    music.setAlbumId(info.optString("album_id", music.getAlbumId()));
                    music.setMvHash(info.optString("mvhash", music.getMvHash()));
                }
            }
        }
    }
}
