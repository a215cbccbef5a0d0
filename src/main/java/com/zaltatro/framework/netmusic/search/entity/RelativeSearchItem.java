package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;
import java.util.List;

public class RelativeSearchItem {
    private int singerId;
    private int id;
    private String singerName;
    private String imgUrl;
    private int songCount;
    private int albumCount;
    private int mvCount;
    private String name;
    private int type;
    private String bannerUrl;
    private int fmType;
    private int albumId;
    private String albumName;
    private String intro;
    private String publishTime;
    private int playCount;
    private int favoriteCount;
    private String tags;
    private String mvName;

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getMvCount() {
        return mvCount;
    }

    public void setMvCount(int mvCount) {
        this.mvCount = mvCount;
    }

    /** The server's priortype is the item's type (the grid reads it as getType). */
    public int getPriorType() {
        return type;
    }

    public void setPriorType(int priorType) {
        this.type = priorType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public String getImageUrl() {
        return imgUrl;
    }

    public String getDetailImageUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return intro;
    }

    public String getTitle() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMvName() {
        return mvName;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }
}
