/*
 * Parses a JSON list of a singer's music videos into SingerMv objects on a SingerMvListResult,
 * along with the reported total. setContext caches the UTF-8 body, and getResponseData passes the
 * result object to parseMvList, which reads that text. Status "1" reads data.total and data.info,
 * other statuses store errcode and error, and any exception sets success to false.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerMv;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerMvListResponse implements ResponsePackage<SingerResults.SingerMvListResult> {

    /**
     * Text cached by setContext and read by parseMvList; null until a non-empty body arrives.
     */
    private String responseText;

    @Override
    public void getResponseData(Object entity) {
        parseMvList((SingerResults.SingerMvListResult) entity);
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


    public void parseMvList(SingerResults.SingerMvListResult respObj) {
        // With a non-null respObj but no cached text, nothing is written.
        if (respObj != null) {
            boolean isTextEmpty = TextUtils.isEmpty(responseText);
            try {
                if (!isTextEmpty) {
                    JSONObject jsonObj = new JSONObject(responseText);
                    if (jsonObj.getString("status") != null) {
                        if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                            // If errcode or error is missing, the catch sets success to false.
                            respObj.errorCode = jsonObj.getInt("errcode");
                            respObj.errorMessage = jsonObj.getString("error");
                        } else {
                            // success is set before data is read, so a later exception turns it
                            // back to false, and mvs added before the failure remain.
                            respObj.success = true;
                            JSONObject data = jsonObj.getJSONObject("data");
                            // A missing total or info throws before any video is parsed.
                            respObj.total = data.getInt("total");
                            JSONArray mvlist = data.getJSONArray("info");
                            // An empty info array leaves mvs unassigned rather than empty.
                            if (mvlist.length() > 0) {
                                respObj.mvs = new ArrayList<SingerMv>(mvlist.length());
                                for (int i = 0; i < mvlist.length(); i++) {
                                    JSONObject jmv = mvlist.getJSONObject(i);
                                    SingerMv mv = new SingerMv();
                                    // filename, singername and hash are required, so one entry
                                    // missing any of them ends the whole parse.
                                    mv.fileName = jmv.getString("filename");
                                    mv.singerName = jmv.getString("singername");
                                    mv.hash = jmv.getString("hash");
                                    // imgurl is optional and stays at its default when absent.
                                    if (jmv.has("imgurl")) {
                                        mv.imgUrl = jmv.getString("imgurl");
                                    }
                                    respObj.mvs.add(mv);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every failure without logging.
                respObj.success = false;
            }
        }
    }
}
