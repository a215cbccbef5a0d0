/*
 * Carries one recommendation entry, made of an id, a times value, an image URL and a nested
 * AppInfo, across a Parcel. writeToParcel and readImportantRecommendationInfo must keep the same
 * field order: id, times, imageUrl, then appInfo.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ImportantRecommendationInfo implements Parcelable {
	private long id;
	private long times;
	private String imageUrl;
	private AppInfo appInfo;

	public ImportantRecommendationInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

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

	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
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
		dest.writeLong(id);
		dest.writeLong(times);
		dest.writeString(imageUrl);
		// writeParcelable records appInfo's class name before its contents and writes a null
		// marker when appInfo is null; the PARCELABLE_WRITE_RETURN_VALUE flag is passed on to the
		// nested writeToParcel call.
		dest.writeParcelable(appInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<ImportantRecommendationInfo> CREATOR = new Parcelable.Creator<ImportantRecommendationInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ImportantRecommendationInfo createFromParcel(Parcel source) {
			return readImportantRecommendationInfo(source);
		}

		@Override
		public ImportantRecommendationInfo[] newArray(int size) {
			return newImportantRecommendationInfoArray(size);
		}
	};

	/**
	 * Fields are assigned directly on a default-constructed object, bypassing the setters.
	 */
	protected static ImportantRecommendationInfo readImportantRecommendationInfo(Parcel src) {
		ImportantRecommendationInfo importantRecommendationInfo = new ImportantRecommendationInfo();
		importantRecommendationInfo.id = src.readLong();
		importantRecommendationInfo.times = src.readLong();
		importantRecommendationInfo.imageUrl = src.readString();
		// readParcelable resolves the class name written by writeParcelable through AppInfo's
		// class loader; a null that was written comes back as null.
		importantRecommendationInfo.appInfo = src.readParcelable(AppInfo.class.getClassLoader());
		return importantRecommendationInfo;
	}

	protected static ImportantRecommendationInfo[] newImportantRecommendationInfoArray(int size) {
		return new ImportantRecommendationInfo[size];
	}
}
