package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One part of a chorus lyric: its span in milliseconds of the song and who sings it (tag 1 the
 * partner, 2 the singer, 3 both together).
 */
public class Section implements Parcelable {
	private long startTime;
	private long endTime;
	private int tag;

	public Section(long startTime, long endTime, int tag) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.tag = tag;
	}

	protected Section(Parcel in) {
		startTime = in.readLong();
		endTime = in.readLong();
		tag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(tag);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Section> CREATOR = new Creator<Section>() {
		@Override
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getTag() {
		return tag;
	}
}
