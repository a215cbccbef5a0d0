package com.zaltatro.framework.mymusic.cloud.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGMusicForUI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.List;

/**
 * Asks the library which hash it knows each song of a list by (a local file's hash may name
 * another edition of the song) and notes it as the song's mapped hash.
 */
public class LocalHashProtocol {

    public LocalHashProtocol(Context context) {
    }

    public void fill(List<KGMusicForUI> songs) {
        StringBuilder hashes = new StringBuilder();
        for (int i = 0; i < songs.size(); i++) {
            String hash = songs.get(i).getHash();
            if (!TextUtils.isEmpty(hash)) {
                hashes.append(hashes.length() > 0 ? "," : "").append(hash);
            }
        }
        if (hashes.length() == 0) {
            return;
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("hash", hashes.toString());
        Object data = new CloudRequest(AppConfigKeys.CLOUD_LOCAL_HASH, params).send();
        if (!(data instanceof JSONArray)) {
            return;
        }
        JSONArray maps = (JSONArray) data;
        for (int i = 0; i < maps.length(); i++) {
            JSONObject map = maps.optJSONObject(i);
            for (int j = 0; map != null && j < songs.size(); j++) {
                if (map.optString("hash").equalsIgnoreCase(songs.get(j).getHash())) {
                    songs.get(j).setMappedHash(map.optString("mapped_hash"));
                }
            }
        }
    }
}
