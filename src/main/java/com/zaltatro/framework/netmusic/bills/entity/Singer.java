/*
 * Holds a singer's id, type, image, name and intro, and carries them across Android Parcels. The
 * name is stored as received and is passed through CodecUtil.decode only when it is read.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.CodecUtil;

public class Singer implements Parcelable {
	private String singerName;
	private int singerId;
	private String singerImage;
	private int singerType;
	private String singerIntro;

	@Override
	public int describeContents() {
		// Only ints and strings are written, with no file descriptors, so the content flags are
		// zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two ints are written first, then three strings: id, type, image, name, intro.
		// createFromParcel reads in exactly this order, so reordering one side and not the other
		// shifts every value into the wrong field.
		dest.writeInt(this.singerId);
		dest.writeInt(this.singerType);
		dest.writeString(this.singerImage);
		dest.writeString(this.singerName);
		dest.writeString(this.singerIntro);
	}

	public static final Parcelable.Creator<Singer> CREATOR = new Parcelable.Creator<Singer>() {
		public Singer createFromParcel(Parcel source) {
			Singer singer = new Singer();
			singer.singerId = source.readInt();
			singer.singerType = source.readInt();
			singer.singerImage = source.readString();
			singer.singerName = source.readString();
			singer.singerIntro = source.readString();

			return singer;
		}

		public Singer[] newArray(int size) {
			return new Singer[size];
		}
	};

	public int getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return CodecUtil.decode(singerName);
	}

	public int getSingerType() {
		return singerType;
	}
}
