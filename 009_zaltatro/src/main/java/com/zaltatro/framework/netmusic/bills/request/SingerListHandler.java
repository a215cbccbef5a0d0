/*
 * Parses a singer-list response into a SingerListResult for SingerApi.fetchSingerList. The body is
 * kept as a UTF-8 string between onDataReceived and getResponseData, and getResponseJson exposes
 * that same string so the caller can attach it to a failure report.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerListResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerListHandler implements ResponsePackage<SingerListResult> {

    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }

    /**
     * Null or empty input keeps the earlier string. On a fresh handler it stays null, parsing is
     * skipped and success stays false.
     */
    public void onDataReceived(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                responseJson = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }
        }

    }

    public ResponseType getResponseMode() {
        return ResponseType.BYTES;
    }

    /**
     * Error statuses copy errcode and error. Status "1" needs data.info to be an array before
     * success is set, so a missing array throws and success stays false.
     */
    @Override
    public void getResponseData(SingerListResult respObj) {
        if (respObj == null) {
            return;
        } else if (!TextUtils.isEmpty(responseJson)) {
            try {
                JSONObject jsonObj = new JSONObject(responseJson);
                if (jsonObj.getString("status") != null) {
                    if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                        respObj.errorCode = jsonObj.getInt("errcode");
                        respObj.errorMessage = jsonObj.getString("error");
                    } else {
                        JSONObject data = jsonObj.getJSONObject("data");
                        JSONArray singerlist = data.getJSONArray("info");
                        respObj.success = true;
                        // A fixed 50, not taken from the response or from the request parameters.
                        respObj.pageSize = 50;
                        if (singerlist != null && singerlist.length() > 0) {
                            respObj.singers = new ArrayList<SingerInfo>(singerlist.length());
                            for (int i = 0; i < singerlist.length(); i++) {
                                JSONObject jsingerInfo = singerlist.getJSONObject(i);
                                SingerInfo singerInfo = new SingerInfo();
                                // singerid, singername, songcount, albumcount and mvcount are
                                // required for each entry. intro and imgurl are optional.
                                singerInfo.singerId = jsingerInfo.getLong("singerid");
                                singerInfo.singerName = jsingerInfo.getString("singername");
                                singerInfo.songCount = jsingerInfo.getInt("songcount");
                                singerInfo.albumCount = jsingerInfo.getInt("albumcount");
                                singerInfo.mvCount = jsingerInfo.getInt("mvcount");
                                if (jsingerInfo.has("intro")) {
                                    singerInfo.intro = jsingerInfo.getString("intro");
                                }
                                if (jsingerInfo.has("imgurl")) {
                                    singerInfo.imgUrl = jsingerInfo.getString("imgurl");
                                }
                                respObj.singers.add(singerInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Can run after success was already set true. Example: if entry three of five
                // lacks mvcount, singers keeps two entries and success reads false.
                respObj.success = false;
            }
        }
    }

    @Override
    public void onNetException(int netException, String url, int statusCode, Header[] headers) {

    }

    @Override
    public void onNetException(int netException, String url, int statusCode, byte[] content) {

    }

}
