package com.zaltatro.dto.sing.player;

import java.util.List;

/**
 * A player's profile: counts, state and lists of works and photos.
 */
public class SPlayerInfo {

	private int playerId;
	private String nickname;
	private String headimg;
	private int sex;
	private int isFx;
	private int isStar;
	private int showFxIcon;
	private int authState;
	private String authExplain;
	private int fansNum;
	private int followNum;
	private int listenNum;
	private int isFocus;
	private int iconLinks;
	private List<Object> albumInfoList;
	private List<Object> opusInfoList;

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

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsFx() {
		return isFx;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

	public int getAuthState() {
		return authState;
	}

	public void setAuthState(int authState) {
		this.authState = authState;
	}

	public String getAuthExplain() {
		return authExplain;
	}

	public void setAuthExplain(String authExplain) {
		this.authExplain = authExplain;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public int getIconLinks() {
		return iconLinks;
	}

	public void setIconLinks(int iconLinks) {
		this.iconLinks = iconLinks;
	}

	public List<Object> getAlbumInfoList() {
		return albumInfoList;
	}

	public void setAlbumInfoList(List<Object> albumInfoList) {
		this.albumInfoList = albumInfoList;
	}

	public List<Object> getOpusInfoList() {
		return opusInfoList;
	}

	public void setOpusInfoList(List<Object> opusInfoList) {
		this.opusInfoList = opusInfoList;
	}
}
