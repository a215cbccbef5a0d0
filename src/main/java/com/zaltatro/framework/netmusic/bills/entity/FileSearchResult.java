package com.zaltatro.framework.netmusic.bills.entity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.common.entity.KGSong;

public class FileSearchResult {
    private boolean success;
    private int recordCount;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private String errorMessage;
    private int total;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
