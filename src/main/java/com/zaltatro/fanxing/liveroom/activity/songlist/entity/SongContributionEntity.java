/*
 * Data holder for one row of a contribution ranking: the contributor's nick name, rich icon and
 * level, ids, logo and two totals, each behind a plain getter and setter. Instances are held in
 * the lists field of SongContributionResponse; nothing here validates or derives a value.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 贡献榜的单个项目数据
 */
public class SongContributionEntity implements PtcBaseEntity {
    private String nickName;
    private String richIcon;
    private int richLevel;
    private long senderKgId;
    /**
     * total is an int while totalUser is a long, so only totalUser can hold a value above
     * Integer.MAX_VALUE.
     */
    private int total;
    private long totalUser;
    private long userId;
    private String userLogo;

    /**
     * Only when SupportConfig.hackEnabled is true does construction do anything, and then it only
     * prints Hack.class to standard output; every field keeps its Java default.
     */
    public SongContributionEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRichIcon() {
        return richIcon;
    }

    public void setRichIcon(String richIcon) {
        this.richIcon = richIcon;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public long getSenderKgId() {
        return senderKgId;
    }

    public void setSenderKgId(long senderKgId) {
        this.senderKgId = senderKgId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(long totalUser) {
        this.totalUser = totalUser;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
