package com.zaltatro.android.netmusic.bills.classfication.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist (special) of the library's lists and of the search. Its name, picture, list id and
 * owner have two names each (the parsers set specialName, imgUrl, slid, suid; the pages read
 * getName, getImageUrl, getListId, getUserId): one field each.
 */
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

    public String getName() {
        return specialName;
    }

    public void setName(String name) {
        this.specialName = name;
    }

    public int getListId() {
        return slid;
    }

    public void setListId(int listId) {
        this.slid = listId;
    }

    public int getUserId() {
        return suid;
    }

    public void setUserId(int userId) {
        this.suid = userId;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imgUrl = imageUrl;
    }
}
