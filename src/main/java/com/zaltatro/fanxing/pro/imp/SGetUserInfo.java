package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.information.protocol.PhotoInfoModel;

import java.util.List;

/**
 * A live-show user's profile as the user-info request answers it: names, pictures, levels and
 * their progress, counts and flags.
 */
public class SGetUserInfo implements PtcBaseEntity {

    public long userId;
    public long kugouId;
    public String userName = "";
    public String nickName = "";
    public String userLogo = "";
    public String userLogoM = "";
    public String userLogoM6 = "";
    public int sex;
    public double coin;
    public String constellation = "";
    public int roomId;
    public int liveTimes;
    public long lastLiveTime;
    public int starLevel;
    public int richLevel;
    public int followCount;
    public int fansCount;
    public int messageCount;
    public String location = "";
    public int status;
    public int vip;
    public int starCard;
    public int isLook;
    public int isGift;
    public RichInfo richInfo;
    public StarInfo starInfo;
    /** The first photos of the user's album. */
    public List<PhotoInfoModel> photoInfo;

    public long getUserId() {
        return userId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getUserLogoM() {
        return userLogoM;
    }

    public String getUserLogoM6() {
        return userLogoM6;
    }

    public int getSex() {
        return sex;
    }

    public double getCoin() {
        return coin;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getLiveTimes() {
        return liveTimes;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public int getVip() {
        return vip;
    }

    public int getStarCard() {
        return starCard;
    }

    public int getIsLook() {
        return isLook;
    }

    public int getIsGift() {
        return isGift;
    }

    public RichInfo getRichInfo() {
        return richInfo;
    }

    public StarInfo getStartInfo() {
        return starInfo;
    }

    public List<PhotoInfoModel> getPhotoInfo() {
        return photoInfo;
    }
}
