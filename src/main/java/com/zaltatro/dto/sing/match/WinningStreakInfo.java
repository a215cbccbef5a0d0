/*
 * Holds one entry of the winning-streak leaderboard: a player, their star count and the length of
 * their current winning streak. Every field defaults to null or 0 and is set only through its
 * setter.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 连胜王单个信息类
 */
public class WinningStreakInfo {
    private PlayerBase playerBase;
    private int starNum;
    /**
     * Counts consecutive wins. It starts at 0 and the setter accepts any int, including negatives.
     */
    private int winningStreakNum;

    public WinningStreakInfo() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getWinningStreakNum() {
        return winningStreakNum;
    }

    public void setWinningStreakNum(int winningStreakNum) {
        this.winningStreakNum = winningStreakNum;
    }
}
