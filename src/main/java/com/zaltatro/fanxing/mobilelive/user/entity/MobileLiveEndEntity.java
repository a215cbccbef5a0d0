package com.zaltatro.fanxing.mobilelive.user.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** A finished mobile show: the singer, how long it ran (seconds), its viewers and stars. */
public class MobileLiveEndEntity implements PtcBaseEntity {

    private String userLogo;
    private String nickName;
    private long duration;
    private long viewNum;
    private long starsCount;

    public String getUserLogo() {
        return userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    public long getDuration() {
        return duration;
    }

    public long getViewNum() {
        return viewNum;
    }

    public long getStarsCount() {
        return starsCount;
    }
}
