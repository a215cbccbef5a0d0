/*
 * Loads one page of songs for a ranking, optionally for one volume, and turns the JSON reply into
 * KGSong objects inside a RankingSongResponse. loadSongs registers SongListParser both as the
 * response handler and as the request state listener. That one object therefore receives the body,
 * times the request into the outer requestStartTime and responseEndTime fields, and submits result
 * and duration tasks to StatisticsManager. After the client returns, loadSongs calls parseSongs
 * itself and returns null on a network exception, or when the parsed reply has no song list or a
 * negative total, reporting either case through GuessFavouriteStatSender.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.protocol;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.entity.RankingSongResponse;
import com.zaltatro.framework.statistics.sender.StatFailType;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜歌曲列表接口
 *
 */
public class RankingSongListProtocol {

    /**
     * Set from the client after each request that does not throw; a failing call leaves the
     * previous value.
     */
    private RequestTiming httpResponse = null;

    private Context context;

    private int rankId;
    private int rankType;

    /**
     * Passed to every KGSong built from this protocol's replies.
     */
    private String songSource;

    /**
     * Written by the parser's onRequest and onResponse on this outer instance; the parser's onStop
     * submits their difference.
     */
    private long requestStartTime;

    private long responseEndTime;

    public RankingSongListProtocol(Context context, int rankid, int ranktype, String songSourcePath) {
        this.rankId = rankid;
        this.rankType = ranktype;
        this.songSource = songSourcePath;
        this.context = context;
    }

    /**
     * @param page       当前的页码，第一页为1，第二页为2以此类推
     * @param pagesize   分页大小
     */
    public RankingSongResponse loadSongs(int page, int pagesize) {
        // Same as the three-argument form with no volume id, so no volid parameter is sent.
        return loadSongs(page, pagesize, null);
    }

