/*
 * Parses a JSON reply that identifies one MV and puts a single-element MV list into an MVResponse.
 * The network layer hands the raw bytes to setContext, and getResponseData later runs parse on
 * them. The static parseResponse holds all the logic, so it can also be called directly on any
 * byte buffer. It reports through its boolean result whether the response was filled.
 */
package com.zaltatro.android.mv.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MvListParser implements ResponsePackage<MVResponse> {

    private byte[] buffer;
    private String source;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.BYTES;
    }

    public MvListParser(String source) {
        this.source = source;
    }

    @Override
    public void setContext(byte[] data) {
        // Stores the data as given, even when null or empty; parseResponse rejects those cases
        // itself.
        this.buffer = data;
    }

    public void parse(MVResponse response) {
        parseResponse(response, buffer, true, source);
    }

    /**
     * Returns false for a null or empty buffer, a null response, JSON that fails to parse, a
     * missing status or an empty data array. It returns true after setting a list, which is either
     * empty or holds exactly one MV.
     */
    public static boolean parseResponse(MVResponse response, byte[] buffer, boolean isNetData, String source) {
        boolean suc = false;

        if (buffer == null || buffer.length == 0) {
            return false;
        }
        String buff = null;
        try {
            buff = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        if (response == null || TextUtils.isEmpty(buff)) {
            return false;
        }

        try {
            JSONObject jObject = new JSONObject(buff);
            if (jObject.getString("status") != null) {
                // Only the string "1", in any case, counts as success. A status of "0" or "2"
                // takes the empty-list branch below.
                boolean statusState = "1".equalsIgnoreCase(jObject.getString("status"));
                if (!statusState) {
                    // A non-success status still returns true, with an empty list set rather than
                    // an error.
                    ArrayList<MV> mv = new ArrayList<MV>();
                    response.setMvList(mv);
                    suc = true;
                    return suc;
                } else {
                    ArrayList<MV> mv = new ArrayList<MV>();
                    JSONArray resultJson = jObject.getJSONArray("data");
                    MV mv1 = new MV(source);
                    // Only the first entry of the data array is read. An empty array makes get(0)
                    // throw, and the catch below turns that into false.
                    JSONObject json2 = (JSONObject) resultJson.get(0);
                    // Prefers high_mv_hash when it is non-empty. Otherwise it falls back to
                    // mv_hash, which must exist or the parse fails.
                    if (json2.optString("high_mv_hash") != null && !TextUtils.isEmpty(json2.optString("high_mv_hash"))) {
                        mv1.setMvHash(json2.getString("high_mv_hash"));

                    } else {
                        mv1.setMvHash(json2.getString("mv_hash"));
                    }
                    mv.add(mv1);
                    response.setMvList(mv);
                    suc = true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return suc;
    }

    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

    }

    public void onContentException(int netException, String url, int statusCode, byte[] content) {

    }

    /**
     * The object must be an MVResponse or the cast throws.
     */
    @Override
    public void getResponseData(Object response) {
        MVResponse r = (MVResponse) response;
        parse(r);
    }
}
