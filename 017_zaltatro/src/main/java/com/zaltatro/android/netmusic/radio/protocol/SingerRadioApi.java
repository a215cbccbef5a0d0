/*
 * Fetches a singer's radio song list over HTTP and turns the JSON reply into a SingerRadioResult.
 * fetchSingerRadio builds query parameters and wraps them in a SingerRadioRequest, whose GET
 * target comes from the app config. It hands that request and a SingerRadioResponse to the shared
 * NetworkClient. The response keeps the raw body as UTF-8 text in setContext, and parse later
 * passes that text to SingerRadioParser, which fills the result object in place. The result is
 * returned even when the request or parsing throws an exception, so callers read its status and
 * radioInfo fields to tell whether data arrived.
 */
package com.zaltatro.android.netmusic.radio.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.framework.netmusic.radio.entity.RadioInfo;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerRadioApi {
    /**
     * 数据对象
     */
    public static class SingerRadioResult implements Serializable  {
        /**
         * Copied from the reply's status field; 0 makes the parser stop before reading data, so
         * the image URLs and radioInfo stay null.
         */
        public int status; //状态值  0:无数据
        public int errorCode;
        public String imgUrl150;
        public String imgUrl32;
        public String imgUrl;
        /**
         * Set only when status is non-zero and a data object exists; its radio id is fixed at -1,
         * and its songs are set only after every entry has parsed.
         */
        public RadioInfo radioInfo;
    }

    /**
     * 请求对象
     */
    public static class SingerRadioRequest extends RequestPackage {

        private Map<String, Object> params;

        public SingerRadioRequest(Map<String, Object> params) {
            this.params = params;
        }

        /**
         * Joins every map entry as key=value with & between, then drops the trailing &; an empty
         * or null map gives an empty string. HashMap gives no fixed key order, so parameter order
         * can vary between calls. Values are appended through their string form, so a null value
         * becomes the text null. Example: offset 0 and size 30 give offset=0&size=30 in some
         * order.
         */
        public String getGetRequestParams() {
            String paramStr = "";
            if (params != null && params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    sb.append(key).append("=").append(params.get(key)).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                paramStr = sb.toString();
            }
            return paramStr;
        }

        /**
         * GET requests send no body, so there is no entity.
         */
        public org.apache.http.HttpEntity getPostRequestEntity() {
            return null;
        }

        /**
         * The endpoint is read from ConfigManager on each call, not stored in the request.
         */
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(AppConfigKeys.SINGER_RADIO_URL);
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return getClass().getSimpleName();
        }

        public Header[] getHttpHeaders() {
            return null;
        }
    }

    /**
     * 响应对象
     */
    public static class SingerRadioResponse implements ResponsePackage<SingerRadioResult> {

        private String content;

        /**
         * Casts the argument to SingerRadioResult, so passing any other type throws
         * ClassCastException.
         */
        @Override
        public void getResponseData(Object respObj) {
            this.parse((SingerRadioResult) respObj);
        }

        public void onHeaderException(int stateCode, String exception, int expectionType, Header[] e) {}

        public void onContentException(int statusCode, String exception, int expectionType, byte[] e) {}

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        /**
         * Stores the raw body decoded as UTF-8; parse reads this field, so it must run before
         * parse or the parser sees null and reports failure.
         */
        public void setContext(byte[] t) {
            try {
                content = new String(t, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        /**
         * Fills n in place and drops the parser's boolean, so callers see success only through n's
         * fields.
         */
        public void parse(SingerRadioResult n) {
            SingerRadioParser.parseSingerRadio(content, n);
        }
    }

    /**
     * 解析原始数据
     */
    public static class SingerRadioParser {
        /**
         * Returns true only after the whole song list has parsed. Early exits leave partly filled
         * results: empty text or no JSON object changes nothing, and status 0 sets only status and
         * errorCode. A missing data object or songs array throws JSONException, which is caught
         * and turns into false after status and errorCode were already written.
         */
        public static boolean parseSingerRadio(String response, SingerRadioResult result) {

            boolean success = false;
            if (TextUtils.isEmpty(response)) {
                return success;
            }

            try {
                // Can return null when no braces are found or the text is not valid JSON; that
                // case is returned as a failure.
                JSONObject jsonObject = extractJsonObject(response);
                if (jsonObject == null) {
                    return success;
                }
                // optInt yields 0 for a missing status, which is treated the same as an explicit
                // 0.
                int status = jsonObject.optInt("status");
                result.status = status;
                result.errorCode = jsonObject.optInt("error_code");

                if (status == 0) {
                    return success;
                }

                // getJSONObject throws when data is missing, unlike the opt reads used for the
                // individual fields.
                JSONObject data = jsonObject.getJSONObject("data");
                result.imgUrl150 = data.optString("imgurl150");
                result.imgUrl32 = data.optString("imgurl32");
                result.imgUrl = data.optString("imgurl");

                result.radioInfo = new RadioInfo();
                result.radioInfo.setFmType(data.optInt("fmtype"));
                result.radioInfo.setRadioId(-1);

                JSONArray jsonArray = data.getJSONArray("songs");
                ArrayList<KGSong> list = new ArrayList<KGSong>();
                JSONObject obj = null;
                // Each song is tagged with this fixed label both through the constructor and as
                // its source.
                String currentFav = "歌手内页歌手电台";
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        obj = jsonArray.getJSONObject(i);
                        KGSong song = new KGSong(currentFav);
                        song.setSource(currentFav);

                        // The name is shortened by StringUtils.truncate and split by
                        // ImageUrlBuilder.parse into a SongNameInfo; only its display name is
                        // kept.
                        String nameTxt = StringUtils.truncate(obj.optString("name"));
                        SongNameInfo parsedName = ImageUrlBuilder.parse(nameTxt);
                        song.setEnterFrom(1);
                        song.setSongId(obj.optLong("sid"));
                        song.setDisplayName(parsedName.getDisplayName());

                        // optString returns an empty string rather than null for a missing key, so
                        // this branch runs for every song and each gets tid 300, even with an
                        // empty hash.
                        String hash = obj.optString("hash");
                        if (hash != null) {
                            song.setHash(hash.toLowerCase());
                            song.setTid(300);
                        }
                        song.setSize(obj.optInt("size"));
                        song.setExtName(obj.optString("ext"));
                        song.setDuration(obj.optInt("time"));
                        song.setBitrate(obj.optInt("bitrate"));
                        song.setSourceType("10");
                        song.setTrack(obj.optInt("trac"));

                        // All hashes are stored lower-cased; missing ones become empty strings, so
                        // toLowerCase is never called on null.
                        String m4ahash = obj.optString("m4ahash");
                        song.setM4aHash(m4ahash.toLowerCase());
                        song.setM4aSize(obj.optInt("m4asize"));

                        String _320hash = obj.optString("320hash");
                        song.setHqHash(_320hash.toLowerCase());
                        song.setHqSize(obj.optInt("320size"));

                        String ape = obj.optString("hash_ape");
                        song.setApeHash(ape.toLowerCase());

                        String mvhash = obj.optString("mvhash").toLowerCase();

                        song.setMvHash(mvhash);
                        song.setVip(obj.optInt("vip"));
                        // The three privilege values come from getInt, which throws when any is
                        // missing or non-numeric; the catch logs and moves on, so the song keeps
                        // its default privileges and is still added to the list.
                        try {
                            song.setPrivileges(obj.getInt("privilege"),obj.getInt("320privilege"),obj.getInt("sqprivilege"));

                            LogUtil.e("eaway" , "privilege:" +obj.getInt("privilege")  + "320privilege:" +
                                    obj.getInt("320privilege") + "sqprivilege:" + obj.getInt("sqprivilege"));
                        } catch (Exception e) {
                            LogUtil.e("eaway" , "privilege:" + SingerRadioApi.class.getName());
                        }
                        song.setPicUrl(obj.optString("pic"));
                        song.setAlbumId(obj.optString("album_id"));
                        list.add(song);
                    }
                }

                // Songs are attached only here, after the loop; a JSONException on any entry skips
                // this and returns false with radioInfo lacking songs.
                result.radioInfo.setSongs(list);
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }

        /**
         * Takes the text from the first { to the last } on the same line, since the pattern is
         * greedy and . does not match line breaks. This strips a wrapper around the JSON: for
         * example cb({"status":1}); becomes {"status":1}. Returns null when there is no match or
         * the match is not valid JSON.
         */
        public static JSONObject extractJsonObject(String response) {

            JSONObject result = null;
            try {
                Pattern pattern = Pattern.compile("\\{.*\\}");
                Matcher matcher = pattern.matcher(response);
                if (matcher.find()) {
                    result = new JSONObject(matcher.group());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Any exception from the request or the parse is printed and swallowed, so the returned result
     * may be empty; check status and radioInfo before use. r.parse runs after request returns and
     * reads whatever body setContext stored.
     */
    public SingerRadioResult fetchSingerRadio(String singername, int offset, int size, int ishq, String callback) {
        Map<String, Object> map = buildParams(singername, offset, size, ishq, callback);
        SingerRadioRequest p = new SingerRadioRequest(map);
        SingerRadioResponse r = new SingerRadioResponse();
        SingerRadioResult n = new SingerRadioResult();

        try {
            NetworkClient c = NetworkClient.getInstance();
            c.request(p, r);
            r.parse(n);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return n;
    }

    private Map<String, Object> buildParams(String singername, int offset, int size, int ishq, String callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the singer name is URL-encoded; callback is passed as given, and the numbers are
        // turned to text later in getGetRequestParams.
        params.put("singername", UrlEncoder.encode(singername, "UTF-8"));
        params.put("offset", offset);
        params.put("size", size);
        params.put("ishq", ishq);
        params.put("callback", callback);
        return params;
    }
}
