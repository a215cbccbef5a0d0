/*
 * Holds one player's row data for StarSquareAdapter, filled through setters after the no-argument
 * constructor; fields never set stay null or 0.
 */
package com.zaltatro.ktv.android.friend.model;

public class FriendInfo {
	
	public FriendInfo() {
	}
	/**
	 * The adapter shows it as the recently sung song only when it is non-empty.
	 */
	private String opusName; 
	private long opusId;
	private int playerId;
	private String nickname;
	/**
	 * StarSquareAdapter shows the female icon for 0 and the male icon for any other value.
	 */
	private int sex;
	private String headImg;
	private int isStar;
	private int isFx;
	/**
	 * When this is null or empty, the adapter hides the auth line.
	 */
	private String authExplain;
	/**
	 * The adapter styles 0, 1 and 2 as not followed, followed and mutual, and reports 1 and 2
	 * alike as already following.
	 */
	private int isFocus;
	private int showFxIcon;

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}
 
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getIsFx() {
		return isFx;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public String getAuthExplain() {
		return authExplain;
	}

	public void setAuthExplain(String authExplain) {
		this.authExplain = authExplain;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
	
	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

}
