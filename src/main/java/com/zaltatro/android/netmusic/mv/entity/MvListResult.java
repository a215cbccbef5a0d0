package com.zaltatro.android.netmusic.mv.entity;

import java.util.ArrayList;

/** A page of the MV specials list: status, the total, the sort it was asked for and the specials. */
public class MvListResult {
    private int status;
    private String error;
    private int errcode;
    private int total;
    private long timestamp;
    private int sortType;
    private ArrayList<MVInfo> mvList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public ArrayList<MVInfo> getMvList() {
        return mvList;
    }

    public void setMvList(ArrayList<MVInfo> mvList) {
        this.mvList = mvList;
    }
}
