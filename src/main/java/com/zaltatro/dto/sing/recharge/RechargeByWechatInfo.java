package com.zaltatro.dto.sing.recharge;

/**
 * The parameters that a WeChat Pay recharge takes.
 */
public class RechargeByWechatInfo {

	private String params;
	private String orderId;

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/** The recharge order that the payment pays. */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
