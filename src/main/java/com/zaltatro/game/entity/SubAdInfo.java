/*
 * Groups a titled section with a list of AppInfo entries. fillFromJson fills the title, the detail
 * and the apps from a JSON object, and the Parcelable code carries the two strings followed by the
 * list through AppInfo.CREATOR.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubAdInfo implements Parcelable {

	public SubAdInfo(){
		if(SupportConfig.hackEnabled)
			System.out.println(Hack.class);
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
		// writeTypedList calls each AppInfo's own writeToParcel, so AppInfo's write and read
		// orders must also match for this object to round-trip.
		dest.writeTypedList(apps);
	}

	public static final Parcelable.Creator<SubAdInfo> CREATOR = new Parcelable.Creator() {
		{
			if(SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		public SubAdInfo createFromParcel(Parcel source) {
			SubAdInfo dest = new SubAdInfo();
			
			dest.subTitle = source.readString();
			dest.subDetail = source.readString();
			dest.apps = new ArrayList<AppInfo>();
			source.readTypedList(dest.apps, AppInfo.CREATOR);
			
			return dest;
		}

		
		public SubAdInfo[] newArray(int size) {
			
			return new SubAdInfo[size];
		}
		
	};
	
	/**
	 * Always replaces apps with a new list, which is empty when gameList is missing or JSON null,
	 * because isNull is true in both cases. The key introduce fills subDetail.
	 */
	public static void fillFromJson(SubAdInfo subAd,JSONObject subAdJson) throws JSONException{
		subAd.setSubTitle(subAdJson.optString("title"));
		subAd.setSubDetail(subAdJson.optString("introduce"));
		
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		
		if(!subAdJson.isNull("gameList")){
			JSONArray gameArray = subAdJson.optJSONArray("gameList");
			for(int i=0;i<gameArray.length();i++){
				// Each entry starts from new AppInfo(0) and is then populated in place, one per
				// array element, so the list ends up as long as gameList.
				AppInfo appInfo = new AppInfo(0);
				// A non-object element gives null here and is passed on to AppInfo.populateFromJson.
				JSONObject gameObj = gameArray.optJSONObject(i);
				AppInfo.populateFromJson(appInfo, gameObj);
				apps.add(appInfo);
			}
		}
		
		subAd.setApps(apps);
	}
	

}
