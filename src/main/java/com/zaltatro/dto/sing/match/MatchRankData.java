/*
 * Holds four ranking lists of MatchRankInfo plus a currentTime, and lets a caller pick one list by
 * an int code through getInfosBy. The lists start null and are filled only by their setters.
 * currentTime starts at 0.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class MatchRankData {
    private ArrayList<MatchRankInfo> dayMvpList;
    private ArrayList<MatchRankInfo> playerMonthMvpList;
    private ArrayList<MatchRankInfo> winningStreakList;
    private ArrayList<MatchRankInfo> historyMvpList;
    private long currentTime = 0L;

    public MatchRankData() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<MatchRankInfo> getDayMvpList() {
        return dayMvpList;
    }

    public void setDayMvpList(ArrayList<MatchRankInfo> dayMvpList) {
        this.dayMvpList = dayMvpList;
    }

    public ArrayList<MatchRankInfo> getPlayerMonthMvpList() {
        return playerMonthMvpList;
    }

    public void setPlayerMonthMvpList(ArrayList<MatchRankInfo> playerMonthMvpList) {
        this.playerMonthMvpList = playerMonthMvpList;
    }

    public ArrayList<MatchRankInfo> getWinningStreakList() {
        return winningStreakList;
    }

    public void setWinningStreakList(ArrayList<MatchRankInfo> winningStreakList) {
        this.winningStreakList = winningStreakList;
    }

    public ArrayList<MatchRankInfo> getHistoryMvpList() {
        return historyMvpList;
    }

    public void setHistoryMvpList(ArrayList<MatchRankInfo> historyMvpList) {
        this.historyMvpList = historyMvpList;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Maps way 0 to playerMonthMvpList, 1 to winningStreakList and 2 to dayMvpList; every other
     * value, such as 3 or -1, falls through to historyMvpList. The codes do not follow declaration
     * order, so way 2 yields dayMvpList even though it is declared first. The chosen list is
     * returned as stored and is null if its setter never ran.
     */
    public ArrayList<MatchRankInfo> getInfosBy(int way) {
        return way == 0 ? playerMonthMvpList :
                way == 1 ? winningStreakList :
                        way == 2 ? dayMvpList : historyMvpList;
    }
}
