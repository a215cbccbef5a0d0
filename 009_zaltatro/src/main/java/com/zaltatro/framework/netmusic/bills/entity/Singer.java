/*
 * Holds one singer's id, image URL, name, song count and intro, and moves them across Android
 * process or component boundaries as a Parcelable. CREATOR rebuilds an instance by reading the
 * fields back in exactly the order writeToParcel wrote them.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.StringUtils;

public class Singer implements Parcelable {
	private int singerId;
	private String imgUrl;
	private String singerName;
	private int songCount;
	private String intro;
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getSingerId() {
		return singerId;
	}
	/**
	 * Returns the name after passing it through StringUtils.fixGarbledChinese; the stored field
	 * keeps the value read from the parcel.
	 */
	public String getSingerName() {
		return StringUtils.fixGarbledChinese(singerName);
	}
	public int getSongCount() {
		return songCount;
	}

	public static final Creator<Singer> CREATOR = new Creator<Singer>() {

		@Override
		public Singer createFromParcel(Parcel source) {
			Singer singer = new Singer();
			singer.singerId = source.readInt();
			singer.imgUrl = source.readString();
			singer.singerName = source.readString();
			singer.songCount = source.readInt();
			singer.intro = source.readString();
			return singer;
		}

		@Override
		public Singer[] newArray(int size) {
			return new Singer[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order as CREATOR reads
		dest.writeInt(singerId);
		dest.writeString(imgUrl);
		dest.writeString(singerName);
		dest.writeInt(songCount);
		dest.writeString(intro);
	}
}
