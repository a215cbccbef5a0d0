/*
 * Describes an invitation built around an existing work: ids and hashes of the work and its song,
 * a parent work id, status and type codes, a description, and two PlayerBase records. With no
 * constructor, the String and PlayerBase fields are null until set and the numeric fields start at
 * 0, so readers must null-check before use.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class InviteOpusBaseInfo {
    /**
     * An int here while SInviteOpusInfo holds opusId as a long, so copying from that class into
     * this one needs a narrowing cast that drops the high bits of large ids.
     */
    private int opusId;// 原作品id
    private String songHash;
    private String opusName;// 原作品名
    private String opusHash;//原作品hash
    private long createTime;
    /**
     * status and type are bare int codes; their meaning comes from whatever fills this object, not
     * from anything here.
     */
    private int status;
    private String descr;
    private PlayerBase player;// 预约用户信息
    private PlayerBase inviterPlayer;// 邀约者信息
    private int opusParentId;// 母本作品id
    private int type;
    private int songId;

    public int getOpusId() {
        return opusId;
    }

    public void setOpusId(int opusId) {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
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

    public int getOpusParentId() {
        return opusParentId;
    }

    public void setOpusParentId(int opusParentId) {
        this.opusParentId = opusParentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }
}
