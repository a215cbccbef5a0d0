/*
 * Carries either one singer or one group-header row of a categorised singer index, as public
 * fields filled directly by parsers, and can be parcelled or cloned.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SingerInfo implements Parcelable,Cloneable{
	/**歌手ID*/
	public long singerId;
	/**歌手名*/
	public String singerName;
	public int songCount;
	public int albumCount;
	public int mvCount;
	public String imgUrl;
	/**分组标题*/
	public String groupTitle;
	//简介
	public String intro;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is long, string, three ints, two strings; createFromParcel below must read
		// in this same order, or values land in the wrong fields.
		dest.writeLong(singerId);
		dest.writeString(singerName);
		dest.writeInt(songCount);
		dest.writeInt(albumCount);
		dest.writeInt(mvCount);
		dest.writeString(imgUrl);
		dest.writeString(groupTitle);
	}

	public static final Creator<SingerInfo> CREATOR = new Creator<SingerInfo>() {

		@Override
		public SingerInfo createFromParcel(Parcel source) {
			SingerInfo singerfo = new SingerInfo();
			singerfo.singerId = source.readLong();
			singerfo.singerName = source.readString();
			singerfo.songCount = source.readInt();
			singerfo.albumCount = source.readInt();
			singerfo.mvCount = source.readInt();
			singerfo.imgUrl = source.readString();
			singerfo.groupTitle = source.readString();
			return singerfo;
		}

		@Override
		public SingerInfo[] newArray(int size) {
			return new SingerInfo[size];
		}
	};
	
	/**
	 * Object.clone gives a shallow copy: primitives are copied and String fields point at the same
	 * immutable objects. Because the class implements Cloneable the catch is not reached; if it
	 * were, null would be returned.
	 */
	@Override
	public Object clone() {
        SingerInfo mi = null;
        try {
            mi = (SingerInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mi;
    }
}
