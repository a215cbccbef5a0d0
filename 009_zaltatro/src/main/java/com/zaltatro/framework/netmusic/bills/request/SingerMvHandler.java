/*
 * Parses a singer-MV response into a SingerMvResult for SingerApi.fetchSingerMvs. The UTF-8 body
 * from onDataReceived is kept until getResponseData reads it. No getter exposes the raw body, so
 * it stays inside the handler.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.MvEntity;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerMvResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerMvHandler implements ResponsePackage<SingerMvResult> {

    private String responseJson;

    /**
     * Null or empty input is ignored. On a fresh handler responseJson stays null, so parsing is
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
     * Status "1" sets success and total and then fills mvList from data.info. Any other status
     * copies errcode and error instead.
     */
    @Override
    public void getResponseData(SingerMvResult respObj) {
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
                        respObj.success = true;
                        JSONObject data = jsonObj.getJSONObject("data");
                        respObj.total = data.getInt("total");
                        JSONArray mvlist = data.getJSONArray("info");
                        // An empty info array leaves mvList null while total still holds the
                        // server's count.
                        if(mvlist.length() > 0){
                            respObj.mvList = new ArrayList<MvEntity>(mvlist.length());
                            for(int i = 0; i<mvlist.length(); i++){
                                JSONObject jmv = mvlist.getJSONObject(i);
                                MvEntity mv = new MvEntity();
                                // filename, singername and hash are required for each MV. imgurl
                                // is optional.
                                mv.fileName = jmv.getString("filename");
                                mv.singerName = jmv.getString("singername");
                                mv.hash = jmv.getString("hash");
                                if(jmv.has("imgurl")){
                                    mv.imgUrl = jmv.getString("imgurl");
                                }
                                respObj.mvList.add(mv);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Resets success even after it was set true. total and the MVs parsed before the
                // failing entry stay in the result.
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
