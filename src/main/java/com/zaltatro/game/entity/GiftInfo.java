/*
 * Holds one gift pack record: id, name, card number, state, content, usage text, counts and a tag.
 * fillFromJson fills an instance from a server JSON object. writeToParcel and readGiftInfo move an
 * instance across a Parcel. A Parcel carries no field names, so those two methods must visit the
 * ten fields in exactly the same order and with the same types.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo implements Parcelable {

	private long giftId;// 礼包ID
	private String giftName;// 礼包名称
	private String cardNum;// 礼包卡号
	private int state;// 状态码
	private String giftContent;// 礼包内容
	private String useIntro;// 使用说明
	private int totalNum;// 礼包总数
	private int taoNum;// 我的淘号
	private int leftNum;// 剩余数量
	/**
	 * tag is still copied by fillFromJson and carried through the Parcel, so dropping it means
	 * changing writeToParcel and readGiftInfo together.
	 */
	private int tag;// 标签，已经废弃

	/**
	 * Leaves every field at its Java default (0 or null); the only work done is printing
	 * Hack.class when SupportConfig.hackEnabled is true.
	 */
	public GiftInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGiftContent() {
		return giftContent;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public String getUseIntro() {
		return useIntro;
	}

	public void setUseIntro(String useIntro) {
		this.useIntro = useIntro;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTaoNum() {
		return taoNum;
	}

	public void setTaoNum(int taoNum) {
		this.taoNum = taoNum;
	}

	public int getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	
	@Deprecated
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(giftId);
		dest.writeString(giftName);
		dest.writeString(cardNum);
		dest.writeInt(state);
		dest.writeString(giftContent);
		dest.writeString(useIntro);
		dest.writeInt(totalNum);
		dest.writeInt(taoNum);
		dest.writeInt(leftNum);
		dest.writeInt(tag);
	}

	public static final Parcelable.Creator<GiftInfo> CREATOR = new Parcelable.Creator<GiftInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public GiftInfo createFromParcel(Parcel source) {
			return readGiftInfo(source);
		}

		@Override
		public GiftInfo[] newArray(int size) {
			return newGiftInfoArray(size);
		}
	};

	/**
	 * Must read in exactly the order writeToParcel wrote; reading state before cardNum, for
	 * example, would take the card string's bytes as an int and shift every later field.
	 */
	protected static GiftInfo readGiftInfo(Parcel src) {
		GiftInfo info = new GiftInfo();
		info.giftId = src.readLong();
		info.giftName = src.readString();
		info.cardNum = src.readString();
		info.state = src.readInt();
		info.giftContent = src.readString();
		info.useIntro = src.readString();
		info.totalNum = src.readInt();
		info.taoNum = src.readInt();
		info.leftNum = src.readInt();
		info.tag = src.readInt();

		return info;
	}

	protected static GiftInfo[] newGiftInfoArray(int size) {
		return new GiftInfo[size];
	}

	/**
	 * Copies only keys that are present and not JSON null, so a missing key leaves whatever value
	 * giftInfo already held. The JSON keys differ from the field names: card goes to cardNum,
	 * method to useIntro and taohaonumber to taoNum. getInt coerces a numeric string such as "12"
	 * but throws JSONException for "abc", and fields assigned before the failing key stay set.
	 */
	public static void fillFromJson(GiftInfo giftInfo, JSONObject giftData)
			throws JSONException {
		if (!giftData.isNull("id")) {
			// Read with getLong so an id beyond int range reaches the long field intact.
			giftInfo.setGiftId(giftData.getLong("id"));
		}

		if (!giftData.isNull("giftname")) {
			giftInfo.setGiftName(giftData.getString("giftname"));
		}

		if (!giftData.isNull("giftcontent")) {
			giftInfo.setGiftContent(giftData.getString("giftcontent"));
		}

		if (!giftData.isNull("totalnumber")) {
			giftInfo.setTotalNum(giftData.getInt("totalnumber"));
		}

		if (!giftData.isNull("leftnumber")) {
			giftInfo.setLeftNum(giftData.getInt("leftnumber"));
		}

		if (!giftData.isNull("tag")) {
			giftInfo.setTag(giftData.getInt("tag"));
		}

		if (!giftData.isNull("state")) {
			giftInfo.setState(giftData.getInt("state"));
		}

		if (!giftData.isNull("card")) {
			giftInfo.setCardNum(giftData.getString("card"));
		}

		if (!giftData.isNull("method")) {
			giftInfo.setUseIntro(giftData.getString("method"));
		}

		if (!giftData.isNull("taohaonumber")) {
			giftInfo.setTaoNum(giftData.getInt("taohaonumber"));
		}
	}

}
