/*
 * Holds an image URL and a description, filled from JSON by fromJson and copied through an Android
 * Parcel as two strings in the order imgUrl, description.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PornImageInfo implements Parcelable {
	public PornImageInfo() {
	}

	private String imgUrl;
	private String description;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgUrl);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<PornImageInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			PornImageInfo info = new PornImageInfo();
			// Reads the two strings in the same order that writeToParcel wrote them.
			info.imgUrl = source.readString();
			info.description = source.readString();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new PornImageInfo[size];
		}
	};
	
	/**
	 * Uses optString, so a missing key never throws; instead that field is set to an empty string,
	 * not null.
	 */
	public static void fromJson(PornImageInfo adInfo, JSONObject adJson) throws JSONException {
		adInfo.setImgUrl(adJson.optString("imgurl"));
		adInfo.setDescription(adJson.optString("description"));
	}
	
	@Override
	public String toString() {
		// A null field prints as the text null.
		return "PornImageInfo [ imgurl=" + this.imgUrl + ",description="
				+ this.description + "]";
	}
}
