/*
 * Turns a search-hint JSON reply into an array of at most ten keyword strings on a
 * SearchHintResult. The network layer stores the trimmed UTF-8 body through setContext, and
 * getResponseData then parses it into the given result.
 */
package com.zaltatro.framework.netmusic.search2;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.search.SearchHintResult;

public class SearchHintHandler implements ResponsePackage<SearchHintResult> {
    private String responseText;

    @Override
    public void getResponseData(Object responseData) {
        SearchHintResult respData = (SearchHintResult) responseData;
        parseKeywords(respData);
    }

    /**
     * Leaves the result untouched when there is no text, when status reads as "0", or when data is
     * empty. Only the first ten entries are used: with 15 entries, hints has length 10. Any parse
     * error, including an entry without keyword, replaces the hints with an empty array.
     */
    public void parseKeywords(SearchHintResult respData) {
        if (responseText == null || responseText.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(responseText);
            if ("0".equals(json.getString("status"))) {
                return;
            }
            JSONArray jarray = json.getJSONArray("data");

            int count = jarray.length();
            if (count > 0) {
                count = count > 10 ? 10 : count;
                String[] hints = new String[count];
                for (int i = 0; i < count; i++) {
                    hints[i] = jarray.getJSONObject(i).getString("keyword");
                }
                respData.setHints(hints);
            }
        } catch (Exception e) {
            respData.setHints(new String[0]);
        }
    }

    public void setContext(byte[] data) {
        try {
            this.responseText = new String(data, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public ResponseType getResponseType() {
        return ResponseType.TEXT;
    }

    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

    }

    public void onContentException(int netException, String url, int statusCode, byte[] content) {

    }
}
