package com.zaltatro.dto.sing.rank;

/**
 * A city of the city list (no folder holds it): its code, its full name, the name shown, and
 * whether it is a hot city (1).
 */
public class LBSCity {

	private int cityCode;

	private String cityName;

	private String viewCityName;

	private int hotCity;

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getViewCityName() {
		return viewCityName;
	}

	public void setViewCityName(String viewCityName) {
		this.viewCityName = viewCityName;
	}

	public int getHotCity() {
		return hotCity;
	}

	/** "code_name": the form that the city list keeps its recent picks in and splits apart again. */
	@Override
	public String toString() {
		return cityCode + "_" + viewCityName;
	}
}
