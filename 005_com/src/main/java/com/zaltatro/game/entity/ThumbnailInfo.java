/*
 * Holds a thumbnail URL and caption and copies them through an Android Parcel. The class has no
 * accessors, so the fields are set only by the CREATOR when it reads a parcel.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailInfo implements Parcelable {
	public ThumbnailInfo() {
	}

	private String url;
	private String caption;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(caption);
	}

	public static final Parcelable.Creator<ThumbnailInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			ThumbnailInfo info = new ThumbnailInfo();
			// url is read first, matching writeToParcel.
			info.url = source.readString();
			info.caption = source.readString();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new ThumbnailInfo[size];
		}
	};
}
