package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.MV;

import java.util.ArrayList;

/** One page of an MV search: the MVs, the total, related searches and how long the request took. */
public class MvSearchResponse {
    private boolean success;
    private int total;
    private boolean noMoreData;
    private long costTime;
    private ArrayList<RelativeSearchItem> relativeInfos = new ArrayList<RelativeSearchItem>();
    private ArrayList<MV> mvs = new ArrayList<MV>();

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

    /** The MVs that the search set with {@link #setMVs}. */
    public ArrayList<MV> getList() {
        return mvs;
    }

    public void setMVs(ArrayList<MV> mvs) {
        this.mvs = mvs;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /** The time the request took, as set with {@link #setCostTime}. */
    public long getResponseTime() {
        return costTime;
    }

    public ArrayList<RelativeSearchItem> getRelativeInfos() {
        return relativeInfos;
    }
}
