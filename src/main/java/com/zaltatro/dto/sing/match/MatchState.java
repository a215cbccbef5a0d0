/*
 * Carries two int flags for a match's state. Both are read and written only through accessors and
 * are 0 after construction.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 比赛状态
 */
public class MatchState {
    /**
     * Defaults to 0, which the getter's code table treats as not yet competing. The setter accepts
     * any int, not just 0, 1 or 2.
     */
    private int isCompetitioning;
    /**
     * Also 0 by default, which means not full; nothing limits it to 0 or 1.
     */
    private int isFull;

    public MatchState() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 比赛状态0：未比赛，1：正在比赛，2：比赛满员
     */
    public int getIsCompetitioning() {
        return isCompetitioning;
    }

    public void setIsCompetitioning(int isCompetitioning) {
        this.isCompetitioning = isCompetitioning;
    }

    /**
     * 比赛是否满员，1：满员，0：未满
     */
    public int getIsFull() {
        return isFull;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }
}
