package com.zaltatro.fanxing.liveroom.entity;

/** The user whose card a tap on a chat name opens. */
public class UserCardInfo {

    private long userId;
    private String nickName;
    private int richLevel;
    private String userLogo;
    private int userVip;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public void setUserVip(int userVip) {
        this.userVip = userVip;
    }

    /** The user that the card shows: its id, from which the card loads the rest. */
    public long toUserInfo() {
        return userId;
    }
}
