/*
 * Describes an invite opus with its song, singer and inviter players, invite and opus ids, opus
 * type, gift, hashes, name and description. It also carries a creation time, an auto-receive time,
 * a status and a reason. Fields are declared between the accessors but hold plain values set
 * through setters. No field is checked against another.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SInviteOpusInfo {
    private int songId;

    private PlayerBase player;
    /**
     * player and inviterPlayer are separate PlayerBase references, both null until set.
     */
    private PlayerBase inviterPlayer;

    /**
     * 邀请 id
     */
    private long inviteId;
    /**
     * 唱歌id
     */
    private long opusId; // 唱歌id

    /**
     * <pre>
     * 1为邀请唱的歌，2为邀请唱的歌的回唱
     * </pre>
     */
    private int opusType;

    private InviteGift inviteGift;

    /**
     * songHash, opusName, opusHash and descr start as empty strings, so their getters return a
     * non-null string unless a setter passes null.
     */
    private String songHash = ""; // 歌曲hash

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    private String opusName = "";
    private String opusHash = "";

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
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

    private long createTime;
    private String descr = "";

    public SInviteOpusInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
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

    /**
     * autoReceiveTime and status are ints starting at 0. Their units and codes are not fixed by
     * this class.
     */
    private int autoReceiveTime;

    private int status;

    public int getAutoReceiveTime() {
        return autoReceiveTime;
    }

    public void setAutoReceiveTime(int autoReceiveTime) {
        this.autoReceiveTime = autoReceiveTime;
    }

    /**
     * Unlike the other string fields, reason has no initial value and stays null until setReason
     * is called.
     */
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 奖励
     */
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


    public long getInviteId() {
        return inviteId;
    }


    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }
    public int getOpusType() {
        return opusType;
    }
    /**
     * Takes any int. The 1 and 2 codes on the field are not checked, and setting the type changes
     * no other field.
     */
    public void setOpusType(int opusType) {
        this.opusType = opusType;
    }

}
