package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.RequestTiming;

/** One page of a song search: the songs, the total, the correction, related and black-list info. */
public class SearchResponse {
    private boolean success;
    private long requestDuration;
    private RequestTiming requestTiming;
    private int total;
    private CorrectInfo correctInfo;
    private java.util.ArrayList<RelativeSearchItem> relativeInfos = new java.util.ArrayList<RelativeSearchItem>();
    private BlackInfo blackInfo;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private boolean noMore;
    private String[] hints;
    private SearchResponse realtimeResponse;
    private String statExtra;
    private StatInfo statInfo;
    private String statTag;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }

    public RequestTiming getRequestTiming() {
        return requestTiming;
    }

    public void setRequestTiming(RequestTiming requestTiming) {
        this.requestTiming = requestTiming;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CorrectInfo getCorrectInfo() {
        return correctInfo;
    }

    public void setCorrectInfo(CorrectInfo correctInfo) {
        this.correctInfo = correctInfo;
    }

    public java.util.ArrayList<RelativeSearchItem> getRelativeInfos() {
        return relativeInfos;
    }

    public void setRelativeInfos(java.util.ArrayList<RelativeSearchItem> relativeInfos) {
        this.relativeInfos = relativeInfos;
    }

    public BlackInfo getBlackInfo() {
        return blackInfo;
    }

    public void setBlackInfo(BlackInfo blackInfo) {
        this.blackInfo = blackInfo;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public String[] getHints() {
        return hints;
    }

    public void setHints(String[] hints) {
        this.hints = hints;
    }

    public SearchResponse getRealtimeResponse() {
        return realtimeResponse;
    }

    public void setRealtimeResponse(SearchResponse realtimeResponse) {
        this.realtimeResponse = realtimeResponse;
    }

    public String getStatExtra() {
        return statExtra;
    }

    public void setStatExtra(String statExtra) {
        this.statExtra = statExtra;
    }

    public StatInfo getStatInfo() {
        return statInfo;
    }

    public String getStatTag() {
        return statTag;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /** What the server says about the result for the statistics (type, extra, source, validity). */
    public static class StatInfo {
        private String typeName;
        private String extraInfo;
        private String sourceId;
        private int validFlag;

        public String getTypeName() {
            return typeName;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getSourceId() {
            return sourceId;
        }

        public int getValidFlag() {
            return validFlag;
        }
    }
}
