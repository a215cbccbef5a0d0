package com.zaltatro.fanxing.mobilelive.viewer.entity;

/** Who a gift of the mobile room goes to: the user's id and name. */
public class GiftTargetEntity {

    private final long userId;
    private final String nickName;

    public GiftTargetEntity(long userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
