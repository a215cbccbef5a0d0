package com.zaltatro.common.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Content that a page hands to the share panel: title, text, image, link and its kind ("share", "shareMulti"). */
public class ShareCustomContent implements Parcelable {
    private String type;
    private String title;
    private String content;
    private String imageUrl;
    private String linkUrl;

    public ShareCustomContent(String type, String title, String content, String imageUrl, String linkUrl) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    private ShareCustomContent(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareCustomContent> CREATOR = new Creator<ShareCustomContent>() {
        @Override
        public ShareCustomContent createFromParcel(Parcel in) {
            return new ShareCustomContent(in);
        }

        @Override
        public ShareCustomContent[] newArray(int size) {
            return new ShareCustomContent[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
