/*
 * Produces the current user's daily playlist as a list of KGSong. loadSongs first tries today's
 * cache file through DailyBillCache; when it is absent or yields nothing, it builds a GET request
 * with platform, version, the collector's song hashes, mid and user id, and runs it through
 * NetworkClient. DailyBillResponseHandler keeps the raw body from setContext, copies it into a
 * DailyBillResult, and the body is cached before parseSongs turns it into songs. The result holds
 * at most 30 songs and is null when the request fails or returns an empty body.
 */
package com.zaltatro.android.netmusic.discovery.dailybills;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBillSongLoader {

    private Context context;

    public DailyBillSongLoader(Context context) {
        this.context = context;
    }

    public List<KGSong> loadSongs() {
        // Null means no usable cache yet; it stays null if the cache parse fails or reports a bad
        // status.
        ArrayList<KGSong> songs = null;

        int userid = UserEnvironment.getUserId();
        String name = DailyBillCache.cacheFileName(userid);
        File file = new File(name);
        // 首先查看缓存文件是否存在
        if (file.exists()) {
            try {
                String cache = DailyBillCache.loadCache(userid);
                // A parse exception is only printed, and the code falls through to the network
                // request.
                songs = parseSongs(cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached both when no file exists and when a cached body had no status of 1, since
        // parseSongs returns null then.
        if (songs == null) {
            // 如果没有缓存则请求数据
            RecommendSongCollector collector = new RecommendSongCollector();
            String hashList = collector.getSongHashList();

            Hashtable<String, Object> table = new Hashtable<String, Object>();
            table.put("plat", NetworkUtils.getPlatform(context));
            table.put("version", NetworkUtils.getVersionCode(context));
            // Brackets and spaces are stripped, so "[a, b]" is sent as "a,b".
            table.put("hash", hashList.replace("[", "").replace("]", "").replaceAll(" ", ""));
            table.put("mid", NetworkUtils.getMid(context));
            // userid
            table.put("userid", UserEnvironment.getUserId());

            DailyBillRequest parameters = new DailyBillRequest();
            parameters.setParams(table);

            DailyBillResponseHandler pckg = new DailyBillResponseHandler();
            DailyBillResult result = new DailyBillResult();

            try{
                NetworkClient httpClient = NetworkClient.getInstance();
                httpClient.request(parameters, pckg);
                // request stores the body in the handler through setContext; fillResult then
                // copies it into result only when it is non-empty.
                pckg.fillResult(result);
                String ret = result.getContent();
                // An empty body returns null and nothing is cached.
                if (TextUtils.isEmpty(ret)) {
                    return null;
                }
                // The body is cached before parsing, so a body whose status is not 1 is still
                // saved; later loads parse it to null and request again.
                DailyBillCache.saveCache(ret, userid);
                songs = parseSongs(ret);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, parsing included, returns null, even after the body was
                // cached.
                return null;
            }
        }

        // 默认只取30首歌
        if (songs != null && songs.size() > 30) {
            // subList returns a view backed by the full list, holding the first 30 songs.
            return songs.subList(0, 30);
        }
        return songs;
    }

    /**
     * 根据jsonString解析数据
     *
     * @param jsonString
     * @return
     * @throws org.json.JSONException
     */
    private ArrayList<KGSong> parseSongs(String jsonString)
            throws JSONException {
        // A missing status or a status other than 1 gives null; a missing "data" or "info" gives
        // an empty list instead.
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.has("status")) {
            return null;
        }
        int statusType = jsonObject.optInt("status");
        if (statusType != 1) {
            return null;
        }
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        int inlist = -1;
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data.has("info") && !data.isNull("info")) {
                JSONArray jsArray = data.optJSONArray("info");
                if (jsArray != null) {
                    int jsInfolength = jsArray.length();
                    for (int i = 0; i < jsInfolength; i++) {
                        JSONObject sd = jsArray.optJSONObject(i);
                        if (sd != null) {
                            // Entries without "filename" are skipped; singer and title come from
                            // parsing that one field.
                            if (sd.has("filename")) {
                                KGSong item = new KGSong("乐库/今日歌单");
                                SongNameInfo songName = ImageUrlBuilder.parse(sd.optString(
                                        "filename", ""));
                                item.setSingerName(songName.getSingerName());
                                item.setSongName(songName.getTitle());
                                item.setExtName(sd.optString("extname", ""));
                                // timelength is multiplied by 1000, so 245 becomes 245000.
                                item.setDuration(sd.optInt("timelength", 0) * 1000);
                                item.setMvHash(sd.optString("mvhash", ""));
                                item.setFileSize((long) sd.optInt("filesize_128", 0));
                                item.setSongId(sd.optLong("songid", -1));
                                item.setBitrate(sd.optInt("bitrate", 0));
                                item.setOwnerCount(sd.optInt("owner_count", 0));
                                item.setHash(sd.optString("hash_128", ""));
                                item.setFileSize320(sd.optInt("filesize_320", 0));
                                item.setHash320(sd.optString("hash_320", ""));
                                // 默认先取无损的
                                int filesize_ape = sd.optInt("filesize_ape");
                                int filesize_flac = sd.optInt("filesize_flac");
                                if (filesize_ape > 0) {
                                    item.setSqFileSize(filesize_ape);
                                } else {
                                    item.setSqFileSize(filesize_flac);
                                }
                                String hash_ape = sd.optString("hash_ape");
                                String hash_flac = sd.optString("hash_flac");
                                // The lossless hash is chosen separately from the size: the ape
                                // hash when non-empty, else the flac hash.
                                if (!TextUtils.isEmpty(hash_ape)) {
                                    item.setSqHash(hash_ape);
                                } else {
                                    item.setSqHash(hash_flac);
                                }
                                item.setSingerId(sd.optInt("singerid", -1));
                                // Three privilege values are read, in order, for the 128, 320 and
                                // lossless qualities, each defaulting to 0.
                                int _128Origin = sd.optInt("privilege", 0);
                                int _320Origin = sd.optInt("320privilege", 0);
                                int _SQ = sd.optInt("sqprivilege", 0);
                                item.setPrivileges(_128Origin, _320Origin, _SQ);
                                item.setSongType(1);

                                item.setSourceType(300);
                                item.setSourceFlag("1");
                                try {
                                    inlist = sd.getInt("inlist");
                                    if (inlist == 0) {
                                        item.setInCopyrightList(-1);
                                    } else {
                                        item.setInCopyrightList(1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtil.log("trace log 是否在版权列表中："
                                        + item.getInCopyrightList());
                                songs.add(item);
                            }
                        }
                    }
                }
            }
        }
        return songs;
    }

    /**
     * GET request with no body; its URL comes from the DAILY_BILL_URL config key, and loadSongs
     * supplies the parameters through setParams.
     */
    private static class DailyBillRequest extends com.zaltatro.common.network.protocol.RequestPackage {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.DAILY_BILL_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "DailyBillProtocol";
        }

    }

    /**
     * Holds the body from one request; content stays null when the body was empty.
     */
    private static class DailyBillResult implements Serializable {
        // 请求结果
        private String content = null;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    private static class DailyBillResponseHandler implements ResponsePackage<DailyBillResult> {

        /**
         * Set by setContext and left null if no body arrives or decoding fails.
         */
        private String responseBody;

        public DailyBillResponseHandler() {

        }

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void fillResult(DailyBillResult result) {
            if (!TextUtils.isEmpty(responseBody)) {
                Log.d("kgtrace", responseBody);
                result.setContent(responseBody);
            }
        }

        /**
         * Header and content errors are ignored, so a failed request only shows up as empty
         * content, which loadSongs turns into null.
         */
        public void onHeaderException(int netCode, String response, int statusCode, org.apache.http.Header[] headers) {

        }

        public void onContentException(int netCode, String response, int statusCode, byte[] body) {

        }

        public void setContext(byte[] body) {
            try {
                // UTF-8 is always supported, so the empty catch does not run in practice.
                responseBody = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }

        @Override
        public void getResponseData(Object dish) {
            // Same effect as fillResult, for callers that use the generic interface.
            DailyBillResult echo = (DailyBillResult) dish;
            fillResult(echo);
        }
    }

}
