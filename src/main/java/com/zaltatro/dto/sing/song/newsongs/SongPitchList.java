/*
 * Carries a list of SongPitch segments through a Parcel by delegating each element to SongPitch's
 * own layout. writeTypedList writes the list and createTypedArrayList reads it back through
 * SongPitch.CREATOR, so the two must stay paired.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SongPitchList implements Parcelable
{
	private List<SongPitch> pitchList;

	public SongPitchList() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<SongPitch> getPitchList() {
		return pitchList;
	}

	public void setPitchList(List<SongPitch> pitchList) {
		this.pitchList = pitchList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null pitchList is written as a null marker and read back as null rather than as an
		// empty list.
		dest.writeTypedList(pitchList);
	}
	
	/**
	 * Does not run the Hack print; only the public constructor and CREATOR's initializer do.
	 */
	protected SongPitchList(Parcel in) {
		pitchList = in.createTypedArrayList(SongPitch.CREATOR);
	}
	
	public static final Parcelable.Creator<SongPitchList> CREATOR = new Parcelable.Creator<SongPitchList>() {
		{
			// keeps a reference to Hack for hotfix patching
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public SongPitchList createFromParcel(Parcel source) {
			return new SongPitchList(source);
		}

		@Override
		public SongPitchList[] newArray(int size) {
			return new SongPitchList[size];
		}
	};
	
}
