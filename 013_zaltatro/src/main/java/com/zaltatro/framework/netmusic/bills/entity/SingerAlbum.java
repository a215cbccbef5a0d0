/*
 * Mutable album record carrying album and singer ids, names, intro, publish time, an image link
 * and three int flags, with a getter and setter for each private field plus Parcel support.
 * writeToParcel and CREATOR.createFromParcel exchange ten fields in one fixed order: the long id,
 * five strings, then four ints. songCount is not part of that exchange, so an album rebuilt from a
 * Parcel has songCount 0.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 歌手专辑
 */
public class SingerAlbum implements Parcelable {
	private long albumId;//专辑ID KEY
	private String albumName;//专辑名称
	private String singerName;//歌手名
	private String intro;//简介
	private String publishTime;//发布时间
	private String imgUrl;//图片链接
	/**
	 * Public with a setter but no getter, so readers use the field directly.
	 */
	public int songCount;//歌曲数
	private int singerId;//歌手id
	private int charge;
	private int expire;//是否过期
	private int buy;//是否购买

	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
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
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getSingerId() {
		return singerId;
	}
	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}
	public int getCharge() {
		return charge;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}
	public int getExpire() {
		return expire;
	}
	public void setExpire(int expire) {
		this.expire = expire;
	}
	public int getBuy() {
		return buy;
	}
	public void setBuy(int buy) {
		this.buy = buy;
	}
	
	 @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	// Each write pairs with the read at the same position in createFromParcel; a field
	    	// added to one side must be added to the other at the same place, or every later value
	    	// shifts.
	    	dest.writeLong(albumId);
	    	dest.writeString(albumName);
	    	dest.writeString(singerName);
	    	dest.writeString(intro);
	    	dest.writeString(publishTime);
	    	dest.writeString(imgUrl);
	    	dest.writeInt(singerId);
	    	dest.writeInt(charge);
	    	dest.writeInt(expire);
	    	dest.writeInt(buy);
	    }

	    public final static Parcelable.Creator<SingerAlbum> CREATOR = new Creator<SingerAlbum>() {

	        @Override
	        public SingerAlbum[] newArray(int size) {
	            return new SingerAlbum[size];
	        }

			@Override
			public SingerAlbum createFromParcel(Parcel source) {
				// Starts from the no-argument constructor, so any field not read below keeps its
				// Java default.
				SingerAlbum alum = new SingerAlbum();
				alum.albumId=source.readLong();
				alum.albumName=source.readString();
				alum.singerName=source.readString();
				alum.intro=source.readString();
				alum.publishTime=source.readString();
				alum.imgUrl=source.readString();
				alum.singerId=source.readInt();
				alum.charge=source.readInt();
				alum.expire=source.readInt();
				alum.buy=source.readInt();
				return alum;
			}
	    };
	/**
	 * Apart from direct field access, this setter is the only way to set songCount.
	 */
	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}
}
