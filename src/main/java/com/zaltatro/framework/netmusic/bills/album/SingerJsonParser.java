package com.zaltatro.framework.netmusic.bills.album;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers of the singer requests of {@link SingerApi}: {"status":1,"data":...} on success,
 * else {"status":0,"errcode":n,"error":"..."}. A body that is not such JSON leaves the result
 * unsuccessful.
 */
abstract class SingerJsonParser<T> implements ResponsePackage<T> {

    private String responseBody;

    public String getResponseBody() {
        return responseBody;
    }

    @Override
    public void setContext(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                responseBody = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getResponseData(Object result) {
        if (result == null || TextUtils.isEmpty(responseBody)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            if (json.optInt("status") == 1) {
                parse(json, (T) result);
            } else {
                fail(json.optInt("errcode"), json.optString("error"), (T) result);
            }
        } catch (JSONException e) {
            fail(0, e.getMessage(), (T) result);
        }
    }

    /** Fills the result from a successful answer (and marks it successful). */
    protected abstract void parse(JSONObject json, T result) throws JSONException;

    /** Marks the result failed with the server's code and message. */
    protected abstract void fail(int errorCode, String errorMessage, T result);

    static SingerInfo parseSinger(JSONObject item) {
        SingerInfo singer = new SingerInfo();
        singer.singerId = item.optLong("singerid");
        singer.singerName = item.optString("singername");
        singer.intro = item.optString("intro");
        singer.imgUrl = item.optString("imgurl");
        singer.songCount = item.optInt("songcount");
        singer.albumCount = item.optInt("albumcount");
        singer.mvCount = item.optInt("mvcount");
        singer.firstLetter = item.optString("firstletter");
        return singer;
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int netException, String url, int statusCode, byte[] content) {
    }
}
