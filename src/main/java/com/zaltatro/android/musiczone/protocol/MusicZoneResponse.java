package com.zaltatro.android.musiczone.protocol;

import java.util.ArrayList;

/** The recent visitors of a music zone and how many visited in all. */
public class MusicZoneResponse {

    private final ArrayList<Visitor> visitors = new ArrayList<Visitor>();
    private int totalCount;

    public ArrayList<Visitor> getVisitors() {
        return visitors;
    }

    public int getTotalCount() {
        return totalCount;
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
