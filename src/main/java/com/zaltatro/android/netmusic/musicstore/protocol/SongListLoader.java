/*
 * Fetches one page of store songs and turns the JSON reply into KGSong objects. fetchSongs sends
 * page and pagesize in a GET request through the NetworkClient from getInstance. The handler
 * decodes the body as UTF-8, deliver moves it into a ResponseHolder, and parseSongs builds the
 * list when the status is 1. parseSongs also stores the page image URL and total count in loader
 * fields, so getImageUrl and getTotal reflect the latest parsed page and are read after fetchSongs
 * returns. An empty body, an error or any other status gives null.
 */
package com.zaltatro.android.netmusic.musicstore.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListLoader {

    /**
     * Both fields are set as a side effect of parseSongs, and keep their previous values when a
     * response has no info object.
     */
    private String imageUrl;
    private int total;

    public SongListLoader() {
    }

    public ArrayList<KGSong> fetchSongs(int page, int pageSize) {
        ArrayList<KGSong> songs = null;
        // Page and page size are sent as given; nothing checks their range here.
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.put("page", page);
        params.put("pagesize", pageSize);

        SongListRequest request = new SongListRequest();
        request.setParams(params);

        SongListResponseHandler resp = new SongListResponseHandler();

        ResponseHolder holder = new ResponseHolder();
        try {
            NetworkClient client = NetworkClient.getInstance();
            client.request(request, resp);
            // deliver copies the decoded body only when it is non-empty, so a missing body leaves
            // content null and songs null.
            resp.deliver(holder);
            String content = holder.getContent();
            if (!TextUtils.isEmpty(content)) {
                songs = parseSongs(content);
            }

        } catch (Exception e) {
            // Any failure, including a JSONException from parseSongs, is printed and null is
            // returned.
            e.printStackTrace();
        }
        return songs;
    }

    private static class SongListRequest extends RequestPackage {

        /* 请求方式 */
        public String getRequestType() {
            return "GET";
        }

        /** 模块名 */
        public String getRequestModuleName() {
            return "SongListProtocol";
        }

        /** 配置项 */
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_STORE_SONG_LIST;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Passed to deliver; content stays null unless a non-empty body arrived.
     */
    private static class ResponseHolder implements Serializable {
        private String content = null;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    private static class SongListResponseHandler implements ResponsePackage<ResponseHolder> {
        private String content;

        @Override
        public void setContext(byte[] content) {
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                this.content = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void deliver(ResponseHolder holder) {
            if (!TextUtils.isEmpty(content)) {
                Log.i("sampleuser", content);
                holder.setContent(content);
            }
        }

        @Override
        public void onHeaderException(int code, String detail, int statusCode,
                Header[] header) {

        }

        @Override
        public void onContentException(int code, String detail, int statusCode,
                byte content[]) {

        }

        @Override
        public void getResponseData(Object obj) {
            // Casts to ResponseHolder; any other type throws.
            deliver((ResponseHolder) obj);
        }
    }

    private ArrayList<KGSong> parseSongs(String jsonString)
            throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        if (json.has("status")) {
            // optInt gives 0 when status is not numeric, so only a status of exactly 1 builds a
            // list.
            int status = json.optInt("status");
            if (status == 1) {// 服务器返回成功
                // On success the list may be empty when data, info or songs is absent.
                ArrayList<KGSong> songs = new ArrayList<KGSong>();
                if (json.has("data")) {
                    JSONObject dataJson = json.getJSONObject("data");
                    if (dataJson.has("info")) {
                        JSONObject infoJsonObject = dataJson
                                .getJSONObject("info");
                        if (infoJsonObject.has("songs")) {
                            JSONArray songsArray = infoJsonObject
                                    .getJSONArray("songs");
                            int infolength = songsArray.length();
                            for (int i = 0; i < infolength; i++) {
                                JSONObject songJson = songsArray
                                        .getJSONObject(i);
                                KGSong song = new KGSong("数字音乐商城/最新单曲");
                                SongNameInfo analysis = com.zaltatro.android.common.utils.ImageUrlBuilder
                                        .parseFileName(songJson.getString("filename"));
                                song.setDisplayName(analysis.getDisplayName());
                                song.setSingerName(analysis.getSingerName());
                                song.setExtName(songJson.optString("extname"));
                                song.setFileSize320(songJson.optInt("filesize_320"));
                                song.setHash(songJson.optString("hash_128"));
                                song.setFileSize((long) songJson.optInt("filesize_128"));
                                // -1 marks a missing size. Ape 0 with flac 5000 gives 5000; both
                                // missing gives -1.
                                int ape = songJson.optInt("filesize_ape", -1);
                                int flac = songJson.optInt("filesize_flac", -1);
                                if (ape > 0) {
                                    song.setSqFileSize(ape);
                                } else {
                                    song.setSqFileSize(flac);
                                }
                                song.setHash320(songJson.optString("hash_320"));
                                song.setImageUrl(songJson.optString("img"));
                                song.setSongId(songJson.optLong("songid"));
                                // Scaled by 1000, so 240 becomes 240000.
                                song.setDuration(songJson.optLong("timelength_128") * 1000);
                                String ape_hash = songJson.optString(
                                        "hash_ape", "");
                                String flacHash = songJson.optString(
                                        "hash_flac", "");
                                // The same preference as for size: the ape hash when non-empty,
                                // otherwise the flac hash, or an empty string when neither exists.
                                if (!TextUtils.isEmpty(ape_hash)) {
                                    song.setSqHash(ape_hash);
                                } else {
                                    song.setSqHash(flacHash);
                                }
                                // 歌手id
                                song.setSingerId(songJson.optInt("singerid"));
                                int privilege = songJson.optInt("privilege");
                                int privilege320 = songJson
                                        .optInt("320privilege");
                                int privilegeSQ = songJson
                                        .optInt("sqprivilege");
                                song.setPrivileges(privilege, privilege320, privilegeSQ);
                                song.setSongType(1);
                                song.setSourceCode(300);
                                songs.add(song);
                            }
                        }
                        // Read even when songs is absent; missing keys give an empty string and 0.
                        imageUrl = infoJsonObject.optString("imgurl");
                        total = infoJsonObject.optInt("total");
                        Log.e("sampleuser", total + "");
                    }
                }
                return songs;
            }
        }
        // Reached when status is missing or is not 1.
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Holds 0 until a fetchSongs call parses a response containing an info object.
     */
    public int getTotal() {
        return total;
    }

}
