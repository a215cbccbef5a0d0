/*
 * Parcelable gift-pack record: id, URL, code, name, content text, total and remaining counts, and
 * status, plus a display-only expanded flag. The eight data fields go through the parcel in a
 * fixed order. The expanded flag is not among them.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼包的数据对象
 * 
 */
public class GiftBag implements Parcelable{

	/**
	 * Boxed Long written with writeLong, so it must be non-null before writeToParcel is called. A
	 * value read back is never null.
	 */
	private Long giftId;
	private String url;
	private String code;
	private String name;
	private String content;
	/**
	 * totalNumber and leftNumber are stored exactly as given. Nothing here keeps leftNumber within
	 * totalNumber.
	 */
	private int totalNumber;
	private int leftNumber;
	private int status;
	/**
	 * Starts false and is not parceled, so a GiftBag rebuilt by CREATOR is always collapsed,
	 * whatever state the sender held.
	 */
	private boolean expanded = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with createFromParcel: a long, four strings, then three
		// ints. A new field must go at the same position in both methods.
		dest.writeLong(giftId);
		dest.writeString(url);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeInt(totalNumber);
		dest.writeInt(leftNumber);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<GiftBag> CREATOR = new Parcelable.Creator<GiftBag>() {

		@Override
		public GiftBag createFromParcel(Parcel source) {
			// The reads follow writeToParcel's order exactly, field by field.
			GiftBag dest = new GiftBag();
			dest.giftId = source.readLong();
			dest.url = source.readString();
			dest.code = source.readString();
			dest.name = source.readString();
			dest.content = source.readString();
			dest.totalNumber = source.readInt();
			dest.leftNumber = source.readInt();
			dest.status = source.readInt();
			return dest;
		}

		@Override
		public GiftBag[] newArray(int size) {
			return new GiftBag[size];
		}
	};

	public Long getGiftId() {
		return giftId;
	}

	public void setGiftId(Long id) {
		this.giftId = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String existscardnumber) {
		this.code = existscardnumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String giftName) {
		this.name = giftName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String giftContent) {
		this.content = giftContent;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getLeftNumber() {
		return leftNumber;
	}

	public void setLeftNumber(int leftNumber) {
		this.leftNumber = leftNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int extstatus) {
		this.status = extstatus;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.expanded = isExpanded;
	}

}
