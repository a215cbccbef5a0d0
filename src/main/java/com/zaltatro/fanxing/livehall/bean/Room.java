/*
 * Data holder for one live room entry: ids, live status, viewer count, profile, level and location
 * fields. It is filled either field by field through setters or all at once by the long
 * constructor. It implements PtcBaseEntity so it can go wherever that interface is expected.
 * Besides plain accessors, it turns the stored last-online value into a coarse relative label
 * using fixed millisecond constants.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 所有房间通用的类
 */
public class Room implements PtcBaseEntity {
    private int status;
    private int userid;
    private int roomid;// 用户房间ID
    private long viewerNum;// 观众数
    /**
     * The image, nick and song strings start empty rather than null on the no-arg path. The full
     * constructor overwrites them with whatever is passed, including null.
     */
    private String imgPath = "";
    private String nickName = "";
    private String songName = "";
    private boolean hasSubscribe;
    private boolean isInterviewRoom;
    /**
     * type and kugouId are public and only change by direct assignment. Neither constructor writes
     * them, so they stay 0 until a caller does; type is readable through getType but has no
     * setter.
     */
    public int type;
    public long kugouId;
    private int starLevel;
    private int richLevel;// 用户等级
    private int cityId;
    private String cityName;
    private String company;
    private int isOriginal;

    /**
     * This path skips the hack print and leaves every numeric field at 0, every boolean false, and
     * cityName, company and activityPic null.
     */
    public Room() {
    }

    /**
     * Constructor
     *
     * @param status         直播状态
     * @param userid         userid：用户ID
     * @param roomid         roomid：房间ID
     * @param viewerNum      viewerNum：观众数
     * @param imgPath        imgPath：头像路径地址
     * @param nickName       nickName：昵称
     * @param songName       songName：演唱的歌曲
     * @param hasSubscribe   hasSubscribe：是否关注
     * @param isInterviewRoom 是否是访谈房间
     */
    public Room(int status, int userid, int roomid, long viewerNum, String imgPath, String nickName, String songName, boolean hasSubscribe, boolean isInterviewRoom, int starLevel, int richLevel, int cityId, String cityName, String company, int isOriginal, long lastOnlineTime, String activityPic) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.userid = userid;
        this.status = status;
        this.roomid = roomid;
        this.viewerNum = viewerNum;
        this.imgPath = imgPath;
        this.nickName = nickName;
        this.songName = songName;
        this.hasSubscribe = hasSubscribe;
        // Only the interview flag goes through its setter; every other field is assigned directly.
        this.setInterviewRoom(isInterviewRoom);
        this.starLevel = starLevel;
        this.richLevel = richLevel;
        this.cityId = cityId;
        this.cityName = cityName;
        this.company = company;
        this.isOriginal = isOriginal;
        // The value is stored exactly as passed, without the seconds-to-offset conversion that
        // setLastOnlineTime applies.
        this.lastOnlineTime = lastOnlineTime;
        this.activityPic = activityPic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * There are two setViewerNum overloads, taking long and int. An int argument picks the int one
     * and is widened, and both write the same long field.
     */
    public void setViewerNum(long viewerNum) {
        this.viewerNum = viewerNum;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public long getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean getHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public boolean isInterviewRoom() {
        return isInterviewRoom;
    }

    public void setInterviewRoom(boolean isInterviewRoom) {
        this.isInterviewRoom = isInterviewRoom;
    }

    /**
     * Constants are in milliseconds: oneMin 60,000, oneH 3,600,000, oneDay 86,400,000 and oneMonth
     * 2,592,000,000. A month counts as 30 days. oneDay is long, so 30 * oneDay is computed in long
     * and does not overflow int.
     */
    private final long oneMin = 60 * 1000;
    private final long oneH = 60 * oneMin;
    private final long oneDay = 24 * oneH;
    private final long oneMonth = 30 * oneDay;
    private long lastOnlineTime;

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        // The argument is read as seconds, turned into milliseconds and subtracted from the
        // current wall-clock time. For example, 120 stores now minus 120,000 ms.
        this.lastOnlineTime = System.currentTimeMillis() - lastOnlineTime * 1000;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Picks the first bucket whose bound exceeds the stored value and truncates the quotient to
     * int. For example, 5,400,000 fails the hour bound, is below a day and yields 1 hour. A value
     * under one minute gives 0 minutes, and 30 days or more returns the fixed month label.
     */
    public String showLastOnlineTime() {
        if (lastOnlineTime < oneH) {
            return ((int) (lastOnlineTime / oneMin)) + "分钟前";
        } else if (lastOnlineTime < oneDay) {
            return ((int) (lastOnlineTime / oneH)) + "小时前";
        } else if (lastOnlineTime < oneMonth) {
            return ((int) (lastOnlineTime / oneDay)) + "天前";
        } else {
            return "一个月前";
        }
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(int isOriginal) {
        this.isOriginal = isOriginal;
    }

    /**
     * activityPic is public, set only by the full constructor or direct assignment, and has no
     * accessor.
     */
    public String activityPic;

    public int getType() {
        return type;
    }
}
