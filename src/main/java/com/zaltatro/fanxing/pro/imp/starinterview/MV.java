/*
 * Describes one MV and can travel between Android components as a Parcelable, be Java-serialized,
 * or be cloned. writeToParcel writes every field in a fixed order, and CREATOR's readMV reads them
 * back in exactly that order, so adding, removing or reordering a field means changing both lists
 * together. clone and copy make a field-by-field copy through Object.clone.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.Serializable;

public class MV implements Parcelable, Serializable, Cloneable
{
	/**
	 * mvId and bitrate start at -1 and the other fields at the defaults given here until they are
	 * set or read from a parcel.
	 */
	private int mvId = -1;
	private String title;
	private String singer;
	private String coverUrl;
	private String videoUrl;
	private String thumbUrl;
	private String hash;
	private String shareUrl;
	private int width;
	private int height;
	private int duration;
	/**
	 * The constructor overwrites this default with its argument, so this value holds only until
	 * the constructor body runs.
	 */
	private String source = "未知来源";
	private String format = "mp4";
	private int bitrate = -1;
	private int status = 0;
	private long size;
	private String md5;
	private int quality = 2;
	private String tag;

	public MV(String source)
	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.source = source;
	}

	/**
	 * No file descriptors are written, so 0 is returned.
	 */
	public int describeContents()
	{
		return 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	/**
	 * Object.clone copies each field, and every field is a primitive or an immutable String, so
	 * the copy shares no mutable state with the original.
	 */
	public MV copy()
	{
		MV mv = null;
		try {
			// MV implements Cloneable, so super.clone() does not throw here and the empty catch is
			// never reached.
			mv = (MV)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return mv;
	}

	/**
	 * The write order must match readMV field for field; for example, swapping width and height
	 * here without swapping them there would exchange the two values on every read.
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(this.mvId);
		parcel.writeString(this.title);
		parcel.writeString(this.singer);
		parcel.writeString(this.coverUrl);
		parcel.writeString(this.videoUrl);
		parcel.writeString(this.thumbUrl);
		parcel.writeString(this.hash);
		parcel.writeString(this.shareUrl);
		parcel.writeInt(this.width);
		parcel.writeInt(this.height);
		parcel.writeInt(this.duration);
		parcel.writeString(this.source);
		parcel.writeString(this.format);
		parcel.writeInt(this.bitrate);
		parcel.writeInt(this.status);
		parcel.writeLong(this.size);
		parcel.writeString(this.md5);
		parcel.writeInt(this.quality);
		parcel.writeString(this.tag);
	}

	public static final Parcelable.Creator<MV> CREATOR = new Parcelable.Creator()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public MV createFromParcel(Parcel parcel)
		{
			return readMV(parcel);
		}

		public MV[] newArray(int length) { return newMVArray(length); }
		public MV readMV(Parcel parcel) {
			// The source passed here is replaced a few lines below by the value read from the
			// parcel.
			MV mv = new MV("未知来源");

			mv.mvId = parcel.readInt();
			mv.title = parcel.readString();
			mv.singer = parcel.readString();
			mv.coverUrl = parcel.readString();
			mv.videoUrl = parcel.readString();
			mv.thumbUrl = parcel.readString();
			mv.hash = parcel.readString();
			mv.shareUrl = parcel.readString();
			mv.width = parcel.readInt();
			mv.height = parcel.readInt();
			mv.duration = parcel.readInt();
			// source is read in the same slot where writeToParcel wrote it: after duration and
			// before format.
			mv.source = parcel.readString();
			mv.format = parcel.readString();
			mv.bitrate = parcel.readInt();
			mv.status = parcel.readInt();
			mv.size = parcel.readLong();
			mv.md5 = parcel.readString();
			mv.quality = parcel.readInt();
			mv.tag = parcel.readString();
			return mv;
		}

		public MV[] newMVArray(int length) {
			return new MV[length];
		}
	};
}
