/*
 * Runs a paged MV search and turns the JSON reply into a flat list of MV entries. searchMv wires
 * one MvSearchResponseParser into the shared NetworkClient as both timing listener and response
 * handler, sends an MvSearchRequest and records the elapsed time. It then has the parser fill a
 * SearchMvResult. The source path given to searchMv is passed into the parser and set on every MV
 * and on the related-info parse.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.MV;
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
import com.zaltatro.framework.netmusic.search.entity.SearchMvResult;
import com.zaltatro.framework.statistics.kpi.SearchRequestKpiTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MvSearchProtocol {
    /**
     * When the request throws, the result has success false and a response time but is not parsed.
     * Otherwise success reflects the status check and the parse of the data.
     */
    public SearchMvResult searchMv(String keyword, int page, String sourcePath) {
        MvSearchRequest request = new MvSearchRequest(keyword, page);
        MvSearchResponseParser responseParser = new MvSearchResponseParser(page, sourcePath);
        SearchMvResult searchMVResponse = new SearchMvResult();

        NetworkClient httpClient = NetworkClient.getInstance();

        // The parser is registered before the request so that onRequestStart and onResponseCode
        // can record timing during the call.
        try {
            // 添加相应的callback
            httpClient.setRequestStateListener(responseParser);
            // 根据request参数来解析返回结果
            httpClient.request(request, responseParser);
        } catch (Exception e) {
            searchMVResponse.setSuccess(false);
            return searchMVResponse;
        } finally {
            // endTime is still 0 when no 200 or 206 code arrived, so the moment the call returned
            // is used as the end time.
            if (responseParser.endTime == 0) {
                responseParser.endTime = System.currentTimeMillis();
            }
            // The finally block runs on both paths, so a failed search still carries a response
            // time.
            searchMVResponse.setResponseTime(responseParser.endTime - responseParser.startTime);
        }

        // 采用自己的方式来解析返回数据
        responseParser.parseResponse(searchMVResponse);

        return searchMVResponse;
    }

    /**
     * Holds the reply text, timing, page and source of one MV search. startTime and endTime are
     * public so searchMv can read them after the call.
     */
    public class MvSearchResponseParser implements
            ResponsePackage<SearchMvResult>, RequestTimingCallback {

        /**
         * 请求开始的时间
         */
        public long startTime;
        /**
         * 收到成功响应码的时间
         */
        public long endTime;

        private String responseText;

        private int page;

        /**
         * Source path that is passed to each new MV and to parseRelativeInfos.
         */
        private String source;

        public MvSearchResponseParser(int page, String source) {
            this.page = page;
            this.source = source;
        }

        @Override
        public void parseResponse(SearchMvResult response) {
            // TextUtils.isEmpty is true for null and "", so a missing or empty body marks the
            // search failed.
            if (response == null || TextUtils.isEmpty(responseText)) {
                response.setSuccess(false);
                return;
            }

            JSONObject root = null;
            try {
                root = new JSONObject(responseText);
                // Any status other than 1, a missing status or malformed JSON sets success false
                // before any data is read.
                if (1 != root.getInt("status")) {
                    response.setSuccess(false);
                    return;
                }
                // Success is set before the data is parsed; a later field error resets it to
                // false.
                response.setSuccess(true);
                if (root == null)
                    return;
            } catch (Exception e) {
                response.setSuccess(false);
                return;
            }
            // This block parses responseText again into json and repeats the status check before
            // reading data.
            try {

                JSONObject json = new JSONObject(responseText);
                if (1 != json.getInt("status")) {
                    response.setSuccess(false);
                    return;
                }

                long t1 = System.currentTimeMillis();
                // Related infos, tagged with source, are added only for page 1.
                if (page == 1)
                    response.getRelativeInfos().addAll(SearchListBaseController.parseRelativeInfos(json, source));

                MV mvObj = null;
                ArrayList<MV> mvList = new ArrayList<MV>(0);

                JSONObject data = json.getJSONObject("data");
                // total is read before the info array. If total is missing, the call throws and no
                // list is set.
                response.setTotal((data.getInt("total")));

                // A missing or JSON-null info leaves mvList empty.
                if (!data.isNull("info")) {

                    JSONArray resultlist = data.getJSONArray("info");

                    // Each entry becomes one MV built with source. filename, singername, hash and
                    // imgurl must all be present; the first missing one ends the parse, and no
                    // list is set.
                    for (int i = 0, len = resultlist.length(); i < len; i++) {
                        mvObj = new MV(source);
                        JSONObject objectI = resultlist.getJSONObject(i);
                        mvObj.setFileName(objectI.getString("filename"));
                        mvObj.setSingerName(objectI.getString("singername"));
                        mvObj.setHash(objectI.getString("hash"));
                        mvObj.setImgUrl(objectI.getString("imgurl"));
                        mvList.add(mvObj);
                    }
                }
                // The list is set even when info was absent, so callers get an empty list rather
                // than none.
                response.setMvList(mvList);

                long t2 = System.currentTimeMillis();
                LogUtil.debug("search", "数据解析：" + (t2 - t1));
            } catch (Exception e) {
                e.printStackTrace();
                response.setSuccess(false);
            }
        }

        @Override
        public void setResponseData(byte[] response) {
            // UTF-8 is required on every Java platform, so the catch is not expected to run. The
            // KPI task gets 1 here for a delivered body and 2 in onRequestError.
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
            // Only 200 and 206 set the end time. Other codes leave endTime at 0 for searchMv to
            // replace.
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
     * GET request with no body. It carries the encoded keyword, a fixed page size of 20, the page
     * and sver 2.
     */
    public class MvSearchRequest extends RequestPackage implements HttpRequestCallback {
        public MvSearchRequest(String key, int page) {
            param = new Hashtable<String, Object>(3);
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
            return "SearchMV";
        }

        @Override
        public RequestTag getRequestTag() {
            return CommonConstants.SEARCH_MV;
        }
    }
}
