/*
 * Fetches playlist tag groups from the server with one GET and returns them as a map from group
 * name to tag list. fetchTags builds a signed parameter table with buildParams, attaches it to a
 * TagsRequest, sends it through the shared NetworkClient, and then has a TagsResponse parse the
 * stored body into a fresh HashMap. The response object keeps the decoded body from setContext
 * until parseTags runs, so parsing only yields entries once the network call has handed the body
 * over. Request and parse failures are swallowed, and the caller gets whatever the map held when
 * the error hit, often nothing.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单标签查询协议
 */
public class PlaylistTagsProtocol {

    public PlaylistTagsProtocol() {
    }

    /**
     * Returns a new map on every call. An empty map can mean either that there are no tag groups
     * or that the fetch failed, and the caller cannot tell which.
     */
    public HashMap<String, ArrayList<String>> fetchTags() {
        TagsRequest request = new TagsRequest();
        request.setParams(buildParams());
        ResponsePackage repsonse = new TagsResponse();

        HashMap<String, ArrayList<String>> tagslist = new HashMap<String, ArrayList<String>>();
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            repsonse.getResponseData(tagslist);
        } catch (Exception e) {
        }
        return tagslist;
    }

    private Hashtable<String, Object> buildParams() {
        // The signed text is PID, version code, mid and a fixed suffix joined with no separators.
        // These are the same three values sent below as pid, ver and mid, so a change to any of
        // those fields must be made to this string too.
        String key = new CodecUtil().sign(MusicZoneConstants.PID
                + NetworkUtils.getVersionCode(KGCommonApplication.getContext())
                + NetworkUtils.getMid(KGCommonApplication.getContext()) + "kgyzone", "UTF-8");

        // Hashtable rejects null values, so a null mid or version would throw here. That happens
        // outside the try in fetchTags, so the exception reaches its caller.
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("pid", MusicZoneConstants.PID);
        mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
        mParams.put("key", key);
        return mParams;
    }

    /**
     * This is a non-static inner class, so it can only be created through a PlaylistTagsProtocol
     * instance, as fetchTags does.
     */
    public class TagsRequest extends RequestPackage {

        @Override
        public HttpEntity getPostRequestEntity() {
            // A GET carries no body; the parameters are supplied through setParams instead.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "MusicZone";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_ZONE_PLAYLIST_RECOMMEND_TAGS;
        }

    }

    public class TagsResponse implements
            ResponsePackage<HashMap<String, ArrayList<String>>> {

        private String responseBody;

        @Override
        public void getResponseData(Object respObject) {
            parseTags((HashMap<String, ArrayList<String>>) respObject);

        }

        @Override
        public void setContext(byte[] context) {
            // A null or empty body leaves responseBody null, so parseTags has nothing to parse and
            // the map stays empty.
            if (context != null && context.length > 0) {
                try {
                    this.responseBody = new String(context, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onHeaderException(int errorCode, String extInfo,
                                      int httpCode, Header[] headers) {

        }

        @Override
        public void onContentException(int errorCode, String extInfo,
                                       int httpCode, byte[] context) {

        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @SuppressWarnings("static-access")
        public void parseTags(HashMap<String, ArrayList<String>> tagsmap) {

            // Groups are added one at a time. If the third of five items lacks "typename", the
            // first two groups stay in the map and the rest are skipped.
            if (tagsmap != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    LogUtil.debug("test", "GetPlayListRecomTagsProtocol==============" + responseBody);
                    String status = jsonObj.getString("status");
                    // Any status other than the exact string "1" adds nothing to the map.
                    if (status.equals("1")) {
                        JSONArray list = jsonObj.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject listitem = (JSONObject) list.get(i);
                            String typename = listitem.getString("typename");
                            JSONArray tagsStr = listitem.getJSONArray("tags");
                            if (tagsStr != null) {
                                ArrayList<String> tags = new ArrayList<String>();
                                for (int j = 0; j < tagsStr.length(); j++) {
                                    String tag = tagsStr.getString(j);
                                    // Empty strings are dropped, so ["rock", "", "pop"] becomes
                                    // [rock, pop]. A group whose tags are all empty is still
                                    // stored, with an empty list.
                                    if (!TextUtils.isEmpty(tag)) {
                                        tags.add(tag);
                                    }
                                }
                                // A repeated typename overwrites the list stored for the earlier
                                // group.
                                tagsmap.put(typename, tags);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
