/*
 * Holds one opus entry for a ranking: its id, description and listen count, and two separate
 * PlayerBase references. Each field has a getter and setter that store or return the value as
 * given.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class HostOpus {
    /**
     * Kept apart from playerBase; each field has its own accessors, and nothing here makes them
     * refer to the same player.
     */
    private PlayerBase inviterPlayer;
    private int listenNum;
    private String opusDesc;
    private long opusId;
    /**
     * Null until setPlayerBase runs, so readers must allow for a missing player.
     */
    private PlayerBase playerBase;

    public PlayerBase getPlayerBase() {
        return this.playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public long getOpusId() {
        return this.opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public int getListenNum() {
        return this.listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public String getOpusDesc() {
        return this.opusDesc;
    }

    public void setOpusDesc(String opusDesc) {
        this.opusDesc = opusDesc;
    }

    public PlayerBase getInviterPlayer() {
        return this.inviterPlayer;
    }

    public void setInviterPlayer(PlayerBase inviterPlayer) {
        this.inviterPlayer = inviterPlayer;
    }
}
