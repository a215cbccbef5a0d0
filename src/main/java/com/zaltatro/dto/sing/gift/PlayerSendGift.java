package com.zaltatro.dto.sing.gift;

/**
 * A gift a player sent.
 */
public class PlayerSendGift {

	private String name;
	private String img;
	private int num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
