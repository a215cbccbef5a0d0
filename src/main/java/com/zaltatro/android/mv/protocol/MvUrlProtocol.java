/*
 * Resolves the play and download files of an MV for each quality tier, writing hashes, sizes, URLs
 * and bitrates onto the MV object. fetchUrl stores the MV's hash on the protocol so that
 * MvUrlRequest can build a signed query string from it. It then sends the request and lets
 * MvUrlParser read the reply into an MvUrlResponse wrapping the same MV. The parser fills only the
 * tiers present in the reply, and fetchUrl returns null unless the reply reported success.
 */
package com.zaltatro.android.mv.protocol;

import com.zaltatro.common.network.protocol.SendableRequest;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.sender.RequestSender;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MvUrlProtocol {
    /**
     * Shared with MvUrlRequest, which reads it when building the query, so fetchUrl must set it
     * before sending.
     */
    private String hash = null;

    public MvUrlResponse fetchUrl(Context context, MV mv) {
        // Taken from the MV before the request object is built, because getGetRequestParams reads
        // this field when the request is sent.
        hash = mv.getMvHash();

        NetworkClient httpClient = NetworkClient.getInstance();
        MvUrlRequest requester = new MvUrlRequest();
        MvUrlResponse response = new MvUrlResponse(mv);
        MvUrlParser responser = new MvUrlParser();
        try {
            httpClient.request(requester, responser);
        } catch (Exception e) {
        }

        // Filled even after a failed request. With no response text, success stays false and the
        // method returns null.
        responser.getResponseData(response);
        if (!response.success) {
            response = null;
        }

        return response;
    }

    /**
     * Wraps the caller's MV, which the parser updates in place. success is true only when the
     * reply had status 1 and an mvdata object.
     */
    public class MvUrlResponse {
        public boolean success = false;
        public MV mv;

        public MvUrlResponse(MV mv) {
            this.mv = mv;
        }

    }

    /**
     * Keeps the decoded body in setContext and parses it when getResponseData is called.
     */
    private class MvUrlParser implements ResponsePackage<MvUrlResponse> {
        private String responseText;

        @Override
        public void getResponseData(Object response) {

            MvUrlResponse r = (MvUrlResponse) response;
            parseUrl(r);
        }

        @Override
        public void setContext(byte[] data) {
            // Null or empty data leaves responseText null, since each fetch uses a fresh parser.
            if (data != null && data.length > 0) {
                try {
                    responseText = new String(data, "UTF-8");
                } catch (Exception e) {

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

        public void parseUrl(MvUrlResponse response) {
            // An empty body leaves success false, which makes fetchUrl return null.
            if (response == null || TextUtils.isEmpty(responseText)) {
                return;
            }
            LogUtil.debug("mv", "request result : " + responseText);
            JSONObject mvDataObj = null;
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                int status = jsonObj.getInt("status");
                // Only status 1 counts as success. Any other value returns at once with success
                // false and the MV untouched.
                if (status == 1) {
                    response.success = true;
                    mvDataObj = jsonObj.getJSONObject("mvdata");
                } else {
                    response.success = false;
                    return;
                }
            } catch (Exception ex) {
                LogUtil.debug("mv", ex.toString());
            }
            // Reached with null when parsing threw, including when status was 1 but mvdata was
            // missing. success is then reset to false.
            if (mvDataObj == null) {
                response.success = false;
                return;
            }
            // Each tier is optional. A tier missing from mvdata leaves that tier's fields on the
            // MV unchanged, so one MV may gain only sd and hd while its other tiers keep earlier
            // values.
            JSONObject leObj = mvDataObj.optJSONObject("le");
            MvFileInfo low = parseFileInfo(leObj);
            if (low != null) {
                response.mv.setLeHash(low.hash);
                response.mv.setLeFileSize(low.fileSize);
                response.mv.setLeDownUrl(low.downUrl);
                response.mv.setLeBitrate(low.bitRate);
            }
            JSONObject sdObj = mvDataObj.optJSONObject("sd");
            MvFileInfo standard = parseFileInfo(sdObj);
            if (standard != null) {
                response.mv.setSdHash(standard.hash);
                response.mv.setSdFileSize(standard.fileSize);
                response.mv.setSdDownUrl(standard.downUrl);
                response.mv.setSdBitrate(standard.bitRate);
            }

            JSONObject hdObj = mvDataObj.optJSONObject("hd");
            MvFileInfo hd = parseFileInfo(hdObj);
            if (hd != null) {
                response.mv.setHdHash(hd.hash);
                response.mv.setHdFileSize(hd.fileSize);
                response.mv.setHdDownUrl(hd.downUrl);
                response.mv.setHdBitrate(hd.bitRate);
            }

            JSONObject sqObj = mvDataObj.optJSONObject("sq");
            MvFileInfo superior = parseFileInfo(sqObj);
            if (superior != null) {
                response.mv.setSqHash(superior.hash);
                response.mv.setSqFileSize(superior.fileSize);
                response.mv.setSqDownUrl(superior.downUrl);
                response.mv.setSqBitrate(superior.bitRate);
            }

            JSONObject rqObj = mvDataObj.optJSONObject("rq");
            MvFileInfo blueRay = parseFileInfo(rqObj);
            if (blueRay != null) {
                response.mv.setRqHash(blueRay.hash);
                response.mv.setRqFileSize(blueRay.fileSize);
                response.mv.setRqDownUrl(blueRay.downUrl);
                response.mv.setRqBitrate(blueRay.bitRate);
            }
        }

        /**
         * Returns null for a missing tier object or when any of hash, downurl, filesize or bitrate
         * is absent, so a tier is applied whole or not at all.
         */
        private MvFileInfo parseFileInfo(JSONObject mvFileObj) {
            MvFileInfo mvFileInfo = null;
            if (mvFileObj != null) {
                try {
                    mvFileInfo = new MvFileInfo();
                    mvFileInfo.hash = mvFileObj.getString("hash");
                    mvFileInfo.downUrl = mvFileObj.getString("downurl");
                    mvFileInfo.fileSize = mvFileObj.getLong("filesize");
                    // A bitrate of 524288 becomes 512. The shift drops the remainder, so 1500
                    // becomes 1.
                    mvFileInfo.bitRate = mvFileObj.getInt("bitrate") >> 10;// 除以1024
                } catch (JSONException e) {
                    mvFileInfo = null;
                    e.printStackTrace();
                }
            }
            return mvFileInfo;
        }

        private class MvFileInfo {
            String hash;
            String downUrl;
            long fileSize;
            int bitRate;
        }
    }

    /**
     * GET request to the MV_FILE_URL address. Unlike the other requests here, it builds its own
     * query string and sends itself through RequestSender.
     */
    public class MvUrlRequest extends RequestPackage implements SendableRequest {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "MV";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(AppConfigKeys.MV_FILE_URL);
        }

        @Override
        public String getGetRequestParams() {
            // For a hash h, the query is ?cmd=100&pid=2&ext=mp4&hash=h&quality=-1&key= followed by
            // the digest.
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            sb.append("cmd=100");
            sb.append("&pid=2");
            sb.append("&ext=mp4");
            sb.append("&hash=");
            sb.append(hash);
            sb.append("&quality=-1");
            // The key is a digest of the hash followed by a fixed suffix, so it changes with every
            // MV.
            sb.append("&key=" + new CodecUtil().digest(hash + "YOUR_MV_KEY_SALT", "UTF-8"));

            return sb.toString();
        }

        @Override
        public boolean isOptional() {
            // Returning false marks this request as not optional.
            return false;
        }

        @Override
        public void sendRequest() throws Exception {
            // Sends this request through a new RequestSender each time it is called.
            new RequestSender().send(this);
        }

    }

}
