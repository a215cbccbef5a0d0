/*
 * Fetches one page of radio channels for a class and type from the server and turns the JSON reply
 * into Channel objects that carry their songs. requestChannels stores classId, fmType and page in
 * the loader's fields. The inner request builder reads those fields when the network client asks
 * it for the POST body, so they must be set before request runs. The client hands the reply bytes
 * to the parser through setContext and reports progress through the listener callbacks. After
 * request returns, getResponseData parses the stored text into the caller's list on the caller's
 * thread.
 */
package com.zaltatro.framework.netmusic.radio;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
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

public class ChannelListLoader {
    /**
     * Both counts are static and go unchanged into every request body, as "songcount" and
     * "pagesize".
     */
    private static int songCount = 1;//每个电台包含的节目总数
    private static int pageSize = 20;//一次请求返回的电台个数
    /**
     * Used only while building the request body, to read the app version code and the device id.
     */
    private final Context context;
    /**
     * classId, fmType and page hold the parameters of the latest requestChannels call.
     * NewChannelRequest reads them as outer-class fields, so one loader carries one request's
     * parameters at a time.
     */
    private int classId;
    private int fmType;
    private int page;
    private boolean isLoading = false;
    /**
     * lastRequestTime is written by the parser's onRequest. lastResponseTime is written only when
     * onResponse sees status 200 or 206.
     */
    private long lastRequestTime;
    private long lastResponseTime;
    private boolean fromRadioList = false;

    public ChannelListLoader(Context context) {
        this.context = context;
    }

    /**
     * 更多电台的获取电台
     *
     * @param sourceName 来源路径
     */
    public ArrayList<Channel> requestChannels(String sourceName, int classId, int fmType, int page) {
        // A snapshot of RadioListFragment.loadingDone, taken at the start of each call.
        fromRadioList = RadioListFragment.loadingDone;
        this.classId = classId;
        this.fmType = fmType;
        this.page = page;
        System.out.println("ver == " + NetworkUtils.getVersionCode(context));
        // A new request and parser are made on each call, so a previous call's responseText never
        // reaches this parse.
        NewChannelRequest req = new NewChannelRequest();
        ResponsePackage resp = new NewChannelResponseParser(sourceName);
        ArrayList<Channel> channelEntitys = new ArrayList<Channel>();
        NetworkClient httpClient = NetworkClient.getInstance();
        // The parser is registered on the shared singleton client before request runs, so the
        // timing callbacks for this request update this loader's timestamps.
        httpClient.setRequestStateListener((NewChannelResponseParser) resp);
        try {
            // Network failures are logged and not rethrown here. The parser then finds no response
            // text and adds nothing, so the caller receives null.
            httpClient.request(req, resp);
        } catch (Exception e) {
            LogUtil.error("电台请求错误---" + e.toString());
        }
        // Parsing happens here, after the network call has finished, and appends to channelEntitys
        // in place.
        resp.getResponseData(channelEntitys);
        // An empty result is turned into null, so callers test for null rather than for size.
        if (channelEntitys == null || channelEntitys.size() <= 0) {
            channelEntitys = null;
        }
        return channelEntitys;
    }

    /**
     * 获取“更多电台”电台的Json请求包
     */
    class NewChannelRequest extends RequestPackage {

