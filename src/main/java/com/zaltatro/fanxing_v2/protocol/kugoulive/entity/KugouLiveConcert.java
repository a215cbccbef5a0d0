/*
 * Holds one concert's data in public fields, each with a getter, for code that reads the record as
 * a PtcBaseEntity. Only subscribe has a setter, so it is the one value other code can change
 * through a method; the rest are written straight into the fields. Every field is a primitive or a
 * String, so Java serialization can write the whole record.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class KugouLiveConcert implements PtcBaseEntity, Serializable {

    /**
     * Sets subscribe to false, which is its default anyway; every other field stays 0 or null
     * until it is assigned.
     */
    public KugouLiveConcert() {
        System.out.println(Hack.class);
        subscribe = false;
    }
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

    /**
     * This is the only field with a setter, so callers can flip it after the record is built.
     */
    public boolean subscribe;

    public long starNum;

    public String summaryContent;

    public int h5Switch;

    public String h5Url;

    public int concertType;

    /** The concert's live kind (the pages open the concert by it). */
    public int liveType;

    public int getLiveType() {
        return liveType;
    }

    public String bookingPageUrl;

    public int getConcertType() {
        return concertType;
    }

    /** The concert's booking page (a web page). */
    public String getBookingPageUrl() {
        return bookingPageUrl;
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
     * Reads the same field as getVideoLimit, so the two always return the same value.
     */
    public int getVipSwitch() {
        return vipSwitch;
    }

    public long getPlayNum() {
        return playNum;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    // The video limit is carried in vipSwitch.
    public int getVideoLimit() {
        return vipSwitch;
    }

    public long getStarNum() {
        return starNum;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public int getH5Switch() {
        return h5Switch;
    }

    public String getH5Url() {
        return h5Url;
    }
}
