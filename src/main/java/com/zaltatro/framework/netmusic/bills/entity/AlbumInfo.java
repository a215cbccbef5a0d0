/*
 * Plain holder for one album's id, name, singer, intro, publish time and cover image URL. The
 * fields are public, and the getters and setters read and store them unchanged, with no checks.
 */
package com.zaltatro.framework.netmusic.bills.entity;

public class AlbumInfo {
	public long albumId;
	/**专辑名*/
	public String albumName;
	/**歌手名*/
	public String singerName;
	public int singerId;
	public String intro;
	/**出版时间*/
	public String publishTime;
	/**专辑封面url*/
	public String imgUrl;
	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumid) {
		this.albumId = albumid;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumname) {
		this.albumName = albumname;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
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
		this.publishTime = publishtime;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgurl) {
		this.imgUrl = imgurl;
	}
	public int getSingerId() {
		return singerId;
	}
	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}
}
