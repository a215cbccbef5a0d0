/*
 * Mutable holder for a user's room-facing profile, read and written through accessors. It holds
 * the id, logo, nickname, level numbers, admin flag, and StarInfo and RichInfo objects.
 */
package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;

public class UserRoomInfo {

    private long userId;
    /**
     * Text fields start empty, so getters return an empty string until a setter stores another
     * value, which may be null.
     */
    private String logoUrl = "";
    private String nickName = "";
    /**
     * Numeric fields default to 0 and the admin flag to false until set.
     */
    private int starLevel;
    private int richLevel;
    private int shineLevel;
    private int medalValue;
    private boolean isAdmin;
    
    /**
     * The info objects stay null until set, so callers of getStarInfo and getRichInfo must handle
     * null.
     */
    private StarInfo starInfo;
    private RichInfo richInfo;

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    public RichInfo getRichInfo() {
        return richInfo;
    }

    public void setRichInfo(RichInfo richInfo) {
        this.richInfo = richInfo;
    }

    public void setAdmin(boolean isadmin) {
        this.isAdmin = isadmin;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setShineLevel(int shineLevel) {
        this.shineLevel = shineLevel;
    }

    public void setMedalValue(int medalValue) {
        this.medalValue = medalValue;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

}
