/*
 * One entry of a search result list: a name and image, counts of songs, albums and MVs, a type and
 * id, an FM flag, album and singer ids and names, an intro, a banner URL and a publish time. Every
 * member is a plain field with a getter and setter and no checks, so ints start at 0 and strings
 * at null until set.
 */
package com.zaltatro.framework.netmusic.search.entity;

import java.io.Serializable;

/**
 * 搜索结果条目，包括自创页面头，标题，乐单
 * 
 */
public class SearchResultItem implements Serializable {

	private String name;
	
	/**
	 * 附属图片
	 */
	private String imageUrl;
	
	/**
	 * 相关歌曲数
	 */
	private int songCount;
	
	/**
	 * 相关专辑数
	 */
	private int albumCount;
	
	
	/**
	 * 相关MV数
	 */
	private int mvCount;
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 相关类型
	 */
	private int type;
	
	
	
	/*
	 * 用户ID,歌手ID，用来请求数据等
	 * */
	private int id;
	
	
	private int fmType;
	
	/**
	 * Album and singer ids default to 0, so an unset id cannot be told apart from one explicitly
	 * set to 0.
	 */
	private int albumId;
	private String albumName;
	private int singerId;
	private String singerName;
	private String intro;
	 
	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	/**
	 * 歌手Banner和个人Banner图片
	 */
	private String bannerUrl;
	/**
	 * 发布时间
	 */
	private String publishTime;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	
	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getMvCount() {
		return mvCount;
	}

	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}



	/**
	 * 得到FM标识
	 */
	public int getFmType() {
		return fmType;
	}
	
	/**
	 * 设置FM标识
	 */
	public void setFmType(int fmType){
		this.fmType=fmType;
	}

	
	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumid) {
		this.albumId = albumid;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumname) {
		this.albumName = albumname;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerid) {
		this.singerId = singerid;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singername) {
		this.singerName = singername;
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

	/**
	 * Kept as the string it was given, with no date parsing or validation.
	 */
	public void setPublishTime(String publishtime) {
		this.publishTime=publishtime;
	}

}
