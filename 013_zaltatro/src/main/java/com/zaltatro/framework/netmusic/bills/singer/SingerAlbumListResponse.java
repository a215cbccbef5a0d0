/*
 * Parses a JSON album-list reply into SingerAlbum objects on an AlbumListResult, together with the
 * reported total. setContext caches the UTF-8 body, and getResponseData then passes the result
 * object to parseAlbumList, which reads that text. Status "1" means success: data.total is stored
 * and each element of data.info becomes an album. Any other status stores errcode and error. Most
 * album fields are read with throwing getters, so one missing field ends the whole parse.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerAlbumListResponse implements ResponsePackage<SingerResults.AlbumListResult> {

    /**
     * Cached reply text; it stays null until a non-empty body arrives.
     */
    private String responseText;

    @Override
    public void getResponseData(Object entity) {
        parseAlbumList((SingerResults.AlbumListResult) entity);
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

    public void parseAlbumList(SingerResults.AlbumListResult respObj) {

        // With a non-null respObj but no cached text, the try block does nothing and respObj is
        // left unchanged.
        if (respObj != null) {
            boolean isTextEmpty = TextUtils.isEmpty(responseText);
            try {
                if (!isTextEmpty) {
                    JSONObject jsonObj = new JSONObject(responseText);
                    if (jsonObj.getString("status") != null) {
                        if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
                            // If errcode or error is missing, the catch sets success to false,
                            // possibly after errorCode has already been written.
                            respObj.errorCode = jsonObj.getInt("errcode");
                            respObj.errorMessage = jsonObj.getString("error");
                        } else {
                            // success is set before data is read, so any later exception flips it
                            // back to false while albums added so far remain. With four entries
                            // where the third lacks publishtime, albums holds two and success ends
                            // false.
                            respObj.success = true;
                            JSONObject data = jsonObj.getJSONObject("data");
                            respObj.total = data.getInt("total");
                            JSONArray albumlist = data.getJSONArray("info");
                            // An empty info array leaves albums unassigned rather than empty, so
                            // success can be true while albums was never set by this parse.
                            if (albumlist.length() > 0) {
                                respObj.albums = new ArrayList<SingerAlbum>(albumlist.length());
                                for (int i = 0; i < albumlist.length(); i++) {
                                    JSONObject jAlbum = albumlist.getJSONObject(i);
                                    SingerAlbum album = new SingerAlbum();
                                    // albumid, albumname, singername, intro and publishtime are
                                    // required; a missing one throws and aborts the remaining
                                    // entries.
                                    album.setAlbumId(jAlbum.getLong("albumid"));
                                    album.setAlbumName(jAlbum.getString("albumname"));
                                    album.setSingerName(jAlbum.getString("singername"));
                                    album.setIntro(jAlbum.getString("intro"));

                                    // singerid and imgurl are optional; when absent, the album
                                    // keeps its default values for them.
                                    if (jAlbum.has("singerid")) {
                                        album.setSingerId(jAlbum.getInt("singerid"));
                                    }

                                    album.setPublishTime(jAlbum.getString("publishtime"));

                                    if (jAlbum.has("imgurl")) {
                                        album.setImgUrl(jAlbum.getString("imgurl"));
                                    }

                                    //privilege
                                    try {
                                        // privilege is read inside its own try, so a missing or
                                        // non-integer value only logs and leaves charge unset, and
                                        // the album is still added.
                                        album.setCharge(jAlbum.getInt("privilege"));
                                        LogUtil.e("eaway", "privilege:" + jAlbum.getInt("privilege"));
                                    } catch (Exception e) {
                                        LogUtil.e("eaway", "privilege:" + SingerAlbumListResponse.class.getName());
                                    }


                                    if (jAlbum.has("songcount")) {
                                        // songcount is optional and is written straight to the
                                        // public field.
                                        album.songCount = jAlbum.getInt("songcount");
                                    }

                                    respObj.albums.add(album);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every failure, including invalid top-level JSON, without logging.
                respObj.success = false;
            }
        }
    }
}
