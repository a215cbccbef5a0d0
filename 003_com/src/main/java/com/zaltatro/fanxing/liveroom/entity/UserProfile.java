/*
 * Mutable holder for one user's profile. It keeps an id, an avatar URL, a nickname, several level
 * values and linked RichInfo and StarInfo objects, each filled through its setter. admin,
 * shineLevel, medalValue and starLevel have setters but no getters in this class.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;

public class UserProfile {
	private boolean admin;

	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 用户logo地址
	 */
	private String logoUrl = "";
	/**
	 * 用户呢称
	 */
	private String nickName = "";
	/**
	 * 用户土豪等级
	 */
	private int richLevel;
	/**
	 * 用户星光等级
	 */
	private int shineLevel;
	/**
	 * 用户勋章等级
	 */
	private int medalValue;
	/**
	 * 用户主播等级
	 */
	private int starLevel;
	/**
	 * 用户贡献
	 */
	private RichInfo richInfo;
	/**
	 * 用户明星信息
	 */
	private StarInfo starInfo;

	/**
	 * When SupportConfig.hackEnabled is true, this prints Hack.class, which loads that class.
	 * Fields keep their defaults, with logoUrl and nickName starting as empty strings rather than
	 * null.
	 */
	public UserProfile() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns null until setStarInfo is called.
	 */
	public StarInfo getStarInfo() {
		return starInfo;
	}

	public void setStarInfo(StarInfo starInfo) {
		this.starInfo = starInfo;
	}

	public RichInfo getRichInfo() {
		return richInfo;
	}

	public void setRichInfo(RichInfo richInfo) {
		this.richInfo = richInfo;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * A null passed here replaces the empty default, so getLogoUrl can then return null;
	 * setNickName behaves the same.
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public void setShineLevel(int shineLevel) {
		this.shineLevel = shineLevel;
	}

	public void setMedalValue(int medalValue) {
		this.medalValue = medalValue;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}
}
