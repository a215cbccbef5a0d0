/*
 * Carries one poll entry (radio key, people count, program key, program name and anchor) between
 * Android components as a Parcelable. Equality and hashing look only at radioKey, so two entries
 * with the same key count as one in sets and maps. writeToParcel and CREATOR.createFromParcel must
 * stay in step: both handle long, int, String, long, String in that order.
 */
package com.zaltatro.fm.entry;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PollData implements Parcelable{
	
	private long radioKey;
	private int peopleNum;
	private long programKey;
	private String programName;
	private String anchor;

	public PollData(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// New entries start with radioKey -1, zero for the count and program key, and empty
		// strings rather than null.
		radioKey = -1;
		peopleNum = 0;
		programKey = 0;
		programName = "";
		anchor = "";
	}
	
	@Override
	public boolean equals(Object o) {
		// Returns false for null or a non-PollData; hashCode is derived from radioKey to match.
		if (!(o instanceof PollData)) {
			return false;
		}
		return this.radioKey == ((PollData)o).radioKey;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit key into an int by XOR of its high and low halves, so equal keys give
		// equal hashes as equals requires; for example radioKey 0x100000002 gives 1 ^ 2 = 3.
		return (int) (radioKey ^ (radioKey >>> 32));
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(radioKey);
		dest.writeInt(peopleNum);
		// programName is written before programKey, unlike the field order, and createFromParcel
		// reads them back in this same order.
		dest.writeString(programName);
		dest.writeLong(programKey);
		dest.writeString(anchor);
	}
	
	public static final Parcelable.Creator<PollData> CREATOR = new Parcelable.Creator() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public PollData createFromParcel(Parcel source) {
			PollData pollData = new PollData();
			pollData.radioKey = source.readLong();
			pollData.peopleNum = source.readInt();
			pollData.programName = source.readString();
			pollData.programKey = source.readLong();
			pollData.anchor = source.readString();
			return pollData;
		}

		public PollData[] newArray(int size) {
			return new PollData[size];
		}
	};

	public long getRadioKey() {
		return radioKey;
	}

	public void setRadioKey(long mRadioKey) {
		radioKey = mRadioKey;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int mPeopleNum) {
		peopleNum = mPeopleNum;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String mProgramName) {
		programName = mProgramName;
	}

	public long getProgramKey() {
		return programKey;
	}

	public void setProgramKey(long programKey) {
		this.programKey = programKey;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}


}
