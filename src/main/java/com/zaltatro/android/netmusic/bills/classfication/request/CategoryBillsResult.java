package com.zaltatro.android.netmusic.bills.classfication.request;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;

public class CategoryBillsResult {
    private int total;
    private ArrayList<BillInfo> bills = new ArrayList<BillInfo>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<BillInfo> getBills() {
        return bills;
    }

    public void setBills(ArrayList<BillInfo> bills) {
        this.bills = bills;
    }

    /** The page's playlists (the category page reads them here): the same list as getBills. */
    public java.util.ArrayList getList() {
        return bills;
    }

    public void setList(java.util.ArrayList list) {
        this.bills = list;
    }
}
