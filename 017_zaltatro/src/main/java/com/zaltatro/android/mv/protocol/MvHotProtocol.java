/*
 * Fetches one page of the hot MV list over the network and turns the raw reply into an MVResponse.
 * fetchPage stores the page number, builds the GET parameters and hands an MvHotRequest and an
 * MvHotParser to the shared NetworkClient. The parser is also registered as the request-state
 * listener, so it stamps the start and end times that its onStop reports as network delay. After
 * the request returns or throws, fetchPage asks the parser to fill the response from the stored
 * body through the cache's parseList. The page number and timing fields live on the protocol
 * instance and are overwritten by each call.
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

public class MvHotProtocol {

    /**
     * Set by fetchPage before the request and read later by the parser's fillResponse, which
     * passes it to the cache's parseList.
     */
    private int page;
    private String source; // the source of mv
    private long requestStart; // the start time of the network request
    /**
     * Because it is written only on a 200 or 206 reply, after a failed request it still holds the
     * value from an earlier call; onStop compares it with requestStart.
     */
    private long responseEnd;// the end time of the normal network response only
    private Context context;
    private MvHotCache cache;

    public MvHotProtocol(Context context, String source) {
        this.source = source;
        this.context = context;
        cache = new MvHotCache(true, this.context, this.source);
    }

    public MVResponse fetchPage(int page, int pageSize) {

        // Stored before the request because fillResponse reads the page from this field, not from
        // an argument.
        this.page = page;
        MVResponse response = new MVResponse();
        Hashtable<String, Object> params = new Hashtable<String, Object>(0);

        // For page 2 with pageSize 30, the table holds page=2 and pagesize=30.
        params.put("page", page);
        params.put("pagesize", pageSize);
        MvHotRequest req = new MvHotRequest();
        MvHotParser resp = new MvHotParser(source);

        // 请求网络
        NetworkClient httpClient = NetworkClient.getInstance();
        req.setParams(params);
        // Registering the parser as listener is what lets onRequest and onResponse stamp the
        // timing fields that onStop reports.
        httpClient.setRequestStateListener(resp);
        try {
            // Any exception is swallowed. The lines below still run and fill the response from
            // whatever body setContext stored, which is null if nothing arrived.
            httpClient.request(req, resp);
        } catch (Exception e) {

        }
        // 填充网络请求的数据
        resp.getResponseData(response);

        return response;
    }

    /**
     * Acts both as the response package that receives the body and as the listener that times the
     * request; its fields and the outer page and cache make up all the state it uses.
     */
    public class MvHotParser implements RequestStateListener, ResponsePackage<MVResponse> {

        private byte[]              responseBody;

        public MvHotParser(String source) {
            // Writes the outer protocol's source field rather than a field of its own. fetchPage
            // passes the value that field already holds.
            MvHotProtocol.this.source = source;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void fillResponse(MVResponse response) {

            MVResponse result;
            // Passes -1 as the type. A null result marks the response as an error instead of
            // leaving it with no list.
            result = cache.parseList(-1, responseBody, page);

            if (result != null) {
                response.setTotal(result.getTotal());
                response.setMvList(result.getMvList());
            } else {
                response.setError(true);
            }

        }

        @Override
        public void setContext(byte[] data) {
            // Null or empty data is ignored, so responseBody keeps its previous value, which is
            // null for the fresh parser fetchPage creates.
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
            // For example, a request stamped at 1000 ms and an OK reply at 1350 ms sends 350. If
            // this request got no OK reply but an earlier one left responseEnd at 5000 while
            // requestStart is now 8000, the difference is -3000 and nothing is sent.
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
     * GET request with no body; its address comes from the MV_HOT_URL config key and its query
     * from the parameters fetchPage sets.
     */
    public class MvHotRequest extends RequestPackage implements ConfigKeyProvider {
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
            return "MvHot";
        }

        @Override
        public ConfigKey getConfigKey() {

            return AppConfigKeys.MV_HOT_URL;
        }

    }
}
