/*
 * Carries one in-site message (id, title, content, time, type codes, a target page id and an
 * optional AdInfo) and moves it across an Android Parcel. writeToParcel and the CREATOR must keep
 * the same field order, ending with the nested AdInfo. msgId and msgType have setters but no
 * getters in this class.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 站内信息
 * 
 */
public class MessageInfo implements Parcelable {
	public MessageInfo() {
	}

	private long msgId;
	private String title;
	private String content;
	private long unixTime;
	private int msgType;	//1:个人  2：公共
	private int personalMsgType; //1:系统消息，2：中奖消息， 3：积分兑换消息 4:系统任务通知信息
	private int pageId;	//跳转到对应模块
	private AdInfo adInfo;

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUnixTime() {
		return unixTime;
	}

	public void setUnixTime(long unixTime) {
		this.unixTime = unixTime;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getPersonalMsgType() {
		return personalMsgType;
	}

	public void setPersonalMsgType(int personalMsgType) {
		this.personalMsgType = personalMsgType;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(msgId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(unixTime);
		dest.writeInt(msgType);
		dest.writeInt(personalMsgType);
		dest.writeInt(pageId);
		// The caller's flags are passed on to the nested AdInfo. A null adInfo is written as a
		// null marker, and readParcelable turns that marker back into null.
		dest.writeParcelable(adInfo, flags);
	}
	
	public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			MessageInfo info = new MessageInfo();
			// Reads follow writeToParcel's order: a long, two strings, a long, three ints, then
			// the AdInfo. Changing one side without the other shifts every later field.
			info.msgId = source.readLong();
			info.title = source.readString();
			info.content = source.readString();
			info.unixTime = source.readLong();
			info.msgType = source.readInt();
			info.personalMsgType = source.readInt();
			info.pageId = source.readInt();
			info.adInfo = source.readParcelable(AdInfo.class.getClassLoader());
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new MessageInfo[size];
		}
	};
}
