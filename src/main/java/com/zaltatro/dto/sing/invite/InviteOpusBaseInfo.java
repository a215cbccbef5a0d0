/*
 * Describes one invite opus: its ids and hashes, name, description, score, creation time, status
 * and type codes, plus the singer and the inviter as PlayerBase. InviteOpusInfo wraps one of these
 * together with counters. All fields are plain values set through setters. None of the status,
 * type or parent-id rules from the field comments is checked in code.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class InviteOpusBaseInfo {

    /**
     * 作品id，没有唱的时候这个为0，
     */
    private long opusId;
    /**
     * 歌曲hash
     */
    private String songHash;
    /**
     * opusName
     */
    private String opusName;
    /**
     * 作品hash
     */
    private String opusHash;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * <pre>
     * 0:未处理,1:已唱歌,2:已附加开场白,3:有评语,4:已听,5:已赞
     * </pre>
     */
    private int status;
    /**
     * 作品描述
     */
    private String descr;
    /**
     * 唱歌的人的信息
     */
    private PlayerBase player;
    /**
     * 邀请人的信息
     */
    private PlayerBase inviterPlayer;
    /**
     * 父id,类型为2的时候不为0
     */
    private int opusParentId;
    /**
     * <pre>
     * 作品类型。1为邀请唱的歌，2为邀请唱的歌的回唱
     * </pre>
     */
    private int type;
    /**
     * 歌曲id
     */
    private int songId;
    /**
     * 歌曲分数
     */
    private String score;

    public InviteOpusBaseInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }


    public long getOpusId() {
        return opusId;
    }

    /**
     * A value of 0 is the not-yet-sung case, so treat 0 as "no opus" rather than as an id.
     */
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

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int. The codes 0 to 5 listed on the field are not checked, so a value outside
     * that range is kept as is.
     */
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

    /**
     * The parent id is an int while opusId is a long, so a parent id is limited to the int range.
     * Nothing ties its value to type.
     */
    public void setOpusParentId(int opusParentId) {
        this.opusParentId = opusParentId;
    }

    public int getType() {
        return type;
    }

    /**
     * Type 2 marks a reply sung back to an invite song. Setting it does not touch opusParentId, so
     * callers set both themselves.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getScore() {
        return score;
    }

    /**
     * The score is held as a String, not a number, so comparing or summing scores needs parsing
     * first.
     */
    public void setScore(String score) {
        this.score = score;
    }
}