        /**
         * Builds a signed JSON body. The key is the MD5 of appid, appKey, clientVer and nowTime
         * joined together; for example appid "A", appKey "K", version 100 and time T give
         * getMd5("AK100T"). appKey itself is never put into the body.
         */
        public HttpEntity getPostRequestEntity() {
            String jsonString = null;
            StringEntity jsonEntity = null;
            JSONObject jsonObject = new JSONObject();
            try {

                String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = CodecUtil.encode(NetworkUtils.getDeviceId(context));
                // Whole seconds since the epoch; the integer division drops the milliseconds. The
                // same string goes into both the key and "clienttime".
                String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
                String keyRaw = appid + appKey + clientVer + nowTime;
                CodecUtil md5Util = new CodecUtil();
                String key = md5Util.getMd5(keyRaw);

                jsonObject.put("appid", appid);
                jsonObject.put("clientver", clientVer);
                jsonObject.put("mid", mid);
                jsonObject.put("clienttime", nowTime);
                jsonObject.put("key", key);
                jsonObject.put("classid", classId);
                jsonObject.put("fmtype", fmType);
                jsonObject.put("songcount", songCount);
                jsonObject.put("pagesize", pageSize);
                jsonObject.put("page", page);
                jsonObject.put("platform", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonString = jsonObject.toString();
            try {
                // If the UTF-8 entity cannot be made, jsonEntity stays null and null is returned
                // as the body.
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
        public String getRequestModuleName() {
            return "RadioGetNewChannel";
        }

        @Override
        public ConfigKey getConfigKey() {
            // The config key for this request, separate from the RADIO_RECOMMEND key that the
            // recommend loader uses.
            return AppConfigKeys.RADIO_NEW_CHANNEL;
        }
    }

    /**
     * 解析“更多电台”电台的Json
     */
    class NewChannelResponseParser implements RequestStateListener, ResponsePackage<ArrayList<Channel>> {

        /**
         * Set only by setContext. It stays null when no bytes arrive, and then parseResponse adds
         * nothing.
         */
        private String responseText;

        private final String sourceName;

        @Override
        public void getResponseData(Object data) {
            // Unchecked cast: the caller must pass an ArrayList<Channel>, or the add calls inside
            // parseResponse will fail.
            parseResponse((ArrayList<Channel>) data);
        }

        public NewChannelResponseParser(String sourceName) {
            this.sourceName = sourceName;
        }

        /**
         * Appends one Channel for each object in "data", and only when "status" is non-zero. A
         * missing "status" or "data", or text that is not valid JSON, is logged and leaves the
         * list untouched.
         */
        public void parseResponse(ArrayList<Channel> channelEntitys) {

            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONArray jsonsDatas;
                    JSONObject jsonObject = new JSONObject(responseText);

                    int status = jsonObject.getInt("status");
                    if (status != 0) {
                        jsonsDatas = jsonObject.getJSONArray("data");

                        int jsonsDatasLength = jsonsDatas.length();
                        for (int i = 0; i < jsonsDatasLength; i++) {
                            JSONObject json;
                            JSONArray jsonSongs = null;
                            try {
                                json = jsonsDatas.getJSONObject(i);
                                // Any item that is not an object or has no "songlist" array
                                // reaches the continue below, so that channel is dropped entirely
                                // rather than added without songs.
                                if (json != null)
                                    jsonSongs = json.getJSONArray("songlist");
                            } catch (JSONException e) {
                                LogUtil.error("电台解析错误---" + e.toString());
                                continue;
                            }

                            // A fresh Channel for each item, so defaults from optInt and optString
                            // apply per channel.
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

                                channel.setDescription(json.optInt("description"));
                                channel.setOffset(String.valueOf(json.getInt("offset")));
                            } catch (Exception e) {
                                channel.setDescription(0);
                            }

                            if (jsonSongs != null) {
                                int songsLength = jsonSongs.length();
                                if (songsLength > 0) {
                                    //歌曲列表（0-N首）
                                    for (int j = 0; j < songsLength; j++) {
                                        // The source is read again for each song. The fallback
                                        // name is used only if getSource throws.
                                        String sourcename;
                                        try {
                                            sourcename = channel.getSource();
                                        } catch (Exception e) {
                                            sourcename = "未知来源";
                                        }
                                        KGSong song = new KGSong(sourcename);
                                        // Every song from this loader gets source type "10", song
                                        // type 1 and source code 300.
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

                                        // The hash is lowercased first and then checked. "ABC12"
                                        // is stored as "abc12"; "NONE" becomes "none" and is
                                        // stored as "".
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
                                            // The MV hash is lowercased but skips the empty/"none"
                                            // check that the other hashes get.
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
                                        // A song is added only after all of its required fields
                                        // parsed without error.
                                        channel.getSongs().add(song);
                                        } catch (JSONException e) {
                                            LogUtil.error("电台解析错误---" + e.toString());
                                        }
                                    }
                                }
                            }


                            // The channel is added even when its song list is empty or every song
                            // was skipped.
                            channelEntitys.add(channel);

                        }

                    }
                } catch (JSONException e) {
                    LogUtil.error("电台解析错误---" + e.toString());
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] bytes) {
            // Null or empty bytes leave responseText as it was, which for a fresh parser is null.
            if (bytes != null && bytes.length > 0) {
                try {
                    // The bytes are decoded as UTF-8. The checked exception is ignored, which
                    // leaves responseText unset.
                    responseText = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                }
            }
        }

        @Override
        public void onRequest() {
            // Writes the outer loader's field, not a field of the parser.
            lastRequestTime = System.currentTimeMillis();
        }

        /**
         * The header, read, content and stop callbacks do no work here; they exist only to satisfy
         * RequestStateListener.
         */
        @Override
        public void onHeaderException(int responseCode, String responseMessage, int timeTaken, Header[] headers) {
        }

        @Override
        public void onResponse(int responseCode) {
            // Only 200 and 206 count as a response for the timestamp; other codes leave
            // lastResponseTime unchanged.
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


}
