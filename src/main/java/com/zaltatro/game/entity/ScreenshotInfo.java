/*
 * Carries one screenshot's picture URL, detail URL, rotation and type as a Parcelable bean. The
 * CREATOR hands each Parcel to the protected constructor, which reads the four fields in the order
 * writeToParcel writes them.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotInfo implements Parcelable {

    private String picUrl;
    private String detailUrl;
    private int rotate;
    private int type;

    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getDetailUrl() {
        return detailUrl;
    }
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public static final Parcelable.Creator<ScreenshotInfo> CREATOR = new Parcelable.Creator<ScreenshotInfo>() {

        @Override
        public ScreenshotInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public ScreenshotInfo[] newArray(int size) {
            return createArray(size);
        }

        public ScreenshotInfo parseParcel(Parcel source) {
            return new ScreenshotInfo(source);
        }

        public ScreenshotInfo[] createArray(int size) {
            return new ScreenshotInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is picUrl, detailUrl, rotate, type, and the Parcel constructor must read the
        // same sequence.
        dest.writeString(picUrl);
        dest.writeString(detailUrl);
        dest.writeInt(rotate);
        dest.writeInt(type);

    }

    public ScreenshotInfo() {}

    /**
     * Used by the CREATOR. A change to the read order here without the same change in
     * writeToParcel would swap the two URLs or the two ints without any error.
     */
    protected ScreenshotInfo(Parcel source){
        picUrl = source.readString();
        detailUrl = source.readString();
        rotate = source.readInt();
        type = source.readInt();
    }
}
