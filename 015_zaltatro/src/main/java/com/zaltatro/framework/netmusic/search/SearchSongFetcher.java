/*
 * Runs one song search page and turns the reply into a SearchResult. searchSong builds the query,
 * registers the callback as the shared client's state listener so onRequest and onResponse can
 * stamp times, and then sends the request. A thrown request is reported as REQUEST_ERROR and
 * returns an unsuccessful result. Otherwise timing, black info and delay are recorded, and the
 * callback parses the body it captured in setContext. A failed parse is reported as RESPONSE_ERROR
 * with the raw body and the status code the callback saved.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.search.SearchDelegateBase;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.result.SearchResult;
import com.zaltatro.framework.netmusic.search.result.SongVersionGroup;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.sender.StatisticsEventType;
import com.zaltatro.framework.statistics.sender.StatisticsSender;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索歌曲
 */

public class SearchSongFetcher {

    /**
     * Used to read the platform and version for the request and to build the statistics sender.
     */
    private Context context;
    /**
     * Overwritten on every searchSong call and read by the callback during parsing, so two
     * searches running at once on one fetcher would share the last keyword.
     */
    private String keyword;

    public SearchSongFetcher(Context context) {
        this.context = context;
    }

    /**
     * @param keyword              搜索关键字
     * @param page                 第几页数据
     * @param source               搜索源
     * @param isNeedCorrect        是否需要关键字纠错
     * @param isNeedKeyValueSearch 是否需要关键词匹配搜索
     */
    public SearchResult searchSong(String keyword, int page, String source, boolean isNeedCorrect,
                                   boolean isNeedKeyValueSearch) {
        // Stored before the request so that parseResponse, which runs later on the inner callback,
        // can pass it to parseRetryDomainStates.
        this.keyword = keyword;
        SearchSongRequest req = new SearchSongRequest(keyword, page, isNeedCorrect, isNeedKeyValueSearch);
        // The callback needs page and source: only page 1 gets the song list, correction info and
        // title row, and every parsed song is tagged with source.
        SearchSongCallback resp = new SearchSongCallback(page, source);

        SearchResult searchSongResponse = new SearchResult();
        StatisticsSender sender = new StatisticsSender(context);

        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            // The callback must be registered as state listener before sending, or onRequest and
            // onResponse never stamp requestTime and responseTime.
            httpClient.setRequestStateListener(resp);
            httpClient.setNetInfo(sender.getNetInfo());
            httpClient.request(req, resp);
        } catch (Exception e) {
            try {
                sender.setEventType(StatisticsEventType.REQUEST_ERROR);
                JSONObject errorInfo = new JSONObject();
                errorInfo.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                errorInfo.put("ExpContent", e.toString());
                sender.setContent(errorInfo.toString());
                sender.setNetInfo(sender.getNetInfo().copyWith(null));
                sender.send();
                searchSongResponse.setSuccess(false);
                // The finally block still runs before this return completes, so the returned
                // result also gets black info, search time and delay.
                return searchSongResponse;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // responseTime is set only on a 200 or 206, so otherwise the clock is read here; if
            // onRequest never ran, requestTime is still 0 and the search time equals the current
            // epoch milliseconds.
            if (resp.responseTime == 0) {
                resp.responseTime = System.currentTimeMillis();
            }
            searchSongResponse.setBlackInfo(sender.getBlackInfo());
            // Example: onRequest at 1000 ms and a 200 at 1350 ms give a search time of 350.
            searchSongResponse.setSearchTime(resp.responseTime - resp.requestTime);
            LogUtil.debug("jdoe", "手机乐盒歌曲搜索");
            RequestTiming delay = httpClient.getRequestTiming();
            searchSongResponse.setDelay(delay);
        }
        // 数据解析
        resp.parseResponse(searchSongResponse);

        // Any failed parse, including an empty body or a status other than 1, is reported as
        // RESPONSE_ERROR with the raw body and the code saved by acceptStatusCode.
        if (!searchSongResponse.isSuccess()) {
            sender.setEventType(StatisticsEventType.RESPONSE_ERROR);
            sender.setContent(resp.getBody());
            sender.setStatusCode(resp.getStatusCode());
            sender.setNetInfo(sender.getNetInfo().copyWith(null));
            sender.send();
        }
        return searchSongResponse;
    }

