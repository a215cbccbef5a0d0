/*
 * Runs a paged MV search and turns the JSON reply into a SearchMvResult. searchMv builds an
 * MvRequest and registers the MvResponseHandler in two roles. As the request-state listener it
 * timestamps the request and a successful response; as the response package it stores the body
 * text and records statistics events. After the synchronous request the elapsed time is set on the
 * result, and then parseMvs fills success, first-page general items, the total count and one MV
 * per info entry.
 */
package com.zaltatro.framework.netmusic.search2;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.search.SearchParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.framework.netmusic.search.SearchMvResult;
import com.zaltatro.framework.statistics.kpi.KpiEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMvApi {

    /**
     * Read by the MvRequest constructor for the version parameter.
     */
    private Context context;

    public SearchMvApi(Context context) {
        this.context = context;
    }

    /**
     * 搜索MV
     */
    public SearchMvResult searchMv(String keyword, int page, String source) {
        MvRequest req = new MvRequest(keyword, page);
        MvResponseHandler resp = new MvResponseHandler(page, source);
        SearchMvResult searchMVResponse = new SearchMvResult();
        NetworkClient httpClient = NetworkClient.getInstance();

        try {
            httpClient.setRequestStateListener(resp);
            httpClient.request(req, resp);
        } catch (Exception e1) {
            // A thrown request returns an unparsed, unsuccessful result. The finally block still
            // sets its search time first.
            searchMVResponse.setSuccess(false);
            return searchMVResponse;
        } finally {
            // If no 200 or 206 response was seen, the current time stands in as the end time.
            // Example: onRequest at 1000 ms and onResponse at 1400 ms give 400.
            if (resp.responseTime == 0L) {
                resp.responseTime = System.currentTimeMillis();
            }
            searchMVResponse.setSearchTime(resp.responseTime - resp.requestTime);
        }
        resp.parseMvs(searchMVResponse);
        return searchMVResponse;
    }

    public class MvResponseHandler implements RequestStateListener, ResponsePackage<SearchMvResult> {
        /**
         * Public so that searchMv can read and adjust the timestamps directly.
         */
        public long requestTime;
        public long responseTime;
        private String responseText;
        private int page;
        /**
         * Passed to SearchParser and to every MV built from this response.
         */
        private String source;

        @Override
        public void getResponseData(Object responseData) {
            SearchMvResult respData = (SearchMvResult) responseData;
            parseMvs(respData);
        }

        public MvResponseHandler(int page, String source) {
            this.page = page;
            this.source = source;
        }

        /**
         * The first pass rejects text that is not JSON, or whose status is missing or not 1. The
         * second pass parses the text again. Any failure there, such as a missing required field,
         * is logged and sets success false, but any items, total count or results already written
         * stay in the result.
         */
        public void parseMvs(SearchMvResult response) {
            if (response == null || TextUtils.isEmpty(responseText)) {
                response.setSuccess(false);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(responseText);
                if (1 != json.getInt("status")) {
                    response.setSuccess(false);
                    return;
                } else {
                    response.setSuccess(true);
                }
                if (json == null) {
                    return;
                }
            } catch (Exception e) {
                response.setSuccess(false);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseText);
                if (1 != jsonObject.getInt("status")) {
                    response.setSuccess(false);
                } else {
                    long t1 = System.currentTimeMillis();
                    // General search items are parsed only for page 1.
                    if (page == 1) {
                        response.getItems().addAll(SearchParser.parseSearchItems(jsonObject, source));
                    }

                    ArrayList<MV> results = new ArrayList<MV>(0);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // total is required; a missing value stops parsing before any MV is built.
                    response.setTotalCount(data.getInt("total"));
                    if (!data.isNull("info")) {

                        JSONArray jarr = data.getJSONArray("info");
                        int count = jarr.length();
                        // filename, singername, hash and imgurl are read with getString, so they
                        // are required. One entry lacking any of them fails the whole list, and
                        // setResults is then never called. intro and topic fall back to empty
                        // strings.
                        for (int i = 0; i < count; i++) {
                            MV mvs = new MV(source);
                            JSONObject json2 = jarr.getJSONObject(i);
                            mvs.setFileName(json2.getString("filename"));
                            mvs.setSingerName(json2.getString("singername"));
                            mvs.setHash(json2.getString("hash"));
                            mvs.setImageUrl(json2.getString("imgurl"));
                            String intro = json2.optString("intro");
                            mvs.setIntro(intro);

                            String topic = json2.optString("topic");
                            mvs.setTopic(topic);
                            results.add(mvs);
                        }
                    }
                    // An absent or null info still sets an empty list of results.
                    response.setResults(results);
                    // The debug log reports the parse time in milliseconds since t1.
                    long t2 = System.currentTimeMillis();
                    LogUtil.debug("search", "数据解析：" + (t2 - t1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                response.setSuccess(false);
            }
        }

        /**
         * Decodes the body as UTF-8 for parseMvs and then records a KpiEvent with 1. A decoding
         * failure is ignored, and the event is still recorded.
         */
        public void setContext(byte[] data) {
            try {
                responseText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            StatisticsManager.record(new KpiEvent(KGCommonApplication.getContext(), 1));
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
            // Records a KpiEvent with 2 when the network layer reports a content error.
            StatisticsManager.record(new KpiEvent(KGCommonApplication.getContext(), 2));
        }

        public void onRequest() {
            requestTime = System.currentTimeMillis();
        }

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
    }

    public class MvRequest extends RequestPackage implements ConfigKeyProvider {
        /**
         * pagesize is fixed at 20 and sver at 2. Only the version comes from the context, and the
         * keyword is encoded with UTF-8 through UrlEncoder.
         */
        public MvRequest(String keyword, int page) {
            this.mParams = new Hashtable<String, Object>(5);
            this.mParams.put("keyword", UrlEncoder.urlEncode(keyword, "UTF-8"));
            this.mParams.put("pagesize", 20);
            this.mParams.put("page", page);
            this.mParams.put("sver", 2);
            this.mParams.put("version", NetworkUtils.getVersion(context));
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "SearchMV";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.SEARCH_MV;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}
