package com.zaltatro.framework.statistics.easytrace.entity;

/**
 * One search for the search traces: what was searched (songs, MVs, playlists, albums, lyrics),
 * for which word and from where, whether it answered and with how many results, and how long
 * the answer took.
 */
public class SearchRecord {

    public static final int TYPE_SONG = 1;
    public static final int SONG_TYPE = TYPE_SONG;
    public static final int TYPE_MV = 2;
    public static final int TYPE_SPECIAL = 3;
    public static final int TYPE_ALBUM = 4;
    public static final int TYPE_LYRIC = 5;

    private final long startTime = System.currentTimeMillis();
    private int type;
    private int searchType;
    private int searchSource;
    private int inputSource;
    private int source;
    private String keyword;
    private boolean success;
    private boolean hasResult;
    private long total;
    private long responseTime;

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchMode(int searchMode) {
        setSearchType(searchMode);
    }

    public int getSearchSource() {
        return searchSource;
    }

    public void setSearchSource(int searchSource) {
        this.searchSource = searchSource;
    }

    public void setInputSource(int inputSource) {
        this.inputSource = inputSource;
    }

    public int getInputSource() {
        return inputSource;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setTotalCount(long total) {
        setTotal(total);
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setSearchTime(long responseTime) {
        setResponseTime(responseTime);
    }

    private java.util.ArrayList<com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem> relatives;
    private String requestInfo;
    private String traceInfo;

    /** The related searches that came with the answer. */
    public void setRelatives(java.util.ArrayList<com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem> relatives) {
        this.relatives = relatives;
    }

    public java.util.ArrayList<com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem> getRelatives() {
        return relatives;
    }

    /** What the request was (its address and parameters), for the trace. */
    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    /** The server's trace of the answer. */
    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public String getTraceInfo() {
        return traceInfo;
    }
}
