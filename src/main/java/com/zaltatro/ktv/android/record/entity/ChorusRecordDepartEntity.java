package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lyric row of a chorus and who sings it: the row's time span and words, the part it belongs
 * to, whether the row shows the singer's head (iconFlag) and the server's tag of the part.
 */
public class ChorusRecordDepartEntity implements Parcelable {

	/** Who sings a row: I (the user), he, she or it (the first singer), or all together. */
	public enum ChorusDepartType {
		I_SING, HE_SING, SHE_SING, IT_SING, CHORUS_SING
	}

	private ChorusDepartType departType = ChorusDepartType.CHORUS_SING;
	private boolean iconFlag;
	private int tagFlag;
	private long startTime;
	private long endTime;
	private String sentence;

	public ChorusRecordDepartEntity() {
	}

	protected ChorusRecordDepartEntity(Parcel in) {
		departType = ChorusDepartType.values()[in.readInt()];
		iconFlag = in.readInt() == 1;
		tagFlag = in.readInt();
		startTime = in.readLong();
		endTime = in.readLong();
		sentence = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(departType.ordinal());
		dest.writeInt(iconFlag ? 1 : 0);
		dest.writeInt(tagFlag);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(sentence);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ChorusRecordDepartEntity> CREATOR = new Creator<ChorusRecordDepartEntity>() {
		@Override
		public ChorusRecordDepartEntity createFromParcel(Parcel in) {
			return new ChorusRecordDepartEntity(in);
		}

		@Override
		public ChorusRecordDepartEntity[] newArray(int size) {
			return new ChorusRecordDepartEntity[size];
		}
	};

	public ChorusDepartType getDepartType() {
		return departType;
	}

	public void setDepartType(ChorusDepartType departType) {
		this.departType = departType;
	}

	public boolean getIconFlag() {
		return iconFlag;
	}

	public void setIconFlag(boolean iconFlag) {
		this.iconFlag = iconFlag;
	}

	public int getTagFlag() {
		return tagFlag;
	}

	public void setTagFlag(int tagFlag) {
		this.tagFlag = tagFlag;
	}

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

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
}
