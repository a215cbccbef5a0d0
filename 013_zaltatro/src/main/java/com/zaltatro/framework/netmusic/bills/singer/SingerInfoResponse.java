/*
 * Parses a single-singer JSON reply into a SingerInfo on a SingerInfoResult. setContext caches the
 * UTF-8 body, and getResponseData casts the result object and calls parseSingerInfo, which reads
 * that text. Status "1" with a data object carrying singerid produces a filled SingerInfo, other
 * statuses record errcode and error, and any exception sets success to false.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SingerInfoResponse implements ResponsePackage<SingerResults.SingerInfoResult> {

    /**
     * Text cached by setContext and read by parseSingerInfo; null until a non-empty body arrives.
     */
    private String responseText;

    @Override
    public void getResponseData(Object entity) {
        parseSingerInfo((SingerResults.SingerInfoResult) entity);
    }

    public void onHeaderException(int exceptionCode, String message, int exceptionModule, Header[] headers) {

    }

    public void onContentException(int exceptionCode, String message, int exceptionModule, byte[] responseBody) {

    }

    public void setContext(byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            try {
                responseText = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

    }

    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    public void parseSingerInfo(SingerResults.SingerInfoResult respObj) {
        // Does nothing for a null result object or when no text is cached.
        if (respObj != null && !TextUtils.isEmpty(responseText)) {
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                if (jsonObj.getString("status") != null) {
                    // 服务器异常应答
                    if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                        // If errcode or error is missing, the outer catch sets success to false.
                        respObj.errorCode = jsonObj.getInt("errcode");
                        respObj.errorMessage = jsonObj.getString("error");
                    } else {
                        // success is set before data is checked and can still be reset below or in
                        // the catch.
                        respObj.success = true;
                        JSONObject data = jsonObj.getJSONObject("data");
                        // singerid decides whether data describes a singer; without it, success
                        // goes back to false and no SingerInfo is created.
                        if (data.has("singerid")) {
                            respObj.singerInfo = new SingerInfo();
                            // These five fields are required; a missing one throws, and the catch
                            // sets success to false while the partly filled singerInfo stays on
                            // respObj.
                            respObj.singerInfo.singerId = data.getLong("singerid");
                            respObj.singerInfo.singerName = data.getString("singername");
                            respObj.singerInfo.intro = data.getString("intro");
                            respObj.singerInfo.songCount = data.getInt("songcount");
                            respObj.singerInfo.albumCount = data.getInt("albumcount");
                            respObj.singerInfo.mvCount = data.getInt("mvcount");
                            // imgurl is optional and stays at its default when absent.
                            if (data.has("imgurl")) {
                                respObj.singerInfo.imgurl = data.getString("imgurl");
                            }
                        } else {
                            respObj.success = false;
                        }
                    }
                }
            } catch (Exception e) {
                // Covers invalid JSON, a missing status or data, and missing required fields; the
                // stack trace is printed.
                respObj.success = false;
                e.printStackTrace();
            }
        }

    }

}
