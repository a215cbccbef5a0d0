/*
 * Turns the hint reply into at most ten keyword strings. setResponseData keeps the trimmed UTF-8
 * body, and parseResponse reads the data array from it into the given SearchHintResult.
 */
package com.zaltatro.framework.netmusic.search;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.zaltatro.common.network.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;

public class SearchHintResponseParser implements ResponsePackage<SearchHintResult>{

    private String responseText;
    
    @Override
    public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onRequestError(int netException, String url, int statusCode, byte[] content) {
    }

    @Override
    public ResponseModeValue getResponseMode() {
        return ResponseModeValue.NORMAL;
    }

    @Override
    public void setResponseData(byte[] response) {
        try {
            // Trimming removes surrounding whitespace, so a body made only of whitespace counts as
            // empty in parseResponse.
            responseText = new String(response, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseResponse(SearchHintResult t) {
        // With no body, the result's hints are left as they were.
        if(responseText == null || responseText.length() == 0){
            return;
        }
        
        try {
            JSONObject json = new JSONObject(responseText);
            String status = json.getString("status");
            // Any status other than the string "0" is read as a reply with hints.
            if(!"0".equals(status)){
                JSONArray array = json.getJSONArray("data");
                int length = array.length();
                if(length > 0){
                    // The list is capped at ten. For example, 14 entries give hints for indices 0
                    // to 9 only.
                    if(length > 10){
                        length = 10;
                    }
                    String hints[] = new String[length];
                    for(int i=0;i<length;i++){
                        JSONObject objectI = array.getJSONObject(i);
                        String hint = objectI.getString("keyword");
                        hints[i] = hint;
                    }
                    t.setHints(hints);
                }
            }
        } catch (Exception e) {
            // Any JSON error, including a missing status, data or keyword, produces an empty hint
            // array rather than a partial one, because setHints runs only after the loop
            // completes.
            t.setHints(new String[0]);
        }
    }

}
