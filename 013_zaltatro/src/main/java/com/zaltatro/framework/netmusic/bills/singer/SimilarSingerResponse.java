/*
 * Turns a UTF-8 JSON reply listing similar singers into SingerClassInfo entries on a
 * SimilarSingerResult. The network layer hands the raw body to setContext, which caches it as
 * text; getResponseData then passes the result object to parseResponse, which reads that cached
 * text, so setContext must come first. A status other than "1" stores only error_code, while
 * status "1" marks success and fills singers from the data array. The header and content exception
 * callbacks do nothing.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerClassInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarSingerResponse implements ResponsePackage<SingerResults.SimilarSingerResult> {

    /**
     * Decoded body shared between setContext and parseResponse; while it is null or empty, parsing
     * changes nothing.
     */
    private String responseText;

    @Override
    public void getResponseData(Object entity) {
        // The cast throws ClassCastException if the caller passes anything other than a
        // SimilarSingerResult.
        parseResponse((SingerResults.SimilarSingerResult) entity);
    }

    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    public void onHeaderException(int exceptionCode, String message, int exceptionModule, Header[] headers) {

    }

    public void onContentException(int exceptionCode, String message, int exceptionModule, byte[] responseBody) {

    }

    /**
     * Only a non-null, non-empty body replaces responseText; otherwise any text cached by an
     * earlier call stays in place.
     */
    public void setContext(byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            try {
                responseText = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }

    }

    public void parseResponse(SingerResults.SimilarSingerResult respObj) {

        // Nothing is written when respObj is null or no text is cached, so success keeps whatever
        // value the result object already had.
        if (respObj != null && !TextUtils.isEmpty(responseText)) {
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                // getString throws when "status" is absent, which reaches the outer catch and sets
                // success to false.
                if (jsonObj.getString("status") != null) {
                    // 服务器异常应答
                    if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                        // Only the numeric error_code is kept here, with no message; a missing
                        // error_code throws into the outer catch.
                        respObj.errorCode = jsonObj.getInt("error_code");
                    } else {
                        respObj.success = true;
                        // The list is created before data is read, so a successful reply whose
                        // data array is missing or malformed still yields a non-null, empty list.
                        respObj.singers = new ArrayList<SingerClassInfo>(0);

                        // This inner catch keeps success true even when data is broken; entries
                        // parsed before the failure stay in the list. For example, if the third
                        // element is not an object, singers holds the first two.
                        try {
                            JSONArray dataArray = jsonObj.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.getJSONObject(i);
                                SingerClassInfo similarSinger = new SingerClassInfo();
                                // The opt getters return 0 or an empty string for absent fields
                                // instead of throwing, so one incomplete singer entry never stops
                                // the loop.
                                similarSinger.setSingerId(data.optLong("singerid"));
                                similarSinger.setImg(data.optString("img"));
                                similarSinger.setIntro(data.optString("intro"));
                                similarSinger.setSingerName(data.optString("singername"));
                                similarSinger.setImg100(data.optString("img100"));
                                similarSinger.setImg120(data.optString("img120"));
                                similarSinger.setImg160(data.optString("img160"));
                                similarSinger.setImg330(data.optString("img330"));
                                similarSinger.setAreaName(data.optString("areaname"));
                                similarSinger.setCIndex(data.optString("cindex"));
                                similarSinger.setBiSort(data.optString("bi_sort"));
                                similarSinger.setSort(data.optInt("sort"));
                                similarSinger.setEditSort(data.optInt("edit_sort"));
                                respObj.singers.add(similarSinger);
                            }

                        } catch (JSONException e) {
                            LogUtil.log("SimilarSingerResponsePackage", "解析data字段异常，服务端返回-" + responseText);
                        }

                    }
                }
            } catch (Exception e) {
                // Reached for malformed JSON, a missing status or a missing error_code; success is
                // forced to false and the stack trace is printed.
                respObj.success = false;
                e.printStackTrace();
            }
        }

    }
}
