package com.zaltatro.dto.sing.recharge;

/**
 * The status of a recharge order.
 */
public class RechargeOrderStatus {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
