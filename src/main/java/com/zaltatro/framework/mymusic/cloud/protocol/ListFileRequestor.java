package com.zaltatro.framework.mymusic.cloud.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.network.RequestTiming;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;

/** Requests the songs of one user's cloud playlist (a page of them; 0, 0 asks for all). */
public class ListFileRequestor {

    private final CloudRequest request;

    public ListFileRequestor(int userId, int listId, int page, int pageSize) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", userId);
        params.put("listid", listId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        request = new CloudRequest(AppConfigKeys.CLOUD_LIST_FILES, params);
    }

    /** The list's songs, or null when the request fails. */
    public ListFileData request() {
        Object data = request.send();
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        ListFileData result = new ListFileData();
        result.setVersion(json.optInt("version"));
        JSONArray info = json.optJSONArray("info");
        for (int i = 0; info != null && i < info.length(); i++) {
            result.getFiles().add(ListFile.parse(info.optJSONObject(i)));
        }
        return result;
    }

    public RequestTiming getRequestTiming() {
        return request.getRequestTiming();
    }
}
