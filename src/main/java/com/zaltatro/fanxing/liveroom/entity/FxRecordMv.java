package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * An MV recorded in a live room: its ids, file (hash, size, length), title and picture, the room,
 * the one who directed it, and its state (1 ready, 3 composing, as the pages read it).
 */
public class FxRecordMv implements PtcBaseEntity {

    private long mvId;
    private long videoId;
    private int status;
    private long duration;
    private String hash;
    private String title;
    private long size;
    private String thumbUrl;
    private long roomId;
    private String directorLogo;
    private String directorName;
    private long directorUserId;
    private long addTime;

    public long getMvId() {
        return mvId;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getDirectorLogo() {
        return directorLogo;
    }

    public String getDirectorName() {
        return directorName;
    }

    public long getDirectorUserId() {
        return directorUserId;
    }

    /** When the recording began, in seconds. */
    public long getAddTime() {
        return addTime;
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public void setDirectorLogo(String directorLogo) {
        this.directorLogo = directorLogo;
    }

    public void setDirectorUserId(long directorUserId) {
        this.directorUserId = directorUserId;
    }
}
