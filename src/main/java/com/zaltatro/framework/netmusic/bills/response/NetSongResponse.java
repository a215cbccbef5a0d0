package com.zaltatro.framework.netmusic.bills.response;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.common.entity.KGSong;

public class NetSongResponse {
    private int type;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private int total;
    private long timestamp;
    private boolean forCurrentType;
    private int status;
    private String volume;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    /** Whether the answer holds a song list (an empty list too). */
    public boolean isSuccess() {
        return songs != null;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isForCurrentType() {
        return forCurrentType;
    }

    public void setForCurrentType(boolean forCurrentType) {
        this.forCurrentType = forCurrentType;
    }

    /** The server's status of the answer (1: the list came). */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The chart's issue that the songs belong to. */
    public void setVolume(String volume) {
        this.volume = volume;
    }
}
