/*
 * Holds a recommendation entry (an id, a times count, an image URL and a nested AppInfo) and
 * copies it through an Android Parcel. writeToParcel and the CREATOR must handle the fields in the
 * same order: id, times, imageUrl, appInfo.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImportantRecommendationInfo implements Parcelable {
	public ImportantRecommendationInfo() {}
	private long id;
	private long times;
	private String imageUrl;
	private AppInfo appInfo;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.times);
		dest.writeString(imageUrl);
		// writeParcelable writes the nested AppInfo together with its class name, so
		// createFromParcel reads it back using AppInfo's class loader.
		dest.writeParcelable(this.appInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	public static final Parcelable.Creator<ImportantRecommendationInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			ImportantRecommendationInfo info = new ImportantRecommendationInfo();
			// Reads must follow writeToParcel's order exactly; swapping the two readLong calls
			// would quietly exchange id and times without any error.
			info.id = source.readLong();
			info.times = source.readLong();
			info.imageUrl = source.readString();
			info.appInfo = source.readParcelable(AppInfo.class.getClassLoader());
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new ImportantRecommendationInfo[size];
		}
	};
}
