package com.zaltatro.android.netmusic.bills.classfication.entity;

import java.util.ArrayList;
import java.util.List;

public class BillInfo {
    private int specialId;
    private String specialName;
    private String singerName;
    private String imgUrl;
    private String intro;
    private String publishTime;
    private int suid;
    private int slid;
    private int playCount;
    private int collectCount;
    private String squareImgUrl;

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getSuid() {
        return suid;
    }

    public void setSuid(int suid) {
        this.suid = suid;
    }

    public int getSlid() {
        return slid;
    }

    public void setSlid(int slid) {
        this.slid = slid;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public String getSquareImgUrl() {
        return squareImgUrl;
    }

    public void setSquareImgUrl(String squareImgUrl) {
        this.squareImgUrl = squareImgUrl;
    }

    /** The playlist's name (the answers' {@code specialname}). */
    public String getName() {
        return specialName;
    }

    /** The playlist's id in its owner's lists (the answers' {@code slid}). */
    public int getListId() {
        return slid;
    }

    /** The playlist's owner (the answers' {@code suid}). */
    public int getUserId() {
        return suid;
    }

    /** The playlist's cover (the answers' {@code imgurl}). */
    public String getImageUrl() {
        return imgUrl;
    }
}
