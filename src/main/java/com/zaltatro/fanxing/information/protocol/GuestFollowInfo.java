package com.zaltatro.fanxing.information.protocol;

/** A user in another user's fan or follow list, and whether the signed-in user follows them (1). */
public class GuestFollowInfo {

    public long userId;
    public long kugouId;
    public String nickName;
    public String userLogo;
    public int richLevel;
    public int starLevel;
    public int sex;
    public int isFollow;

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getStarLevel() {
        return starLevel;
    }
}
