/*
 * Fetches the recommended radio channels, parses them into Channel objects with songs, and keeps
 * the raw reply in a cache file so readCachedRecommend can rebuild the list from disk.
 * requestRecommend sets isDownloadNew and runs the request. The network client then calls
 * setContext on the parser, which stores the text and starts a background RecommendCacheWriter.
 * Parsing runs on the caller's thread after the request returns, and the request timing is handed
 * back through the caller's array. The writer copies isDownloadNew when it is created, so the flag
 * in force when the bytes arrive decides whether they are cached.
 */
package com.zaltatro.framework.netmusic.radio;


import com.zaltatro.common.network.response.ResponseType;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendChannelLoader {
    /**
     * Sent as "rcmdsongcount" in every recommend request body.
     */
    private static int rcmdSongCount = 1;
    /**
     * Used only while building the request body, to read the version code and the device id.
     */
    private final Context context;
    /**
     * Copied by RecommendCacheWriter when it is created, before its background thread starts.
     */
    private boolean isDownloadNew = false;
    /**
     * lastRequestTime is set by onRequest. lastResponseTime is set only when onResponse sees
     * status 200 or 206.
     */
    private long lastRequestTime;
    private long lastResponseTime;

    public RecommendChannelLoader(Context context) {
        this.context = context;
    }

    /**
     * requestTimings needs at least one slot. Slot 0 is overwritten with the client's timing even
     * when request threw, because the exception is swallowed without logging. A true isDownloadNew
     * lets the reply be written to the cache.
     */
    public ArrayList<Channel> requestRecommend(boolean isDownloadNew, String sourceName, RequestTiming[] requestTimings) {
        this.isDownloadNew = isDownloadNew;
        RecommendRequest req = new RecommendRequest();
        ResponsePackage resp = new RecommendResponseParser(sourceName);
        ArrayList<Channel> channelEntitys = new ArrayList<Channel>();
        NetworkClient httpClient = NetworkClient.getInstance();
        // The parser is registered on the shared singleton client before the call, so the timing
        // callbacks update this loader's timestamps.
        httpClient.setRequestStateListener((RecommendResponseParser) resp);
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
        }
        // Read from the shared client right after this request, before any later request can
        // replace it.
        requestTimings[0] = httpClient.getRequestTiming();
        // Parses the text that setContext stored and appends the channels in place; an empty
        // result becomes null below.
        resp.getResponseData(channelEntitys);
        if (channelEntitys == null || channelEntitys.size() <= 0) {
            channelEntitys = null;
        }
        return channelEntitys;
    }

    /** The recommended channels of the last response kept in the cache, or null when none are. */
    public ArrayList<Channel> readCachedRecommend(String sourceName) {
        // Clears the flag, so the writer thread that setContext starts below does nothing and the
        // cache is not written back with its own content.
        this.isDownloadNew = false;
        RecommendResponseParser parser = new RecommendResponseParser(sourceName);
        ArrayList<Channel> channelEntitys = new ArrayList<Channel>();
        // If reading the cache yields null or no bytes, setContext leaves responseText null,
        // nothing is parsed, and null is returned.
        parser.setContext(FileUtils.readBytes(CommonConstants.RADIO_RECOMMEND_CACHE_PATH));
        // Calls parseResponse directly; no network request and no listener are involved.
        parser.parseResponse(channelEntitys);
        return channelEntitys.isEmpty() ? null : channelEntitys;
    }

    /**
     * 请求推荐电台的Json请求包
     */
    class RecommendRequest extends RequestPackage {

        public HttpEntity getPostRequestEntity() {
            String jsonString = null;
            StringEntity jsonEntity = null;
            JSONObject jsonObject = new JSONObject();
            try {

                String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = CodecUtil.encode(NetworkUtils.getDeviceId(context));
                Time time = new Time();
                time.setToNow();
                // Unlike the channel-list loader, clienttime here is in milliseconds, taken from
                // Time.toMillis. The same string also goes into the MD5 key.
                String nowTime = String.valueOf(time.toMillis(false));
                String keyRaw = appid + appKey + clientVer + nowTime;
                CodecUtil md5Util = new CodecUtil();
                // The key is the MD5 of appid, appKey, clientVer and nowTime concatenated; appKey
                // itself is not sent.
                String key = md5Util.getMd5(keyRaw);

                jsonObject.put("appid", appid);
                jsonObject.put("clientver", clientVer);
                jsonObject.put("mid", mid);
                jsonObject.put("clienttime", nowTime);
                jsonObject.put("key", key);
                // Apart from the signing fields, only the song count is sent; there is no class,
                // type or page.
                jsonObject.put("rcmdsongcount", rcmdSongCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonString = jsonObject.toString();
            try {
                jsonEntity = new StringEntity(jsonString, "UTF-8");
                jsonEntity.setContentType("application/json");
            } catch (UnsupportedCharsetException e) {
                LogUtil.error("BLUE", "JsonRequestPackage getPostRequestEntity error");
                e.printStackTrace();
            }
            return jsonEntity;
        }

        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getGetRequestParams() {
            // No query parameters; everything goes in the POST body.
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "RadioGetRecommend";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RADIO_RECOMMEND;
        }
    }

    /**
     * 解析推荐电台的Json
     */
    class RecommendResponseParser implements
        RequestStateListener, ResponsePackage<ArrayList<Channel>> {

        /**
         * Filled only by setContext, from either the network reply or the cache file.
         */
        private String responseText;

        private final String sourceName;

        @Override
        @SuppressLint("DefaultLocale")
        public void getResponseData(Object data) {
            // Unchecked cast: the caller must pass an ArrayList<Channel>.
            parseResponse((ArrayList<Channel>) data);
        }

        public RecommendResponseParser(String sourceName) {
            this.sourceName = sourceName;
        }

        @SuppressLint("DefaultLocale")
        public void parseResponse(ArrayList<Channel> channelEntitys) {
            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    int status = jsonObject.getInt("status");
                    if (status != 0) {
                        JSONArray jsonsDatas = jsonObject.getJSONArray("data");

                        int jsonsDatasLength = jsonsDatas.length();
                        for (int i = 0; i < jsonsDatasLength; i++) {
                            JSONArray jsonSongs = null;
                            JSONObject json;
                            try {
                                json = jsonsDatas.getJSONObject(i);
                                // An item that is not an object or has no "rcmdlist" array goes to
                                // the continue, so that channel is left out of the result.
                                if (json != null)
                                    jsonSongs = json.getJSONArray("rcmdlist");
                            } catch (JSONException e) {
                                LogUtil.error("电台分类解释错误---" + e.toString());
                                continue;
                            }

                            Channel channel = new Channel();

                            // A missing or mistyped key takes its default (it stopped every later
                            // setter, so one missing class id left the image, heat and banner
                            // unset); only a missing offset reaches the catch, description 0.
                            try {
                                channel.setSource(sourceName);
                                //解析电台属性
                                channel.setFmId(json.optInt("fmid"));
                                channel.setFmName(json.optString("fmname"));
                                channel.setClassId(json.optInt("classid"));
                                channel.setClassName(json.optString("classname"));
                                channel.setFmType(json.optInt("fmtype"));
                                channel.setImgUrl(json.optString("imgurl"));
                                channel.setHeat(json.optInt("heat"));
                                channel.setBanner(json.optString("banner"));
                                channel.setIsNew(json.optString("isnew"));
                                channel.setAddTime(json.optString("addtime"));

                                // "position" defaults to 0 when it is missing or not a number.
                                channel.setPosition(json.optInt("position"));
                                channel.setDescription(json.optInt("description"));
                                // Only a missing or non-integer "offset" throws here. Every setter
                                // above has already run by then, and the catch only resets the
                                // description to 0.
                                channel.setOffset(String.valueOf(json.getInt("offset")));
                            } catch (Exception e) {
                                channel.setDescription(0);
                            }

                            if (jsonSongs != null) {
                                int songsLength = jsonSongs.length();
                                if (songsLength > 0) {
                                    //歌曲列表（0-N首）
                                    for (int j = 0; j < songsLength; j++) {
                                        // The fallback source name is used only if getSource
                                        // throws.
                                        String sourcename;
                                        try {
                                            sourcename = channel.getSource();

                                        } catch (Exception e) {
                                            sourcename = "未知来源";
                                        }
                                        KGSong song = new KGSong(sourcename);
                                        // Every recommended song gets source type "10", song type
                                        // 1 and source code 300.
                                        song.setSourceType("10");
                                        // A song missing any of name, hash, size, ext, time or
                                        // bitrate is skipped; it threw out of the whole parse and
                                        // dropped this channel and every later one.
                                        try {
                                        JSONObject songItem = jsonSongs.getJSONObject(j);
                                        song.setSongType(1);
                                        //解析歌曲属性
                                        String name = CodecUtil.truncate(songItem.getString("name"));

                                        SongNameInfo bsongname = ImageUrlBuilder.parseSongName(name);
                                        song.setDisplayName(bsongname.getDisplayName());
                                        song.setSingerName(bsongname.getSingerName());
                                        // This parser also stores the song name part that
                                        // parseSongName extracts.
                                        song.setSongName(bsongname.getSongName());

                                        // Lowercased before the check: "AB12" is stored as "ab12",
                                        // while "NONE" becomes "none" and is stored as "".
                                        String hash = songItem.getString("hash").toLowerCase();
                                        if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                            song.setHash(hash);
                                        else
                                            song.setHash("");
                                        song.setSourceCode(300);
                                        song.setSize(songItem.getInt("size"));
                                        song.setExtName(songItem.getString("ext"));
                                        song.setDuration(songItem.getInt("time"));
                                        song.setBitrate(songItem.getInt("bitrate"));

                                        // 各音质的哈希和大小分别解析，缺失时忽略
                                        try {
                                            hash = songItem.getString("320hash").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                                song.setHqHash(hash);
                                            else
                                                song.setHqHash("");
                                            song.setHqSize(songItem.getInt("320size"));
                                        } catch (Exception e) {
                                        }

                                        try {
                                            hash = songItem.getString("m4ahash").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                                song.setM4aHash(hash);
                                            else
                                                song.setM4aHash("");
                                            song.setM4aSize(songItem.getInt("m4asize"));
                                        } catch (Exception e1) {
                                        }

                                        try {
                                            hash = songItem.getString("hash_ape").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                                song.setSqHash(hash);
                                            else
                                                song.setSqHash("");
                                            song.setSqSize(songItem.getInt("size_ape"));
                                        } catch (Exception e2) {
                                        }

                                        try {
                                            // The MV hash is lowercased but has no empty/"none"
                                            // check.
                                            song.setMvHash(songItem.getString("mvhash").toLowerCase());
                                        } catch (Exception e) {
                                        }

                                        try {
                                            song.setVip(songItem.getInt("vip"));
                                        } catch (Exception e) {
                                        }

                                        try {
                                            song.setPic(songItem.getString("pic"));
                                        } catch (Exception e) {
                                        }
                                        // Reached only when name, hash, size, ext, time and
                                        // bitrate all parsed.
                                        channel.getSongs().add(song);
                                        } catch (JSONException e) {
                                            LogUtil.error("电台分类解释错误---" + e.toString());
                                        }
                                    }
                                }
                            }


                            // The channel is added even if its songs list ended up empty.
                            channelEntitys.add(channel);

                        }

                    }
                }
                catch (JSONException e) {
                    LogUtil.error("电台分类解释错误---" + e.toString());
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] bytes) {
            if (bytes != null && bytes.length > 0) {
                try {
                    // Each non-empty setContext call starts its own writer thread, even when
                    // reading from the cache. The thread gets both the decoded text, which it
                    // compares, and the raw bytes, which it writes.
                    responseText = new String(bytes, "UTF-8");
                    new Thread(new RecommendCacheWriter(bytes, responseText)).start();
                } catch (UnsupportedEncodingException e1) {
                }
            }
        }

        @Override
        public void onRequest() {
            lastRequestTime = System.currentTimeMillis();
        }

        @Override
        public void onHeaderException(int responseCode, String responseMessage, int timeTaken, Header[] headers) {

        }

        @Override
        public void onResponse(int responseCode) {
            if (responseCode == 200
                    || responseCode == 206) {
                lastResponseTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadStart() {
        }

        @Override
        public void onReadEnd() {
        }

        @Override
        public void onContentException(int responseCode, String responseMessage, int timeTaken, byte[] body) {
        }

        @Override
        public void onStop() {
        }

    }

    class RecommendCacheWriter implements Runnable {
        private byte[] data;
        private String jsonString;
        /**
         * Initialised from the outer isDownloadNew when the writer is created in setContext.
         * Changing the loader's flag later does not affect a writer that already exists.
         */
        private final boolean downloadNew = isDownloadNew;

        public RecommendCacheWriter(byte[] bytes, String jsonString) {
            this.data = bytes;
            this.jsonString = jsonString;
        }

        @Override
        public void run() {
            // Does nothing unless the reply came from a request with the flag set and the text is
            // non-empty.
            if (downloadNew && !TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                    int status = jsonObject.getInt("status");
                    // Only a status of exactly 1 is cached. Other non-zero statuses are still
                    // parsed by parseResponse but never written to disk.
                    if (status != 0 && status == 1) {
                        FileUtils.checkFile(CommonConstants.RADIO_RECOMMEND_CACHE_PATH, 0);
                        byte[] cachedata = FileUtils.readBytes(CommonConstants.RADIO_RECOMMEND_CACHE_PATH);
                        // The existing cache is decoded as UTF-8 so that it can be compared with
                        // the new reply as whole text.
                        String cachestr = new String(cachedata, "UTF-8");
                        // The file is rewritten only when the reply differs from what is stored,
                        // so an identical reply causes no write.
                        if (!jsonString.equals(cachestr)) {
                            FileUtils.writeBytes(CommonConstants.RADIO_RECOMMEND_CACHE_PATH, this.data);
                            LogUtil.debug("热门电台数据写入缓存");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
