/*
 * Holds a city or province entry with names, ids, a code and an index letter.
 */
package com.zaltatro.fanxing.pro.imp.location;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 城市对象
 */
public class City implements PtcBaseEntity {

	public String provinceName;
	public String provinceId;
	public String cityName;
	public String cityCode;

	public boolean isProvince;

	public String singerLetter;

	public City() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Sets name, letter and code together; the province fields and isProvince are left untouched.
	 */
	public void setNameAndValue(String Name, String Letter, String Value) {
		cityName = Name;
		cityCode = Value;
		singerLetter = Letter;
	}

	/**
	 * Like setNameAndValue but fixes the code to the string "0"; for example setName("X", "A")
	 * yields cityCode "0".
	 */
	public void setName(String Name, String Letter) {
		cityName = Name;
		cityCode = "0";
		singerLetter = Letter;
	}
}
