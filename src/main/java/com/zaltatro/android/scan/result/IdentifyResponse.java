package com.zaltatro.android.scan.result;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The answer to the special files' identification: {"status":1,"data":[{"hash","matchid",
 * "singername","songname"}, …]}, one entry a file, in the order the hashes were sent.
 */
public class IdentifyResponse implements ResponsePackage<List<IdentifyResultItem>> {

    private String json;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.TEXT;
    }

    @Override
    public void setContext(byte[] data) {
        json = data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Adds the entries to the list; an answer that is missing or not a success throws. */
    @Override
    @SuppressWarnings("unchecked")
    public void getResponseData(Object result) {
        try {
            JSONObject answer = new JSONObject(json);
            if (answer.optInt("status") != 1) {
                throw new IllegalStateException("identification failed: " + json);
            }
            JSONArray data = answer.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                IdentifyResultItem item = new IdentifyResultItem();
                item.setHash(entry.optString("hash"));
                item.setMatchId(entry.optString("matchid"));
                item.setSingerName(entry.optString("singername"));
                item.setSongName(entry.optString("songname"));
                ((List<IdentifyResultItem>) result).add(item);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int netException, String url, int statusCode, byte[] content) {
    }
}
