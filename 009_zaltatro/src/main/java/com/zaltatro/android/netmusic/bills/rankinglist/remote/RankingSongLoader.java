/*
 * Fetches one page of a ranking's songs and turns the JSON reply into a SongListCache of KGSong
 * objects. fetchSongs sends a GET request through the NetworkClient singleton, with the parser
 * registered both as the response handler and as the progress listener. The parser stores the
 * body, dispatches success and error events, and records timing in the outer loader's fields so a
 * duration event can follow the request. After the request the parser fills the cache, and
 * fetchSongs returns null for a page below 1, a request exception, or a cache without songs or
 * with a negative total.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.remote;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.http.HttpProgressListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.http.response.ResponseModeValue;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.statistics.kpi.NetDurationEvent;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 排行榜详情页
 */
public class RankingSongLoader {

    private Context context;

    private int rankType;
    private int rankId;

    /**
     * Passed to each parsed KGSong as its source.
     */
    private String songSource;

    /**
     * Set when the request starts and read in onRequestEnd to compute the request duration.
     */
    private long requestStartMillis;
    /**
     * Set only on a 200 or 206 response code; otherwise it keeps its previous value, starting at
     * 0.
     */
    private long responseEndMillis;

    public RankingSongLoader(Context context, int rankId, int rankType, String songSource) {
        this.rankId = rankId;
        this.rankType = rankType;
        this.songSource = songSource;
        this.context = context;
    }

