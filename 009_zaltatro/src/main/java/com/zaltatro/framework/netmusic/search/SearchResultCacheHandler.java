/*
 * Saves a raw search reply to SearchResultCache instead of parsing it. Its response mode is CACHE,
 * while the other parsers in this package use NORMAL.
 */
package com.zaltatro.framework.netmusic.search;

import org.apache.http.Header;

import com.zaltatro.android.netmusic.search.cache.SearchResultCache;
import com.zaltatro.common.network.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.protocol.ResponsePackage;

/**
 * 缓存搜索结果
 */
public class SearchResultCacheHandler implements ResponsePackage<byte[]> {

    private byte[] responseData;

    @Override
    public void parseResponse(byte[] bytes) {
        if (this.responseData != null) {
            SearchResultCache.save(this.responseData);
        }
    }

    @Override
    public void setResponseData(byte[] bytes) {
        responseData = bytes;
    }

    @Override
    public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onRequestError(int netException, String url, int statusCode, byte[] content) {
    }

    @Override
    public ResponseModeValue getResponseMode() {
        return ResponseModeValue.CACHE;
    }
}
