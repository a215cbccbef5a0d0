/*
 * Holds a sign-in entry of three ints (id, score, isSignIn) and copies them through an Android
 * Parcel in that order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInfo implements Parcelable {
	public SignInfo() {
	}

	private int id;
	private int score;
	private int isSignIn;	//1：已经处理；2：未处理

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(int isSignIn) {
		this.isSignIn = isSignIn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The CREATOR reads the three ints back in this same order. Because all three are ints, a
		// mismatch would not fail; it would just swap the values.
		dest.writeInt(id);
		dest.writeInt(score);
		dest.writeInt(isSignIn);
	}

	public static final Parcelable.Creator<SignInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			// A fresh instance is filled directly through its private fields, bypassing the
			// setters.
			SignInfo info = new SignInfo();
			info.id = source.readInt();
			info.score = source.readInt();
			info.isSignIn = source.readInt();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new SignInfo[size];
		}
	};
}
