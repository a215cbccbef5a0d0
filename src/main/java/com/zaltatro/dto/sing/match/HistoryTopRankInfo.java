/*
 * Pairs a PlayerBase with an int rank for one entry of a HistoryRankInfo list. Neither setter
 * checks its argument, so playerBase may be null and rank may hold any int, including the default
 * 0 before it is set.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/***
 * 月度排名记录
 */

public class HistoryTopRankInfo {
    private PlayerBase playerBase;
    private int rank;

    public HistoryTopRankInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }
}
