package com.zaltatro.dto.sing.rank;

import java.util.List;

/**
 * The city list's answer (no folder holds it): every province with its cities.
 */
public class SLBSProvince {

	private List<LBSProvince> provinceList;

	public List<LBSProvince> getProvinceList() {
		return provinceList;
	}
}
