package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

/** One row of a concert's ranking: the user and the stars they gave. */
public class RankEntity {
    private String nickName;
    private String logo;
    private long starNum;

    public String getNickName() {
        return nickName;
    }

    public String getLogo() {
        return logo;
    }

    public long getStarNum() {
        return starNum;
    }
}
