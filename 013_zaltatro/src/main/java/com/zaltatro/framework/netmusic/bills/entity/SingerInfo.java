/*
 * Singer record with public fields that can be copied with clone and passed through a Parcel.
 * writeToParcel and createFromParcel share one order of seven fields. intro appears in toString
 * but is not written, so a copy rebuilt from a Parcel has intro null.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 单个歌手信息KEY
 */
public class SingerInfo implements Parcelable, Cloneable {

	public long singerId;// KEY
	public String singerName;// 歌手名
	public int songCount;
	public int albumCount;
	public int mvCount;
	public String imgurl; // 头像
	public String firstLetter;
	public String intro;

	@Override
	public String toString() {
		return "SingerInfo [singerId=" + singerId + ", singerName="
				+ singerName + ", songCount=" + songCount + ", albumCount="
				+ albumCount + ", mvCount=" + mvCount + ", imgurl=" + imgurl
				+ ", firstLetter=" + firstLetter + ", intro=" + intro + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is long, string, three ints, two strings, matching createFromParcel field
		// by field.
		dest.writeLong(singerId);
		dest.writeString(singerName);
		dest.writeInt(songCount);
		dest.writeInt(albumCount);
		dest.writeInt(mvCount);
		dest.writeString(imgurl);
		dest.writeString(firstLetter);
	}

	public final static Parcelable.Creator<SingerInfo> CREATOR = new Creator<SingerInfo>() {

		@Override
		public SingerInfo[] newArray(int size) {
			return new SingerInfo[size];
		}

		@Override
		public SingerInfo createFromParcel(Parcel source) {
			SingerInfo info = new SingerInfo();
			info.singerId = source.readLong();
			info.singerName = source.readString();
			info.songCount = source.readInt();
			info.albumCount = source.readInt();
			info.mvCount = source.readInt();
			info.imgurl = source.readString();
			info.firstLetter = source.readString();
			return info;
		}
	};

	@Override
	public Object clone() {
		SingerInfo o = null;
		try {
			// Object.clone copies every field shallowly, so both objects share the same String
			// instances. Because Cloneable is implemented, this call does not raise the caught
			// exception and o is not left null.
			o = (SingerInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
