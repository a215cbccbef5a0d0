/*
 * Holds the detail of one match as plain data: the number of competitors, the number of judges and
 * the list of single PK rounds (SongMatchPKInfo) that make it up. Every field starts at 0 or null
 * and changes only through its setter.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

/**
 * 比赛详情
 */
public class MatchSongDetailInfo {
    private int competitorNum;
    private int judgeNum;
    /**
     * Stays null until setMatchList is called. The setter stores the caller's list reference, so
     * later changes to that list show through getMatchList.
     */
    private ArrayList<SongMatchPKInfo> matchList;

    /**
     * The print runs only when SupportConfig.hackEnabled is true; otherwise construction leaves
     * every field at its default.
     */
    public MatchSongDetailInfo() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getCompetitorNum() {
        return competitorNum;
    }

    public void setCompetitorNum(int competitorNum) {
        this.competitorNum = competitorNum;
    }

    public ArrayList<SongMatchPKInfo> getMatchList() {
        return matchList;
    }

    public void setMatchList(ArrayList<SongMatchPKInfo> matchList) {
        this.matchList = matchList;
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

}
