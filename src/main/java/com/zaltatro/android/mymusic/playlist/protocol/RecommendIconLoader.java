/*
 * Asks a network endpoint for a single recommended icon URL tied to a uid, rid and recommendation
 * id, and reports it through RecommendIconResult. fetchRecommendIcon signs the parameters and
 * sends a RecommendIconRequest through the shared NetworkClient. The paired RecommendIconResponse
 * captures the body as text, which is then parsed into the result. Because that response object
 * carries the text from the network call to the parse, parseResponse must run after request.
 * Ordinary failures still return a result with success false; only an exception yields null.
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

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RecommendIconLoader {
    private Context context;

    public RecommendIconLoader(Context context) {
        this.context = context;
    }

    /**
     * Holds the outcome. success starts false and becomes true only for a reply whose status is
     * "1". iconUrl stays null unless that reply also carries an icon field.
     */
    public class RecommendIconResult {
        private String iconUrl;
        private boolean success = false;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String icon) {
            this.iconUrl = icon;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean isSettingSuccess) {
            this.success = isSettingSuccess;
        }
    }

    /**
     * A GET with no body, whose endpoint is found through RECOMMEND_ICON_KEY. Its parameters come
     * from fetchRecommendIcon.
     */
    private class RecommendIconRequest extends RequestPackage {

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

            return AppConfigKeys.RECOMMEND_ICON_KEY;
        }

        @Override
        public String getRequestModuleName() {
            return "RecommendIcon";
        }
    }

    /**
     * Stores the body delivered by NetworkClient. The error callbacks keep nothing, so
     * parseResponse only sees whether text arrived.
     */
    private class RecommendIconResponse implements ResponsePackage<RecommendIconResult> {
        private String responseText;

        @Override
        public void getResponseData(Object responseObj) {
            parseResponse((RecommendIconResult) responseObj);
        }

        @Override
        public void setContext(byte[] context) {

            // A null, empty or undecodable body leaves responseText null, which parseResponse
            // reports as failure.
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
         * On status "1", the top-level icon field becomes the URL before success is set. If that
         * field is missing, getString throws first, so neither the URL nor success is set. For
         * example, {"status":"1","icon":"x.png"} gives iconUrl x.png with success true, while
         * {"status":"0"} gives success false.
         */
        public void parseResponse(RecommendIconResult respObj) {
            if (responseText == null || TextUtils.isEmpty(responseText)) {
                respObj.setSuccess(false);
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(responseText);
                if (jsonObj.getString("status") == null) {
                    return;
                } else if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
                    respObj.setIconUrl(jsonObj.getString("icon"));
                    respObj.setSuccess(true);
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
     * Returns null only when the request or the parse throws. Every other failure comes back as a
     * result with isSuccess false, so callers have to check for both.
     */
    public RecommendIconResult fetchRecommendIcon(String uid, String rid, String recommid) {
        RecommendIconResult recommendIconResp = new RecommendIconResult();

        // 生成 key
        String value = uid + rid + recommid + AppIds.appId
                + NetworkUtils.getVersionName(KGCommonApplication.getContext())
                + NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_KEY_SALT";
        String hash = null;
        CodecUtil encoder = new CodecUtil();
        // The key covers uid, rid, recommid, appId, version name and mid, concatenated in that
        // order with a fixed suffix and encoded by CodecUtil. A null argument is concatenated as
        // the text "null".
        hash = encoder.encode(value, "UTF-8");

        // Hashtable rejects null values, so a null uid, rid or recommid throws
        // NullPointerException at put, outside the try block, instead of returning null.
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();

        mParams.put("uid", uid);
        mParams.put("rid", rid);
        mParams.put("recomid", recommid);
        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
        mParams.put("key", hash);

        RecommendIconRequest req = new RecommendIconRequest();
        RecommendIconResponse resp = new RecommendIconResponse();
        req.setParams(mParams);
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(req, resp);
            // This has to follow request, because it reads the text that request handed to resp.
            resp.parseResponse(recommendIconResp);
        } catch (Exception e) {
            recommendIconResp = null;
        }

        return recommendIconResp;
    }
}
