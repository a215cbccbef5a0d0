package com.zaltatro.dto.sing.gift;

/**
 * A way to earn free coins.
 */
public class FreeMoney {

	private int actionType;
	private String title;
	private String describe;
	private int giveKB;
	private int status;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getGiveKB() {
		return giveKB;
	}

	public void setGiveKB(int giveKB) {
		this.giveKB = giveKB;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
