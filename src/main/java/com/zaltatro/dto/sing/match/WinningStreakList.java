/*
 * Wraps the list of WinningStreakInfo entries that make up the winning-streak leaderboard.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 连胜王列表
 */
public class WinningStreakList {
    /**
     * Declared as List rather than the ArrayList used by the other wrappers. It stays null until
     * set, and the getter returns the stored object itself.
     */
    private List<WinningStreakInfo> winningStreakList;

    public WinningStreakList() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<WinningStreakInfo> getWinningStreakList() {
        return winningStreakList;
    }

    public void setWinningStreakList(List<WinningStreakInfo> winningStreakList) {
        this.winningStreakList = winningStreakList;
    }
}
