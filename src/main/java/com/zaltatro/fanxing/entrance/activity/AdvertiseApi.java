/*
 * Fetches a list of advertised apps over HTTP GET and turns the JSON reply into an
 * AdvertiseResult. fetchAdvertiseList builds query parameters from device and build info and
 * passes an AdvertiseRequest and an AdvertiseResponseParser to the shared NetworkClient. It then
 * asks the parser to fill a new result. The parser keeps the raw body from setContext as its only
 * state, so that call must come before getResponseData. Parsing errors set success to false rather
 * than throwing.
 */
package com.zaltatro.fanxing.entrance.activity;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fanxing.config.ConfigKeys;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求广告列表
 */
public class AdvertiseApi {
	
    public static AdvertiseResult fetchAdvertiseList() throws Exception {
        AdvertiseRequest req = new AdvertiseRequest();
        ResponsePackage<AdvertiseResult> resp = new AdvertiseResponseParser();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("plat", 0);
        mParams.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext()));
        mParams.put("channel", NetworkUtils.getChannel(KGCommonApplication.getContext()));
        String providersname = NetworkUtils.getOperatorName(KGCommonApplication.getContext());
        // A missing or empty operator name is replaced by the fixed value "00000", so the operator
        // parameter is always sent.
        if (providersname == null || providersname.isEmpty()) {
            providersname = "00000";
        }
        mParams.put("operator", providersname);
        req.setParams(mParams);
        final AdvertiseResult result = new AdvertiseResult();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            httpClient.request(req, resp);
        } catch (Exception e1) {
            // Network failures reach the caller wrapped in a plain Exception, and no result is
            // returned.
            throw new Exception(e1);
        }
        // The parser fills the result object in place. If setContext was never called,
        // responseBody is null and the result is left unchanged.
        resp.getResponseData(result);
        return result;
    }

    /**
     * A GET request with no POST body. The client resolves its endpoint from the ADVERTISE_URL
     * config key.
     */
    public static class AdvertiseRequest extends RequestPackage {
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
            return "NetMusic";
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.ADVERTISE_URL;
        }
    }
    public static class AdvertiseResponseParser implements ResponsePackage<AdvertiseResult> {

        @Override
        public void getResponseData(Object o) {
            parseResponse((AdvertiseResult) o);
        }

        private String responseBody;

        @Override
        public void setContext(byte[] data) {
            try {
                // The body is decoded as UTF-8, which every Java platform supports, so the empty
                // catch is not reached in practice.
                responseBody = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }

        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void parseResponse(AdvertiseResult respObj) {
            // Without a target object or a body there is nothing to fill, so the result keeps
            // whatever state it already had.
            if (respObj == null || TextUtils.isEmpty(responseBody)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(responseBody);
                if (jsonObj.getString("status") == null) {
                    return;
                }
                // Status is compared as a string, ignoring case. Only "1" counts as success; any
                // other value, such as "0", copies errcode and error into the result.
                if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                    respObj.setErrorCode(jsonObj.getInt("errcode"));
                    respObj.setErrorMessage(jsonObj.getString("error"));
                } else {
                    respObj.setSuccess(true);
                    // Every listed key is required in every entry. One missing key throws, so no
                    // app list is set, and success is reset to false even though it was already
                    // set to true.
                    JSONArray infos = jsonObj.getJSONObject("data").getJSONArray("info");
                    ArrayList<AdvertiseAppInfo> mAppList = new ArrayList<AdvertiseAppInfo>();
                    int type;
                    for (int i = 0; i < infos.length(); ++i) {
                        JSONObject appInfo = infos.getJSONObject(i);
                        AdvertiseAppInfo app = new AdvertiseAppInfo();
                        type = appInfo.getInt("type");
                        app.setType(type);
                        app.setSubType(appInfo.getInt("subtype"));
                        app.setAppName(appInfo.getString("name"));
                        app.setAppVersion(appInfo.getInt("version"));
                        app.setPackageName(appInfo.getString("package"));
                        app.setAppIntro(appInfo.getString("intro"));
                        app.setIconUrl(appInfo.getString("iconurl"));
                        app.setImageUrl(appInfo.getString("imgurl"));
                        app.setDesc(appInfo.getString("url"));
                        // The flags are true only for exactly 1; 0, 2 or any other integer gives
                        // false.
                        app.setNewApp(appInfo.getInt("isnew") == 1);
                        app.setAheadOfTime(appInfo.getInt("isahead") == 1);
                        app.setSize(appInfo.getLong("packagesize"));
                        mAppList.add(app);
                    }
                    respObj.setAppList(mAppList);
                }
            } catch (Exception e) {
                respObj.setSuccess(false);
                e.printStackTrace();
            }

        }

		/**
		 * Header and content error callbacks do nothing, so such errors never reach the result
		 * object.
		 */
		@Override
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {
		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
		}

    }
}
