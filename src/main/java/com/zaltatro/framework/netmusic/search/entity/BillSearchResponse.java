package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;

import java.util.ArrayList;

/** One page of a playlist search: rows of playlists, the total, related searches and the request's time. */
public class BillSearchResponse {
    private boolean success;
    private int total;
    private boolean noMoreData;
    private long requestDuration;
    private boolean lastRowIncomplete;
    private ArrayList<RelativeSearchItem> relativeInfos = new ArrayList<RelativeSearchItem>();
    private ArrayList<BillInfo[]> billInfos = new ArrayList<BillInfo[]>();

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

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** The rows that the search set with {@link #setBillInfos}. */
    public ArrayList<BillInfo[]> getList() {
        return billInfos;
    }

    public void setBillInfos(ArrayList<BillInfo[]> billInfos) {
        this.billInfos = billInfos;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }

    /** The time the request took, as set with {@link #setRequestDuration}. */
    public long getResponseTime() {
        return requestDuration;
    }

    public boolean isLastRowIncomplete() {
        return lastRowIncomplete;
    }

    public void setLastRowIncomplete(boolean lastRowIncomplete) {
        this.lastRowIncomplete = lastRowIncomplete;
    }

    public ArrayList<RelativeSearchItem> getRelativeInfos() {
        return relativeInfos;
    }
}
