/*
 * Holds what RecentVisitorProtocol parses: the pv count and up to five visitors. visitors stays
 * null unless a status-"1" reply's list parses fully.
 */
package com.zaltatro.android.musiczone.protocol;

import java.util.ArrayList;

public class RecentVisitorResult {
    private int pv;
    private ArrayList<RecentVisitor> visitors;

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public ArrayList<RecentVisitor> getVisitors() {
        return visitors;
    }

    public void setVisitors(ArrayList<RecentVisitor> recentlyVisitorList) {
        this.visitors = recentlyVisitorList;
    }
}
