/*
 * Holds a sub-list ad made of a title, a detail text and a list of AppInfo entries, built from
 * JSON by fromJson or rebuilt from an Android Parcel. The app list is written with writeTypedList
 * and read with readTypedList using AppInfo.CREATOR.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 子列表广告信息(原生)
 * 
 */
public class SubAdInfo implements Parcelable {
	public SubAdInfo() {
	}

	private String subTitle;
	private String subDetail;
	private ArrayList<AppInfo> apps;

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubDetail() {
		return subDetail;
	}

	public void setSubDetail(String subDetail) {
		this.subDetail = subDetail;
	}

	public ArrayList<AppInfo> getApps() {
		return apps;
	}

	public void setApps(ArrayList<AppInfo> apps) {
		this.apps = apps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subTitle);
		dest.writeString(subDetail);
		dest.writeTypedList(apps);
	}

	public static final Parcelable.Creator<SubAdInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			SubAdInfo info = new SubAdInfo();
			info.subTitle = source.readString();
			info.subDetail = source.readString();
			// readTypedList fills a list that the caller supplies, so an empty one is created
			// first.
			info.apps = new ArrayList<AppInfo>();
			source.readTypedList(info.apps, AppInfo.CREATOR);
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new SubAdInfo[size];
		}
	};

	public static void fromJson(SubAdInfo subAd, JSONObject subAdJson)
			throws JSONException {
		subAd.setSubTitle(subAdJson.optString("title"));
		subAd.setSubDetail(subAdJson.optString("introduce"));
		
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// isNull is true both for a missing key and for a JSON null, so in either case apps is set
		// to an empty list rather than null.
		if (!subAdJson.isNull("gameList")) {
			JSONArray gameArray = subAdJson.optJSONArray("gameList");
			for (int i = 0; i < gameArray.length(); i++) {
				// Each game gets a new AppInfo, built with the argument 0 and filled by
				// AppInfo.fromJson, and is appended in JSON array order.
				AppInfo appInfo = new AppInfo(0);
				JSONObject gameObj = gameArray.optJSONObject(i);

				AppInfo.fromJson(appInfo, gameObj);
				apps.add(appInfo);
			}
		}
		subAd.setApps(apps);
	}
}
