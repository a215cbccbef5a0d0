/*
 * Holds one page of special lists and the record count the reply gives for the whole category; it
 * is filled by SpecialBillsFetcher's parser.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;

import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;

import java.util.ArrayList;

public class SpecialBillsResult {

    /**
     * Stays null until a reply with status "1" is parsed.
     */
    private ArrayList<SpecialItem> specialBills;
    private int recordCount;

    public ArrayList<SpecialItem> getSpecialBills() {
        return specialBills;
    }

    public void setSpecialBills(ArrayList<SpecialItem> specialBills) {
        this.specialBills = specialBills;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
