/*
 * Holds one concert record with the same fields as KugouLiveConcert except the subscription flag
 * and the web-page, booking and type fields, and offers only getters. Every field is a primitive
 * or a String, so Java serialization writes the whole record.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class KugouLiveReview implements PtcBaseEntity, Serializable {

    public long concertId;

    public long roomId;

    public String title;

    public String singer;

    public long startTime;

    public long endTime;

    public String coverImg;

    public int status;

    public int vipSwitch;

    public long playNum;

    public long starNum;

    public String summaryContent;

    /**
     * No setters exist, so every field stays 0 or null until it is written directly.
     */
    public KugouLiveReview() {
        System.out.println(Hack.class);
    }

    public long getConcertId() {
        return concertId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same field as getVideoLimit, so the two cannot differ.
     */
    public int getVipSwitch() {
        return vipSwitch;
    }

    public long getPlayNum() {
        return playNum;
    }

    public long getStarNum() {
        return starNum;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    // The video limit is carried in vipSwitch.
    public int getVideoLimit() {
        return vipSwitch;
    }
}
