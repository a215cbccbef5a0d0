/*
 * Asks the server for the current use count of one skin, identified by its id and a timestamp.
 * requestUseCount builds a signed GET request and sends it through NetworkClient. The request
 * carries the platform id, the skin id, the timestamp and a sign value. The handler stores the
 * reply text and parses it into a new SkinTraceResult. The method returns null only when the
 * network call throws. A failed parse still returns a result, with count set to 0.
 */
package com.zaltatro.android.skin;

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

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinUseCountProtocol {

    public SkinTraceResult requestUseCount(int id, long timestamp) {
        UseCountRequest request = new UseCountRequest(id, timestamp);
        UseCountResponseHandler handler = new UseCountResponseHandler();

        LogUtil.debug("SkinUseCountUpdateProtocol", "请求参数："
                + request.getGetRequestParams());
        // Set on every path: to a new object after the request, or to null in the catch.
        SkinTraceResult result;
        try {
            NetworkClient.getInstance().request(request, handler);
            result = new SkinTraceResult();
            handler.getResponseData(result);

            LogUtil.debug("SkinUseCountUpdateProtocol", "请求结果："
                    + result.count);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    class UseCountRequest extends RequestPackage {
        private int id;
        private long timestamp;

        public UseCountRequest(int id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;

            // Runs after id and timestamp are assigned, since both feed the parameters and the
            // signature.
            buildParams();
        }

        private void buildParams() {
            String plat = NetworkUtils.getPlatformId(KGCommonApplication.getContext());

            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("plat", plat);
            params.put("id", id);
            params.put("timestamp", timestamp);

            // 验证参数要求
            Map<String, Object> validateParams = new HashMap<String, Object>();
            // The signature covers only these three values. The sign entry is added to the sent
            // parameters afterwards, so it never signs itself.
            validateParams.put("plat", plat);
            validateParams.put("id", id);
            validateParams.put("timestamp", timestamp);
            String sign = signParams(validateParams, "your_sign_key");
            params.put("sign", sign);
            setParams(params);
        }

        /**
         * 形成参数校验串
         * 
         * @param paramsdata
         */
        public String signParams(Map<String, Object> paramsdata, String reqkey) {
            // Builds the signature string from the keys sorted with String.compareTo, which is
            // case-sensitive. Each key is followed directly by its value with no separator, and
            // the request key is appended last. For id 5, plat P and timestamp 100, the input is
            // "id5platPtimestamp100" followed by the key, then it is encoded with CodecUtil as
            // UTF-8.
            Set<String> kset = paramsdata.keySet();
            String[] keys = kset.toArray(new String[] {});
            // 声明字符串比较排序规则
            Comparator<Object> compare = new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareKeys((String) lhs, (String) rhs);
                }

                public int compareKeys(String key1, String key2) {
                    return key1.compareTo(key2);
                }
            };
            // All keys are Strings, so the cast in compare cannot fail for this map.
            Arrays.sort(keys, compare);
            StringBuilder sbSign = new StringBuilder();
            for (String k : keys) {
                sbSign.append(k).append(paramsdata.get(k));
            }
            sbSign.append(reqkey);
            final CodecUtil signer = new CodecUtil();
            String signed_m = signer.encode(sbSign.toString(), "UTF-8");
            return signed_m;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "SkinUseCountUpdate";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.SKIN_USE_COUNT_UPDATE;
        }
    }

    class UseCountResponseHandler implements ResponsePackage<SkinTraceResult> {

        private String responseBody;

        @Override
        public void onHeaderException(int netException, String url, int statusCode,
                Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode,
                byte[] content) {
        }

        @Override
        public void setContext(byte[] data) {
            if (data == null || data.length <= 0) {
                return;
            }

            // Decodes with the platform default charset. An empty reply leaves the body null, and
            // the parse below then fails into the catch.
            responseBody = new String(data);
        }

        @Override
        public void getResponseData(Object data) {
            parseResult((SkinTraceResult) data);
        }

        /**
         * A status other than 1 leaves the result untouched. A missing count or unreadable body
         * sets count to 0 without touching timestamp.
         */
        public void parseResult(SkinTraceResult result) {
            try {
                JSONObject json = new JSONObject(responseBody);
                int status = json.getInt("status");
                if (status == 1) {
                    result.count = json.getLong("count");
                    // optLong returns 0 when timestamp is absent, while a missing count throws and
                    // lands in the catch.
                    result.timestamp = json.optLong("timestamp");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.count = 0;
            } catch (Exception e) {
                e.printStackTrace();
                result.count = 0;
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

    }
}
