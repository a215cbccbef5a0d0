package com.zaltatro.fanxing.pro.imp.mv;

/**
 * One row of the followed artists' MV list: an MV of FxMvEntity with its artist's fields from
 * FxMvFollowEntity, plus mvS (how many MVs that artist's group holds) and mvNum (this MV's place
 * in the group), which the row uses to show the artist header and the "more" link.
 */
public class FxMvFollowMvEntity extends FxMvEntity {

    public int roomId;
    public long userId;
    public String nickName;
    public String userLogo;
    public int status;
    public int mvTotal;
    public int mvS;
    public int mvNum;

    public int getRoomId() {
        return roomId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getStatus() {
        return status;
    }

    public int getMvTotal() {
        return mvTotal;
    }
}