    /**
     * 请求排行榜中指定页的歌曲, 页码小于1或请求失败时返回null
     */
    public SongListCache fetchSongs(int page, int pageSize) {
        // Pages are counted from 1; anything lower returns null before any request is sent.
        if (page < 1) {
            return null;
        }
        // Every parameter value is sent as a string.
        final Hashtable<String, Object> params = new Hashtable<>();
        params.put("rankid", String.valueOf(rankId));
        params.put("ranktype", String.valueOf(rankType));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));

        RankingSongRequest request = new RankingSongRequest();
        RankingSongParser parser = new RankingSongParser(songSource);
        SongListCache songListCache = new SongListCache();

        StatSender sender = new StatSender(context);
        NetworkClient httpClient = NetworkClient.getInstance();
        request.setParams(params);
        httpClient.attachStatInfo(sender.getStatInfo());
        // Registering the parser here lets onRequestStart, onResponseCode and onRequestEnd fill
        // the timing fields for this request.
        httpClient.setRequestStateListener(parser);

        try {
            httpClient.request(request, parser);
        } catch (Exception e) {
            // The same event value 2 that onContentError dispatches is sent here for a thrown
            // request.
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 2));
            JSONObject jb = new JSONObject();
            try {
                jb.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                jb.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setContent(jb.toString());
            sender.setStatus(StatStatus.NETWORK_ERROR);
            sender.setStatInfo(sender.getStatInfo().withExtra(null));
            sender.send();
            return null;
        }

        // Decoding happens only after the request has returned without an exception.
        parser.getResponseData(songListCache);

        // getResponseData sets songs only for a non-empty body with a nonzero status and no
        // JSONException along the way; this check rejects a cache without songs or with a negative
        // total.
        if (songListCache.getSongs() == null || songListCache.getRecordCount() < 0) {
            sender.setStatus(StatStatus.DATA_ERROR);
            sender.setContent(parser.getResponseBody());
            sender.setStatInfo(sender.getStatInfo().withExtra(null));
            sender.send();
            return null;
        }

        return songListCache;
    }

    /**
     * A GET request with no body, identified by the RankingSongList module name and the
     * RANKING_SONG_LIST tag.
     */
    class RankingSongRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {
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
            return "RankingSongList";
        }

        @Override
        public RequestTag getRequestTag() {
            return CommonConstants.RANKING_SONG_LIST;
        }
    }

    // 解析排行榜歌曲列表JSON的Parser
    class RankingSongParser implements ResponsePackage<SongListCache>, HttpProgressListener {
        private String responseBody;
        private String songSource;

        public RankingSongParser(String songSource) {
            this.songSource = songSource;
        }

        public String getResponseBody() {
            return responseBody;
        }

        @Override
        public ResponseModeValue getResponseMode() {
            return ResponseModeValue.STRING;
        }

        @Override
        public void getResponseData(SongListCache songListCache) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject rootObject = new JSONObject(responseBody);
                    int status = rootObject.getInt("status");
                    // A status of 0 leaves the cache unfilled, so fetchSongs treats the reply as a
                    // data error.
                    if (status != 0) {
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONArray infoArray = dataObject.getJSONArray("info");
                        ArrayList<KGSong> songs = new ArrayList<>(0);
                        // Timestamp and total are optional: a missing field is swallowed, and
                        // because the timestamp is set first, a missing timestamp also leaves the
                        // total unset.
                        try {
                            songListCache.setTimestamp(dataObject.getLong("timestamp"));
                            songListCache.setRecordCount(dataObject.getInt("total"));
                        } catch (Exception e) {

                        }
                        int length = infoArray.length();
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                // Any missing required key in any song throws a JSONException that
                                // skips setSongs, so one bad entry discards the whole page.
                                JSONObject songObject = infoArray.getJSONObject(i);
                                KGSong song = new KGSong(songSource);
                                song.setFromType("5");
                                // The file name is truncated first and then split into the song
                                // name and singer name.
                                String fileName = StringUtils.truncateForDisplay(songObject.getString("filename"));
                                SongNameInfo songNameInfo = StringUtils.parseSongName(fileName);
                                song.setSongName(songNameInfo.getSongName()); // 歌曲名
                                song.setSingerName(songNameInfo.getSingerName()); // 歌手名

                                song.setFileSize(songObject.getLong("filesize")); // 歌曲文件大小
                                song.setHashValue(songObject.getString("hash")); // 主键标识
                                song.setNetworkSong(true);
                                song.setBitrate(songObject.getInt("bitrate")); // 比特率
                                song.setExtName(songObject.getString("extname")); // 扩展名
                                // The reply gives seconds, which are converted to milliseconds:
                                // 245 becomes 245000.
                                song.setDuration(songObject.getLong("duration") * 1000);// 时长
                                song.setMvHash(songObject.getString("mvhash"));
                                song.setM4aFileSize(songObject.getInt("m4afilesize"));
                                song.setHash320(songObject.getString("320hash"));
                                song.setFileSize320(songObject.getInt("320filesize"));
                                song.setSqHash(songObject.getString("sqhash"));
                                song.setSqFileSize(songObject.getInt("sqfilesize"));
                                song.setFeeType(songObject.getInt("feetype")); // 费用标识

                                song.setRingtoneFlag(1);
                                // Only the value 1 marks a first release; any other value gives
                                // false.
                                song.setFirstRelease(songObject.getInt("isfirst") == 1); // 是否首发单曲标识
                                songs.add(song);
                            }
                        }
                        songListCache.setSongs(songs);
                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onContentReceived(byte[] responseBody) {
            try {
                this.responseBody = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            // Value 1 is dispatched for every received body, whatever its content.
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 1));
        }

        @Override
        public void onContentError(int arg0, String arg1, int arg2, byte[] arg3) {
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 2));
        }

        @Override
        public void onRequestStart() {
            requestStartMillis = System.currentTimeMillis();
        }

        @Override
        public void onSendRequest() {

        }

        @Override
        public void onReadResponse() {

        }

        @Override
        public void onRequestEnd() {
            // A duration event is sent only when the end time is after the start time, for example
            // 350 ms for a start at 1000 and an end at 1350; without a 200 or 206 response the end
            // time stays 0 on a fresh loader and nothing is sent.
            if (responseEndMillis - requestStartMillis > 0) {
                StatisticsManager.dispatch(new NetDurationEvent(KGCommonApplication.getContext(),
                        responseEndMillis - requestStartMillis));
            }
        }

        @Override
        public void onHeaderError(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        @Override
        public void onResponseCode(int respCode) {
            // Only 200 and 206 mark the end of a response.
            if (respCode == HttpStatus.SC_OK || respCode == HttpStatus.SC_PARTIAL_CONTENT) {
                responseEndMillis = System.currentTimeMillis();
            }
        }
    }
}
