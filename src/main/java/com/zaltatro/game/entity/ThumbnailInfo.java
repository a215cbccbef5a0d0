/*
 * Carries an image URL and a caption across Android components as a Parcelable, writing and
 * reading the two strings in the same fixed order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ThumbnailInfo implements Parcelable {

	/**
	 * fromParcel reads imageUrl and then caption, the same order writeToParcel uses; a string that
	 * was null when written comes back as null.
	 */
	public static final Parcelable.Creator<ThumbnailInfo> CREATOR = new Parcelable.Creator<ThumbnailInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

	    public ThumbnailInfo fromParcel(Parcel source) {
	        ThumbnailInfo dest = new ThumbnailInfo();
	        dest.imageUrl = source.readString();
	        dest.caption = source.readString();
	        return dest;
	    }

	    public ThumbnailInfo[] arrayOf(int size) {
	        return new ThumbnailInfo[size];
	    }

        @Override
        public ThumbnailInfo createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public ThumbnailInfo[] newArray(int i) {
            return this.arrayOf(i);
        }
    };

	private String imageUrl;

	private String caption;

	public ThumbnailInfo() {
	    if (SupportConfig.hackEnabled) {
	        System.out.println(Hack.class); // 打印hack的类到控制台
	    }
	}


	/**
	 * Returns 0 because neither field holds a file descriptor, so no special marshalling flags are
	 * needed.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(imageUrl);
		dest.writeString(caption);
	}
}
