/*
 * Fetches one page of newly published songs for a category and converts the JSON reply into a
 * NetSongResponse of KGSong items, reporting the outcome to statistics. fetchSongs builds the
 * query and puts a SongListParser on the shared NetworkClient as listener and response package,
 * together with a GuessFavouriteStatSender's request stat. It runs the request and then parses the
 * reply text the parser stored. The parser posts result task 1 when a body arrives and result 2 on
 * a content exception, and it writes the outer timing fields that onStop reports as a duration.
 * Failure paths complete and send the stat with an EXCEPTION or NO_DATA result and return null.
 */
package com.zaltatro.android.netmusic.bills.newsongpublish;


import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.statistics.bi.StatResultType;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSongProtocol {
    private long responseTime;
    private Context context;
    /**
     * Handed to the parser, which gives it to every KGSong it creates.
     */
    private String songSource;
    private long requestStartTime;

    public NewSongProtocol(Context context, String source) {
        this.context = context;
        this.songSource = source;
    }

    class SongRequest extends RequestPackage implements ConfigKeyProvider {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.NEW_SONG;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "NewSong";
        }
    }

    /**
     * Returns null when page is below 1, when the request throws, or when parsing left no song
     * list or a negative total; otherwise it returns the filled response. Every parameter is sent
     * as a string. For example, page 0 returns null without any network call.
     */
    public NetSongResponse fetchSongs(int type, int page, int pagesize) {
        if (page < 1) {
            return null;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("plat", NetworkUtils.getPlatform(context));
        params.put("version", NetworkUtils.getVersion(context));

        SongRequest request = new SongRequest();
        SongListParser msp = new SongListParser(songSource);
        NetSongResponse response = new NetSongResponse();

        GuessFavouriteStatSender biProxy = new GuessFavouriteStatSender(context);
        // Stamping the requested type on the response lets the caller tell which category a page
        // belongs to, even if the caller has moved on to another category.
        response.setType(type);
        NetworkClient engine = NetworkClient.getInstance();
        request.setParams(params);
        // The stat object handed to the client here is the one that the failure paths below
        // complete and send.
        engine.setRequestStat(biProxy.getRequestStat());
        engine.setRequestStateListener(msp);

        try {
            engine.request(request, msp);
            LogUtil.debug("libdev", "手机示例乐库");
            responseInfo = engine.getRequestTiming();
        } catch (Exception e) {
            // The exception path records the network error code and the exception text as JSON
            // content, completes and sends the stat, posts result task 2, and returns null;
            // responseInfo keeps its older value.
            biProxy.setResultType(StatResultType.EXCEPTION);
            JSONObject obj = new JSONObject();
            try {
                obj.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                obj.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                // If building the JSON fails, whatever fields were already put are sent as the
                // content.
                e1.printStackTrace();
            }
            biProxy.setContent(obj.toString());
            biProxy.setRequestStat(biProxy.getRequestStat().complete(null));
            biProxy.send();
            StatisticsManager.post(new RequestResultTask(
                    KGCommonApplication.getContext(), 2));
            return null;
        }

        // Parsing is called directly on the response, after the request has returned and the body
        // has been stored.
        msp.parseSongs(response);
        // parseSongs calls setSongs only after it finds a non-zero status and a data object, so an
        // empty, unparseable or status-0 reply leaves the songs as the fresh response had them.
        // Such a failure is sent as NO_DATA with the raw reply text. A successful parse with zero
        // items still sets an empty list.
        if (response.getSongs() == null || response.getTotal() < 0) {
            biProxy.setResultType(StatResultType.NO_DATA);
            biProxy.setContent(msp.getResponseJson());
            biProxy.setRequestStat(biProxy.getRequestStat().complete(null));
            biProxy.send();

            return null;
        }

        return response;
    }

    /**
     * Timing of the last request that returned without throwing, read by the fragment after each
     * fetch.
     */
    private RequestTiming responseInfo;

    public RequestTiming getResponseInfo() {
        return responseInfo;
    }

    /**
     * Holds the reply text between setContext and parseSongs, and also receives the request timing
     * callbacks.
     */
    class SongListParser implements ResponseChecker, RequestStateListener,
            ResponsePackage<NetSongResponse> {
        private String responseJson;
        private String songSource;

        @Override
        public void getResponseData(Object responseData) {
            parseSongs((NetSongResponse) responseData);
        }

        public String getResponseJson() {
            return this.responseJson;
        }

        public SongListParser(String source) {
            this.songSource = source;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        public void parseSongs(NetSongResponse response) {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }

            int statusCode;
            try {
                JSONObject respJson = new JSONObject(responseJson);
                // optInt gives 0 for a missing or non-numeric status, so such a reply is treated
                // the same as status 0.
                statusCode = respJson.optInt("status");
                if (statusCode != 0) {
                    JSONObject dataJson = respJson.optJSONObject("data");
                    if (dataJson != null) {
                        // When info is missing, optJSONArray gives null and the length call below
                        // throws. The outer catch absorbs that after timestamp and total are
                        // already set but before setSongs is reached.
                        JSONArray infoArray = dataJson.optJSONArray("info");
                        ArrayList<KGSong> songs = new ArrayList<KGSong>();

                        // Timestamp and total are set before the items, so they survive a failure
                        // while the items are being read.
                        response.setTimestamp(dataJson.optLong("timestamp"));
                        response.setTotal(dataJson.optInt("total"));

                        int arrayLen = infoArray.length();
                        JSONObject item = null;
                        String name = null;
                        KGSong song = null;
                        if (arrayLen > 0) {
                            for (int i = 0; i < arrayLen; i++) {
                                item = infoArray.optJSONObject(i);
                                // Entries that are not objects or have no hash are skipped;
                                // missing keys in a kept entry fall back to the opt defaults of 0
                                // or an empty string.
                                if (item != null && item.has("hash")) {
                                    song = new KGSong(songSource);
                                    song.setSourceType("3");

                                    // The filename is truncated and then split into singer and
                                    // song name, which fill the two name fields.
                                    name = CodecUtil.truncateFilename(item.optString("filename"));
                                    SongNameInfo ss = ImageUrlBuilder.splitFilename(name);
                                    song.setSingerName(ss.getSinger());
                                    song.setSongName(ss.getSongName());

                                    song.setFileSize(item.optLong("filesize"));
                                    song.setHashValue(item.optString("hash", ""));
                                    song.setTypeCode(300);
                                    song.setBitrate(item.optInt("bitrate"));
                                    song.setExtName(item.optString("extname", ""));
                                    // The raw duration is scaled by 1000, so 215 becomes 215000.
                                    song.setDuration(item.optLong("duration") * 1000);
                                    song.setMvHash(item.optString("mvhash", ""));
                                    song.setM4aFileSize(item.optInt("m4afilesize"));
                                    song.setHqHash(item.optString("320hash", ""));
                                    song.setHqFileSize(item.optInt("320filesize"));
                                    song.setSqHash(item.optString("sqhash", ""));
                                    song.setSqFileSize(item.optInt("sqfilesize"));
                                    song.setFeeType(item.optInt("feetype"));
                                    song.setPrivileges(item.optInt("privilege"),
                                            item.optInt("320privilege"),
                                            item.optInt("sqprivilege"));
                                    // Only an isfirst value of exactly 1 counts as a first
                                    // publish.
                                    song.setFirstPublish(item.optInt("isfirst") == 1);
                                    song.setHasAccompany(item.optInt("has_accompany", 0));
                                    song.setListMark(1);
                                    try {
                                        // An inlist of 0 maps to -1 and any other integer maps to
                                        // 1. If inlist is missing or not an integer, the stack
                                        // trace is printed, the value is left unset, and the song
                                        // is still added.
                                        if (item.getInt("inlist") == 0) {
                                            song.setInCopyrightList(-1);
                                        } else {
                                            song.setInCopyrightList(1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.info("songdev log 是否在版权列表中：" + String.valueOf(song.getInCopyrightList()));
                                    songs.add(song);
                                }
                            }
                        }
                        response.setSongs(songs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setContext(byte[] data) {
            // There is no null check here, and the bytes are decoded with the platform default
            // charset. Every stored body counts as result 1.
            responseJson = new String(data);
            StatisticsManager
                    .post(new RequestResultTask(
                            KGCommonApplication.getContext(), 1));
        }

        @Override
        public void onRequest() {
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int statusCode) {
            // Only 200 and 206 record the response time, so onStop's positive-difference check
            // skips other statuses on a fresh object, where responseTime is still 0.
            if (statusCode == 200 || statusCode == 206) {
                responseTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadStart() {
        }

        @Override
        public void onReadEnd() {
        }

        @Override
        public void onStop() {
            if (responseTime - requestStartTime > 0) {
                StatisticsManager.post(new RequestDurationTask(
                        KGCommonApplication.getContext(), responseTime - requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int netException, String url, int maincode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int maincode, byte[] resopnse) {
            // Uses the same result code 2 that fetchSongs posts when the request throws.
            StatisticsManager
                    .post(new RequestResultTask(
                            KGCommonApplication.getContext(), 2));
        }
    }
}
