package com.zaltatro.framework.mymusic.cloud.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Asks the cloud list service for the versions of a user's playlists (with the app's version and
 * channel): the answer's status, and under "data" each list's "listid" and "version".
 */
public class ListVersionProtocol {

    private final Hashtable<String, Object> params = new Hashtable<String, Object>();

    public ListVersionProtocol(int userId, int appVersion, String channel) {
        params.put("userid", userId);
        params.put("ver", appVersion);
        params.put("channel", channel == null ? "" : channel);
    }

    /** The versions, or null when the request failed. */
    public ListVersionResult request() {
        JSONObject answer = new CloudRequest(AppConfigKeys.CLOUD_LIST_VERSIONS, params).sendForAnswer();
        if (answer == null) {
            return null;
        }
        ListVersionResult result = new ListVersionResult(answer.optInt("status"));
        JSONArray lists = answer.optJSONArray("data");
        for (int i = 0; lists != null && i < lists.length(); i++) {
            JSONObject list = lists.optJSONObject(i);
            if (list != null) {
                result.getVersions().add(new ListVersionResult.Version(list.optInt("listid"), list.optInt("version")));
            }
        }
        return result;
    }
}
