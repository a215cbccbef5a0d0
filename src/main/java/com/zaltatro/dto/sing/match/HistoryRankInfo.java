/*
 * Groups a list of HistoryTopRankInfo entries, each pairing a player with a rank, under one
 * yearMonth string. Both fields start null and are changed only through the setters. The list is
 * stored and returned as the same ArrayList reference, so a caller's later changes to it show up
 * here.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class HistoryRankInfo {
    private String yearMonth;
    private ArrayList<HistoryTopRankInfo> historyTop3List;

    public HistoryRankInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public ArrayList<HistoryTopRankInfo> getHistoryTop3List() {
        return historyTop3List;
    }

    public void setHistoryTop3List(ArrayList<HistoryTopRankInfo> historyTop3List) {
        this.historyTop3List = historyTop3List;
    }
}
