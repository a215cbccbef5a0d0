/*
 * Mutable profile of one user: an id, logo URL, nickname, admin flag, rich, shine, star and medal
 * numbers, and optional RichInfo and StarInfo objects, each written through its own setter.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;

public class FxUser {
	private boolean admin;
	private long userId;
	/**
	 * Logo URL and nickname start as empty strings, so a user never given them reads as "" rather
	 * than null.
	 */
	private String logoUrl = "";
	private String nickName = "";
	private int richLevel;
	private int shineLevel;
	private int medalValue;
	private int starLevel;
	/**
	 * Rich and star info stay null until their setters run, so their getters can return null.
	 */
	private RichInfo richInfo;
	private StarInfo starInfo;

	public FxUser() {
		// Each construction prints the Hack class to standard output and sets nothing else.
		System.out.println(Hack.class);
	}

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
