/*
 * Fetches one page of newly released songs for a region type and turns the JSON reply into a
 * SongListCache of KGSong objects, reporting failures through StatSender and statistics events.
 * fetchSongs builds string parameters and attaches the StatSender's request info to the shared
 * NetworkClient. It registers one SongListCallback as both state listener and response sink, runs
 * the request, and then has the callback parse the stored body into the cache. A thrown network
 * exception sends a NETWORK_ERROR report, and a missing song list or negative record count sends a
 * DATA_ERROR report and makes the method return null. The callback stamps start and success times
 * into this instance's fields to produce a duration statistic.
 */
package com.zaltatro.android.netmusic.bills.newsongpublish;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;
import com.zaltatro.framework.statistics.kpi.NetDurationEvent;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新歌首发请求类
 */
public class NewSongProtocol {
    /**
     * context feeds StatSender. songSource is given to every KGSong built from the reply.
     */
    private Context context;
    private String songSource;
    private long requestStartTime;
    private long requestEndTime;

    public NewSongProtocol(Context context, String songSource) {
        this.context = context;
        this.songSource = songSource;
    }

    /**
     * 获取新歌
     *
     * @param type     歌曲所属分类 1华语 2欧美 3日韩
     * @param page     分页、数据大于pagesize时分页
     * @param pagesize 每页多少数据
     */
    public SongListCache fetchSongs(int type, int page, int pagesize) {
        // Page numbers start at 1. A page of 0 returns null without any request.
        if (page < 1) {
            return null;
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // All three parameters are sent as strings.
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));

        NewSongRequest songRequest = new NewSongRequest();
        SongListCallback callback = new SongListCallback(songSource);
        SongListCache netListResponse = new SongListCache();
        StatSender statSender = new StatSender(context);

        // The cache records which type it was requested for, so a caller can tell which tab a late
        // reply belongs to.
        netListResponse.setRequestType(type);

        NetworkClient httpClient = NetworkClient.getInstance();
        songRequest.setParams(params);

