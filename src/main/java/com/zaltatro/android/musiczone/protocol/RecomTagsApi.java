/*
 * Fetches recommended tags, grouped by type name, into a map from each type name to its list of
 * tags. The request signature covers only the app id, version code and machine id, because no user
 * or playlist is involved. requestRecomTags creates the map and sends a GET through NetworkClient
 * with a RecomTagsProtocol. The protocol then fills the map directly from the response text stored
 * by setContext. Unlike the other APIs here, no result object carries a status or message back.
 */
package com.zaltatro.android.musiczone.protocol;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecomTagsApi {

    /**
     * Never returns null: the map is created up front and is returned empty when the request or
     * the parse fails. A parse failure partway through keeps the groups added before it.
     */
    public HashMap<String, ArrayList<String>> requestRecomTags() {

        RecomTagsRequest request = new RecomTagsRequest();
        request.setParams(buildParams());
        ResponsePackage repsonse = new RecomTagsProtocol();
        HashMap<String, ArrayList<String>> tagslist = new HashMap<String, ArrayList<String>>();
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            // The map itself is the parse target, so results go straight into it.
            repsonse.getResponseData(tagslist);
        } catch (Exception e1) {
        }
        return tagslist;

    }

    /**
     * Builds only the app id, version code, machine id and key; no uid or rid is sent.
     */
    private Hashtable<String, Object> buildParams() {
        // request signature: hash of the parameters followed by a fixed salt
        String key = new CodecUtil().hash(AppIds.appId + NetworkUtils.getVersionCode(KGCommonApplication.getContext())
                + NetworkUtils.getMachineId(KGCommonApplication.getContext()) + "kgyzone", "UTF-8");

        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
        mParams.put("key", key);

        return mParams;
    }

    public class RecomTagsRequest extends RequestPackage {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "MusicZone";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSICZONE_RECOM_TAGS;
        }

    }

    /**
     * Typed on the map itself, so getResponseData casts the caller's object to a HashMap of lists.
     */
    public class RecomTagsProtocol implements ResponsePackage<HashMap<String, ArrayList<String>>> {

        private String responseText;

        @Override
        public void getResponseData(Object obj) {
            parseResponse((HashMap<String, ArrayList<String>>) obj);
        }

        /**
         * An empty or null body leaves responseText unset, so the parse throws and the map stays
         * empty.
         */
        public void setContext(byte[] Datas) {
            if (Datas != null && Datas.length > 0) {
                try {
                    responseText = new String(Datas, "UTF-8");
                } catch (Exception ex) {

                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

        }

        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

        }

        /**
         * Does nothing for a null map. A status other than "1" leaves the map untouched and reads
         * no message.
         */
        public void parseResponse(HashMap<String, ArrayList<String>> tagsmap) {
            if (tagsmap != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    LogUtil.d("test", "GetPlayListRecomTagsProtocol==============" + responseText);
                    String status = jsonObj.getString("status");

                    if ("1".equals(status)) {
                        JSONArray list = jsonObj.getJSONArray("list");
                        JSONObject listitem;
                        for (int i = 0; i < list.length(); i++) {
                            // An entry that is not a JSON object throws ClassCastException, which
                            // the catch below absorbs, leaving the earlier groups in the map.
                            listitem = (JSONObject) list.get(i);
                            String typename = listitem.getString("typename");
                            JSONArray tagsStr = listitem.getJSONArray("tags");
                            if (tagsStr != null) {
                                ArrayList<String> tags = new ArrayList<String>();
                                for (int j = 0; j < tagsStr.length(); j++) {
                                    String tag = tagsStr.getString(j);
                                    // Empty strings are dropped; a group whose tags are all empty
                                    // is still stored, with an empty list.
                                    if (!TextUtils.isEmpty(tag)) {
                                        tags.add(tag);
                                    }
                                }
                                // If two groups share a type name, the later one replaces the
                                // earlier.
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
