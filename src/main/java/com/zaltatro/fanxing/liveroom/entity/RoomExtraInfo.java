/*
 * A mutable record for one user entry in a room list, together with the paging figures (total,
 * page size, page index, capacity) that describe the list it sits in. Online status is kept as a
 * raw state code and exposed only as a boolean through isOnline. Numbers start at 0 and flags at
 * false until a setter runs.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RoomExtraInfo {
    private long userId; //用户id
    private String nickname = ""; //昵称
    private String signature = ""; //签名
    private int score; //积分
    private int sortIndex;  //排序
    private int level;  //等级
    private int rank;
    /**
     * Unlike nickname, signature, title and subtitle, the avatar URL has no initial value and
     * stays null until set.
     */
    private String avatarUrl;   //头像
    private int state;  //用户状态（1：在线）
    private String title = ""; //标题
    private String subtitle = ""; //副标题

    /**
     * The paging values default to 0, and nothing here checks that pageIndex or pageSize fit
     * within totalCount or maxCount.
     */
    private int totalCount; //总个数
    private int pageSize;   //每页个数限制
    private int pageIndex;  //当前页数
    private int maxCount; //最大容量
    /**
     * enabled, sortIndex and level have setters but no getters in this class.
     */
    private boolean enabled; //是否可以修改

    /**
     * Besides printing the Hack class when SupportConfig.hackEnabled is true, construction sets
     * nothing, so every field keeps its declared default.
     */
    public RoomExtraInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Only state 1 is online; the default 0 and every other code read as offline.
     */
    public boolean isOnline() {
        return state == 1;
    }

    public void setState(int s) {
        state = s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
