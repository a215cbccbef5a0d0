package com.zaltatro.fanxing.pro.imp.classify;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * One room of the hall's lists as the server answers it: the room and its star, the live state
 * (status 1 while live; liveStatus and isMobileLive tell a PC from a phone broadcast), the song
 * being sung, the viewers and where the star is. isCurrRoom, isSongNameUpdate,
 * mobileBgRandomIndex and lastOnlineTime are kept by the pages.
 */
public class RoomInfo implements PtcBaseEntity {

    public int roomId;
    public long userId;
    public long kugouId;
    public String nickName;
    public String userLogo;
    public String photoPath;
    public String imgPath;
    public String activityPic;
    public String company;
    public String songName;
    public String liveTitle;
    public String liveTopic;
    public String cityId;
    public String cityName;
    public int type;
    public int status;
    public int liveStatus;
    public int isMobileLive;
    public int viewerNum;
    public int starLevel;
    public int richLevel;
    public int isOriginal;
    public int isInterviewRoom;
    public int isHasSubscribe;
    public int isHifi;
    public int isVip;
    public boolean isMyFocus;
    public boolean isCurrRoom;
    public boolean isSongNameUpdate;
    public int mobileBgRandomIndex;
    private long lastOnlineTime;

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

    public String getPhotoPath() {
        return photoPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getCompany() {
        return company;
    }

    public String getSongName() {
        return songName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getIsOriginal() {
        return isOriginal;
    }

    public int getIsInterviewRoom() {
        return isInterviewRoom;
    }

    public int getIsHasSubscribe() {
        return isHasSubscribe;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public boolean isVip() {
        return isVip > 0;
    }

    /** Live, from a PC. */
    public boolean isLivingPc() {
        return status == 1 && isMobileLive != 1;
    }

    /** Live, from a phone. */
    public boolean isLivingMobile() {
        return status == 1 && isMobileLive == 1;
    }
}
