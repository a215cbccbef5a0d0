/*
 * Holds the details of one MV, with its play link, actor, director and counters, as public fields
 * that callers fill and read directly. The getters return those fields unchanged, and only
 * shareCnt and dailyRank also have setters.
 */
package com.zaltatro.fanxing.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MvDetailModel implements PtcBaseEntity {
    public int roomId;
    /**
     * Kept as an int rather than a boolean, so callers compare it against numbers themselves.
     */
    public int isLive;
    public String playUrl;

    public String description;

    public long actorUserId;
    public long actorKugouId;
    public long mvId;
    public String title;
    public String actorName;
    public String actorImgUrl;
    /**
     * The counters here and below are plain ints, so they stay 0 until something sets them.
     */
    public int actorFansCnt;

    public long directorUserId;
    public long directorKugouId;
    public String directorName;
    public int addTime;
    public int duration;
    public String coverUrl;
    public int playCnt;
    public int commentCnt;
    public int likeCnt;
    public int shareCnt;
    public int dailyRank;

    /**
     * Sets no fields, so strings stay null and numbers stay 0 until populated. It only prints
     * Hack.class when SupportConfig.hackEnabled is true.
     */
    public MvDetailModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public int getIsLive() {
        return isLive;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getActorImgUrl() {
        return actorImgUrl;
    }

    public int getActorFansCnt() {
        return actorFansCnt;
    }

    public long getMvId() {
        return mvId;
    }

    public String getTitle() {
        return title;
    }

    public String getActorName() {
        return actorName;
    }

    public long getActorKugouId() {
        return actorKugouId;
    }

    public long getActorUserId() {
        return actorUserId;
    }

    public String getDirectorName() {
        return directorName;
    }

    public long getDirectorKugouId() {
        return directorKugouId;
    }

    public long getDirectorUserId() {
        return directorUserId;
    }

    public int getAddTime() {
        return addTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPlayCnt() {
        return playCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    /**
     * Together with setDailyRank, these are the only setters. The other fields change only through
     * direct assignment.
     */
    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
    }

    public int getDailyRank() {
        return dailyRank;
    }

    public void setDailyRank(int dailyRank) {
        this.dailyRank = dailyRank;
    }
}
