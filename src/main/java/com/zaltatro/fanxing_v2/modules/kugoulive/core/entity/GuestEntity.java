/*
 * A plain data holder for a guest: account, concert and room ids, star count, nickname, logo, the
 * follow int, and stream names for three quality levels. It also acts as a ChatItem, and it
 * reports item type 0 whatever its field values, so every guest is one kind of item. Unlike the
 * two gift types, it is not Parcelable.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class GuestEntity implements PtcBaseEntity, ChatItem{

    private long kugouId;

    private int concertType;

    private long concertId;

    private long starNum;

    private String nickName;

    private long roomId;

    private String logo;

    private int follow;

    /**
     * This field and the next two hold the stream names for normal, HD and super-clear quality.
     * None has an initializer, so each is null until its setter runs.
     */
    private String liveNamePC;//流

    private String hdLiveNamePC;//高清流

    private String superLiveNamePC;//超清流

    /**
     * Leaves every field at its default; the only effect is the print of Hack's class object when
     * SupportConfig.hackEnabled is true.
     */
    public GuestEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public int getConcertType() {
        return concertType;
    }

    public void setConcertType(int concertType) {
        this.concertType = concertType;
    }

    public long getConcertId() {
        return concertId;
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    public long getStarNum() {
        return starNum;
    }

    public void setStarNum(long starNum) {
        this.starNum = starNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getLiveNamePC() {
        return liveNamePC;
    }

    public void setLiveNamePC(String liveNamePC) {
        this.liveNamePC = liveNamePC;
    }

    public String getHdLiveNamePC() {
        return hdLiveNamePC;
    }

    public void setHdLiveNamePC(String hdLiveNamePC) {
        this.hdLiveNamePC = hdLiveNamePC;
    }

    public String getSuperLiveNamePC() {
        return superLiveNamePC;
    }

    public void setSuperLiveNamePC(String superLiveNamePC) {
        this.superLiveNamePC = superLiveNamePC;
    }

    /**
     * The constant 0 is independent of every field, so two guests never differ in item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