    /**
     * Returns null without making any request when page is below 1. It also returns null after a
     * network exception, or when parsing leaves no song list or a negative total; otherwise it
     * returns the filled response.
     */
    public RankingSongResponse loadSongs(int page, int pagesize,
            String volID) {
        if (page < 1)
            return null;
        Hashtable<String, Object> requestArgs = new Hashtable<String, Object>();
        requestArgs.put("rankid", String.valueOf(rankId));
        requestArgs.put("ranktype", String.valueOf(rankType));
        requestArgs.put("pagesize", String.valueOf(pagesize));
        requestArgs.put("page", String.valueOf(page));
        requestArgs.put("version", NetworkUtils.getVersion(context));
        requestArgs.put("plat", NetworkUtils.getPlatform(context));
        // A null or empty volID leaves the parameter out entirely.
        if (!TextUtils.isEmpty(volID)) { // 分期
            requestArgs.put("volid", volID);
        }
        SongListRequest request = new SongListRequest();
        SongListParser parser = new SongListParser(songSource);
        RankingSongResponse result = new RankingSongResponse();

        GuessFavouriteStatSender guessFavouriteStatSender = new GuessFavouriteStatSender(context);

        NetworkClient httpClient = NetworkClient.getInstance();

        request.setParams(requestArgs);

        httpClient.setRequestInfo(guessFavouriteStatSender.getRequestInfo());
        // The parser doubles as the state listener, which is how the timing fields on this
        // instance get their values.
        httpClient.setRequestStateListener(parser);
        try {

            httpClient.request(request, parser);
            LogUtil.debug("devuser1", "手机酷狗乐库");
            httpResponse = httpClient.getRequestTiming();
        } catch (Exception e) {
            // Submits result code 2, the same code onContentException submits, while setContext
            // submits 1 for a received body.
            StatisticsManager.submit(new RequestResultTask(KGCommonApplication.getContext(), 2));
            JSONObject errInfo = new JSONObject();
            try {
                errInfo.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                errInfo.put("ExpContent", e.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            guessFavouriteStatSender.setContent(errInfo.toString());


            guessFavouriteStatSender.setFailType(StatFailType.NETWORK_ERROR);
            guessFavouriteStatSender.setReport(guessFavouriteStatSender.getRequestInfo().buildReport(null));
            guessFavouriteStatSender.send();
            return null;
        }

        parser.parseSongs(result);

        // songs stays unset when the body is empty, the status is 0, data or info is missing, or
        // any song lacks a required field, because setSongs runs only after the whole loop.
        if (result.getSongs() == null || result.getTotal() < 0) {

            guessFavouriteStatSender.setFailType(StatFailType.DATA_ERROR);
            guessFavouriteStatSender.setContent(parser.getJsonText());
            guessFavouriteStatSender.setReport(guessFavouriteStatSender.getRequestInfo().buildReport(null));
            guessFavouriteStatSender.send();

            result = null;
        }
        return result;
    }

    public RequestTiming getHttpResponse() {
        return httpResponse;
    }

    class SongListRequest extends RequestPackage implements ConfigKeyProvider {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "RankingSongList";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RANKING_SONG_LIST;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

    }

    /**
     * 解析歌单信息
     */
    class SongListParser implements RequestStateListener, ResponsePackage<RankingSongResponse> {

        private String jsonText;
        private String songSource;

        @Override
        public void getResponseData(Object response) {
            parseSongs((RankingSongResponse) response);
        }

        public SongListParser(String songSourcePath) {
            songSource = songSourcePath;
        }

        public String getJsonText() {
            return jsonText;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        /**
         * Fills songListResponse from the reply: timestamp and total when present, then the song
         * list. A status of 0 returns before anything is set.
         */
        public void parseSongs(RankingSongResponse songListResponse) {
            if (TextUtils.isEmpty(jsonText)) {
                return;
            }
            JSONObject result;
            try {
                result = new JSONObject(jsonText);

                int status = result.getInt("status");
                if(status == 0){
                    return;
                }

                JSONObject dataObject = result.getJSONObject("data");
                JSONArray infoArray = dataObject.getJSONArray("info");
                ArrayList<KGSong> songList = new ArrayList<KGSong>(0);
                // timestamp is read first, so when it is missing total is skipped too and keeps
                // whatever the response already held.
                try {
                    // 获取时间戳
                    songListResponse.setTimestamp(dataObject.getLong("timestamp"));
                    songListResponse.setTotal(dataObject.getInt("total"));
                } catch (Exception e) {
                }

                int songArrayLength = infoArray.length();

                if (songArrayLength > 0) {
                    // 遍历json数组
                    for (int i = 0; i < songArrayLength; i++) {
                        JSONObject musicObject = infoArray.getJSONObject(i);
                        // Elements without filename are skipped rather than failing the whole
                        // page.
                        if (musicObject != null && musicObject.has("filename")) {
                            KGSong kgSongInfo = new KGSong(songSource);
                            kgSongInfo.setSourceType("5");
                            // The normalized file name is split by ImageUrlBuilder.splitSongName
                            // into the singer and song name parts set below.
                            final String songAllName = CodecUtil.normalizeFileName(musicObject.getString("filename"));
                            SongNameInfo songNameDivString = ImageUrlBuilder
                                    .splitSongName(songAllName);
                            kgSongInfo.setSingerName(songNameDivString.getSingerName());
                            kgSongInfo.setSongName(songNameDivString.getSongName());
                            // Each field read with a plain getter here is required; one missing
                            // value throws JSONException, and the empty outer catch then drops the
                            // whole page.
                            kgSongInfo.setFileSize(musicObject.getLong("filesize"));
                            kgSongInfo.setHash(musicObject.getString("hash"));
                            kgSongInfo.setSourceId(300);
                            kgSongInfo.setBitrate(musicObject.getInt("bitrate"));
                            kgSongInfo.setExtName(musicObject.getString("extname"));
                            // duration is scaled by 1000 before it is stored: a reply value of 215
                            // is stored as 215000.
                            kgSongInfo.setDuration(musicObject.getLong("duration") * 1000);
                            kgSongInfo.setMvHash(musicObject.getString("mvhash"));
                            kgSongInfo.setM4aFileSize(musicObject.getInt("m4afilesize"));
                            kgSongInfo.setHqHash(musicObject.getString("320hash"));
                            kgSongInfo.setHqFileSize(musicObject.getInt("320filesize"));
                            kgSongInfo.setSqHash(musicObject.getString("sqhash"));
                            kgSongInfo.setSqFileSize(musicObject.getInt("sqfilesize"));
                            kgSongInfo.setFeeType(musicObject.getInt("feetype"));

                            try {
                                // All three privilege values are read before setPrivileges runs,
                                // so if any is missing none are set and only the class name is
                                // logged.
                                kgSongInfo.setPrivileges(musicObject.getInt("privilege"),
                                        musicObject.getInt("320privilege"),
                                        musicObject.getInt("sqprivilege"));
                                LogUtil.error("devuser2",
                                        "privilege:" + musicObject.getInt("privilege")
                                                + "320privilege:"
                                                + musicObject.getInt("320privilege")
                                                + "sqprivilege:"
                                                + musicObject.getInt("sqprivilege"));
                            } catch (Exception e) {
                                LogUtil.error("devuser2",
                                        "privilege:" + RankingSongListProtocol.class.getName());
                            }
                            kgSongInfo.setSongType(1);
                            // isfirst is required; only the value 1 marks a first release.
                            kgSongInfo.setFirstRelease(musicObject.getInt("isfirst") == 1);

                            kgSongInfo.setHasAccompany(musicObject.optInt("has_accompany", 0));

                            try {
                                int inlist = musicObject.getInt("inlist");
                                if (inlist == 0) {
                                    kgSongInfo.setInCopyrightList(-1);
                                } else {
                                    kgSongInfo.setInCopyrightList(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.info("dvx log 是否在版权列表中："+String.valueOf(kgSongInfo.getInCopyrightList()));
                            songList.add(kgSongInfo);
                        }
                    }

                }
                songListResponse.setSongs(songList);
            } catch (JSONException e1) {
            }

        }

        /**
         * Decodes the body as UTF-8 and counts it as a received result with code 1.
         */
        public void setContext(byte[] context) {
            try {
                jsonText = new String(context, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            StatisticsManager.submit(new RequestResultTask(KGCommonApplication.getContext(), 1));
        }

        @Override
        public void onRequest() {
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int statusCode) {

            // Only 200 and 206 record an end time; any other status leaves responseEndTime as it
            // was.
            if (statusCode == 200 || statusCode == 206) {
                responseEndTime = System.currentTimeMillis();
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
            // Nothing is submitted unless the end time is after the start; for example, when a
            // first request gets no 200 or 206 response, the end time is still 0 and the
            // difference is negative.
            if (responseEndTime - requestStartTime > 0) {
                StatisticsManager.submit(new RequestDurationTask(
                        KGCommonApplication.getContext(), responseEndTime
                        - requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int exceptionType, String host2connect,
                int code, Header[] allHeaders) {

        }

        @Override
        public void onContentException(int exceptionType, String host2connect, int code,
                byte[] context) {
            // Content errors count as a result with code 2, the same code loadSongs uses for
            // network exceptions.
            StatisticsManager.submit(new RequestResultTask(KGCommonApplication.getContext(), 2));
        }

    }


}
