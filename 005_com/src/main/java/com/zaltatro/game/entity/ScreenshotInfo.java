/*
 * Holds a screenshot's picture URL and an integer rotate value, and copies both through an Android
 * Parcel, the string first and then the int.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotInfo implements Parcelable {
	public ScreenshotInfo(){}

	private String picUrl;
	/**
	 * rotate is stored as a plain int, and no range is enforced here.
	 */
	private int rotate;
	
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picUrl);
		dest.writeInt(rotate);
	}

	public static final Parcelable.Creator<ScreenshotInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			ScreenshotInfo info = new ScreenshotInfo();
			// The read order must match writeToParcel: picUrl, then rotate.
			info.picUrl = source.readString();
			info.rotate = source.readInt();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new ScreenshotInfo[size];
		}
	};	
}
