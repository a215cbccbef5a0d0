/*
 * Holds one selected topic parsed from a page entry: the core fields present in every entry, plus
 * the optional extra fields used for playlists and albums. In the fragment's click handling, the
 * type decides which of these fields are used.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

public class SelectedTopicEntity {
	/**
	 * Set from the entry's id; getId and setId read and write this same field.
	 */
	private int specialId;
	/**
	 * Values 1 to 4 select the screen opened on click; other values open nothing.
	 */
	private int type;
	private String title;
	private String url;
	private String imageUrl;
	private String name;
	private String singerName;
	private int singerId;
	private String intro;
	private String publishTime;
	/**
	 * suid and slid come only from extra, and are passed on as list_user_id and list_id for type
	 * 1.
	 */
	private int suid;
	private int slid;
	/**
	 * Separate from imageUrl: the parser never sets it, and getImgUrl reads imageUrl rather than
	 * this field.
	 */
	private String picUrl;

	public int getSpecialId() {
		return specialId;
	}

	public void setSpecialId(int id) {
		specialId = id;
	}

	/** The topic's id: the playlist's or album's id, as {@link #getSpecialId()}. */
	public int getId() {
		return specialId;
	}

	public void setId(int id) {
		specialId = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imgurl) {
		imageUrl = imgurl;
	}

	/**
	 * Reads the same field as getImageUrl.
	 */
	public String getImgUrl() {
		return imageUrl;
	}

	public void setImgUrl(String imgurl) {
		imageUrl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerid) {
		singerId = singerid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishtime) {
		publishTime = publishtime;
	}

	public int getSuid() {
		return suid;
	}

	public void setSuid(int suid) {
		this.suid = suid;
	}

	public int getSlid() {
		return slid;
	}

	public void setSlid(int slid) {
		this.slid = slid;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singername) {
		singerName = singername;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
