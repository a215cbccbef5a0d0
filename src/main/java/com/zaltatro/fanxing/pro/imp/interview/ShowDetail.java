package com.zaltatro.fanxing.pro.imp.interview;

import java.io.Serializable;

/**
 * A star interview (show): its id, title, guests, description, room, times in milliseconds,
 * cover, replay and trailer addresses, and status (0 upcoming, 1 live, others as the server
 * sends them); {@code videoLimit} 1 limits the video to VIP members.
 */
public class ShowDetail implements Serializable {

    public long showId;
    public String title;
    public String guest;
    public String describe;
    public int roomId;
    public int status;
    public long showTime;
    public long endTime;
    public String mobileCover;
    public String reviewUrl;
    public String heraldUrl;
    public String mvHash;
    public int videoLimit;

    public long getShowId() {
        return showId;
    }

    public String getTitle() {
        return title;
    }

    public String getGuest() {
        return guest;
    }

    public String getDescribe() {
        return describe;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public long getShowTime() {
        return showTime;
    }

    public String getMobileCover() {
        return mobileCover;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public String getHeraldUrl() {
        return heraldUrl;
    }

    public int getVideoLimit() {
        return videoLimit;
    }
}
