/*
 * Looks up a result code for a phone number with a single GET request. queryResCode sends a
 * ResCodeRequest through NetworkClient. The ResCodeCallback parses the byte response as JSON and
 * writes its resCode member into the enclosing object's field. Both inner classes are non-static
 * so they can read phoneNumber and write resCode of the outer instance.
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ResCodeQuery {
    public String phoneNumber;
    
    /**
     * Starts as "" and changes only when a response parses with a resCode member, so a failed call
     * returns the previous value or "".
     */
    private String resCode = "";
    
    public ResCodeQuery(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    /**
     * Request failures are logged and swallowed, and the value returned is whatever setContext
     * stored before request returned.
     */
    public String queryResCode() {
        ResCodeRequest request = new ResCodeRequest();
        ResCodeCallback callback = new ResCodeCallback();
        try {
            NetworkClient.getInstance().request(request, callback);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        
        return resCode;
    }
    
    public class ResCodeRequest extends RequestPackage {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "Ringtone";
        }

        @Override
        public String getGetRequestParams() {
            StringBuffer httpParams = new StringBuffer();
            httpParams.append("?t=3");
            // The number is appended as given, without URL encoding; for phone 123 the params read
            // ?t=3&phno=123.
            httpParams.append("&phno=").append(phoneNumber);
            return httpParams.toString();
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }
        
        @Override
        public ConfigKey getConfigKey() {
            return RingtoneConfigKeys.RES_CODE_QUERY;
        }
        
    }
    
    public class ResCodeCallback implements ResponsePackage<Object> {

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
        
        @Override
        public void setContext(byte[] datas) {
            if (null != datas && datas.length > 0) {
                // Bytes are decoded with the platform default charset, and a JSON error is logged
                // and leaves resCode unchanged.
                String resCodeStr = new String(datas);
                try {
                    JSONObject jsonObject = new JSONObject(resCodeStr);
                    resCode = jsonObject.getString("resCode");
                } catch (JSONException e) {
                    LogUtil.logException(e);
                }
            }
        }

        @Override
        public void getResponseData(Object result) {
        }

        /**
         * Header and content errors are ignored, so such failures show up only as an unchanged
         * resCode.
         */
        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }
}
