/*
 * Fetches one page of MVs for a given category over the network, parses the reply through
 * MvNewClassCache and reports request latency. fetchNewClass stores the category and page on the
 * instance, sends an MvNewClassRequest with an MvNewClassParser as both response package and state
 * listener, and then has the parser fill the result. The parser's fillResponse hands the stored
 * body, category and page to the cache's parseList. parseList also persists page 1 of the
 * categories it knows. The timing fields are stamped by onRequest and onResponse and sent as a
 * delay statistic in onStop.
 */
package com.zaltatro.android.mv.protocol;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.NetDelayStatisticsTask;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MvNewClassProtocol {

    /**
     * page and type are written at the start of each fetch and read by the parser's fillResponse
     * after the request finishes.
     */
    private int                 page;
    private int                 type;
    private String              source;
    private long                requestStart;
    private long                responseEnd;
    private Context             context;
    private MvNewClassCache     cache;

    public MvNewClassProtocol(Context context, String source) {
        this.source = source;
        this.context = context;
        cache = new MvNewClassCache(true, this.context, this.source);
    }

    public MVResponse fetchNewClass(int type, int page, int pageSize) {

        this.page = page;
        // Must be set before the request because fillResponse uses this field to choose the cache
        // path.
        this.type = type;
        MVResponse response = new MVResponse();
        Hashtable<String, Object> params = new Hashtable<String, Object>(0);
        // For type 3, page 1 and pageSize 20, the query parameters are type=3, page=1 and
        // pagesize=20.
        params.put("type", type);
        params.put("page", page);
        params.put("pagesize", pageSize);
        System.out.println("MVNewClassProtocol " + params);
        MvNewClassRequest req = new MvNewClassRequest();
        MvNewClassParser resp = new MvNewClassParser(source);

        // 请求网络
        NetworkClient httpClient = NetworkClient.getInstance();
        req.setParams(params);
        // Makes the parser receive the onRequest, onResponse and onStop callbacks that drive the
        // delay statistic.
        httpClient.setRequestStateListener(resp);

        try {
            // Failures are only printed. The response is still filled below, and with no body the
            // cache returns null and the response is marked as an error.
            httpClient.request(req, resp);
        } catch (Exception e) {
            System.out.println("MVNewClassProtocol " + e.toString());
        }
        // 填充网络请求的数据
        resp.getResponseData(response);
        return response;
    }

    public class MvNewClassParser implements RequestStateListener, ResponsePackage<MVResponse> {

        private byte[]              responseBody;

        public MvNewClassParser(String source) {
            // Assigns the outer protocol's source field. The value passed is the one it already
            // holds.
            MvNewClassProtocol.this.source = source;
        }

        public void fillResponse(MVResponse response) {

            MVResponse result;
            // The category chooses the cache file. Only page 1 of categories 1, 2, 3, 4 and 6 is
            // written to disk.
            result = cache.parseList(type, responseBody, page);

            if (result != null) {
                response.setTotal(result.getTotal());
                response.setMvList(result.getMvList());
            } else {
                // Covers an empty body, a status of 0 and malformed JSON alike, since parseList
                // returns null for all of them.
                response.setError(true);
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] data) {
            // Empty data is ignored, so a fresh parser keeps a null body.
            if (data != null && data.length > 0) {
                responseBody = data;
            }
        }

        @Override
        public void onRequest() {
            requestStart = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int respCode) {
            // 206 counts as a normal reply as well as 200. Any other code leaves responseEnd as it
            // was.
            if (respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL) {

                responseEnd = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadStart() {

        }

        @Override
        public void onReadEnd() {
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }

        @Override
        public void onStop() {
            // Sends the delay only when it is positive. The end time is left from an earlier call
            // when this one got no OK reply, which usually makes the difference negative and skips
            // the send.
            if (responseEnd - requestStart > 0L) {
                StatisticsManager.send(new NetDelayStatisticsTask(KGCommonApplication.getContext(), responseEnd - requestStart));
            }
        }

        @Override
        public void getResponseData(Object response) {
            MVResponse r = (MVResponse) response;
            fillResponse(r);
        }
    }

    /**
     * GET request with no body whose address comes from the MV_NEW_CLASS_URL config key.
     */
    public class MvNewClassRequest extends RequestPackage implements ConfigKeyProvider {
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

            return "MvNewClass";
        }

        @Override
        public ConfigKey getConfigKey() {

            return AppConfigKeys.MV_NEW_CLASS_URL;
        }

    }

}
