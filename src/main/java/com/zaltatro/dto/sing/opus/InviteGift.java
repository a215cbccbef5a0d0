package com.zaltatro.dto.sing.opus;

/**
 * The gift offered with an invitation to sing.
 */
public class InviteGift {

	private String name;
	private String icon;
	private int num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
