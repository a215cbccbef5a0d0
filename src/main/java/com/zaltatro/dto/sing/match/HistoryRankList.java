/*
 * Wraps a list of HistoryRankInfo records as a single object. The list is null until
 * setHistoryList is called, and getHistoryList returns the same reference it was given.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class HistoryRankList {
    private ArrayList<HistoryRankInfo> historyList;

    public HistoryRankList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<HistoryRankInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ArrayList<HistoryRankInfo> historyList) {
        this.historyList = historyList;
    }
}
