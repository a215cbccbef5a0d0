package com.zaltatro.dto.sing.rank;

import java.util.List;

/**
 * A province of the city list (no folder holds it): its name, the letter it is sorted under and
 * its cities.
 */
public class LBSProvince {

	private String provinceName;

	private String provinceLetter;

	private List<LBSCity> cityinfo;

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceLetter() {
		return provinceLetter;
	}

	public List<LBSCity> getCityinfo() {
		return cityinfo;
	}
}
