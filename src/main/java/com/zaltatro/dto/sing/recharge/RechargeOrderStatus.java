package com.zaltatro.dto.sing.recharge;

/**
 * The status of a recharge order.
 */
public class RechargeOrderStatus {

	private int status;
	private String msgDesc;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The server's words on the order's state (shown when the order is not paid). */
	public String getMsgDesc() {
		return msgDesc;
	}

	public void setMsgDesc(String msgDesc) {
		this.msgDesc = msgDesc;
	}
}
