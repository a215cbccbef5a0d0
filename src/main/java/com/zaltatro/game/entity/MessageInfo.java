/*
 * Holds one message record that fromJson builds from a JSON object and that moves between Android
 * components as a Parcelable. fromJson copies eight keys into the fields through the setters.
 * writeToParcel and CREATOR.createFromParcel carry the same eight fields in one fixed order, so a
 * read only works if it follows the write order exactly.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONObject;

public class MessageInfo implements Parcelable {

	/**
	 * Prints Hack.class to standard output only when SupportConfig.hackEnabled is true, and leaves
	 * every field at its default value.
	 */
	public MessageInfo(){
		if(SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}
	
	private long msgId;
	private String title;
	private String iconUrl;
	private int type;
	private long time;
	private String content;
	private String linkRule;
	private String jumpData;
	private int personalMsgType; //1:系统消息，2：中奖消息， 3：积分兑换消息 4:系统任务通知信息
	private int pageId;	//跳转到对应模块

	public void setPersonalMsgType(int personalMsgType) {
		this.personalMsgType = personalMsgType;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	
	public long getMsgId() {
		return msgId;
	}
	public void setMsgId(long id) {
		this.msgId = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getJumpData() {
		return jumpData;
	}
	public void setJumpData(String jumpInfo) {
		this.jumpData = jumpInfo;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getLinkRule() {
		return linkRule;
	}
	public void setLinkRule(String linkrule) {
		this.linkRule = linkrule;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write sequence is long, two strings, int, long, then three strings. createFromParcel
	 * reads in exactly this order, so a new field must go in at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(msgId);
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeInt(type);
		dest.writeLong(time);
		dest.writeString(content);
		dest.writeString(linkRule);
		dest.writeString(jumpData);
	}

	/**
	 * The instance initializer runs once, when CREATOR is built, and does the same conditional
	 * print as the constructor.
	 */
	public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator() {
		{
			if(SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		public MessageInfo createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through the setters, so the result does not
			// depend on the setter bodies.
			MessageInfo dest = new MessageInfo();
			
			dest.msgId = source.readLong();
			dest.title = source.readString();
			dest.iconUrl = source.readString();
			dest.type = source.readInt();
			dest.time = source.readLong();
			dest.content = source.readString();
			dest.linkRule = source.readString();
			dest.jumpData = source.readString();
			
			return dest;
		}

		
		public MessageInfo[] newArray(int size) {
			
			return new MessageInfo[size];
		}
		
	};
	
	/**
	 * Returns null for a null object. Otherwise each opt call falls back to 0 or the optString
	 * default when a key is absent, so a sparse object never throws. The key data fills jumpData
	 * and the key iconurl fills iconUrl.
	 */
	public static MessageInfo fromJson(JSONObject jsonObject){
		MessageInfo info=null;
		if(jsonObject!=null){
			info=new MessageInfo();
			// optLong reads the id as a long, so a value outside int range survives into
			// the long msgId.
			info.setMsgId(jsonObject.optLong("id"));
			info.setTitle(jsonObject.optString("title"));
			info.setIconUrl(jsonObject.optString("iconurl"));
			info.setType(jsonObject.optInt("type"));
			info.setTime(jsonObject.optLong("time"));
			info.setContent(jsonObject.optString("content"));
			info.setLinkRule(jsonObject.optString("linkrule"));
			info.setJumpData(jsonObject.optString("data"));
		}
		return info;
	}

}
