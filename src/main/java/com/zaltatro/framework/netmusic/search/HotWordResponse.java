package com.zaltatro.framework.netmusic.search;

import com.zaltatro.android.netmusic.search.recommend.RecommendLoader;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;

/**
 * The answer to the hot search request ({@link HotSearch}): the hot words are kept in the
 * keyword cache, where the search page's suggestions are read from the next time
 * ({@link RecommendLoader#loadRecommends}).
 */
public class HotWordResponse implements ResponsePackage<Object> {

    private byte[] body;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        body = data;
    }

    @Override
    public void getResponseData(Object result) {
        if (body != null && body.length > 0) {
            RecommendLoader.cacheKeywordData(body);
        }
    }

    @Override
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int netException, String url, int statusCode, byte[] content) {
    }
}
