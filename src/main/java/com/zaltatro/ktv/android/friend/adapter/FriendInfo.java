/*
 * Holds the data for one user row, shared by SearchFriendAdapter and StarSquareAdapter.
 * SearchFriendFragment fills the id, nickname, sex, head image and the star and fx flags.
 * StarSquareAdapter also reads authExplain, isFocus and name.
 */
package com.zaltatro.ktv.android.friend.adapter;

public class FriendInfo {

	private long id;
	
	private String name;
	
	/**
	 * Compared with the signed-in user's id in StarSquareAdapter, and passed to the zone screen
	 * when a search row is tapped.
	 */
	private int playerId;

	private String nickname;

	/**
	 * Both adapters draw the female icon for 0 and the male icon for any other value.
	 */
	private int sex;

	private String headImg;
	
	/*included - 明星*/
	private int isStar;
	/*included - 主播*/
	private int isFx;

	/*included - 认证信息*/
	private String authExplain;
	/*included - 是否关注*/
	private int isFocus;

	/*是否显示fx图标*/
	private int showFxIcon;

	public void setId(long opusId) {
		this.id = opusId;
	}

	public String getName() {
		return name;
    }

	/**
	 * StarSquareAdapter shows this value as the recently sung song.
	 */
	public void setName(String opusName) {
		this.name = opusName;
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
