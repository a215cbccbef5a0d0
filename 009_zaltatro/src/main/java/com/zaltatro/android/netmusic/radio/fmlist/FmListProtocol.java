/*
 * Fetches the channel list of a radio station. FmListParamBuilder builds a signed JSON body, and
 * FmListRequest sends it by POST through NetworkClient to the list URL from config.
 * FmListResponseHandler keeps the response as UTF-8 text, and FmListParser fills an FmListResult
 * from it. fetchFmList runs these steps in order and returns the result, or null if the request
 * throws. Callers should check isValid, because a result that failed to parse is still returned
 * with its default fields.
 */
package com.zaltatro.android.netmusic.radio.fmlist;

import android.content.Context;
import android.text.format.Time;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.net.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取电台频道列表的协议
 */
public class FmListProtocol {

    private Context context;
    /**
     * Read once from ConfigManager at construction; every request made by this instance posts to
     * this URL.
     */
    private String baseUrl;

    public FmListProtocol(Context context) {
        this.context = context;
        baseUrl = ConfigManager.getInstance().getConfig(CommonConstants.FM_LIST_URL);
    }


    /**
     * 获取电台频道列表
     * @param id 电台 id（fmid）
     * @param type 电台类型（fmtype）
     * @return 解析结果，请求出错时为 null
     */
    public FmListResult fetchFmList(int id, int type) {

        // 请求包体
        String requestBody = FmListParamBuilder.buildRequestBody(id, type, context);

        // 请求自定义类
        FmListRequest requestPackage = new FmListRequest(baseUrl, requestBody, true);
        // 请求的响应处理
        FmListResponseHandler responsePackage = new FmListResponseHandler();

        // Stays null if NetworkClient.request throws, because the result object is only created
        // after the request returns.
        FmListResult entity = null;

        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(requestPackage, responsePackage);

            entity = new FmListResult();

            // Parsing fills entity in place. A failed parse leaves status 0 and items null, which
            // isValid reports as invalid.
            responsePackage.getResponseData(entity);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
        return entity;
    }


    /**
     * 创建请求体
     */
    public static class FmListParamBuilder {

        /**
         * @param id 电台 id（fmid）
         * @param type 电台类型（fmtype）
         * @param context
         * @return 请求体 JSON 字符串，出错时为空串
         */
        public static String buildRequestBody(int id, int type, Context context) {
            JSONObject requestBody = new JSONObject();
            try {
                String appid = ConfigManager.getInstance().getConfig(CommonConstants.APP_ID);
                String appkey = ConfigManager.getInstance().getConfig(CommonConstants.APP_KEY);

                String clientver = String.valueOf(NetworkUtils.getVersionCode(context));

                String mid = NetworkUtils.getImei(context);

                Time time = new Time();
                time.setToNow();
                // Milliseconds since the epoch for the current moment, as a decimal string.
                String clienttime = String.valueOf(time.toMillis(false));

                // The signature input is appid, appkey, client version and client time joined with
                // no separator. Its MD5 is sent as key and appkey itself is not sent, so
                // clienttime must be the same value here and in the body below.
                String sessionKey = appid + appkey + clientver + clienttime;

                CodecUtil jtm = new CodecUtil();
                String key = jtm.getMd5(sessionKey);

                requestBody.put("appid", appid);
                requestBody.put("clientver", clientver);
                requestBody.put("mid", mid);
                requestBody.put("clienttime", clienttime);
                requestBody.put("key", key);

                JSONArray data = new JSONArray();

                // A single query object asks for the fields fmId, fmName and ClassID of one
                // station id and type.
                JSONObject fm2 = new JSONObject();
                fm2.put("fmid", id);
                fm2.put("fmtype", type);
                fm2.put("fields","fmId,fmName,ClassID");
                data.put(fm2);

                requestBody.put("data", data);
            } catch (JSONException e1) {
                e1.printStackTrace();
                // On JSON failure an empty body is returned, and fetchFmList still sends it.
                return "";
            }
            return requestBody.toString();
        }

    }


