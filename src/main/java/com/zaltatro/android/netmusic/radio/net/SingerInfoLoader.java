/*
 * Loads a singer's radio by sending the singer name and paging values as a GET query to a
 * configured URL. The text reply is parsed into cover image URLs plus a RadioDetail holding a list
 * of songs. fetchSingerInfo builds the parameter map, sends a SingerInfoRequest with a
 * SingerInfoResponseHandler through the shared NetworkClient, then has the handler parse the text
 * it stored in setContext. The parser first cuts out the braced span of the reply, so text around
 * the JSON object is ignored.
 */
package com.zaltatro.android.netmusic.radio.net;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.radio.entity.RadioDetail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerInfoLoader {

    public static class SingerInfoResponse implements Serializable {

        public int status;
        public int errorCode;
        public String imgUrl, imgUrl150, imgUrl32;
        public RadioDetail radioDetail;
    }

    /**
     * Always returns a non-null response; on a failed request or parse, status stays 0 unless the
     * reply set it, and radioDetail may be null, so callers should check both.
     */
    public SingerInfoResponse fetchSingerInfo(String singerName, int offset, int size, int ishq, String callback) {
        Map<String, Object> params = buildParams(singerName, offset, size, ishq, callback);
        SingerInfoRequest rp = new SingerInfoRequest(params);
        SingerInfoResponseHandler responseHandler = new SingerInfoResponseHandler();
        SingerInfoResponse response = new SingerInfoResponse();
        try {
            NetworkClient engine = NetworkClient.getInstance();
            engine.request(rp, responseHandler);
            responseHandler.parseInto(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private Map<String, Object> buildParams(String singerName, int offset, int size, int ishq, String callback) {
        // A HashMap, so the order of the query parameters is not fixed.
        Map<String, Object> params = new HashMap<>();
        // Only the singer name is URL-encoded; the other values are appended to the query as they
        // are, and a null callback is sent as the text null.
        params.put("singername", StringUtils.urlEncode(singerName, "UTF-8"));
        params.put("offset", offset);
        params.put("size", size);
        params.put("ishq", ishq);
        params.put("callback", callback);
        return params;
    }

    public static class SingerInfoResponseHandler implements ResponsePackage<SingerInfoResponse> {

        private String responseText;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void getResponseData(Object responseEntity) {
            parseInto((SingerInfoResponse) responseEntity);
        }

        @Override
        public void onHeaderException(int exceptionType, String exceptionMsg, int httpCode, Header[] headers) {

        }

        @Override
        public void onContentException(int exceptionType, String exceptionMsg, int httpCode, byte[] content) {

        }

        @Override
        public void setContext(byte[] responseBody) {
            try {
                responseText = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        public void parseInto(SingerInfoResponse sir) {
            // Parses the text stored by setContext; if setContext never ran, the text is null and
            // parseSingerInfo returns false at once.
            SingerInfoParser.parseSingerInfo(responseText, sir);
        }
    }

    public static class SingerInfoRequest extends RequestPackage {

        private Map<String, Object> params;

        public SingerInfoRequest(Map<String, Object> param) {
            params = param;

        }

        @Override
        public String getUrl() {
            // Read from configuration on every call, so a changed setting takes effect on the next
            // request.
            return ConfigManager.getInstance().getString(AppConfigKeys.SINGER_RADIO_URL);
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getGetRequestParams() {
            // Joins key=value pairs with &, then drops the trailing &; for example offset 0 and
            // size 20 give offset=0&size=20, in either order. An empty or null map gives an empty
            // string.
            String params_result = "";
            if (params != null && params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    sb.append(key).append("=").append(params.get(key)).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                params_result = sb.toString();
            }

            return params_result;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return this.getClass().getSimpleName();
        }
    }

    public static class SingerInfoParser {

        public static boolean parseSingerInfo(String text, SingerInfoResponse response) {
            // An empty or null reply fails before any field of the response is touched.
            if (TextUtils.isEmpty(text)) return false;

            boolean success = false;
            try {
                JSONObject jObj = extractJsonObject(text);
                // optInt yields 0 for a missing status, which is then treated as failure; status
                // and error code are stored even when parsing stops there.
                int status = jObj.optInt("status");
                response.status = status;
                response.errorCode = jObj.optInt("error_code");
                if (status == 0) return success;

                // getJSONObject and getJSONArray throw when data or songs is missing, ending the
                // parse with false; by the songs step radioDetail already exists without a song
                // list.
                JSONObject dataObj = jObj.getJSONObject("data");
                response.imgUrl150 = dataObj.optString("imgurl150");
                response.imgUrl32 = dataObj.optString("imgurl32");
                response.imgUrl = dataObj.optString("imgurl");

                response.radioDetail = new RadioDetail();
                response.radioDetail.setFmType(dataObj.optInt("fmtype"));
                // The fm id is -1 for every singer radio; only the type comes from the reply.
                response.radioDetail.setFmId(-1);

                JSONArray dataArray = dataObj.getJSONArray("songs");
                ArrayList<KGSong> songList = new ArrayList<>();
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tmp = dataArray.getJSONObject(i);

                        // The same source label goes to both the constructor and setSource.
                        KGSong kgsong = new KGSong("歌手内页歌手电台");
                        kgsong.setSource("歌手内页歌手电台");
                        String nameFromRadio = CodecUtil.decodeText(tmp.optString("name"));
                        SongNameInfo SongName = ImageUrlBuilder.parseSongName(nameFromRadio);
                        kgsong.setType(1);
                        kgsong.setSongId(tmp.optLong("sid"));
                        kgsong.setSongName(SongName.getSongName());
                        String songHash = tmp.optString("hash");
                        // optString returns an empty string rather than null for a missing key, so
                        // this branch runs for every song and quality is always set to 300.
                        if (songHash != null) {
                            kgsong.setHash(songHash.toLowerCase());
                            kgsong.setQuality(300);
                        }
                        kgsong.setFileSize((long) tmp.optInt("size"));
                        kgsong.setExtName(tmp.optString("ext"));
                        kgsong.setDuration(tmp.optInt("time"));
                        kgsong.setBitrate(tmp.optInt("bitrate"));
                        kgsong.setFromType("10");
                        kgsong.setTrack(tmp.optInt("trac"));
                        // The alternate hashes are lower-cased like the main hash; missing ones
                        // become empty strings.
                        kgsong.setM4aHash(tmp.optString("m4ahash").toLowerCase());
                        kgsong.setM4aSize(tmp.optInt("m4asize"));
                        kgsong.setHash320(tmp.optString("320hash").toLowerCase());
                        kgsong.setSize320(tmp.optInt("320size"));
                        kgsong.setApeHash(tmp.optString("hash_ape").toLowerCase());
                        kgsong.setMvHash(tmp.optString("mvhash").toLowerCase());
                        kgsong.setVip(tmp.optInt("vip"));
                        // getInt throws if any of the three privilege values is missing, so
                        // privileges are set only when all three are present; the catch logs and
                        // carries on with the remaining fields.
                        try {
                            kgsong.setPrivileges(tmp.getInt("privilege"), tmp.getInt("320privilege"), tmp.getInt("sqprivilege"));
                            LogUtil.e("alder", "privilege:" + tmp.getInt("privilege") + "320privilege:" + tmp.getInt("320privilege") + "sqprivilege:" + tmp.getInt("sqprivilege"));
                        } catch (Exception kge) {
                            LogUtil.e("alder", "privilege:" + SingerInfoLoader.class.getName());
                        }
                        kgsong.setImageUrl(tmp.optString("pic"));

                        songList.add(kgsong);
                    }
                }
                // Attached only after every song parsed; a failure on one song leaves radioDetail
                // with no song list.
                response.radioDetail.setSongs(songList);
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }

        // takes the outermost {...} block out of the response text
        public static JSONObject extractJsonObject(String text) {
            JSONObject jObj = null;
            try {
                // The match is greedy, running from the first { to the last }; for example
                // cb({"a":1}) yields {"a":1}. The dot does not cross line breaks, so both braces
                // must sit on the same line.
                Pattern p = Pattern.compile("\\{.*\\}");
                Matcher m = p.matcher(text);
                if (m.find()) {
                    jObj = new JSONObject(m.group());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null when no braced span is found or the span is not valid JSON.
            return jObj;
        }
    }
}
