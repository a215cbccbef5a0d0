package com.zaltatro.dto.sing.friend;

/**
 * An open-platform account linked to the player.
 */
public class AssociatedInfo {

	private int openId;
	private int accessToken;
	private String expiresIn;

	public int getOpenId() {
		return openId;
	}

	public void setOpenId(int openId) {
		this.openId = openId;
	}

	public int getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(int accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
