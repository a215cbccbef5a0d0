/*
 * Turns the raw bytes of a singer-album response into a SingerAlbumResult. The network layer calls
 * onDataReceived, which keeps the body as a UTF-8 string in responseJson, and
 * SingerApi.fetchSingerAlbums then calls getResponseData, which parses that string and fills the
 * result. Because responseJson is the state shared by the two calls, getResponseData has nothing
 * to parse until data has arrived. SingerApi builds a new handler for each request.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerAlbumResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerAlbumHandler implements ResponsePackage<SingerAlbumResult> {

    private String responseJson;

    /**
     * Null or empty input leaves responseJson unchanged, so on a fresh handler a later
     * getResponseData skips parsing and the result keeps success false.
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
     * Status "1" sets success and fills total and albumList. Any other status copies errcode and
     * error into the result. A missing key or a wrong type throws and ends in the catch below.
     */
    @Override
    public void getResponseData(SingerAlbumResult respObj) {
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
                        JSONArray albumlist = data.getJSONArray("info");
                        // An empty info array leaves albumList null rather than empty, so callers
                        // check for null. total is still set from the response.
                        if(albumlist.length() > 0){
                            respObj.albumList = new ArrayList<AlbumInfo>(albumlist.length());
                            for(int i = 0; i<albumlist.length(); i++){
                                JSONObject jAlbum = albumlist.getJSONObject(i);
                                AlbumInfo album = new AlbumInfo();
                                album.albumId = jAlbum.getLong("albumid");
                                album.albumName = jAlbum.getString("albumname");
                                album.singerName = jAlbum.getString("singername");
                                album.intro = jAlbum.getString("intro");
                                // singerid and imgurl are optional. albumid, albumname,
                                // singername, intro and publishtime are required, and a missing
                                // one throws.
                                if(jAlbum.has("singerid")){
                                    album.singerId = jAlbum.getInt("singerid");
                                }
                                album.publishTime = jAlbum.getString("publishtime");
                                if(jAlbum.has("imgurl")){
                                    album.imgUrl = jAlbum.getString("imgurl");
                                }
                                respObj.albumList.add(album);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Resets success to false even though it was set true before the albums were read,
                // while total and the albums parsed so far stay. Example: if the second of three
                // albums lacks intro, albumList holds one entry and success is false.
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
