package com.zaltatro.dto.sing.gift;

/**
 * How many of one free gift are left.
 */
public class FreeGiftNum {

	private int giftId;
	private int num;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
