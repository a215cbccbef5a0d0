/*
 * Holds a winner announcement's nickname and award name, copied through an Android Parcel as two
 * strings, nickname first.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 中奖公告信息
 * 
 */
public class LuckyPersonInfo implements Parcelable {
	public LuckyPersonInfo (){}
	
	private String nickname;
	private String awardName;
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The CREATOR must read these in the same order: nickname, then awardName.
		dest.writeString(this.nickname);
		dest.writeString(this.awardName);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<LuckyPersonInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			LuckyPersonInfo info = new LuckyPersonInfo();
			// Null strings survive the round trip, because Parcel's writeString and readString
			// both carry null.
			info.nickname = source.readString();
			info.awardName = source.readString();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new LuckyPersonInfo[size];
		}
	};
}
