package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A user who saved a playlist (or whom the user follows): id, nickname, sex, photo and how many lists they have.
 */
public class FavUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private int fav;
    private String nickname;
    private String headUrl;
    private int sex;
    private int playlistCount;
    private int userId;

    public String getNickname() {
        return nickname;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public int getSex() {
        return sex;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return nickname;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSongCount(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public void setSongNum(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The photo at the size asked for (the server's {size} placeholder is filled in). */
    public String getHeadUrl(int size) {
        return headUrl == null ? null : headUrl.replace("{size}", String.valueOf(size));
    }

    public String getIconUrl(int size) {
        return getHeadUrl(size);
    }

}