    /**
     * Turns the response text into an FmListResult and returns true only when status is 1 and the
     * data array was read.
     */
    public static class FmListParser {
        public static boolean parse(String str, FmListResult entity) {
            boolean success = false;
            try {
                JSONObject jObj = new JSONObject(str);
                int status = jObj.getInt("status");
                // Any other status returns false before entity is touched, so its status stays at
                // the default 0.
                if (status != 1) {
                    return success;
                }

                entity.status = status;
                entity.errorCode = jObj.getInt("error_code");

                // A missing error_code or data key throws and returns false after status was
                // already set to 1. Items is still null then, so isValid stays false.
                JSONArray dataArray = jObj.getJSONArray("data");
                entity.items = new ArrayList<FmListResult.FmListItem>();
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        FmListResult.FmListItem item = new FmListResult.FmListItem();
                        // Absent keys default to -1, or to an empty name, so a partly filled item
                        // is still added.
                        item.classId = obj.optInt("ClassID", -1);
                        item.fmName = obj.optString("fmName","");
                        item.fmId = obj.optInt("fmid", -1);
                        item.fmType = obj.optInt("fmtype", -1);
                        // The id is read from fmid first, then from fmId when fmid is absent. For
                        // example, {"fmId":7} gives -1 and then 7.
                        if (item.fmId == -1) {
                            item.fmId = obj.optInt("fmId", -1);
                        }
                        entity.items.add(item);
                    }
                }
                success = true;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return success;
        }
    }


    /**
     * Request package with a fixed URL and body. The post flag picks POST or GET, and params and
     * headers are null.
     */
    public static class FmListRequest extends RequestPackage {

        private String body;
        private String method;
        private String url;

        public FmListRequest(String baseUrl, String requestBody, boolean post) {
            this.body = requestBody;
            if (post) {
                method = "POST";
            } else {
                method = "GET";
            }
            this.url = baseUrl;
        }

        @Override
        public String getParams() {
            return null;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            StringEntity httpEntity = null;
            try {
                // The JSON body is sent as a UTF-8 string entity; null is returned if encoding
                // fails.
                httpEntity = new StringEntity(body, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                LogUtil.error("BLUE", "JsonRequestPackage getPostRequestEntity error");
                exception.printStackTrace();
            }
            return httpEntity;
        }

        @Override
        public String getRequestType() {
            return method;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestName() {
            return getClass().getSimpleName();
        }

        @Override
        public String getUrl() {
            return url;
        }
    }


    /**
     * Holds the raw response text between setContent and getResponseData. It asks for BYTES mode
     * and ignores the header and body-chunk callbacks.
     */
    public static class FmListResponseHandler implements ResponsePackage<FmListResult> {

        private String responseBody;

        @Override
        public void onHeaders(int requestType, String currentUrl, int triedindex, Header[] headers) {
            // do nothing
        }

        @Override
        public void onBody(int requestType, String currentUrl, int triedindex, byte[] body) {
            // do nothing
        }

        @Override
        public ProtocolResult.ResponseModeValue getResponseMode() {
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        @Override
        public void setContent(byte[] responseBody) {
            try {
                // If decoding fails, responseBody keeps its previous value, which is null for a
                // fresh handler.
                this.responseBody = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void getResponseData(FmListResult responseResult) {
            FmListParser.parse(responseBody, responseResult);
        }
    }


    public static class FmListResult {
        public int status;
        public int errorCode;
        public List<FmListItem> items;
        /**
         * 判断解析出来的FmListResult是不是正确的
         */
        public boolean isValid() {
            // Both checks are needed. The parser sets status before it creates items, so a parse
            // that fails after the status check leaves status 1 with items null.
            return status == 1 && items != null;
        }

        public static class FmListItem {
            public int classId;
            public String fmName;
            public int fmId;
            public int fmType;
        }
    }

}
