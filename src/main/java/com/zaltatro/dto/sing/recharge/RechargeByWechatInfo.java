package com.zaltatro.dto.sing.recharge;

/**
 * The parameters that a WeChat Pay recharge takes.
 */
public class RechargeByWechatInfo {

	private String params;

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
