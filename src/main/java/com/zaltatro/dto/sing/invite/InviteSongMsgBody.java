/*
 * Holds the body of a song invite message. It carries invite, song and opus ids, invite text, opus
 * and singer names, a gift name and icon, and a coin award. It also holds a status code, a recent
 * rejection count, remaining and auto-receive times, and a rejection reason. Every field is a
 * plain value filled through its setter, with no checks or derived values. String fields start
 * null and numeric ones start at 0.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteSongMsgBody {
    /*  邀请 id */
    private long inviteId;
    /* 歌曲 id  */
    private int songId;
    /*  邀请语*/
    private String content;
    /*  作品名称*/
    private String opusName;
    /*  演唱的歌手名*/
    private String singerName;
    /* 赠送礼物名*/
    private String giftName;
    /*  赠送礼物图片*/
    private String giftIcon;
    /* 获奖密友币*/
    private long kbAward;
    /*  0-没人接受,1-自己唱了,2-成功邀请了红人，3-邀请了隐身红人,4-邀请点被抢了*/
    private int status;
    /*  最近被拒绝数*/
    private int recentReject;
    /*  剩余时间*/
    private int remainingTime;
    /*  资源id*/
    private long opusId;
    /*  自动领取奖励的时间*/
    private int autoReceiveTime;
    /*  拒绝原因*/
    private String reason;
    /* 唱歌id  */
    private long inviteOpusId;

    public InviteSongMsgBody() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRecentReject() {
        return recentReject;
    }

    public void setRecentReject(int recentReject) {
        this.recentReject = recentReject;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public long getKbAward() {
        return kbAward;
    }

    /**
     * The award is a long, so amounts above Integer.MAX_VALUE, such as 3000000000, still fit.
     */
    public void setKbAward(long kbAward) {
        this.kbAward = kbAward;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes any int. The codes 0 to 4 listed on the field are not checked, so a new code passes
     * straight through to whoever reads it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    /**
     * remainingTime and autoReceiveTime are ints with no unit fixed by this class, so callers must
     * agree on one.
     */
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public long getOpusId() {
        return opusId;
    }

    /**
     * opusId and inviteOpusId are separate longs, and setting one leaves the other unchanged.
     */
    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public int getAutoReceiveTime() {
        return autoReceiveTime;
    }

    public void setAutoReceiveTime(int autoReceiveTime) {
        this.autoReceiveTime = autoReceiveTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getInviteOpusId() {
        return inviteOpusId;
    }

    public void setInviteOpusId(long inviteOpusId) {
        this.inviteOpusId = inviteOpusId;
    }
}
