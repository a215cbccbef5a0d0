/*
 * Pairs a thumbnail URL with a video URL. fromJson builds one from the JSON keys "image" and
 * "video", and Parcelable passes it between components. writeToParcel writes thumbUrl then
 * videoUrl, and the Parcel constructor used by CREATOR reads them back in that same order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONObject;

public class VideoInfo implements Parcelable {
    private String thumbUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    private String videoUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbUrl);
        dest.writeString(this.videoUrl);
    }

    public VideoInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads thumbUrl before videoUrl to match writeToParcel; swapping either side alone would swap
     * the two URLs.
     */
    protected VideoInfo(Parcel in) {
        this.thumbUrl = in.readString();
        this.videoUrl = in.readString();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Returns null for null input; optString turns a missing key into an empty string, so fromJson
     * never stores a null URL.
     */
    public static VideoInfo fromJson(JSONObject jsonObject) {
        VideoInfo info= null;
        if(jsonObject!=null) {
            info= new VideoInfo();
            info.setThumbUrl(jsonObject.optString("image"));
            info.setVideoUrl(jsonObject.optString("video"));
        }
        return info;
    }
}
