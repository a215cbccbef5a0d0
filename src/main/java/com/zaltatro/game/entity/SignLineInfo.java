/*
 * Holds one row of the sign-in list, which SignInfo parses from its signlist array and parcels
 * with writeTypedList. fromJson maps six JSON keys to package-private fields, and the Parcelable
 * code writes and reads them in one shared order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sign line entity
 */
public class SignLineInfo implements Parcelable {

	/**
	 * The print runs only when SupportConfig.hackEnabled is true and leaves the fields unchanged.
	 */
	public SignLineInfo() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	int day;
	String prizeId;
	int isGift;
	int signFlag;
	String signPrize;
	String signDesc;

	public int getIsGift() {
		return isGift;
	}

	public void setIsGift(int isGift) {
		this.isGift = isGift;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setPrizeId(String prize_id) {
		this.prizeId = prize_id;
	}

	public int getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(int signflag) {
		this.signFlag = signflag;
	}

	public String getSignPrize() {
		return signPrize;
	}

	public void setSignPrize(String signPrize) {
		this.signPrize = signPrize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSignDesc() {
		return signDesc;
	}

	public void setSignDesc(String signDesc) {
		this.signDesc = signDesc;
	}

	/**
	 * The order is day, prizeId, signFlag, signPrize, isGift, signDesc, which differs from the
	 * declaration order. createFromParcel must follow this sequence, not the field declarations.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(day);
		dest.writeString(prizeId);
		dest.writeInt(signFlag);
		dest.writeString(signPrize);
		dest.writeInt(isGift);
		dest.writeString(signDesc);
	}

	public static final Parcelable.Creator<SignLineInfo> CREATOR = new Parcelable.Creator() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		public SignLineInfo createFromParcel(Parcel source) {
			SignLineInfo dest = new SignLineInfo();
			dest.day = source.readInt();
			dest.prizeId = source.readString();
			dest.signFlag = source.readInt();
			dest.signPrize = source.readString();
			dest.isGift = source.readInt();
			dest.signDesc = source.readString();
			return dest;
		}

		public SignLineInfo[] newArray(int size) {
			return new SignLineInfo[size];
		}
	};

	/**
	 * Returns null for a null object. All six keys use opt reads, so a missing day or is_gift
	 * becomes 0, and nothing throws even though JSONException is declared.
	 */
	public static SignLineInfo fromJson(JSONObject appJson)
			throws JSONException {
		SignLineInfo info = null;
		if (appJson != null) {
			info = new SignLineInfo();
			info.setDay(appJson.optInt("day"));
			info.setPrizeId(appJson.optString("prize_id"));
			info.setIsGift(appJson.optInt("is_gift"));
			info.setSignFlag(appJson.optInt("signflag"));
			info.setSignPrize(appJson.optString("sign_prize"));
			info.setSignDesc(appJson.optString("sign_desc"));
		}

		return info;
	}
}
