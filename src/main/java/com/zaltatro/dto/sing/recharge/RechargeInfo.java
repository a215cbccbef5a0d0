package com.zaltatro.dto.sing.recharge;

/**
 * A recharge order as the server creates it: its id and the parameters that the payment takes.
 */
public class RechargeInfo {

	private int orderId;
	private int param;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}
}
