package com.zaltatro.fanxing.mobilelive.viewer.entity;

/** A room of the list that the mobile room pages through: its room, singer and poster. */
public class MobileLiveRoomListItemEntity implements android.os.Parcelable {

    public static final Creator<MobileLiveRoomListItemEntity> CREATOR = new Creator<MobileLiveRoomListItemEntity>() {
        @Override
        public MobileLiveRoomListItemEntity createFromParcel(android.os.Parcel in) {
            MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
            item.roomId = in.readLong();
            item.kugouId = in.readLong();
            item.imgUrl = in.readString();
            return item;
        }

        @Override
        public MobileLiveRoomListItemEntity[] newArray(int size) {
            return new MobileLiveRoomListItemEntity[size];
        }
    };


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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeLong(kugouId);
        dest.writeString(imgUrl);
    }
}
