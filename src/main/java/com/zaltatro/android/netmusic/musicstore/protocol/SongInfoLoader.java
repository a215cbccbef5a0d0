/*
 * Fetches the details of one song identified by its hash and parses them into a SongInfoResponse.
 * fetchSongInfo sends a GET request carrying the hash through the NetworkClient from getInstance.
 * The handler then holds the body bytes it received through setContext. parseResponse decodes
 * those bytes, and parseJson copies status, error, timestamp and the first info entry into the
 * response. JSON errors are only printed, leaving a partly filled response, while other exceptions
 * make the call return null.
 */
package com.zaltatro.android.netmusic.musicstore.protocol;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongInfoLoader {

    public SongInfoResponse fetchSongInfo(String hash) {

        SongInfoResponse response = new SongInfoResponse();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // The hash is the only query parameter.
        params.put("hash", hash);

        SongInfoRequest request = new SongInfoRequest();
        SongInfoResponseHandler resp = new SongInfoResponseHandler();
        request.setParams(params);

        try {
            NetworkClient client = NetworkClient.getInstance();
            client.request(request, resp);
            // Reads whatever bytes setContext stored; if none arrived, the response keeps its
            // defaults: status 0, timestamp 0 and null strings.
            resp.parseResponse(response);
            return response;
        } catch (Exception e) {
            // Reached only by exceptions other than JSONException, which parseResponse catches
            // itself.
            return null;
        }
    }

    private class SongInfoRequest extends RequestPackage {

        /* 请求方式 */
        public String getRequestType() {
            return "GET";
        }

        /** 模块名 */
        public String getRequestModuleName() {
            return "MusicStoreSongProtocol";
        }

        /** 配置项 */
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_STORE_SONG_INFO;
        }

        public HttpEntity getPostRequestEntity() {
            // A GET carries no body.
            return null;
        }
    }

    private class SongInfoResponseHandler implements ResponsePackage<SongInfoResponse> {
        /**
         * Raw body handed over through setContext; it stays null until then.
         */
        private byte[] responseBytes;

        @Override
        public void setContext(byte[] context) {
            this.responseBytes = context;
        }

        @Override
        public ResponseType getResponseType() {
            // 服务器返回的是 json 类型的
            return ResponseType.JSON;
        }

        public void parseResponse(SongInfoResponse response) {
            if (responseBytes != null) {
                try {
                    // The bytes are decoded with the platform default charset.
                    parseJson(response, new String(responseBytes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Header and content errors are ignored, leaving responseBytes as it was.
         */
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
            // The object must be a SongInfoResponse; the cast throws otherwise.
            parseResponse((SongInfoResponse) obj);
        }
    }

    private void parseJson(SongInfoResponse response, String jsonString)
            throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        // Every key is optional and checked with has. A present key of the wrong type makes its
        // getter throw, which stops parsing but keeps the fields read so far.
        if (json.has("status")) {
            int status = json.getInt("status");
            response.status = status;
        }

        if (json.has("error")) {
            String errorMsg = json.getString("error");
            response.error = errorMsg;
        }

        if (json.has("data")) {
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson.has("timestamp")) {
                long timestamp = dataJson.getLong("timestamp");
                response.timestamp = timestamp;
            }

            // isNull excludes a JSON null, which getJSONArray would reject.
            if (dataJson.has("info") && !dataJson.isNull("info")) {
                JSONArray infoArray = dataJson.getJSONArray("info");
                if (infoArray.length() > 0) {
                    // An empty array leaves all song details unset.
                    JSONObject infoJson = infoArray.getJSONObject(0);// 只用第一个
                    if (infoJson.has("albumname")) {
                        response.song.setAlbumName(infoJson.getString("albumname"));
                    }
                    if (infoJson.has("singername")) {
                        response.singerName = infoJson.getString("singername");
                    }
                    if (infoJson.has("intro")) {
                        response.intro = infoJson.getString("intro");
                    }
                    if (infoJson.has("imgurl")) {
                        response.song.setImageUrl(infoJson.getString("imgurl"));
                    }
                    if (infoJson.has("hash")) {
                        response.song.setHash(infoJson.getString("hash"));
                    }
                    if (infoJson.has("publishtime")) {
                        response.publishTime = infoJson
                                .getString("publishtime");
                    }
                    if (infoJson.has("singerid")) {
                        response.singerId = infoJson.getInt("singerid");
                    }
                    if (infoJson.has("songname")) {
                        response.song.setSongName(infoJson.getString("songname"));
                    }
                    if (infoJson.has("album_id")) {
                        response.song.setAlbumId(infoJson.getString("album_id"));
                    }
                }
            }
        }

    }

    /**
     * A non-static inner class, so each instance belongs to a SongInfoLoader; fetchSongInfo
     * creates one per call.
     */
    public class SongInfoResponse {
        public int status;
        public String error;
        /** 服务器时间戳 */
        public long timestamp;
        /**
         * Created up front so parseJson can write album, image, hash, name and album id into it;
         * the constructor argument is a fixed source label.
         */
        public KGSong song = new KGSong("数字音乐商城/歌曲详情");
        public String singerName;
        public String intro;
        public String publishTime;
        public int singerId;
    }
}
