package com.zaltatro.android.mymusic.localmusic.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.framework.mymusic.cloud.protocol.CloudRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Asks the library for the albums of local songs by their names ("names", joined by ","): each
 * answer row gives the song's "name", whether it matched ("match" 1) and the album's "albumid",
 * "singer" and "img". Null when the request failed.
 */
public class ClassificationLoader {

    private final List<String> names;

    public ClassificationLoader(Context context, List<String> names) {
        this.names = names;
    }

    public List<FolderInfo2> request() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("names", com.zaltatro.common.utils.UrlEncoder.encode(TextUtils.join(",", names)));
        Object data = new CloudRequest(AppConfigKeys.LOCAL_MUSIC_ALBUMS, params).send();
        if (!(data instanceof JSONArray)) {
            return null;
        }
        JSONArray rows = (JSONArray) data;
        List<FolderInfo2> result = new ArrayList<FolderInfo2>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            FolderInfo2 song = new FolderInfo2();
            song.setName(row.optString("name"));
            song.setMatchState(row.optInt("match"));
            song.setAlbumId(row.optInt("albumid"));
            song.setSingerName(row.optString("singer"));
            song.setImageUrl(row.optString("img"));
            result.add(song);
        }
        return result;
    }
}
