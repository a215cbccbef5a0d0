/*
 * Runs a paged song-with-lyrics search and turns the JSON reply into a SearchLyricResult.
 * searchLyrics stores the Context and builds a LyricRequest. It registers the LyricResponseHandler
 * both as the request-state listener, which timestamps the request and a successful response, and
 * as the response package that receives the UTF-8 body. After the synchronous request the elapsed
 * time is recorded, and then parseLyrics fills the status, the first-page general items and the
 * per-song lyric entries.
 */
package com.zaltatro.framework.netmusic.search2;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.netmusic.search.SearchParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.framework.netmusic.search.SearchLyricResult;
import com.zaltatro.framework.netmusic.search.SearchLyricResult.SongFileInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索歌词API
 */
public class SearchLyricApi {

    private Context context;

    /**
     * 搜索歌曲并包含歌词
     */
    public SearchLyricResult searchLyrics(Context context, String keyWord, int page, int pageSize) {
        // Assigned before the LyricRequest is built, because its constructor reads this field for
        // the platform and version parameters.
        this.context = context;
        LyricRequest request = new LyricRequest(keyWord, page, pageSize);
        LyricResponseHandler response = new LyricResponseHandler(page);
        SearchLyricResult searchLyricResonse = new SearchLyricResult();
        NetworkClient httpClient = NetworkClient.getInstance();

        try {
            // Registering the handler as listener lets onRequest and onResponse stamp requestTime
            // and responseTime during this call.
            httpClient.setRequestStateListener(response);
            httpClient.request(request, response);
        } catch (Exception e1) {
            // A thrown request returns the result unparsed with success false. The finally block
            // still runs first and sets its search time.
            searchLyricResonse.setSuccess(false);
            return searchLyricResonse;
        } finally {
            // If no 200 or 206 response was seen, the end time falls back to now. If onRequest
            // never fired, the start time takes the end time, so the search time is 0. Example:
            // onRequest at 1000 ms and onResponse at 1250 ms give a search time of 250.
            if (response.responseTime == 0L) {
                response.responseTime = System.currentTimeMillis();
            }
            if (response.requestTime == 0L) {
                response.requestTime = response.responseTime;
            }
            searchLyricResonse.setSearchTime(response.responseTime - response.requestTime);
        }
        response.parseLyrics(searchLyricResonse);
        return searchLyricResonse;
    }

    public class LyricRequest extends RequestPackage implements ConfigKeyProvider {
        public LyricRequest(String keyWord, int page, int pageSize) {
            this.mParams = new Hashtable<String, Object>(5);
            this.mParams.put("keyword", UrlEncoder.urlEncode(keyWord, "UTF-8"));
            this.mParams.put("page", page);
            this.mParams.put("pagesize", pageSize);
            mParams.put("plat", NetworkUtils.getPlatform(context));
            mParams.put("version", NetworkUtils.getVersion(context));
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "SearchLyric";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.SEARCH_LYRIC;
        }
    }

    public class LyricResponseHandler implements RequestStateListener, ResponsePackage<SearchLyricResult> {
        private long requestTime;
        private long responseTime;
        private String responseText;
        private int page;

        public LyricResponseHandler(int page) {
            this.page = page;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }

        public void onRequest() {
            requestTime = System.currentTimeMillis();
        }

        /**
         * Only 200 and 206 count for timing. Other codes leave responseTime at 0 for searchLyrics
         * to fill in.
         */
        public void onResponse(int respCode) {
            if (respCode == 200 || respCode == 206) {
                responseTime = System.currentTimeMillis();
            }
        }

        public void onReadStart() {

        }

        public void onReadEnd() {

        }

        public void onStop() {

        }

