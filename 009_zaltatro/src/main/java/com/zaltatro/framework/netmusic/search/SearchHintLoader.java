/*
 * Fetches search hints for a piece of text. It builds cmd 302 parameters with the encoded keyword,
 * sends a SearchHintRequest through NetworkClient and lets SearchHintResponseParser fill a
 * SearchHintResult that keeps the original text.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;

import java.util.Hashtable;

public class SearchHintLoader {
    private final String protocolName = "SearchHintProtocol";

    /**
     * Returns null for empty text or when the request throws. Otherwise it returns a result whose
     * hints may stay unset if the reply was empty or had status "0".
     */
    public SearchHintResult fetchHints(String searchText) {

        if (TextUtils.isEmpty(searchText)) {
            return null;
        }

        Hashtable<String, Object> hashTable = new Hashtable<String, Object>(2);
        hashTable.put("cmd", 302);
        hashTable.put("keyword", CodecUtil.encode(searchText, "UTF-8"));

        SearchHintRequest request = new SearchHintRequest(hashTable);

        SearchHintResponseParser responseParser = new SearchHintResponseParser();

        SearchHintResult result = new SearchHintResult();
        result.setKeyWord(searchText);
        NetworkClient httpClient = null;
        httpClient = NetworkClient.getInstance();

        try {
            httpClient.request(request, responseParser);
        } catch (Exception e) {
            return null;
        }

        responseParser.parseResponse(result);
        return result;
    }
}
