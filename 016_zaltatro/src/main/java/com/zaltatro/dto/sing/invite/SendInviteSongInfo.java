/*
 * Holds one sent song invitation: record, work, song and invite ids, work and singer names, status
 * and reason, gift name and icon, a kb reward, message content, remaining time, a reject count,
 * the other player, and integer coordinates. It also stamps its own creation time, so
 * getTimeInterval reports how long the object has existed.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SendInviteSongInfo {

    /**
     * recordId and opusId each have setters for both long and int; the int overloads widen into
     * the same long field, so setRecordId(42) and setRecordId(42L) both leave 42.
     */
    private long recordId;

    private long opusId;// 作品id
    private String opusName;// 原作品名
    private long createTime;
    private String singerName; //歌手名
    private long inviteId;

    private int status;
    private String reason;
    private String giftName;
    private String giftIcon;

    private int kbAward;// kb奖励

    private String content;

    /**
     * Only stored as given; nothing here lowers it as getTimeInterval grows, so a caller wanting a
     * current figure must combine the two itself.
     */
    private int remainingTime;
    private int evilRejectTimes;// 故意拒绝次数
    /**
     * Public, so it can be written directly as well as through setPlayerBase.
     */
    public PlayerBase playerBase;
    /**
     * Integer coordinates, unlike the float ones in SShakeSongToSing; the setters take int, so
     * fractional values must be converted by the caller.
     */
    private int latitude;
    private int longitude;
    /**
     * Set by the field initializer at construction and never changed afterwards, since no setter
     * exists for it.
     */
    private long showTime = System.currentTimeMillis();

    /**
     * Elapsed milliseconds between construction and this call, e.g. built when the clock read 1000
     * and called at 4500 gives 3500; it grows on each call and follows System.currentTimeMillis,
     * so a wall-clock change can make it jump or go negative.
     */
    public long getTimeInterval() {
        return System.currentTimeMillis() - showTime;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    private int songId;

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

    public int getStatus() {
        return status;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOpusName() {
        return opusName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getRemainingTime() {
        return remainingTime;
    }


    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }


    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }


    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(int opusId) {
        this.opusId = opusId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getEvilRejectTimes() {
        return evilRejectTimes;
    }

    public String getContent() {
        return content;
    }

    public int getKbAward() {
        return kbAward;
    }

    public void setEvilRejectTimes(int evilRejectTimes) {
        this.evilRejectTimes = evilRejectTimes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKbAward(int kbAward) {
        this.kbAward = kbAward;
    }

    /**
     * Non-static inner class, so creating one needs an existing SendInviteSongInfo instance, as in
     * outer.new PlayerBaseInfo(); it is a flat player record separate from the PlayerBase held in
     * playerBase.
     */
    public class PlayerBaseInfo {
        private int playerId;
        private String nickname;
        private String headimg;
        private int sex;
        private int isStar;
        private int isFx;
        private int showFxIcon;
        private String authExplain;

        public int getPlayerId() {
            return playerId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getSex() {
            return sex;
        }

        public int getIsStar() {
            return isStar;
        }

        public int getIsFx() {
            return isFx;
        }

        public int getShowFxIcon() {
            return showFxIcon;
        }

        public String getAuthExplain() {
            return authExplain;
        }

        public void setPlayerId(int playerId) {
            this.playerId = playerId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setIsStar(int isStar) {
            this.isStar = isStar;
        }

        public void setIsFx(int isFx) {
            this.isFx = isFx;
        }

        public void setShowFxIcon(int showFxIcon) {
            this.showFxIcon = showFxIcon;
        }

        public void setAuthExplain(String authExplain) {
            this.authExplain = authExplain;
        }
    }
}
