package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A chorus lyric's parts as the server keeps them with a song or a work: its status and the
 * parts (tags). A work that is published sends it back as JSON.
 */
public class ChorusLyricEntity implements Parcelable {
	private int status;
	private List<Section> tags = new ArrayList<Section>();

	public ChorusLyricEntity() {
	}

	protected ChorusLyricEntity(Parcel in) {
		status = in.readInt();
		tags = in.createTypedArrayList(Section.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeTypedList(tags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ChorusLyricEntity> CREATOR = new Creator<ChorusLyricEntity>() {
		@Override
		public ChorusLyricEntity createFromParcel(Parcel in) {
			return new ChorusLyricEntity(in);
		}

		@Override
		public ChorusLyricEntity[] newArray(int size) {
			return new ChorusLyricEntity[size];
		}
	};

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Section> getTags() {
		return tags;
	}

	public void setTags(List<Section> tags) {
		this.tags = tags;
	}
}
