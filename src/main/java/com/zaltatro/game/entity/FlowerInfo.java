/*
 * Holds an id, a type code, a user id, a gift type and count, two flower totals and a score cost.
 * parseJson fills it from a JSON object with snake_case keys, and the Parcel methods copy the same
 * eight fields in one fixed order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerInfo implements Parcelable {

	/**
	 * Fields are package-private, so code in the same package can set them directly; type, userId,
	 * flowerNum and userFlowerNum have setters but no getters here.
	 */
	String id;
	 int type;
	String userId;
	 int giftType;
	/**
	 * 礼物的个数
	 */
	 int giftNum;
	/**
	 * 总鲜花数
	 */
	 int flowerNum;
	/**
	 * 用户鲜花总数
	 */
	 int userFlowerNum;
	 
	 int costScore;

	public FlowerInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	 public int getCostScore() {
		return costScore;
	}

	 
	public void setCostScore(int costScore) {
		this.costScore = costScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	 public void setType(int type) {
		this.type = type;
	}

	 public void setUserId(String userId) {
		this.userId = userId;
	}

	 public int getGiftType() {
		return giftType;
	}

	 public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	 public int getGiftNum() {
		return giftNum;
	}

	 public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	 public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	 public void setUserFlowerNum(int userFlowerNum) {
		this.userFlowerNum = userFlowerNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is String, int, String, then five ints. createFromParcel reads this exact
		// sequence, so a new field must go at the same position on both sides.
		dest.writeString(id);
		dest.writeInt(type);
		dest.writeString(userId);
		dest.writeInt(giftType);
		dest.writeInt(giftNum);
		dest.writeInt(flowerNum);
		dest.writeInt(userFlowerNum);
		dest.writeInt(costScore);
	}

	public static final Parcelable.Creator<FlowerInfo> CREATOR = new Parcelable.Creator<FlowerInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public FlowerInfo createFromParcel(final Parcel source) {
			FlowerInfo flowerInfo = new FlowerInfo();
			flowerInfo.id = source.readString();
			flowerInfo.type = source.readInt();
			flowerInfo.userId = source.readString();
			flowerInfo.giftType = source.readInt();
			flowerInfo.giftNum = source.readInt();
			flowerInfo.flowerNum = source.readInt();
			flowerInfo.userFlowerNum = source.readInt();
			flowerInfo.costScore = source.readInt();
			return flowerInfo;
		}

		@Override
		public FlowerInfo[] newArray(final int size) {
			return new FlowerInfo[size];
		}
	};

	/**
	 * Returns null for a null object. The opt calls do not throw for missing keys: id and userId
	 * become empty strings and every count becomes 0.
	 */
	public static FlowerInfo parseJson(JSONObject taskJson) throws JSONException {
		FlowerInfo info = null;
		if (taskJson != null) {
			info = new FlowerInfo();
			info.setId(taskJson.optString("id"));
			info.setType(taskJson.optInt("type"));
			info.setUserId(taskJson.optString("userid"));
			info.setGiftType(taskJson.optInt("gift_type"));
			info.setGiftNum(taskJson.optInt("gift_num"));
			info.setFlowerNum(taskJson.optInt("flower_num"));
			info.setUserFlowerNum(taskJson.optInt("user_flower_num"));
			info.setCostScore(taskJson.optInt("cost_score"));
		}
		return info;
	}
}
