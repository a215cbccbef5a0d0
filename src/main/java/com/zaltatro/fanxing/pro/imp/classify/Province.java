/*
 * Describes one province entry as it appears in the Area and SHotArea lists. Most fields are
 * public and read through plain getters. The city list is private and reached only through its
 * getter and setter.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class Province implements PtcBaseEntity{
	public int areaPosition;
	public int areaId;
	public String areaName;
	public int areaCode;
	public int starCount;
	public int status;
	/** The cities of the province, as the city picker lists them. */
	private java.util.List cityList;

	public Province() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getAreaPosition() {
		return areaPosition;
	}
	
	public int getAreaId() {
		return areaId;
	}
	
	public String getAreaName() {
		return areaName;
	}
	
	public int getAreaCode() {
		return areaCode;
	}
	
	public int getStarCount() {
		return starCount;
	}
	
	public int getStatus() {
		return status;
	}


	/**
	 * Only areaId, areaName and cityList have setters; the other fields are written directly.
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * cityList is a raw List, so callers must cast its elements. It stays null until setCityList
	 * stores one, and the getter returns the stored reference itself.
	 */
	public java.util.List getCityList() {
		return cityList;
	}

	public void setCityList(java.util.List cityList) {
		this.cityList = cityList;
	}
}
