/*
 * Screenshot entry holding an image URL and a sort position, made Parcelable so it can be passed
 * between Android components.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏截图类
 * 
 */
public class ScreenshotInfo implements Parcelable {
	private String picUrl;
	private int sortOrder;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel: the string first, then the
		// int.
		dest.writeString(picUrl);
		dest.writeInt(sortOrder);
	}

	public static final Parcelable.Creator<ScreenshotInfo> CREATOR = new Parcelable.Creator<ScreenshotInfo>() {

		@Override
		public ScreenshotInfo[] newArray(int size) {
			return new ScreenshotInfo[size];
		}

		@Override
		public ScreenshotInfo createFromParcel(Parcel source) {
			// Rebuilds an instance with the default constructor and assigns the fields directly,
			// in the order writeToParcel wrote them.
			ScreenshotInfo dest = new ScreenshotInfo();
			dest.picUrl = source.readString();
			dest.sortOrder = source.readInt();
			return dest;
		}

	};
}
