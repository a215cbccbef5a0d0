package com.zaltatro.common.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The message centre: each category (tag) has its history on the message server (setting
 * {@code listen.msgcenter.url.history}), the id of the newest message the user has read (kept on
 * the phone), and the callbacks of the screens that show it.
 */
public class MsgCenterHelper {

    public static final ConfigKey HISTORY_URL = new ConfigKey("listen.msgcenter.url.history");

    private static final Map<String, List<MsgCallback>> callbacks = new HashMap<String, List<MsgCallback>>();

    private static final Map<String, MsgCenterItemClickListener> starters = new LinkedHashMap<String, MsgCenterItemClickListener>();

    /** The module's starter opens its page for a category that the user picks in the message centre. */
    public static synchronized void registerStarter(MsgCenterItemClickListener starter, String... tags) {
        for (String tag : tags) {
            starters.put(tag, starter);
        }
    }

    public static synchronized MsgCenterItemClickListener getStarter(String tag) {
        return starters.get(tag);
    }

    /** The categories that have a starter, in the order they were registered. */
    public static synchronized List<String> getStarterTags() {
        return new ArrayList<String>(starters.keySet());
    }

    public static synchronized void registerCallback(String tag, MsgCallback callback) {
        List<MsgCallback> list = callbacks.get(tag);
        if (list == null) {
            list = new ArrayList<MsgCallback>();
            callbacks.put(tag, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static synchronized void unregisterCallback(String tag, MsgCallback callback) {
        List<MsgCallback> list = callbacks.get(tag);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Marks the category read up to the given message. */
    public static void markRead(String tag, long msgid) {
        if (msgid > getReadId(tag)) {
            prefs().edit().putLong("read_" + tag, msgid).apply();
        }
    }

    /** The id of the newest message of the category that the user has read; 0 for none. */
    public static long getReadId(String tag) {
        return prefs().getLong("read_" + tag, 0);
    }

    /**
     * A page of the category's history from the message server: the newest messages when id is
     * -1, else those older than message id. Runs on the calling thread.
     *
     * @throws Exception the server could not be reached or sent no list
     */
    public static MsgListEntity queryHistory(String tag, long id, int pageSize) throws Exception {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("tag", tag);
        params.put("msgid", id);
        params.put("pagesize", pageSize);
        params.put("userid", UserEnvironment.getUserId());
        HistoryRequest request = new HistoryRequest();
        request.setParams(params);
        HistoryResponse response = new HistoryResponse();
        NetworkClient.getInstance().request(request, response);
        MsgListEntity page = new MsgListEntity();
        response.getResponseData(page);
        return page;
    }

    private static SharedPreferences prefs() {
        return KGCommonApplication.getContext().getSharedPreferences("msgcenter", Context.MODE_PRIVATE);
    }

    static class HistoryRequest extends RequestPackage {

        @Override
        public ConfigKey getConfigKey() {
            return HISTORY_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "MsgCenter";
        }
    }

    /** {"list":[{"tag":..,"msgid":..,"message":..,"addtime":..}, ...]}. */
    static class HistoryResponse implements ResponsePackage<MsgListEntity> {

        private String text;

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void setContext(byte[] data) {
            text = new String(data, StandardCharsets.UTF_8);
        }

        public void getResponseData(Object result) {
            if (text == null || !(result instanceof MsgListEntity)) {
                return;
            }
            JSONArray list;
            try {
                list = new JSONObject(text).getJSONArray("list");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                MsgEntity entity = new MsgEntity();
                entity.tag = item.optString("tag");
                entity.msgid = item.optLong("msgid");
                entity.message = item.optString("message");
                entity.addtime = item.optLong("addtime");
                ((MsgListEntity) result).msgList.add(entity);
            }
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }
}
