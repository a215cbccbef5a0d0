package com.zaltatro.framework.netmusic.bills.entity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.common.entity.KGSong;

public class RankingSongResponse {
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private int total;
    private long timestamp;

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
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
}
