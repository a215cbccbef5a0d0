/*
 * Plain data holder for one style tag: numeric id, display name, icon image URL and background
 * banner URL. ClassficationRequest collects a list of these through TagListParser, and the setters
 * store each value as given, without checks.
 */
package com.zaltatro.android.netmusic.bills.classfication.entity;

/**
 * 
 * @ClassName: BillTag
 * @Description: 曲风里榜单的实体，包括图标名称、图标url、背景url
 *
 */
public class BillTag {
	private int tagId;
	private String tagName;
	private String imageUrl;
	private String bannerUrl;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagid) {
		this.tagId = tagid;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagname) {
		this.tagName = tagname;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
}