        public void setContext(byte[] data) {
            try {
                this.responseText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses in two stages. The first needs a numeric status: a missing status, text that is
         * not JSON, or any status other than 1 marks the result unsuccessful and stops. After that
         * the result stays successful even if the data section fails; such errors are only logged,
         * and the lyric data is then left unset.
         */
        public void parseLyrics(SearchLyricResult respData) {
            if (respData == null || TextUtils.isEmpty(responseText)) {
                respData.setSuccess(false);
                return;
            }

            JSONObject json;
            try {
                json = new JSONObject(responseText);
                respData.setStatus(json.getInt("status"));
                respData.setErrcode(json.optInt("errcode"));
                respData.setError(json.optString("error"));
                if (respData.getStatus() != 1) {
                    respData.setSuccess(false);
                    return;
                } else {
                    respData.setSuccess(true);
                }
                if (json == null) {
                    return;
                }
            } catch (Exception e) {
                respData.setSuccess(false);
                return;
            }
            try {
                // General search items are added only for the first page, with an empty source
                // string.
                if (page == 1) {
                    respData.getItems().addAll(SearchParser.parseSearchItems(json, ""));
                }

                JSONObject dataJsonObj = json.getJSONObject("data");
                SearchLyricResult.LyricData lyricData = respData.new LyricData();
                // total and timestamp are required. If either is missing, the exception skips the
                // info list and the lyric data is never attached.
                lyricData.setTotal(dataJsonObj.getInt("total"));
                lyricData.setTimestamp(dataJsonObj.getLong("timestamp"));

                ArrayList<SongFileInfo> lyricInfos = new ArrayList<SearchLyricResult.SongFileInfo>();
                // A null or absent info leaves an empty list, so lyric data is still set with no
                // entries.
                if (!dataJsonObj.isNull("info")) {
                    JSONArray jsonArray = dataJsonObj.getJSONArray("info");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        SongFileInfo info = respData.new SongFileInfo();
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String fileName = jsonObj.optString("filename");
                        fileName = StringUtils.truncate(fileName);

                        info.setFileName(fileName);
                        info.setSingerName(jsonObj.optString("singername"));
                        info.setFileSize(jsonObj.optInt("filesize"));
                        // optString gives an empty string for an absent key, so toLowerCase always
                        // has a value to work on.
                        info.setHash(jsonObj.optString("hash").toLowerCase());
                        info.setBitrate(jsonObj.optInt("bitrate"));
                        info.setExtName(jsonObj.optString("extname"));

                        // duration is required. If any entry lacks it, the exception ends the loop
                        // and no lyric data is set for the response. The stored value is duration
                        // multiplied by 1000.
                        long duration = jsonObj.getLong("duration");
                        info.setDuration(duration * 1000);

                        info.setMvHash(jsonObj.optString("mvhash").toLowerCase());

                        // 无m4a大小时按时长估算
                        int m4asize = jsonObj.optInt("m4afilesize");
                        // Without a positive m4afilesize, the size is estimated as 4096 bytes per
                        // duration unit; for a duration of 200 that is 200 * 1024 * 4 = 819200. If
                        // neither value is positive, no size is set.
                        if (m4asize > 0) {
                            info.setM4aFileSize(m4asize);
                        } else if (duration > 0) {
                            info.setM4aFileSize((int) duration * 1024 * 4);
                        }

                        info.setHash320(jsonObj.optString("320hash").toLowerCase());
                        info.setFileSize320(jsonObj.optInt("320filesize"));
                        info.setSqHash(jsonObj.optString("sqhash").toLowerCase());
                        info.setSqFileSize(jsonObj.optInt("sqfilesize"));
                        info.setOwnerCount(jsonObj.optInt("ownercount"));
                        info.setLyric(jsonObj.optString("lyric"));
                        // setQualityFlags needs all three privilege values. If any is missing, the
                        // error is logged and the entry is still added without flags.
                        try {
                            info.setQualityFlags(jsonObj.getInt("privilege"), jsonObj.getInt("320privilege"), jsonObj.getInt("sqprivilege"));
                            LogUtil.error("lyricsearch", "privilege:" + jsonObj.getInt("privilege") + "320privilege:" + jsonObj.getInt("320privilege") + "sqprivilege:" + jsonObj.getInt("sqprivilege"));
                        } catch (Exception e) {
                            LogUtil.error("lyricsearch", "privilege:" + SearchLyricApi.class.getName());
                        }
                        lyricInfos.add(info);
                    }
                }
                lyricData.setLyricInfos(lyricInfos);
                respData.setLyricData(lyricData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object obj) {
            SearchLyricResult respData = (SearchLyricResult) obj;
            parseLyrics(respData);
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }
}
