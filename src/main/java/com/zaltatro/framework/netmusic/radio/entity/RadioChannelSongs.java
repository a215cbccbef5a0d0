package com.zaltatro.framework.netmusic.radio.entity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.common.entity.KGSong;

public class RadioChannelSongs {
    private int fmId;
    private int fmType;
    private String offset;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private int pageIndex;
    private int listType;

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
