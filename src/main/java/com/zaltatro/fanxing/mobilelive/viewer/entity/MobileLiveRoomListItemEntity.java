package com.zaltatro.fanxing.mobilelive.viewer.entity;

/** A room of the list that the mobile room pages through: its room, singer and poster. */
public class MobileLiveRoomListItemEntity {

    private long roomId;
    private long kugouId;
    private String imgUrl;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPosterUrl() {
        return imgUrl;
    }
}
