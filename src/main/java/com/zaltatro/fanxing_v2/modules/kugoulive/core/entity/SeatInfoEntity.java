/*
 * Holds one seat entry for a concert: an entry id, the kugouId, senderid and receiverid account
 * ids, a ticket count, a nickname, the userPic and logo images, and the vipLevel and
 * senderrichlevel ints. It is a mutable bean, filled and read only through setters and getters. It
 * has no Parcelable support and no derived values.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SeatInfoEntity implements PtcBaseEntity {

    private long kugouId;

    private int concertType;

    /**
     * id is separate from kugouId, senderid and receiverid. Each has its own setter, and nothing
     * keeps them consistent with one another.
     */
    private long id;

    private long concertId;

    private int tickNum;

    private String nickName;

    /**
     * userPic and logo are independent. Setting one does not fill the other, and both stay null
     * until set.
     */
    private String userPic;

    private String logo;

    private int vipLevel;

    private int senderrichlevel;

    private long senderid;

    private long receiverid;

    /**
     * The only effect is the print of Hack's class object when SupportConfig.hackEnabled is true.
     */
    public SeatInfoEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getSenderrichlevel() {
        return senderrichlevel;
    }

    public void setSenderrichlevel(int senderrichlevel) {
        this.senderrichlevel = senderrichlevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(long receiverid) {
        this.receiverid = receiverid;
    }

    public long getSenderid() {
        return senderid;
    }

    public void setSenderid(long senderid) {
        this.senderid = senderid;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public int getTickNum() {
        return tickNum;
    }

    public void setTickNum(int tickNum) {
        this.tickNum = tickNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
