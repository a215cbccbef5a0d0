/*
 * Holds one opus entry carrying a distance: the opus id, name and description, listen and hot
 * counts, a creation time, a consume info string, the performing and inviting players, and a list
 * of players who praised it. Every field has a plain getter and setter with no checks or links
 * between fields. Object fields start as null and numbers as 0 until set.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class LBSOpus {
    private String consumeInfo;
    /**
     * A long, unlike the int counters, so it is kept as given with no conversion.
     */
    private long createTime;
    /**
     * An int with no range check; this class neither computes it nor checks that it is at least 0.
     */
    private int distance;
    private int hotNum;
    /**
     * Separate from playerBase; either may be null on its own.
     */
    private PlayerBase inviterPlayer;
    private int listenNum;
    private String opusDesc;
    private long opusId;
    private String opusName;
    private PlayerBase playerBase;
    /**
     * Stored and returned by reference, so a caller that changes the list from getPraisePlayer
     * changes this object's contents too.
     */
    private List<PlayerBase> praisePlayer;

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

    public String getOpusName() {
        return this.opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getOpusDesc() {
        return this.opusDesc;
    }

    public void setOpusDesc(String opusDesc) {
        this.opusDesc = opusDesc;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<PlayerBase> getPraisePlayer() {
        return this.praisePlayer;
    }

    public void setPraisePlayer(List<PlayerBase> praisePlayer) {
        this.praisePlayer = praisePlayer;
    }

    public int getListenNum() {
        return this.listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHotNum() {
        return this.hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public String getConsumeInfo() {
        return this.consumeInfo;
    }

    public void setConsumeInfo(String consumeInfo) {
        this.consumeInfo = consumeInfo;
    }

    public PlayerBase getInviterPlayer() {
        return this.inviterPlayer;
    }

    public void setInviterPlayer(PlayerBase inviterPlayer) {
        this.inviterPlayer = inviterPlayer;
    }
}
