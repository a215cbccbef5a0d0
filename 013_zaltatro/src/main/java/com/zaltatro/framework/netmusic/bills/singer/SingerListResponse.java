/*
 * Parses a paged JSON singer list into SingerInfo objects on a SingerListResult. setContext caches
 * the UTF-8 body, getResponseData passes the result object to parseSingerList, and getResponseText
 * exposes the same cached text. Status "1" reads the data.info array, marks success and sets a
 * fixed page size of 50. Other statuses store errcode and error, and any exception sets success to
 * false.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerListResponse implements ResponsePackage<SingerResults.SingerListResult> {

    /**
     * Cached reply text shared by parseSingerList and getResponseText.
     */
    private String responseText;

    @Override
    public void getResponseData(Object entity) {
        parseSingerList((SingerResults.SingerListResult) entity);
    }

    public ResponseType getResponseType() {
        return ResponseType.JSON;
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

    /**
     * Returns the raw cached text, or null if no non-empty body has been set.
     */
    public String getResponseText() {
        return responseText;
    }

    public void parseSingerList(SingerResults.SingerListResult respObj) {

        // Does nothing for a null result object or when no text is cached.
        if (respObj != null && !TextUtils.isEmpty(responseText)) {
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                if (jsonObj.getString("status") != null) {
                    // 服务器异常应答
                    if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                        // If either errcode or error is missing, the catch sets success to false.
                        respObj.errorCode = jsonObj.getInt("errcode");
                        respObj.errorMessage = jsonObj.getString("error");
                    } else {
                        // The array is read before success is set, so a missing data or info key
                        // goes straight to the catch with success false.
                        JSONArray singerlist = jsonObj.getJSONObject("data").getJSONArray("info");
                        respObj.success = true;
                        // The page size is fixed at 50 by this parser and is not read from the
                        // reply.
                        respObj.pageSize = 50;
                        if (singerlist != null && singerlist.length() > 0) {
                            // An empty array skips this, leaving singers unassigned instead of
                            // empty.
                            respObj.singers = new ArrayList<SingerInfo>(singerlist.length());
                            for (int i = 0; i < singerlist.length(); i++) {
                                JSONObject jsingerInfo = singerlist.getJSONObject(i);
                                SingerInfo singerInfo = new SingerInfo();
                                // singerid, singername, songcount, albumcount and mvcount are
                                // required; a missing one aborts the parse, and singers added so
                                // far remain.
                                singerInfo.singerId = jsingerInfo.getLong("singerid");
                                singerInfo.singerName = jsingerInfo.getString("singername");
                                singerInfo.songCount = jsingerInfo.getInt("songcount");
                                singerInfo.albumCount = jsingerInfo.getInt("albumcount");
                                singerInfo.mvCount = jsingerInfo.getInt("mvcount");
                                // intro and imgurl are optional and keep their defaults when
                                // absent.
                                if (jsingerInfo.has("intro")) {
                                    singerInfo.intro = jsingerInfo.getString("intro");
                                }
                                if (jsingerInfo.has("imgurl")) {
                                    singerInfo.imgurl = jsingerInfo.getString("imgurl");
                                }
                                respObj.singers.add(singerInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Swallows every failure without logging.
                respObj.success = false;
            }
        }

    }

}
