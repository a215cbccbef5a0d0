package com.zaltatro.framework.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A playlist or album handed to the share panel ("album" or a playlist type). */
public class ShareList implements Parcelable {
    private String type;
    private String title;
    private long listId;
    private String imageUrl;
    private String description;
    private String userName;
    private long userId;
    private int songCount;
    private String source;

    public ShareList() {
    }

    private ShareList(Parcel in) {
        type = in.readString();
        title = in.readString();
        listId = in.readLong();
        imageUrl = in.readString();
        description = in.readString();
        userName = in.readString();
        userId = in.readLong();
        songCount = in.readInt();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeLong(listId);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(userName);
        dest.writeLong(userId);
        dest.writeInt(songCount);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareList> CREATOR = new Creator<ShareList>() {
        @Override
        public ShareList createFromParcel(Parcel in) {
            return new ShareList(in);
        }

        @Override
        public ShareList[] newArray(int size) {
            return new ShareList[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
