/*
 * Fetches the list of radio channels by POSTing a signed JSON body to a configured URL and parsing
 * the JSON reply into a RadioListResponse. fetchRadios builds the body with RadioListUrlBuilder,
 * wraps it in a JsonRequest, and hands it with a RadioListResponseHandler to the shared
 * NetworkClient. The handler keeps the raw reply text from setContext, and parseInto later runs
 * RadioListParser on that stored text. Callers check isValid on the result, which needs status 1
 * and a non-null radio list.
 */
package com.zaltatro.android.netmusic.radio.net;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioListLoader {

    private Context context;
    /**
     * Read once from configuration in the constructor; a later config change is not seen by this
     * loader.
     */
    private String url;

    public static class RadioListResponse {

        public static class RadioItem {
            public String fmName;
            public int fmId;
            public int fmType;
            public int classId;
        }

        public int status;
        public int errorCode;
        public List<RadioItem> radios;

        /**
         * True only when the parser reached the data array: a status other than 1 leaves status at
         * its default 0, and a missing data array throws before radios is assigned, leaving it
         * null.
         */
        public boolean isValid() {
            return status == 1 && radios != null;
        }
    }

    public RadioListLoader(Context context) {
        this.context = context;
        url = ConfigManager.getInstance().getString(AppConfigKeys.RADIO_LIST_URL);
    }

    /**
     * Returns null if the request throws before rl is created; otherwise returns the object
     * parseInto filled, which may still fail isValid. Exceptions are printed and swallowed, so
     * callers must check for null and then call isValid.
     */
    public RadioListResponse fetchRadios(int fmId, int fmType) {
        String jsonPost = RadioListUrlBuilder.buildRequestBody(fmId, fmType, context);
        JsonRequest rp = new JsonRequest(url, jsonPost, true);
        RadioListResponseHandler rh = new RadioListResponseHandler();
        RadioListResponse rl = null;
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(rp, rh);
            // rl is created only after request returns without throwing, which is what makes a
            // failed request come back as null.
            rl = new RadioListResponse();
            rh.parseInto(rl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rl;
    }

    public static class JsonRequest extends RequestPackage {

        private String jsonBody;
        private String requestType;
        private String url;

        /**
         * isPostRequest chooses the method name getRequestType reports: true gives POST, false
         * gives GET; fetchRadios always passes true.
         */
        public JsonRequest(String url, String jsonString, boolean isPostRequest) {
            jsonBody = jsonString;
            if (isPostRequest)
                requestType = "POST";
            else
                requestType = "GET";
            this.url = url;
        }

        @Override
        public String getGetRequestParams() {
            // The body travels in the POST entity, so there is no query string.
            return null;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            StringEntity entity = null;
            try {
                // Encodes the JSON text as UTF-8; if creating the entity throws the caught
                // exception, null is returned instead.
                entity = new StringEntity(jsonBody, "UTF-8");

            } catch (java.nio.charset.UnsupportedCharsetException e) {
                LogUtil.d("maple", "JsonRequestPackage getPostRequestEntity error");
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        public String getRequestType() {
            return requestType;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return this.getClass().getSimpleName();
        }

        public String getUrl() {
            return this.url;
        }
    }

    public static class RadioListParser {
        public static boolean parseRadioList(String text, RadioListResponse response) {
            boolean success = false;
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(text);
                // getInt throws JSONException when the key is missing or not a number, which makes
                // the whole parse return false.
                int status = jObj.getInt("status");
                if (status != 1)
                    return success;

                response.status = status;
                response.errorCode = jObj.getInt("error_code");
                JSONArray dataArray = jObj.getJSONArray("data");
                response.radios = new ArrayList<>();
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tmp = dataArray.getJSONObject(i);
                        RadioListResponse.RadioItem r = new RadioListResponse.RadioItem();
                        // Missing fields fall back to -1 for numbers and an empty string for the
                        // name rather than failing the item.
                        r.classId = tmp.optInt("ClassID", -1);
                        r.fmName = tmp.optString("fmName", "");
                        r.fmId = tmp.optInt("fmid", -1);
                        r.fmType = tmp.optInt("fmtype", -1);
                        // the id may also come back as "fmId"
                        if (r.fmId == -1) r.fmId = tmp.optInt("fmId", -1);
                        response.radios.add(r);
                    }
                }
                // Reached only when every item parsed; a JSONException on a later item leaves the
                // items already added in radios while returning false.
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }
    }

    public static class RadioListResponseHandler implements ResponsePackage<RadioListResponse> {

        private String responseBody;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void getResponseData(Object responseEntity) {
            // Casts the given entity, so anything other than a RadioListResponse raises a
            // ClassCastException.
            parseInto((RadioListResponse) responseEntity);
        }

        @Override
        public void onHeaderException(int exceptionType, String exceptionMsg, int httpCode, Header[] headers) {

        }

        @Override
        public void onContentException(int exceptionType,
                                       String exceptionMsg, int httpCode,
                                       byte[] content) {

        }

        @Override
        public void setContext(byte[] responseBody) {
            try {
                // parseInto reads this field, so it parses whatever the latest setContext call
                // stored.
                this.responseBody = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        public void parseInto(RadioListResponse rl) {
            RadioListParser.parseRadioList(responseBody, rl);
        }
    }

    public static class RadioListUrlBuilder {
        public static String buildRequestBody(int fmId, int fmType, Context context) {
            JSONObject jObj = new JSONObject();
            try {
                String appId = ConfigManager.getInstance().getString(AppConfigKeys.RADIO_APP_ID);
                // The value read under the app-key setting only feeds the signature; the clientver
                // field sent is the app version code.
                String clientVer = ConfigManager.getInstance().getString(AppConfigKeys.RADIO_APP_KEY);
                String appVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = NetworkUtils.getImei(context);
                Time time = new Time();
                time.setToNow();
                // Current time in milliseconds, sent as clienttime and also mixed into the
                // signature, so each request gets a fresh key.
                String clientTime = String.valueOf(time.toMillis(false));
                // request signature: md5(appid + appkey + version + time)
                String temp = appId + clientVer + appVer + clientTime;
                CodecUtil md5 = new CodecUtil();
                String key = md5.getMd5(temp);

                jObj.put("appid", appId);
                jObj.put("clientver", appVer);
                jObj.put("mid", mid);
                jObj.put("clienttime", clientTime);
                jObj.put("key", key);
                // The query goes in a one-element data array naming the channel id, type and the
                // fields wanted back.
                JSONArray dataArray = new JSONArray();
                JSONObject dataTmp = new JSONObject();
                dataTmp.put("fmid", fmId);
                dataTmp.put("fmtype", fmType);
                dataTmp.put("fields", "fmId,fmName,ClassID");
                dataArray.put(dataTmp);
                jObj.put("data", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the caller receives an empty string as the request body.
                return "";
            }
            return jObj.toString();
        }
    }
}
