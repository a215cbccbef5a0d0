package com.zaltatro.framework.netmusic.radio.entity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.common.entity.KGSong;

public class RadioDetail {
    private int fmType;
    private int fmId;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }
}
