package com.zaltatro.fanxing.mobilelive.square.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** A room of the mobile-live square. */
public class MobileLive implements PtcBaseEntity {

    private long roomId;
    private long kugouId;
    private String photoPath;
    private String imgPath;
    private String nickName;
    private String liveTitle;
    private int viewerNum;
    /** Kilometres from the viewer. */
    private double distance;

    public long getRoomId() {
        return roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public double getDistance() {
        return distance;
    }
}
