/*
 * Holds a judge count and the list of SongMatchPKInfo rounds that together form the PK detail of
 * one match. It has the same shape as MatchSongDetailInfo without the competitor count.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

/**
 * 由这些PK列表构成一场的PK详情
 */
public class SongMatchPKInfoList {
    /**
     * Explicitly starts at 0, the same value an int field would have by default.
     */
    private int judgeNum = 0;
    private ArrayList<SongMatchPKInfo> matchList;

    public SongMatchPKInfoList() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    public ArrayList<SongMatchPKInfo> getMatchList() {
        return matchList;
    }

    /**
     * The parameter is named noticeList but is stored into matchList, the same field that
     * getMatchList returns.
     */
    public void setMatchList(ArrayList<SongMatchPKInfo> noticeList) {
        this.matchList = noticeList;
    };

}
