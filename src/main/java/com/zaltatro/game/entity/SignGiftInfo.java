/*
 * Holds one sign-in prize record. fromJson copies fourteen snake_case JSON keys into
 * package-private fields, and the Parcelable code writes and reads the same fourteen fields in one
 * fixed order. SignInfo embeds one of these as its prize and reads classId and ext1 from it to
 * compute a prize amount.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SignGiftInfo implements Parcelable {

	public SignGiftInfo() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	/**
	 * These fields are package-private, so classes in this package can read or assign them
	 * directly, bypassing the setters.
	 */
	String prizeId;
	String configId;
	int classId;
	String title;
	int cost;
	int num;
	String image;
	String desc;
	String cardNo;
	String cardPwd;
	String expireTime;
	String ext1;
	String ext2;
	String addTime;

	public void setPrizeId(String prizeID) {
		this.prizeId = prizeID;
	}

	public void setConfigId(String configID) {
		this.configId = configID;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classID) {
		this.classId = classID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is prizeId and configId as strings, classId as an int, title as a string,
	 * cost and num as ints, then eight strings. createFromParcel mirrors this line for line, so
	 * reordering one side shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(prizeId);
		dest.writeString(configId);
		dest.writeInt(classId);
		dest.writeString(title);
		dest.writeInt(cost);
		dest.writeInt(num);
		dest.writeString(image);
		dest.writeString(desc);
		dest.writeString(cardNo);
		dest.writeString(cardPwd);
		dest.writeString(expireTime);
		dest.writeString(ext1);
		dest.writeString(ext2);
		dest.writeString(addTime);
	}

	public static final Parcelable.Creator<SignGiftInfo> CREATOR = new Parcelable.Creator() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		public SignGiftInfo createFromParcel(Parcel in) {
			SignGiftInfo info = new SignGiftInfo();
			info.prizeId = in.readString();
			info.configId = in.readString();
			info.classId = in.readInt();
			info.title = in.readString();
			info.cost = in.readInt();
			info.num = in.readInt();
			info.image = in.readString();
			info.desc = in.readString();
			info.cardNo = in.readString();
			info.cardPwd = in.readString();
			info.expireTime = in.readString();
			info.ext1 = in.readString();
			info.ext2 = in.readString();
			info.addTime = in.readString();
			return info;
		}

		public SignGiftInfo[] newArray(int size) {
			return new SignGiftInfo[size];
		}
	};

	/**
	 * Returns null for a null object. Every key is read with optString or optInt, so absent keys
	 * give defaults instead of JSONException; for example, JSON without cost leaves cost at 0.
	 * Keys map from snake_case, such as prize_id to prizeId and card_pwd to cardPwd.
	 */
	public static SignGiftInfo fromJson(JSONObject appJson)
			throws JSONException {
		SignGiftInfo info = null;
		if (appJson != null) {
			info = new SignGiftInfo();
			info.setPrizeId(appJson.optString("prize_id"));
			info.setConfigId(appJson.optString("config_id"));
			// classid is read as an int, and SignInfo.getPrizeAmount uses it only when it equals
			// 1.
			info.setClassId(appJson.optInt("classid"));
			info.setTitle(appJson.optString("title"));
			info.setCost(appJson.optInt("cost"));
			info.setNum(appJson.optInt("num"));
			info.setImage(appJson.optString("image"));
			info.setDesc(appJson.optString("desc"));
			info.setCardNo(appJson.optString("card_no"));
			info.setCardPwd(appJson.optString("card_pwd"));
			info.setExpireTime(appJson.optString("expire_time"));
			info.setExt1(appJson.optString("ext1"));
			info.setExt2(appJson.optString("ext2"));
			info.setAddTime(appJson.optString("add_time"));
		}

		return info;
	}

}
