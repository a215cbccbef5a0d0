/*
 * Fetches a list of recommended icons from a network endpoint and turns the JSON reply into a
 * RecommendIconListResult. fetchRecommendIcons builds the query parameters and a signed key, then
 * passes a RecommendIconListRequest and a RecommendIconListResponse to the shared NetworkClient.
 * Afterwards it parses the text that the response object captured. The response object holds the
 * raw body between the network call and parseResponse, so parsing has to follow the request. The
 * caller gets null whenever the result ends up with a null or empty icon list.
 */
package com.zaltatro.android.mymusic.playlist.protocol;

import com.zaltatro.android.musiczone.protocol.AppIds;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.protocol.AppIds;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendIconListLoader {
    private Context context;

    public RecommendIconListLoader(Context context) {
        this.context = context;
    }

    /**
     * Describes the call to the network layer: a GET with no body, whose endpoint is looked up
     * through RECOMMEND_ICON_LIST_KEY. Its parameters are attached by setParams in
     * fetchRecommendIcons.
     */
    private class RecommendIconListRequest extends RequestPackage {

        @Override
        public HttpEntity getPostRequestEntity() {

            return null;
        }

        @Override
        public String getRequestType() {

            return "GET";
        }

        @Override
        public ConfigKey getConfigKey() {

            return AppConfigKeys.RECOMMEND_ICON_LIST_KEY;
        }

        @Override
        public String getRequestModuleName() {
            return "RecommendIcon";
        }
    }

    /**
     * Receives the body from NetworkClient and keeps it as text for parseResponse. The header and
     * content error callbacks record nothing, so parseResponse can only detect a failure by
     * finding no text.
     */
    private class RecommendIconListResponse implements ResponsePackage<RecommendIconListResult> {
        private String responseText;

        @Override
        public void getResponseData(Object responseObj) {
            parseResponse((RecommendIconListResult) responseObj);
        }

        @Override
        public void setContext(byte[] context) {

            // A null or empty body is ignored and leaves responseText null. A decoding error is
            // swallowed the same way.
            if (context != null && context.length > 0) {
                try {
                    responseText = new String(context, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onHeaderException(int netException, String extMessage, int responseCode, Header[] headers) {

        }

        @Override
        public void onContentException(int netException, String extMessage, int responseCode, byte[] context) {

        }

        @Override
        public ResponseType getResponseType() {

            return ResponseType.TEXT;
        }

        /**
         * Only a status of "1" sets success true and fills the icon list. A status of "0", any
         * other status, missing text or any JSON error each set success false and leave the icon
         * list untouched. For example, {"status":"1","list":[{"recomid":3,"icon":"a.png"}]} yields
         * one RecommendIcon with id 3 and URL a.png.
         */
        public void parseResponse(RecommendIconListResult respObj) {
            if (responseText == null || TextUtils.isEmpty(responseText)) {
                respObj.setSuccess(false);
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(responseText);
                if (jsonObj.getString("status") == null) {
                    return;
                } else if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
                    JSONArray iconJsonList = jsonObj.getJSONArray("list");
                    ArrayList<RecommendIcon> iconArrayList = new ArrayList<RecommendIcon>();
                    // Each entry needs an integer recomid and a string icon. A single bad entry
                    // throws, and the catch turns that into overall failure: the partial list is
                    // dropped.
                    for (int i = 0; i < iconJsonList.length(); i++) {
                        RecommendIcon recommend = new RecommendIcon();
                        JSONObject item = iconJsonList.getJSONObject(i);
                        int recomid = item.getInt("recomid");
                        String iconurl = item.getString("icon");
                        recommend.setRecomId(recomid);
                        recommend.setIconUrl(iconurl);
                        iconArrayList.add(recommend);
                    }

                    respObj.setSuccess(true);
                    respObj.setIcons(iconArrayList);
                } else if ("0".equalsIgnoreCase(jsonObj.getString("status"))) {
                    respObj.setSuccess(false);
                } else {
                    respObj.setSuccess(false);
                }
            } catch (Exception e) {
                respObj.setSuccess(false);
                return;
            }
        }
    }

    /**
     * kc.request has to have delivered the body by the time it returns, because parseResponse
     * reads it on the very next line.
     */
    public RecommendIconListResult fetchRecommendIcons() {
        RecommendIconListResult recommendIconResp = new RecommendIconListResult();

        // 生成 key
        String value = AppIds.appId + NetworkUtils.getVersionName(KGCommonApplication.getContext())
                + NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_KEY_SALT";
        String hash = null;
        CodecUtil encoder = new CodecUtil();
        // The key is built from appId, version name and mid, concatenated in that order with a
        // fixed suffix and encoded by CodecUtil as UTF-8. Changing any of those values, or their
        // order, changes the key sent alongside them.
        hash = encoder.encode(value, "UTF-8");

        // Hashtable rejects null values, so a null version name or mid throws NullPointerException
        // at put, outside the try block below.
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();

        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
        mParams.put("key", hash);

        RecommendIconListRequest req = new RecommendIconListRequest();
        RecommendIconListResponse resp = new RecommendIconListResponse();
        req.setParams(mParams);
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(req, resp);
            // If either the request or the parse throws, the icons are cleared so the check below
            // returns null.
            resp.parseResponse(recommendIconResp);
        } catch (Exception e) {
            recommendIconResp.setIcons(null);
        }

        // An empty list is treated the same as a failure, so callers never receive a result
        // holding zero icons.
        if (recommendIconResp.getIcons() == null || recommendIconResp.getIcons().size() <= 0) {
            recommendIconResp = null;
        }

        return recommendIconResp;
    }
}
