/*
 * Runs a paged album search over HTTP and turns the JSON reply into rows of two albums each.
 * searchAlbum builds an AlbumSearchRequest and registers one AlbumSearchResponseParser both as the
 * client's request-state listener and as the response handler, then calls the shared
 * NetworkClient. During the call the parser records start and end times and keeps the body as
 * UTF-8 text. Afterwards searchAlbum stores the elapsed time and asks the parser to fill a
 * SearchBillResult with the total count, related infos and album rows.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.search.SearchListBaseController;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.RequestTimingCallback;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.utils.NumberUtils;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchBillResult;
import com.zaltatro.framework.statistics.kpi.SearchRequestKpiTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑搜索
 */
public class AlbumSearchProtocol {
    /**
     * The returned SearchBillResult always has its success flag and response time set. When the
     * request throws, it returns at once without parsing. Example timing: onRequestStart at 1000
     * ms and a 200 code at 1250 ms give a response time of 250.
     */
    public SearchBillResult searchAlbum(String keyword, int page, String sourcePath) {
        AlbumSearchRequest request = new AlbumSearchRequest(keyword, page);
        AlbumSearchResponseParser responseParser = new AlbumSearchResponseParser(page);
        SearchBillResult searchAlbumResponse = new SearchBillResult();

        NetworkClient httpClient = NetworkClient.getInstance();

        // The parser is registered as listener before the request so that its onRequestStart and
        // onResponseCode callbacks can record timing during the call.
        try {
            // 添加相应的callback
            httpClient.setRequestStateListener(responseParser);
            // 根据request参数来解析返回结果
            httpClient.request(request, responseParser);
        } catch (Exception e) {
            searchAlbumResponse.setSuccess(false);
            return searchAlbumResponse;
        } finally {
            // endTime is still 0 when no 200 or 206 code arrived, for example after an error, so
            // the moment the call returned is used as the end time instead.
            if (responseParser.endTime == 0) {
                responseParser.endTime = System.currentTimeMillis();
            }
            // The finally block runs on both the normal and the exception path, so even a failed
            // search carries a response time.
            searchAlbumResponse.setResponseTime(responseParser.endTime - responseParser.startTime);
        }

        // 采用自己的方式来解析返回数据
        responseParser.parseResponse(searchAlbumResponse);

        return searchAlbumResponse;
    }

