/*
 * Pairs an image URL with a description. fillFromJson fills both from JSON, and the Parcelable
 * code writes and reads the two strings in the same order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PornImageInfo implements Parcelable {

	public PornImageInfo(){
		if(SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}
	
	private String imgUrl;
	private String description;
	
	public String getImgUrl() {
		return imgUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setImgUrl(String imgurl) {
		this.imgUrl = imgurl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * imgUrl is written first, then description, matching the order in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgUrl);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<PornImageInfo> CREATOR = new Parcelable.Creator() {
		{
			if(SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		public PornImageInfo createFromParcel(Parcel source) {
			PornImageInfo dest = new PornImageInfo();
			
			dest.imgUrl = source.readString();
			dest.description = source.readString();
			
			return dest;
		}

		
		public PornImageInfo[] newArray(int size) {
			
			return new PornImageInfo[size];
		}
		
	};
	
	/**
	 * Uses optString, so absent keys do not throw even though JSONException is declared. adInfo
	 * and adJson must be non-null, and the key imgurl fills imgUrl.
	 */
	public static void fillFromJson(PornImageInfo adInfo,JSONObject adJson) throws JSONException{
		adInfo.setImgUrl(adJson.optString("imgurl"));
		adInfo.setDescription(adJson.optString("description"));
	}
	
	/**
	 * String concatenation renders an unset field as the text null.
	 */
	@Override
	public String toString() {
		return "PornImageInfo [ imgurl=" + imgUrl + ",description=" + description + "]";
	}

}
