package com.zaltatro.dto.sing.recharge;

import java.util.List;

/**
 * A page of my recharge records.
 */
public class RechargeRecordPage {

	private String description;
	private List<RechargeRecord> list;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<RechargeRecord> getList() {
		return list;
	}

	public void setList(List<RechargeRecord> list) {
		this.list = list;
	}
}
