/*
 * Describes one configured entry point (id, spot version, name, image URL, default flag, jump type
 * and the game it points at) as a mutable bean passed between Android components as a Parcelable.
 * writeToParcel flattens id, spotVersion, name, imageUrl, the default flag and gameObject. CREATOR
 * reads those six back in the same order into a new instance.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class EnterConfigInfo implements Parcelable {
	private int id;
	private int spotVersion;
	private String name;
	private String imageUrl;
	private boolean isDefault;
	/** -1: a placeholder entry that opens nothing. */
	private int jumpType;
	
	/**
	 * 入口配置的游戏
	 */
	private String gameObject;
	
	public EnterConfigInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public String getGameObject() {
		return gameObject;
	}

	public void setGameObject(String gameObject) {
		this.gameObject = gameObject;
	}
	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSpotVersion() {
		return spotVersion;
	}
	public void setSpotVersion(int spotVersion) {
		this.spotVersion = spotVersion;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isdefault) {
		this.isDefault = isdefault;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);  
		dest.writeInt(spotVersion);  
		dest.writeString(name);  
		dest.writeString(imageUrl);  
		// The boolean is written as the int 1 or 0. The read side treats only 1 as true, so any
		// other int comes back as false.
		dest.writeInt(isDefault ? 1 : 0);  
		dest.writeString(gameObject);
	}
	
	public static final Parcelable.Creator<EnterConfigInfo> CREATOR = new Parcelable.Creator<EnterConfigInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public EnterConfigInfo createFromParcel(Parcel source) {
			EnterConfigInfo data = new EnterConfigInfo();
			// Reads must stay in the write order: two ints, two strings, the flag int, then
			// gameObject.
			data.id = source.readInt();
			data.spotVersion = source.readInt();
			data.name = source.readString();
			data.imageUrl = source.readString();
			data.isDefault = source.readInt() == 1;
			data.gameObject = source.readString();
			return data;
		}

		@Override
		public EnterConfigInfo[] newArray(int size) {
			return new EnterConfigInfo[size];
		}
	};
	
}
