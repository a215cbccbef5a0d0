/*
 * Asks the server's Taohao route for a code tied to a gift id and this device's IMEI, and returns
 * the code text and the server message. fetchTaohao builds the GET parameters, and
 * RequestSender.send is given the parser that stores body bytes through setContext.
 * getResponseData then decodes those bytes into a TaohaoResponse. A failed send returns null. A
 * reply whose code is not "1" returns an object with the message set, no data and ok unset.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class TaohaoProtocol {

    /**
     * 获取淘号
     */
    public TaohaoResponse fetchTaohao(Long giftId) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("r", "PlayModule/Taohao");
        // Sends the device IMEI, read through the application context.
        params.put("imei", CommonUtils.getImei(AppController.getContext()));
        params.put("sign", CommonUtils.getSignKey());
        // String concatenation turns a null giftId into the text "null" instead of throwing.
        params.put("giftid", giftId + "");
        TaohaoRequest requestPackage = new TaohaoRequest();
        ResponsePackage responsePackage = new TaohaoResponseParser();
        TaohaoResponse appsHttpResponse = new TaohaoResponse();
        requestPackage.setParams(params);
        try {
            RequestSender.send(requestPackage, responsePackage);
            responsePackage.getResponseData(appsHttpResponse);
        } catch (RequestException e) {
            // On a send failure the prepared response is dropped and null is returned.
            appsHttpResponse = null;
            e.printStackTrace();
        }
        return appsHttpResponse;
    }

    /**
     * 请求包
     */
    private class TaohaoRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ApiUrls.getFullIndexUrl();
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    private class TaohaoResponseParser implements ResponsePackage<TaohaoResponse> {
        /**
         * Body bytes stored by setContext; getResponseData does nothing while this is null or
         * empty.
         */
        private byte[] responseData;

        public void setContext(byte[] buffer) {
            responseData = buffer;
        }

        /**
         * 解析服务器返回的json数据，填入淘号
         */
        @Override
        public void getResponseData(Object giftBagResponseObject) {
            TaohaoResponse giftBagResponse = (TaohaoResponse) giftBagResponseObject;
            // A null target, no body or an empty body leaves the response exactly as created.
            if (giftBagResponse != null && responseData != null && responseData.length > 0) {
                try {
                    String respStr = new String(responseData, "utf-8");
                    AppLogger.logTagged("test", "respStr:" + respStr);
                    JSONObject jsonObj = new JSONObject(respStr);
                    // getString throws if code is missing; the catch below then sets ok to false.
                    String resCode = jsonObj.getString("code");
                    // The message is stored before the code check, so it is delivered even when
                    // the code is not "1".
                    giftBagResponse.setMessage(jsonObj.getString("message"));
                    if (!TextUtils.isEmpty(resCode)) {
                        // Only code "1" stores the data string and sets ok; e.g. code "0" leaves
                        // giftData null and the flag untouched.
                        if ("1".equalsIgnoreCase(resCode)) {
                            String datas = jsonObj.getString("data");
                            giftBagResponse.setGiftData(datas);
                            giftBagResponse.setOk(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as invalid JSON or a missing key, clears the flag; if only
                    // data was missing, the message is already set.
                    giftBagResponse.setOk(false);
                }
            }
        }

        @Override
        public void onHeaderException(int flag, String url, int code, Header[] headers) {

        }

        @Override
        public void onContentException(int flag, String url, int code, byte[] content) {

        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
    }

    /**
     * Taohao response
     *
     */
    public static class TaohaoResponse extends ResultFlag {
		/**
		 * giftData holds the data string exactly as the server sent it, with no further parsing,
		 * and stays null until a code "1" reply.
		 */
		private String giftData = null;
		private String message = null;
		public String getGiftData() {
			return giftData;
		}
		public void setGiftData(String number) {
			this.giftData=number;
		}
		public void setMessage(String message) {
			this.message=message;
		}
    }

}