        // The StatSender's request info must be on the client before request() so that the later
        // reports describe this request.
        httpClient.setRequestInfo(statSender.getRequestInfo());
        httpClient.setRequestStateListener(callback);
        try {
            httpClient.request(songRequest, callback);
        } catch (Exception e) {
            // The error report carries the exception code and text as JSON, clears the response
            // from the request info, and is sent at once. Execution then falls through to parsing.
            statSender.setStatus(StatStatus.NETWORK_ERROR);
            JSONObject errordata = new JSONObject();
            try {
                errordata.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                errordata.put("ExpContent", e.toString());
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            statSender.setErrorInfo(errordata.toString());

            statSender.setRequestInfo(statSender.getRequestInfo().withResponse(null));
            statSender.send();

            //统计代码
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(),2));//统计请求失败
        }
        // This runs even after a network exception, so a missing body is also checked by the data
        // test below.
        callback.getResponseData(netListResponse);
        // setSongs is reached only when the body has a nonzero status and every entry parses. An
        // empty body, a zero status or any JSON error leaves the cache's song list as it was
        // created.
        if (netListResponse.getSongs() == null ||
                netListResponse.getRecordCount() < 0) {
            statSender.setStatus(StatStatus.DATA_ERROR);
            statSender.setErrorInfo(callback.getResponseBody());

            statSender.setRequestInfo(statSender.getRequestInfo().withResponse(null));
            statSender.send();
            // Null tells the caller to treat the page as failed, even though the network error
            // path above did not return early.
            netListResponse = null;
        }
        return netListResponse;
    }


    /**
     * One instance per fetch. It stores the raw body from setContent, parses it on demand, and
     * emits timing and error statistics through the state-listener hooks.
     */
    class SongListCallback implements ResponsePackage<SongListCache>,
            RequestStateListener,
            NetworkClient.ResponseCallback {

        private String responseBody;
        private String songSource;

        public String getResponseBody() {
            return responseBody;
        }

        public SongListCallback(String songSource) {
            this.songSource = songSource;
        }

        public ProtocolResult.ResponseModeValue getResponseMode() {
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        /**
         * timestamp and total are stored before the loop. A bad entry therefore leaves those set
         * but skips setSongs, so the whole page's songs are dropped.
         */
        public void getResponseData(SongListCache songListCache) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.getInt("status");
                    if (status != 0) {
                        JSONObject jsonData = json.getJSONObject("data");
                        JSONArray jsonArray = jsonData.getJSONArray("info");
                        ArrayList<KGSong> songs = new ArrayList<KGSong>();
                        songListCache.setTimestamp(jsonData.getLong("timestamp"));
                        songListCache.setRecordCount(jsonData.getInt("total"));
                        int length = jsonArray.length();
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                KGSong song = new KGSong(songSource);
                                song.setSourceType("3");
                                // The filename is shortened first and then split into singer and
                                // song names by StringUtils.parseSongName.
                                String filename = StringUtils.truncateForDisplay(jsonObject.getString("filename"));
                                SongNameInfo info = StringUtils.parseSongName(filename);
                                song.setSingerName(info.getSingerName());
                                song.setSongName(info.getSongName());

                                song.setFileSize(jsonObject.getLong("filesize"));
                                song.setHashValue(jsonObject.getString("hash"));
                                song.setOnlineSong(true);
                                song.setBitrate(jsonObject.getInt("bitrate"));
                                song.setExtName(jsonObject.getString("extname"));
                                // The server gives seconds and KGSong stores milliseconds, so 245
                                // becomes 245000.
                                song.setDuration(jsonObject.getLong("duration") * 1000);
                                song.setMvHash(jsonObject.getString("mvhash"));
                                song.setM4aSize(jsonObject.getInt("m4afilesize"));
                                song.setHash320(jsonObject.getString("320hash"));
                                song.setSize320(jsonObject.getInt("320filesize"));
                                song.setSqHash(jsonObject.getString("sqhash"));
                                song.setSqSize(jsonObject.getInt("sqfilesize"));
                                song.setFeeType(jsonObject.getInt("feetype"));
                                // Only an isfirst value of exactly 1 marks the song as a first
                                // release.
                                song.setFirstPublish(jsonObject.getInt("isfirst") == 1);
                                song.setSongFlag(1);
                                songs.add(song);
                            }
                        }
                        songListCache.setSongs(songs);
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Decodes with the platform default charset. Each delivered body also dispatches a
         * NetErrorEvent with code 1.
         */
        public void setContent(byte[] data) {
            responseBody = new String(data);
            //统计代码
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(),1));//统计请求成功
        }

        public void onRequestStart() {
            requestStartTime = System.currentTimeMillis();
        }

        /**
         * The end time is set only for 200 or 206, so other codes leave no positive duration.
         */
        public void onResponseCode(int responseCode) {
            if (responseCode == 200
                    || responseCode == 206) {
                requestEndTime = System.currentTimeMillis();
            }
        }

        public void onReadStart() {
        }

        public void onReadEnd() {

        }

        /**
         * Sends a duration event only when the end time is later than the start time.
         */
        public void onRequestFinish() {
            if (requestEndTime - requestStartTime > 0) {
                //统计代码
                StatisticsManager.dispatch(new NetDurationEvent(KGCommonApplication.getContext(),requestEndTime-requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int flag, String url, int statusCode, Header[] headers) {
        }

        /**
         * A content exception records a failure event but stores no body, so parsing later finds
         * nothing.
         */
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
            //统计代码
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(),2));//统计请求失败
        }
    }

    /**
     * A GET request with no body, named NewSong and keyed by CommonConstants.NEW_SONG.
     */
    class NewSongRequest extends RequestPackage implements
            NetworkClient.HttpRequestCallback {

        @Override
        public org.apache.http.HttpEntity getPostRequestEntity() {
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

        @Override
        public RequestTag getConfigKey() {
            return CommonConstants.NEW_SONG;
        }
    }

}