    /**
     * Collects the reply text and timing for one album request. page is kept so that related infos
     * are added only for the first page. startTime and endTime are public so searchAlbum can read
     * them after the call.
     */
    public class AlbumSearchResponseParser implements
            ResponsePackage<SearchBillResult>, RequestTimingCallback {

        /**
         * 请求开始的时间
         */
        public long startTime;
        /**
         * 收到成功响应码的时间
         */
        public long endTime;

        /**
         * The body decoded by setResponseData. It stays null if no data arrived, and parseResponse
         * treats that as a failure.
         */
        private String responseText;

        private int page;

        public AlbumSearchResponseParser(int page) {
            this.page = page;
        }

        @Override
        public void parseResponse(SearchBillResult response) {
            // TextUtils.isEmpty is true for both null and "", so a missing or empty body marks the
            // search failed.
            if (response == null || TextUtils.isEmpty(responseText)) {
                response.setSuccess(false);
                return;
            }
            JSONObject root = null;
            try {
                root = new JSONObject(responseText);
                // The reply must carry status 1. Any other value, a missing status or malformed
                // JSON sets success to false and stops before any data is read.
                if (1 != root.getInt("status")) {
                    response.setSuccess(false);
                    return;
                }
                response.setSuccess(true);
                if (root == null)
                    return;
            } catch (Exception e) {
                response.setSuccess(false);
                return;
            }
            // From here on, exceptions are only printed. Success stays true, and any fields set
            // before the failing one are kept.
            try {
                long t1 = System.currentTimeMillis();
                // Related infos come from the root object only for page 1. Later pages leave that
                // list untouched.
                if (page == 1) {
                    response.getRelativeInfos().addAll(SearchListBaseController.parseRelativeInfos(root, ""));
                }

                ArrayList<AlbumInfo[]> results = new ArrayList<AlbumInfo[]>(0);

                JSONObject data = root.getJSONObject("data");
                // total is read from data before the info array. If total is missing, the call
                // throws and the rows are never set.
                response.setTotal((int) data.getInt("total"));

                // A missing or JSON-null info leaves results empty, so the page gets an empty row
                // list.
                if (!data.isNull("info")) {
                    JSONArray infoArray = data.getJSONArray("info");
                    JSONObject info = null;
                    int length = infoArray.length();
                    // 每行两个专辑
                    int rows = NumberUtils.getPairCount(length);
                    // Row i reads entries 2i and 2i+1. With 5 albums, the row with i = 2 reads
                    // entry 4; entry 5 is not below 5, so the second slot stays null and the last
                    // row is flagged incomplete.
                    for (int i = 0; i < rows; i++) {
                        AlbumInfo[] albumInfos = new AlbumInfo[2];
                        albumInfos[0] = new AlbumInfo();
                        info = infoArray.getJSONObject(i * 2);
                        // albumid is read as an int and widened to long. Every listed field must
                        // be present, or the whole parse stops at this entry.
                        albumInfos[0].setAlbumId((long) info.getInt("albumid"));
                        albumInfos[0].setAlbumName(info.getString("albumname"));
                        albumInfos[0].setSingerName(info.getString("singername"));
                        albumInfos[0].setImgUrl(info.getString("imgurl"));
                        albumInfos[0].setIntro(info.getString("intro"));
                        albumInfos[0].setPublishTime(info.getString("publishtime"));
                        albumInfos[0].setSingerId(info.getInt("singerid"));

                        if (i * 2 + 1 < length) {
                            info = infoArray.getJSONObject(i * 2 + 1);
                            albumInfos[1] = new AlbumInfo();
                            albumInfos[1].setAlbumId((long) info.getInt("albumid"));
                            albumInfos[1].setAlbumName(info.getString("albumname"));
                            albumInfos[1].setSingerName(info.getString("singername"));
                            albumInfos[1].setImgUrl(info.getString("imgurl"));
                            albumInfos[1].setIntro(info.getString("intro"));
                            albumInfos[1].setPublishTime(info.getString("publishtime"));
                            albumInfos[1].setSingerId(info.getInt("singerid"));
                        } else {
                            albumInfos[1] = null;
                            // This branch is reached only when 2i equals length - 1, that is, for
                            // an odd-length array and only on its final row.
                            response.setLastRowIncomplete(true);
                        }

                        results.add(albumInfos);
                    }
                }
                // Rows are set even when info was absent, so callers get an empty list rather than
                // none.
                response.setAlbumRows(results);

                long t2 = System.currentTimeMillis();
                // Logs the parse duration in milliseconds.
                LogUtil.debug("search", "数据解析：" + (t2 - t1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setResponseData(byte[] response) {
            // UTF-8 is a charset that every Java platform must support, so this catch is not
            // expected to run. The KPI task gets 1 here, for each delivered body, and 2 in
            // onRequestError.
            try {
                responseText = new String(response, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
            StatisticsManager.dispatch(new SearchRequestKpiTask(KGCommonApplication.getContext(), 1));
        }

        @Override
        public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onRequestError(int netException, String url, int statusCode, byte[] content) {
            StatisticsManager.dispatch(new SearchRequestKpiTask(KGCommonApplication.getContext(), 2));
        }

        @Override
        public ResponseModeValue getResponseMode() {
            return ResponseModeValue.NORMAL;
        }

        @Override
        public void onRequestStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponseCode(int respCode) {
            // Only 200 and 206 set the end time. Other codes leave endTime at 0, and searchAlbum
            // then substitutes the time the call returned.
            if (respCode == HttpStatus.SC_OK || respCode == HttpStatus.SC_PARTIAL_CONTENT) {
                endTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadStart() {
        }

        @Override
        public void onReadFinished() {
        }

        @Override
        public void onRequestFinished() {
        }
    }

    /**
     * GET request with no body. Its parameters are the encoded keyword, a fixed page size of 20,
     * the requested page and sver 2.
     */
    public class AlbumSearchRequest extends RequestPackage implements HttpRequestCallback {
        public AlbumSearchRequest(String key, int page) {
            param = new Hashtable<String, Object>(3);
            // The keyword is passed through CodecUtil.encode with UTF-8 before it goes into the
            // parameter table.
            param.put("keyword", CodecUtil.encode(key, "UTF-8"));
            param.put("pagesize", 20);
            param.put("page", page);
            param.put("sver", 2);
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
            return "SearchAlbum";
        }

        @Override
        public RequestTag getRequestTag() {
            return CommonConstants.SEARCH_ALBUM;
        }
    }
}
