/*
 * Fetches recommended songs from a configured HTTP endpoint and turns the reply into a shuffled
 * song list. loadSongs builds a signed JSON body from the given song hashes and posts it through
 * NetworkClient using GuessLikeRequest. It then asks GuessLikeResponseParser, which holds the
 * reply text as UTF-8, to fill a GuessLikeResult through parseResponse. Exceptions in the request
 * or the parsing are printed and swallowed. A caller therefore always gets a result object back,
 * whose fields stay at their defaults (status 0, songList null) when nothing could be parsed.
 */
package com.zaltatro.android.mymusic;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.framework.netmusic.model.ChannelSongs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeSongLoader {

    private static final String LOG_TAG = GuessLikeSongLoader.class.getSimpleName();

    /**
     * Handed to the constructor of every KGSong built from the reply.
     */
    private String songSource;
    private Context context;

    /**
     * parseResponse treats status 0 as failure, and a missing "status" key also reads as 0;
     * songList stays null only when the body was empty or not valid JSON.
     */
    public class GuessLikeResult {
        /** 接口返回是否成功 **/
        public int status;
        /** 接口返回错误码 **/
        public int errorCode;
        /** 精选电台歌曲列表 **/
        public ChannelSongs songList;
    }

    public GuessLikeSongLoader(Context context, String source) {
        this.context = context;
        this.songSource = source;
    }

    /**
     * Runs synchronously on the calling thread. A GuessLikeResult is returned even when the
     * request throws, so callers must check status and songList rather than rely on an exception.
     */
    public GuessLikeResult loadSongs(ArrayList<String> songHashs) {
        GuessLikeResult userLikeResultEntity = new GuessLikeResult();

        // The body is built outside the try, so a null songHashs list throws NullPointerException
        // out of loadSongs instead of being caught.
        String paramsForRequest = buildRequestJson(songHashs);
        GuessLikeRequest requestPackage = new GuessLikeRequest(paramsForRequest);
        GuessLikeResponseParser responsePackage = new GuessLikeResponseParser();
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(requestPackage, responsePackage);
            // Reads the reply text held by the parser; if request throws, the catch skips this
            // step and the result keeps its default fields.
            responsePackage.parseResult(userLikeResultEntity);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return userLikeResultEntity;
    }

    /**
     * Builds the JSON body: appid, client version, encoded device id, client time in seconds, a
     * signature key and the hashes as the "data" array. The app key is never sent by itself; it
     * only goes into the signature.
     */
    private String buildRequestJson(ArrayList<String> songHashs) {
        JSONObject jsonParams = new JSONObject();
        try {
            String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.GUESS_LIKE_APPID);
            String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.GUESS_LIKE_APPKEY);
            String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
            String imei = NetworkUtils.getImei(context);
            String imeiCrypt = CodecUtil.encode(imei);
            // Integer division gives whole seconds, and the same value is both sent as clienttime
            // and signed.
            String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
            // The order of concatenation matters to the server check. For example, appid "A",
            // appKey "K", version "100" and time "1000" give keyRaw "AK1001000", which getMd5 then
            // hashes.
            String keyRaw = appid + appKey + clientVer + nowTime;
            CodecUtil md5Util = new CodecUtil();
            String key = md5Util.getMd5(keyRaw);

            jsonParams.put("appid", appid);
            jsonParams.put("clientver", clientVer);
            jsonParams.put("mid", imeiCrypt);
            jsonParams.put("clienttime", nowTime);
            jsonParams.put("key", key);

            JSONArray songHashJSONArray = new JSONArray();
            for (int i = 0; i < songHashs.size(); i++) {
                LogUtil.debug("ChannelOperator", songHashs.get(i));
                songHashJSONArray.put(songHashs.get(i));
            }
            jsonParams.put("data", songHashJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * Fills entity from the reply text; a null entity or an empty body leaves entity untouched.
     */
    private void parseResponse(String jsonStr, GuessLikeResult entity) {
        if (TextUtils.isEmpty(jsonStr) || entity == null) {
            return;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(jsonStr);
            entity.status = obj.optInt("status");
            entity.errorCode = obj.optInt("error_code");
            // Created before the status check, so a failed call (status 0) still yields an empty,
            // non-null ChannelSongs.
            entity.songList = new ChannelSongs();
            if (entity.status == 0) {
                LogUtil.debug(LOG_TAG, "获取猜你喜欢电台失败，errorCode=" + entity.errorCode);
            } else {
                entity.songList.setPageIndex(-1);
                entity.songList.setListType(9);
                // getJSONArray throws when "data" is missing or not an array. The catch then
                // leaves songList with its page index and list type set but no songs.
                JSONArray dataArray = obj.getJSONArray("data");
                ArrayList<KGSong> songs = new ArrayList<KGSong>();

                // A non-object element throws here and drops every song gathered so far, because
                // setSongs is never reached.
                for (int i = 0; i < dataArray.length(); i++) {
                    KGSong song = new KGSong(songSource);
                    song.setSongType(1);

                    JSONObject songJson = dataArray.getJSONObject(i);

                    // 歌曲名
                    song.setFileName(songJson.optString("filename"));
                    // hash值
                    song.setHashValue(songJson.optString("hash"));
                    song.setOwnerCount(songJson.optLong("owner_count"));
                    // 文件大小
                    song.setFileSize(songJson.optLong("file_size"));
                    song.setBitrate(songJson.optInt("bitrate"));
                    // 格式类型
                    song.setExtName(songJson.optString("extname"));
                    // 时长（转成毫秒）
                    song.setDuration(songJson.optLong("time_length") * 1000);

                    song.setMvHash(songJson.optString("mv_hash"));
                    song.setTrackType(songJson.optInt("music_trac"));

                    song.setHash320(songJson.optString("hash_320"));
                    song.setHashApe(songJson.optString("hash_ape"));
                    song.setFileSize320(songJson.optInt("filesize_320"));
                    song.setFileSizeApe(songJson.optInt("filesize_ape"));
                    song.setSourceType(10 + "");

                    LogUtil.debug(LOG_TAG, "response song -- " + song.getDisplayName());
                    songs.add(song);
                }
                // The order is shuffled in place before the list is stored, so two identical
                // replies can be shown in different orders.
                shuffleSongs(songs);
                entity.songList.setSongs(songs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each position i in turn, swaps it with a position drawn from the whole list range; lists
     * of size 0 or 1 come back unchanged.
     */
    private void shuffleSongs(ArrayList<KGSong> songs) {
        int swap;
        for (int i = 0; i < songs.size(); i++) {
            // Math.random() is in [0,1), so the index is in 0..size-1. For example, size 4 and
            // 0.99 give index 3.
            swap = (int) (Math.random() * songs.size());
            swapSongs(songs, i, swap);
        }
    }

    private void swapSongs(ArrayList<KGSong> songs, int i, int j) {
        if (i != j) {
            KGSong song = songs.get(i);
            songs.set(i, songs.get(j));
            songs.set(j, song);
        }
    }

    /**
     * Request description for NetworkClient: a POST of the JSON string to the configured URL, with
     * no query string and no extra headers.
     */
    public class GuessLikeRequest extends RequestPackage {

        private String params;

        public GuessLikeRequest(String jsonParams) {
            params = jsonParams;
        }

        public String getGetRequestParams() {
            return null;
        }

        public HttpEntity getPostRequestEntity() {
            // Stays null if the charset is rejected, and then no body entity is supplied.
            StringEntity jsonEntity = null;
            try {
                jsonEntity = new StringEntity(params, "UTF-8");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            return jsonEntity;
        }

        public String getUrl() {
            // Read from ConfigManager on every call, so a config change applies to the next
            // request.
            return ConfigManager.getInstance().getConfig(AppConfigKeys.GUESS_LIKE_URL);
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return this.getClass().getSimpleName();
        }

        public Header[] getHttpHeaders() {
            return null;
        }

    }

    public class GuessLikeResponseParser implements ResponsePackage<GuessLikeResult> {

        /**
         * Null until setContext runs; parseResult on a null body returns at once through the
         * isEmpty check.
         */
        private String body;

        @Override
        public void getResponseData(Object entity) {
            // Throws ClassCastException if entity is not a GuessLikeResult.
            parseResult((GuessLikeResult)entity);
        }

        public void onHeaderException(int errorType, String EncryptKey, int statusCode, Header[] mHeader) {

        }

        public void onContentException(int errorType, String EncryptKey, int statusCode, byte[] cContent) {

        }

        /**
         * Each call replaces any earlier body with the new bytes decoded as UTF-8.
         */
        public void setContext(byte[] content) {
            try {
                body = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public void parseResult(GuessLikeResult entity) {
            parseResponse(body, entity);
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

    }

}
