package com.zaltatro.dto.sing.recharge;

/**
 * A recharge order as the server creates it: its id and the parameters that the payment takes.
 */
public class RechargeInfo {

	private String orderId;
	private String param;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
