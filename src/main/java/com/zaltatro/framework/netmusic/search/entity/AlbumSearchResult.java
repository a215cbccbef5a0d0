package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

/** One page of an album search: rows of albums, the total, related searches and the request's time. */
public class AlbumSearchResult {
    private boolean success;
    private int total;
    private boolean noMore;
    private ArrayList<SingerAlbum[]> albums = new ArrayList<SingerAlbum[]>();
    private String traceInfo;
    private long responseDuration;
    private ArrayList<RelativeSearchItem> relativeInfos = new ArrayList<RelativeSearchItem>();
    private boolean lastPage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public ArrayList<SingerAlbum[]> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<SingerAlbum[]> albums) {
        this.albums = albums;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public long getResponseDuration() {
        return responseDuration;
    }

    public void setResponseDuration(long responseDuration) {
        this.responseDuration = responseDuration;
    }

    public ArrayList<RelativeSearchItem> getRelativeInfos() {
        return relativeInfos;
    }

    public void setRelativeInfos(ArrayList<RelativeSearchItem> relativeInfos) {
        this.relativeInfos = relativeInfos;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
