/*
 * Plain data holder for one special entry: its special, user and playlist ids, name, singer name,
 * intro, publish time, two image URLs and play count. Setters store values as given, without
 * checks; int fields read 0 and strings null until set.
 */
package com.zaltatro.android.netmusic.bills.classfication.entity;

public class SpecialItem {
    private int specialId;
    private int userId;
    private int playlistId;
    private String specialName;
    private String singerName;
    private String intro;
    private String publishTime;
    private String rectangleImgUrl;
    /**
     * Kept apart from the rectangle image URL, so setting one leaves the other unchanged.
     */
    private String squareImgUrl;
    /**
     * A plain int, so it holds values only up to Integer.MAX_VALUE.
     */
    private int playCount;
    
    public int getPlayCount() {
        return playCount;
    }
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
    public int getSpecialId() {
        return specialId;
    }
    public void setSpecialId(int specialid) {
        this.specialId = specialid;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userid) {
        this.userId = userid;
    }
    public int getPlaylistId() {
        return playlistId;
    }
    public void setPlaylistId(int playlistid) {
        this.playlistId = playlistid;
    }
    public String getSpecialName() {
        return specialName;
    }
    public void setSpecialName(String specialname) {
        this.specialName = specialname;
    }
    public void setSingerName(String singername) {
        this.singerName = singername;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setPublishTime(String publishtime) {
        this.publishTime = publishtime;
    }
    public void setRectangleImgUrl(String rectangleImgUrl) {
        this.rectangleImgUrl = rectangleImgUrl;
    }
    public String getSquareImgUrl() {
        return squareImgUrl;
    }
    public void setSquareImgUrl(String squreImgUrl) {
        this.squareImgUrl = squreImgUrl;
    }
}
