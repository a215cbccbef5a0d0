/*
 * Describes one invitation: the work and song it concerns, the invite id, an auto-accept time, a
 * status with an optional reason, an attached InviteGift, and the invited and inviting players.
 * Compared with InviteOpusBaseInfo it adds inviteId, autoReceiveTime, reason and inviteGift,
 * widens opusId to long, and drops type and opusParentId. The constructor gives the four
 * descriptive strings non-null defaults; reason, inviteGift and both players remain null until
 * set.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SInviteOpusInfo {
    /**
     * A long here but an int in InviteOpusBaseInfo, so a value from there widens into this field
     * without loss.
     */
    private long opusId;
    private int songId;
    private String songHash;
    private String opusName;// 原作品名
    private String opusHash;//原作品hash
    private long createTime;
    private String descr;
    private long inviteId;
    private int autoReceiveTime;// 自动接受时间

    private int status;
    /**
     * Not defaulted by the constructor, so getReason returns null until setReason is called.
     */
    private String reason;
    private InviteGift inviteGift;
    private PlayerBase player;
    private PlayerBase inviterPlayer;// 邀请者信息

    /**
     * Pre-setting these strings makes a fresh object return non-null from getOpusName,
     * getOpusHash, getSongHash and getDescr, though a setter can still store null afterwards.
     */
    public SInviteOpusInfo() {
        opusName = "";
        opusHash = "";
        songHash = "";
        descr = "";
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getSongHash() {
        return songHash;
    }


    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public int getAutoReceiveTime() {
        return autoReceiveTime;
    }

    public void setAutoReceiveTime(int autoReceiveTime) {
        this.autoReceiveTime = autoReceiveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteGift getInviteGift() {
        return inviteGift;
    }

    public void setInviteGift(InviteGift inviteGift) {
        this.inviteGift = inviteGift;
    }

    public PlayerBase getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    public PlayerBase getInviterPlayer() {
        return inviterPlayer;
    }

    public void setInviterPlayer(PlayerBase inviterPlayer) {
        this.inviterPlayer = inviterPlayer;
    }
}
