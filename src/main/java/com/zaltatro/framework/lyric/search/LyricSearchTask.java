package com.zaltatro.framework.lyric.search;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.BaseResponsePackage;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Asks the lyric server (GET, address in {@link #URL}) which lyrics it has for a song, by a
 * keyword ("singer - song"), the song's length and its file hash. Runs on the calling thread.
 * The server answers {@code {"status":200,"candidates":[...]}}, or status 404 for none.
 */
public class LyricSearchTask {
    public static final ConfigKey URL = new ConfigKey("listen.lyricmodule.url.search");

    private final String keyword;
    private final long duration;
    private final String hash;
    private volatile boolean cancelled;
    private boolean error;

    public LyricSearchTask(String keyword, long duration, String hash) {
        this.keyword = keyword;
        this.duration = duration;
        this.hash = hash;
    }

    /**
     * The lyrics found; empty when there are none, the server could not be asked
     * ({@link #hasError()}) or the task was cancelled.
     *
     * @param manual the user asked (sent as man=yes), not the player by itself
     */
    public ArrayList<LyricSearchResult> search(boolean manual) {
        ArrayList<LyricSearchResult> results = new ArrayList<LyricSearchResult>();
        error = false;
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("client", "mobi");
        params.put("ver", "1");
        params.put("man", manual ? "yes" : "no");
        params.put("keyword", com.zaltatro.common.utils.UrlEncoder.encode(keyword));
        params.put("duration", String.valueOf(duration));
        params.put("hash", hash == null ? "" : hash.toLowerCase(Locale.US));
        SearchRequest request = new SearchRequest();
        request.setParams(params);
        SearchResponse response = new SearchResponse();
        try {
            NetworkClient.getInstance().request(request, response);
            JSONObject answer = new JSONObject(response.body);
            int status = answer.optInt("status");
            if (status == 404) {
                return results;
            }
            JSONArray candidates = answer.optJSONArray("candidates");
            if (status != 200 || candidates == null) {
                error = true;
                return results;
            }
            for (int i = 0; i < candidates.length() && !cancelled; i++) {
                results.add(LyricSearchResult.fromJson(candidates.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogUtil.d("LyricSearchTask", "lyric search for " + keyword + " failed: " + e);
            error = true;
        }
        if (cancelled) {
            results.clear();
        }
        return results;
    }

    /** The last search could not ask the server or could not read its answer. */
    public boolean hasError() {
        return error;
    }

    /** A search running now gives no results. */
    public void cancel() {
        cancelled = true;
    }

    private static class SearchRequest extends RequestPackage implements ConfigKeyProvider {
        @Override
        public ConfigKey getConfigKey() {
            return URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "LyricSearch";
        }
    }

    private static class SearchResponse extends BaseResponsePackage<Object> {
        private String body = "{}";

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] data) {
            body = new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }
}
