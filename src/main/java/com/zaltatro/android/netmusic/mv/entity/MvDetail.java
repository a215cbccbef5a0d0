package com.zaltatro.android.netmusic.mv.entity;

import java.util.ArrayList;

/** An MV special (its banner, title, text and play count) with its MVs, as the detail request gives it. */
public class MvDetail {
    private int status;
    private String error;
    private int errcode;
    private long timestamp;
    private String cate;
    private int vid;
    private String mobileBanner;
    private String mvBanner;
    private int hotNum;
    private String title;
    private String des;
    private String publicTime;
    private ArrayList<MvDetailItem> mvList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setMobileBanner(String mobileBanner) {
        this.mobileBanner = mobileBanner;
    }

    public void setMvBanner(String mvBanner) {
        this.mvBanner = mvBanner;
    }

    /** The special's banner. */
    public String getImageUrl() {
        return mvBanner;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public int getPlayCount() {
        return hotNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIntro() {
        return des;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public ArrayList<MvDetailItem> getMvList() {
        return mvList;
    }

    public void setMvList(ArrayList<MvDetailItem> mvList) {
        this.mvList = mvList;
    }

    /** How many MVs the special holds. */
    public int getTotal() {
        return mvList == null ? 0 : mvList.size();
    }
}