    /**
     * Builds the query for one page of song results; the endpoint comes from the SEARCH_SONG
     * config key, and the GET request has no body.
     */
    public class SearchSongRequest extends RequestPackage implements ConfigKeyProvider {
        /**
         * 搜索歌曲
         *
         * @param keyword              搜索关键字
         * @param page                 第几页数据
         * @param isNeedCorrect        是否需要关键字纠错
         * @param isNeedKeyValueSearch 是否需要关键词匹配搜索
         */
        public SearchSongRequest(String keyword, int page, boolean isNeedCorrect, boolean isNeedKeyValueSearch) {
            // The keyword is URL-encoded as UTF-8, and pagesize is fixed at 20 items per page.
            requestParams = new Hashtable<String, Object>(8);
            requestParams.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
            requestParams.put("pagesize", 20);
            requestParams.put("page", page);
            requestParams.put("sver", 5);
            requestParams.put("plat", NetworkUtils.getPlatform(context));
            requestParams.put("version", NetworkUtils.getVersion(context));
            // tag is the inverse of the flag: key-value matching sends 0, plain search sends 1.
            if (isNeedKeyValueSearch) {
                requestParams.put("tag", 0);
            } else {
                requestParams.put("tag", 1);
            }
            // correct and iscorrect both follow isNeedCorrect, and showtype is 14 with correction
            // and 10 without; for example, true sends correct=1, iscorrect=1, showtype=14.
            if (isNeedCorrect) {
                requestParams.put("correct", 1);
            } else {
                requestParams.put("correct", 0);
            }
            if (!isNeedCorrect) {
                requestParams.put("showtype", 10);
                requestParams.put("iscorrect", 0);
            } else {
                requestParams.put("showtype", 14);
                requestParams.put("iscorrect", 1);
            }

        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "SearchSong";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.SEARCH_SONG;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Collects the body, status code and timing of one search; searchSong reads the public
     * timestamps, the body and the status code once the request returns.
     */
    public class SearchSongCallback implements ResponseChecker, RequestStateListener,
            ResponsePackage<SearchResult> {
        private int page;
        private String source;
        /**
         * Decoded response text, null until setContext runs; a null or empty body makes
         * parseResponse report failure.
         */
        private String body;
        /**
         * The last code passed to acceptStatusCode, sent along with a RESPONSE_ERROR report.
         */
        private int statusCode;

        @Override
        public void getResponseData(Object data) {
            // Casts the data to SearchResult, so any other type throws ClassCastException.
            parseResponse((SearchResult) data);
        }

        public String getBody() {
            return body;
        }

        /**
         * Wall-clock milliseconds set by onRequest and onResponse; each stays 0 until its event
         * runs.
         */
        public long requestTime;
        public long responseTime;

        public SearchSongCallback(int page, String source) {
            this.page = page;
            this.source = source;
        }

        /**
         * Fills the response in two passes over the same body: the first checks that status is 1
         * and sets success, and the second reads data.total, the retry states, the page-1 lists
         * and the info array into version groups.
         */
        public void parseResponse(SearchResult response) {
            // An empty body means no content arrived, so the result is marked failed.
            if (response == null || TextUtils.isEmpty(body)) {
                response.setSuccess(false);
                return;
            }

            LogUtil.debug("woqu", "返回是" + body);
            JSONObject jsonObject = null;
            try {
                // Malformed JSON or a missing status goes to the catch below and marks the result
                // failed.
                jsonObject = new JSONObject(body);
                int status = jsonObject.getInt("status");
                if (1 != status) {
                    response.setSuccess(false);
                    return;
                }
                response.setSuccess(true);
                if (jsonObject == null) {
                    return;
                }
            } catch (Exception e) {
                response.setSuccess(false);
                return;
            }

            JSONArray jsonArray;
            try {
                // The body is parsed again from scratch, and status is checked again with the same
                // rule.
                jsonObject = new JSONObject(body);
                int status = jsonObject.getInt("status");
                if (1 != status) {
                    response.setSuccess(false);
                    return;
                }

                long time1 = System.currentTimeMillis();
                ArrayList<SongVersionGroup> versionSongs = new ArrayList<SongVersionGroup>();
                // data and data.total are required; if either is missing, the catch marks the
                // result failed before any songs are added.
                JSONObject data = jsonObject.getJSONObject("data");
                response.setTotalCount(data.getInt("total"));
                response.setRetryDomainStates(
                        SearchDelegateBase.parseRetryDomainStates(data, SearchSongFetcher.this.keyword));
                if (page == 1) { // 如果是第一页
                    // Page-1 songs are parsed from the whole response object, not from data.
                    response.getSongs().addAll(SearchDelegateBase.parseSongList(jsonObject, source));
                    // 解析纠错信息
                    response.setCorrectInfo(SearchDelegateBase.parseCorrectInfo(jsonObject));
                }

                // A missing or null info leaves versionSongs empty, and the empty list is still
                // stored below.
                if (!data.isNull("info")) {
                    jsonArray = data.getJSONArray("info");
                    int length = jsonArray.length();

                    // On page 1 with items, a title row of item type 3 goes first, so 20 items
                    // give 21 groups; later pages get no title row.
                    if (page == 1 && length > 0) {
                        SongVersionGroup netSongGroup = new SongVersionGroup();
                        KGSong titleSong = new KGSong(source);
                        titleSong.setDisplayName("网络歌曲");
                        titleSong.setItemType(3);
                        netSongGroup.setMainSong(titleSong);
                        versionSongs.add(netSongGroup);
                    }

                    // Each info item becomes one group: its main song comes from the item itself
                    // and its alternatives from the item's group array.
                    for (int i = 0; i < length; i++) {
                        SongVersionGroup searchVersionSongInfo = new SongVersionGroup();
                        KGSong netAudio = new KGSong(source);
                        // Channel 8 is set only on main songs; the group alternatives below get no
                        // channel.
                        netAudio.setChannel("8");
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // filename, filesize, hash, bitrate, extname, duration, isnew,
                        // m4afilesize, 320hash, 320filesize and mvhash use throwing getters, so
                        // one item missing any of them fails the whole page.
                        String fileName = jsonObject2.getString("filename");
                        fileName = StringUtils.truncate(fileName);
                        netAudio.setAlbumIdString(jsonObject2.optString("album_id"));
                        netAudio.setDisplayName(fileName);
                        netAudio.setSingerName(jsonObject2.optString("singername"));
                        netAudio.setTopic(jsonObject2.optString("topic"));

                        long fileSize = jsonObject2.getLong("filesize");
                        netAudio.setFileSize(fileSize);
                        String hash = jsonObject2.getString("hash");
                        if (hash != null) {
                            netAudio.setHash(hash);
                            netAudio.setHashType(300);
                        }
                        int bitrate = jsonObject2.getInt("bitrate");
                        netAudio.setBitrate(bitrate);

                        // The default "0" is used only when the key is missing; a non-numeric
                        // album_id makes Integer.valueOf throw, which the outer catch prints and
                        // marks as a failure, and the whole page's version list is lost.
                        String album_id = jsonObject2.optString("album_id", "0");
                        if (!TextUtils.isEmpty(album_id)) {
                            netAudio.setAlbumId(Integer.valueOf(album_id));
                        } else {
                            netAudio.setAlbumId(0);
                        }
                        netAudio.setAlbumName(jsonObject2.optString("album_name"));
                        netAudio.setExtName(jsonObject2.getString("extname"));
                        // Duration arrives in seconds and is stored in milliseconds: 240 becomes
                        // 240000.
                        long mDuration = jsonObject2.getLong("duration") * 1000;
                        netAudio.setDuration(mDuration);

                        netAudio.setIsNew(jsonObject2.getInt("isnew"));

                        int m4afilesize = jsonObject2.getInt("m4afilesize");
                        // Without a positive m4afilesize, the size is estimated at 4096 bytes per
                        // second of duration: 240 s gives 983040; with no duration it stays unset.
                        if (m4afilesize > 0) {
                            netAudio.setM4aFileSize(m4afilesize);
                        } else if (mDuration > 0) {
                            netAudio.setM4aFileSize((int) (mDuration / 1000) * 1024 * 4);
                        }

                        // m4ahash is optional: a missing or JSON null value leaves it unset.
                        if (!jsonObject2.isNull("m4ahash")) {
                            netAudio.setM4aHash(jsonObject2.getString("m4ahash"));
                        }
                        netAudio.setHqHash(jsonObject2.getString("320hash"));
                        netAudio.setHqFileSize(jsonObject2.getInt("320filesize"));

                        // The HQ and SQ flags are set to 1 for every song, whether or not the 320
                        // or sq fields carry values.
                        netAudio.setHqFlag(1);
                        netAudio.setSqFlag(1);

                        netAudio.setMvHash(jsonObject2.getString("mvhash"));

                        netAudio.setTopic(jsonObject2.optString("topic"));

                        // sqhash, sqfilesize, feetype and srctype share one try, so the first
                        // missing key skips the rest and the error is dropped silently.
                        try {
                            netAudio.setSqHash(jsonObject2.getString("sqhash"));
                            netAudio.setSqFileSize(jsonObject2.getInt("sqfilesize"));
                            netAudio.setFeeType(jsonObject2.getInt("feetype"));
                            netAudio.setSrcType(jsonObject2.getInt("srctype"));
                        } catch (Exception e) {
                        }

                        // The response key is capitalised as Accompany and defaults to 0.
                        netAudio.setAccompany(jsonObject2.optInt("Accompany", 0));

                        // The three privileges are set together or not at all; if one is missing,
                        // only the class name is logged.
                        try {
                            netAudio.setPrivileges(jsonObject2.getInt("privilege"),
                                    jsonObject2.getInt("320privilege"),
                                    jsonObject2.getInt("sqprivilege"));
                        } catch (Exception e) {
                            LogUtil.e("asmith", "privilege:" + SearchSongFetcher.class.getName());
                        }

                        // source and sourceid are optional; if source is missing, neither is set.
                        try {
                            netAudio.setSource(jsonObject2.getString("source"));
                            netAudio.setSourceId(jsonObject2.getLong("sourceid"));
                        } catch (Exception e) {
                        }

                        // The group array lists alternative versions, parsed with the same rules
                        // as the main song apart from the channel.
                        if (!jsonObject2.isNull("group")) {
                            ArrayList<KGSong> group = new ArrayList<KGSong>();
                            JSONArray groupJsonArray = jsonObject2.getJSONArray("group");
                            int groupCount = groupJsonArray.length();
                            for (int j = 0; j < groupCount; ++j) {
                                KGSong netsong = new KGSong(source);
                                JSONObject gonJsonOjbect = groupJsonArray.getJSONObject(j);
                                String groupFileName = gonJsonOjbect.getString("filename");
                                groupFileName = StringUtils.truncate(groupFileName);
                                netsong.setDisplayName(groupFileName);

                                netsong.setAlbumIdString(gonJsonOjbect.optString("album_id"));
                                netsong.setSingerName(gonJsonOjbect.optString("singername"));
                                netsong.setTopic(gonJsonOjbect.optString("topic"));

                                long gfileSize = gonJsonOjbect.getLong("filesize");
                                netsong.setFileSize(gfileSize);
                                // hash, bitrate, album_id, mDuration and m4afilesize reuse the
                                // outer variables; the main song has already taken its values, so
                                // overwriting them here does not change it.
                                hash = gonJsonOjbect.getString("hash");
                                if (hash != null) {
                                    netsong.setHash(hash);
                                    netsong.setHashType(300);
                                }
                                bitrate = gonJsonOjbect.getInt("bitrate");
                                netsong.setBitrate(bitrate);
                                netsong.setExtName(gonJsonOjbect.getString("extname"));

                                // Same album_id rule as the main song: a non-numeric value throws
                                // and fails the whole page.
                                album_id = gonJsonOjbect.optString("album_id", "0");

                                if (!TextUtils.isEmpty(album_id)) {
                                    netsong.setAlbumId(Integer.valueOf(album_id));
                                } else {
                                    netsong.setAlbumId(0);
                                }
                                netsong.setAlbumName(gonJsonOjbect.optString("album_name"));

                                mDuration = gonJsonOjbect.getLong("duration") * 1000;
                                netsong.setDuration(mDuration);

                                netsong.setIsNew(gonJsonOjbect.getInt("isnew"));

                                m4afilesize = gonJsonOjbect.getInt("m4afilesize");
                                if (m4afilesize > 0) {
                                    netsong.setM4aFileSize(m4afilesize);
                                } else if (mDuration > 0) {
                                    netsong.setM4aFileSize((int) (mDuration / 1000) * 1024 * 4);
                                }
                                if (!gonJsonOjbect.isNull("m4ahash")) {
                                    netsong.setM4aHash(gonJsonOjbect.getString("m4ahash"));
                                }
                                netsong.setHqHash(gonJsonOjbect.getString("320hash"));
                                netsong.setHqFileSize(gonJsonOjbect.getInt("320filesize"));

                                netsong.setHqFlag(1);
                                netsong.setSqFlag(1);

                                netsong.setMvHash(gonJsonOjbect.getString("mvhash"));

                                netsong.setTopic(gonJsonOjbect.optString("topic"));

                                try {
                                    netsong.setSqHash(gonJsonOjbect.getString("sqhash"));
                                    netsong.setSqFileSize(gonJsonOjbect.getInt("sqfilesize"));
                                    netsong.setFeeType(gonJsonOjbect.getInt("feetype"));
                                    netsong.setSrcType(gonJsonOjbect.getInt("srctype"));
                                } catch (Exception e) {
                                }

                                netsong.setAccompany(gonJsonOjbect.optInt("Accompany", 0));

                                try {
                                    netsong.setPrivileges(gonJsonOjbect.getInt("privilege"),
                                            gonJsonOjbect.getInt("320privilege"),
                                            gonJsonOjbect.getInt("sqprivilege"));
                                    // After a successful set, the three privileges are logged,
                                    // reading each key a second time.
                                    LogUtil.e("asmith", "privilege:" + gonJsonOjbect.getInt("privilege") + "320privilege:"
                                            + gonJsonOjbect.getInt("320privilege") + "sqprivilege:"
                                            + gonJsonOjbect.getInt("sqprivilege"));
                                } catch (Exception e) {
                                    LogUtil.e("asmith", "privilege:" + SearchSongFetcher.class.getName());
                                }

                                try {
                                    netsong.setSource(gonJsonOjbect.getString("source"));
                                    netsong.setSourceId(gonJsonOjbect.getLong("sourceid"));
                                } catch (Exception e) {
                                }
                                group.add(netsong);
                            }
                            searchVersionSongInfo.setMoreVersionSongs(group);
                        }

                        searchVersionSongInfo.setMainSong(netAudio);
                        versionSongs.add(searchVersionSongInfo);
                    }

                    // Local-file marks are applied to the main songs first, then to each group's
                    // alternatives.
                    ScanUtil.setupLocalMarkBySearchVersionNetSong(versionSongs);
                    //处理多版本歌曲的标注
                    for (int i = 0; i < versionSongs.size(); i++) {
                        ScanUtil.setupLocalMarkByNetSong(versionSongs.get(i).getMoreVersionSongs());
                    }
                }
                // Reached only when every item had its required keys; otherwise versionSongs is
                // never stored.
                response.setVersionSongs(versionSongs);
                long time2 = System.currentTimeMillis();
                LogUtil.debug("search", "数据解析：" + (time2 - time1));
            } catch (Exception e) {
                e.printStackTrace();
                response.setSuccess(false);
            }

        }

        @Override
        public void setContext(byte[] unzipContent) {
            try {
                // Decodes the raw bytes as UTF-8; if decoding throws, body stays as it was.
                body = new String(unzipContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            // A KPI task with 1 is reported every time content is delivered, even if decoding
            // failed.
            com.zaltatro.common.statistics.StatisticsManager.report(new SearchKpiTask(KGCommonApplication.getContext(),
                    1));
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void onRequest() {
            requestTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int statusCode) {
            // Only 200 and 206 stamp responseTime; any other code leaves it 0, so searchSong falls
            // back to the time after the request.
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

        }

        @Override
        public void onHeaderException(int reason, String responseLine, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int reason, String responseLine, int statusCode, byte[] unzipContent) {
            // A content error reports the same KPI task with 2 instead of the 1 sent by
            // setContext.
            com.zaltatro.common.statistics.StatisticsManager.report(new SearchKpiTask(KGCommonApplication.getContext(),
                    2));

        }

        @Override
        public boolean acceptContentType(String contentType) {
            // No content type, status code or header set is rejected by this callback.
            return true;
        }

        @Override
        public boolean acceptStatusCode(int respCode) {
            // The code is recorded before it is accepted, so a later RESPONSE_ERROR report can
            // include it.
            setStatusCode(respCode);
            return true;
        }

        @Override
        public boolean acceptHeaders(Header[] headers) {
            return true;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
