/*
 * Carries one zone record (operation type, type, numeric id, name, icon URL and recommended game
 * name) as a mutable bean that Android can pass between components. Callers fill it through
 * setters. writeToParcel flattens the six fields, and CREATOR builds a new instance by reading
 * them back in the same sequence.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 专区实体
 */
public class ClassInfo implements Parcelable{
	private int optType;
	private int type;
	private long classId;
	private String className; // 专区名称
	private String iconUrl;
	private String recommendAppName; // 推荐游戏名称
	
	public ClassInfo() {
		// Construction prints the Hack class reference only when SupportConfig.hackEnabled is set;
		// otherwise the constructor does nothing.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRecommendAppName() {
		return recommendAppName;
	}
	
	public void setRecommendAppName(String recommendAppName) {
		this.recommendAppName = recommendAppName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The order here is two ints, a long, then three strings. createFromParcel must read in
		 // exactly this order, since a Parcel carries no field names and any shift would misread
		 // every later value.
		 dest.writeInt(optType);  
		 dest.writeInt(type);
		 dest.writeLong(classId);  
		 dest.writeString(className);  
		 dest.writeString(iconUrl);   
		 dest.writeString(recommendAppName);   
	}
	
	public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ClassInfo createFromParcel(Parcel source) {
			ClassInfo data = new ClassInfo();
			data.optType = source.readInt();  
			data.type = source.readInt();  
			data.classId = source.readLong();  
			data.className = source.readString();
			data.iconUrl = source.readString();
			data.recommendAppName = source.readString();
			return data;
		}

		@Override
		public ClassInfo[] newArray(int size) {
			return new ClassInfo[size];
		}
	};
	
}
