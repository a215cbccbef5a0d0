package com.zaltatro.android.netmusic.mv.entity;

import java.util.ArrayList;
import java.util.List;

/** An MV special of the MV lists: its id, title, banner, play count and text. */
public class MVInfo {
    private String des;
    private String publicTime;
    private int mvCount;
    private String mvBanner;
    private int vid;
    private String title;
    private String imageUrl;
    private int playCount;
    private int commentCount;
    private String author;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public void setMvCount(int mvCount) {
        this.mvCount = mvCount;
    }

    /** The phone's banner is the picture the lists show. */
    public void setMobileBanner(String mobileBanner) {
        this.imageUrl = mobileBanner;
    }

    public void setMvBanner(String mvBanner) {
        this.mvBanner = mvBanner;
    }

    /** How often the special was played. */
    public void setHotNum(int hotNum) {
        this.playCount = hotNum;
    }
}
