/*
 * Represents one pitch segment of a song by start time, duration and two pitch values, and can be
 * passed through a Parcel. writeToParcel and the Parcel constructor must handle the four ints in
 * the same order, and CREATOR rebuilds instances from that layout.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongPitch implements Parcelable{
	private int startTime;
	private int duration;
	private int pitch;//基准线的音高
	private int pitch2;//散点的音高
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startTime);
		dest.writeInt(duration);
		dest.writeInt(pitch);
		dest.writeInt(pitch2);
	}
	
	protected SongPitch(Parcel in) {
		startTime = in.readInt();
		duration = in.readInt();
		pitch = in.readInt();
		pitch2 = in.readInt();
	}
	
	public static final Parcelable.Creator<SongPitch> CREATOR = new Parcelable.Creator<SongPitch>() {
		{
			// keeps a reference to Hack for hotfix patching
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public SongPitch createFromParcel(Parcel source) {
			return new SongPitch(source);
		}

		@Override
		public SongPitch[] newArray(int size) {
			return new SongPitch[size];
		}
	};
	
	public int getPitch2() {
		return pitch2;
	}

	public void setPitch2(int pitch2) {
		this.pitch2 = pitch2;
	}

	public SongPitch(){
		
	}
	/**
	 * Parameter order is duration, pitch, startTime, unlike the field order; pitch2 is left at 0.
	 */
	public SongPitch(int duration,int pitch,int startTime){
		this.duration=duration;
		this.pitch=pitch;
		this.startTime=startTime;
	}
	
	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/**
	 * The end time is derived, not stored: startTime 1000 with duration 250 prints endTime=1250;
	 * pitch2 is not printed.
	 */
	@Override
	public String toString() {
		return "SongPitch{" +
				"pitch=" + pitch +
				", startTime=" + startTime +
				", endTime=" + (startTime + duration) +
				'}';
	}
}
