package com.zaltatro.android.musiczone.protocol;

/** A user who visited a music zone lately: id, name and picture (the address holds a {size}). */
public class Visitor {

    private String visitorId;
    private String nickname;
    private String avatarUrl;

    public Visitor(String visitorId, String nickname, String avatarUrl) {
        this.visitorId = visitorId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
