/*
 * Represents sign-in data. fromJson builds it from a JSON object and nests one SignGiftInfo prize
 * and a list of SignLineInfo rows, parsed by their own fromJson methods. The Parcelable code
 * writes the prize with writeParcelable and the list with writeTypedList, so both child classes
 * must keep their own write and read orders in step. getPrizeAmount derives an integer from the
 * nested prize.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfo implements Parcelable {

	public SignInfo() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	private int signFlag;
	private int signedDays;
	private String signDesc;
	private SignGiftInfo prize;
	private ArrayList<SignLineInfo> signLines;
	private String signNote;
	private String signHelp;
	private int id;
	private int score;
	private int isSignIn;	//1：已经处理；2：未处理

	public void setId(int id) {
		this.id = id;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setIsSignIn(int isSignIn) {
		this.isSignIn = isSignIn;
	}

	public String getSignHelp() {
		return signHelp;
	}

	public void setSignHelp(String help) {
		signHelp = help;
	}

	public String getSignNote() {
		return signNote;
	}

	public void setSignNote(String signNote) {
		this.signNote = signNote;
	}

	public int getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(int signFlag) {
		this.signFlag = signFlag;
	}

	public int getSignedDays() {
		return signedDays;
	}

	public void setSignedDays(int signedDays) {
		this.signedDays = signedDays;
	}

	public String getSignDesc() {
		return signDesc;
	}

	public void setSignDesc(String signDesc) {
		this.signDesc = signDesc;
	}

	public SignGiftInfo getPrize() {
		return prize;
	}

	public void setPrize(SignGiftInfo signPrize) {
		this.prize = signPrize;
	}

	public ArrayList<SignLineInfo> getSignLines() {
		return signLines;
	}

	public void setSignLines(ArrayList<SignLineInfo> signLineInfos) {
		this.signLines = signLineInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(signFlag);
		dest.writeInt(signedDays);
		dest.writeString(signDesc);
		// writeParcelable records the prize's class name before its fields, which is why the
		// reader passes the SignGiftInfo class loader. A null prize is written as a null marker.
		dest.writeParcelable(prize, flags);
		dest.writeTypedList(signLines);
		dest.writeString(signNote);
		dest.writeString(signHelp);
	}

	public static final Parcelable.Creator<SignInfo> CREATOR = new Parcelable.Creator() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		public SignInfo createFromParcel(Parcel source) {
			SignInfo dest = new SignInfo();

			dest.signFlag = source.readInt();
			dest.signedDays = source.readInt();
			dest.signDesc = source.readString();
			dest.prize = source.readParcelable(SignGiftInfo.class
					.getClassLoader());
			// readTypedList fills an existing list, so a fresh ArrayList is created first. As a
			// result, a SignInfo read from a parcel always has a non-null signLines, whereas one
			// from fromJson may not.
			dest.signLines = new ArrayList<SignLineInfo>();
			source.readTypedList(dest.signLines, SignLineInfo.CREATOR);
			dest.signNote = source.readString();
			dest.signHelp = source.readString();
			return dest;
		}

		public SignInfo[] newArray(int size) {

			return new SignInfo[size];
		}

	};

	/**
	 * Returns null for a null object. signLines stays null when signlist is absent or empty, and
	 * prize stays null when signprize is absent. getJSONObject throws JSONException if a signlist
	 * element is not an object.
	 */
	public static SignInfo fromJson(JSONObject appJson) throws JSONException {
		SignInfo info = null;
		if (appJson != null) {

			info = new SignInfo();
			info.setSignFlag(appJson.optInt("signflag"));
			info.setSignedDays(appJson.optInt("day"));
			info.setSignDesc(appJson.optString("sign_desc"));

			// prize
			JSONObject signprize = appJson.optJSONObject("signprize");
			if (signprize != null) {
				info.setPrize(SignGiftInfo.fromJson(signprize));
			}

			JSONArray signlist = appJson.optJSONArray("signlist");
			if (signlist != null && signlist.length() > 0) {
				ArrayList<SignLineInfo> signLineInfos = new ArrayList<SignLineInfo>();
				for (int i = 0; i < signlist.length(); i++) {
					signLineInfos.add(SignLineInfo.fromJson(signlist
							.getJSONObject(i)));
				}
				info.setSignLines(signLineInfos);

			}
			info.setSignNote(appJson.optString("sign_note"));
			info.setSignHelp(appJson.optString("sign_help"));

		}
		return info;
	}

	/**
	 * Returns 0 unless a prize exists and its classId is 1. In that case ext1 must hold a decimal
	 * integer, because Integer.parseInt throws NumberFormatException otherwise. For example,
	 * classId 1 with ext1 "50" gives 50, and classId 2 gives 0 whatever ext1 holds.
	 */
	public int getPrizeAmount() {
		int prizeAmount = 0;
		if (prize != null && prize.getClassId() == 1) {
			prizeAmount = Integer.parseInt(prize.getExt1());
		}

		return prizeAmount;
	}

}
