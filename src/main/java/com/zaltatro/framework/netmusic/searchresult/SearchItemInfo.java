/*
 * Carries one heading entry of a search result, such as a singer, song or album. It holds its
 * image and banner URLs, song, album and MV counts, jump type, album and singer ids and names,
 * intro and publish time. These are plain fields read and set through accessors, with no checks
 * and no derived values.
 */
package com.zaltatro.framework.netmusic.searchresult;

import java.io.Serializable;

public class SearchItemInfo implements Serializable{
	private String name; // 歌手名字或歌曲名字，专辑名称
	private String imageUrl; // 图片的URL
	private String bannerUrl; // 横幅图片的URL
	private int songCount; // 搜索出的歌曲数量
	private int albumCount; // 搜索出的专辑数量
	private int mvCount; // 搜索出的MV数量
	/**
	 * Stored as given, with no range check.
	 */
	private int type; // 跳转类型
	/**
	 * id and albumId are separate fields even though both are described as an album id; setting
	 * one leaves the other unchanged.
	 */
	private int id; // 专辑ID
	private int fmType; // fm类型
	private int albumId; // 专辑id
	private String albumName; // 专辑名称
	private int singerId; // 歌手id
	private String singerName; // 歌手名称
	private String intro; // 简介
	/**
	 * Kept as the raw string, not parsed into a date.
	 */
	private String publishTime; // 发行时间
	
	/**
	 * Until set, counts and ids read 0 and strings read null.
	 */
	public SearchItemInfo(){}

	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSongCount() {
		return this.songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public int getAlbumCount() {
		return this.albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getMvCount() {
		return this.mvCount;
	}

	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}
	
	/**
	 * return 跳转类型
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * set 跳转类型
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * return 专辑ID
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * set 专辑ID
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * return fm类型
	 */
	public int getFmType() {
		return this.fmType;
	}

	/**
	 * set fm类型
	 */
	public void setFmType(int fmType) {
		this.fmType = fmType;
	}
	/**
	 * return 专辑id
	 */
	public int getAlbumId() {
		return this.albumId;
	}

	/**
	 * set 专辑id
	 */
	public void setAlbumId(int albumid) {
		this.albumId = albumid;
	}
	/**
	 * return 专辑名称
	 */
	public String getAlbumName() {
		return this.albumName;
	}

	/**
	 * set 专辑名称
	 */
	public void setAlbumName(String albumname) {
		this.albumName = albumname;
	}
	/**
	 * return 歌手id
	 */
	public int getSingerId() {
		return this.singerId;
	}

	/**
	 * set 歌手id
	 */
	public void setSingerId(int singerid) {
		this.singerId = singerid;
	}
	/**
	 * return 歌手名称
	 */
	public String getSingerName() {
		return this.singerName;
	}

	/**
	 * set 歌手名称
	 */
	public void setSingerName(String singername) {
		this.singerName = singername;
	}
	/**
	 * return 简介
	 */
	public String getIntro() {
		return this.intro;
	}

	/**
	 *  set 简介
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * return 发行时间
	 */
	public String getPublishTime() {
		return this.publishTime;
	}

	/**
	 * set 发行时间
	 */
	public void setPublishTime(String publishtime) {
		this.publishTime = publishtime;
	}
	/**
	 * return 横幅图片的URL
	 */
	public String getBannerUrl() {
		return this.bannerUrl;
	}

	/**
	 * set 横幅图片的URL
	 */
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}


}
