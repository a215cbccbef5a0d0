/*
 * Looks up the details of one MV by its hash: name, singer, cover, intro and update time.
 * fetchDetail sends an MvDetailRequest with the hash and platform as GET parameters, then reads
 * the client's request timing and lets MvDetailParser fill a new MvDetailResponse. The parser
 * decodes the body to text in setContext and parses the JSON only when getResponseData is called.
 * Fields the parser could not fill stay null.
 */
package com.zaltatro.android.mv.protocol;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MvDetailProtocol {
    private Context context;

    public MvDetailProtocol(Context context) {
        this.context = context;
    }

    // 获取MV详细信息(mv名，歌手名，封面，更新时间，描述)
    public MvDetailResponse fetchDetail(String mvhash) {

        Hashtable<String, Object> params = new Hashtable<String, Object>(0);

        params.put("mvhash", mvhash);
        // Adds a platform value derived from the application context to the query.
        params.put("plat", NetworkUtils.getPlatform(context.getApplicationContext()));
        MvDetailRequest req = new MvDetailRequest();
        MvDetailParser resp = new MvDetailParser();

        // 请求网络
        NetworkClient httpClient = NetworkClient.getInstance();
        req.setParams(params);
        try {
            // Exceptions are swallowed. The parser then has no text and the returned response
            // keeps all detail fields null.
            httpClient.request(req, resp);
        } catch (Exception e) {
        }
        // Read right after the request, whether it succeeded or threw, so it holds whatever timing
        // the client recorded last.
        RequestTiming netDelay = httpClient.getRequestTiming();
        // 填充返回信息
        MvDetailResponse response = new MvDetailResponse();
        resp.getResponseData(response);
        // Attached after parsing, so the timing is present even when no detail field was filled.
        response.netDelay = netDelay;
        return response;
    }

    /**
     * Holds the detail fields as public strings and the request timing for the caller. toString
     * prints every field except netDelay.
     */
    public class MvDetailResponse {
        public String fileName, singerName, hash, imgUrl, intro, update;
        public RequestTiming netDelay;

        @Override
        public String toString() {
            return "MVDetailResponse [filename=" + fileName + ", hash=" + hash + ", singername=" + singerName
                    + ", imgurl=" + imgUrl + ", description=" + intro + ", update=" + update + "]";
        }

    }

    public class MvDetailParser implements ResponsePackage<MvDetailResponse> {
        private String responseText;

        @Override
        public void getResponseData(Object response) {
            MvDetailResponse r = (MvDetailResponse) response;
            parseDetail(r);
        }

        @Override
        public void setContext(byte[] data) {

            // Cleared first so a body that is empty or fails to decode leaves no text from an
            // earlier call.
            responseText = null;
            if (data == null || data.length == 0) {
                return;
            } else {
                try {
                    responseText = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }

        public void parseDetail(MvDetailResponse response) {
            // With no text, the response is left untouched.
            if (responseText != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    int status = jsonObj.getInt("status");
                    // Any nonzero status means the data object is expected. Status 0 leaves every
                    // field null.
                    if (status != 0) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        JSONObject infoObj = dataObj.getJSONObject("info");
                        // Fields are assigned in order. If intro is missing, getString throws
                        // after fileName, singerName, hash and imgUrl are already set, so the
                        // response is partly filled.
                        response.fileName = infoObj.getString("filename");
                        response.singerName = infoObj.getString("singername");
                        response.hash = infoObj.getString("hash");
                        response.imgUrl = infoObj.getString("imgurl");
                        response.intro = infoObj.getString("intro");
                        response.update = infoObj.getString("update");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * GET request with no body whose address comes from the MV_DETAIL_URL config key. Its module
     * name is empty.
     */
    public class MvDetailRequest extends RequestPackage implements ConfigKeyProvider {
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
            return "";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MV_DETAIL_URL;
        }

    }

}
