package com.zaltatro.dto.sing.friend;

/**
 * An open-platform account linked to the player.
 */
public class AssociatedInfo {

	private String openId;
	private String accessToken;
	private String expiresIn;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
