/*
 * Holds one comment or reply: its id, text, time, ding count, the author's profile fields, a floor
 * number, a flower count and the viewer's ding state. parseJson maps a JSON object onto it, and
 * writeToParcel with CREATOR pass it through a Parcel in one fixed field order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo implements Parcelable {
	private long commentId;
	private String content;
	private long createTime;
	private int dingNum;
	private long userId;
	private String headUrl;
	private String nickName;
	private int floorNum;
	private int sex;
	private int flowerNum;
	
	/**
	 * Defaults to -1 and is not set by parseJson, so it stays -1 until setIsDing is called; the
	 * Parcel carries whatever value it holds.
	 */
	private int isDing = -1;

	public CommentInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDingNum() {
		return dingNum;
	}

	public void setDingNum(int dingNum) {
		this.dingNum = dingNum;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public int getIsDing() {
		return isDing;
	}
	
	public void setIsDing(int isDing) {
		this.isDing = isDing;
	}
	
	public int getFloorNum() {
		return floorNum;
	}
	
	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}
	
	public int getSex() {
		return sex;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven values in a fixed order, with isDing between nickName and floorNum;
		// createFromParcel must read them in this same order, since a Parcel stores no field
		// names.
		dest.writeLong(commentId);
		dest.writeString(content);
		dest.writeLong(createTime);
		dest.writeInt(dingNum);
		dest.writeLong(userId);
		dest.writeString(headUrl);
		dest.writeString(nickName);
		dest.writeInt(isDing);
		dest.writeInt(floorNum);
		dest.writeInt(sex);
		dest.writeInt(flowerNum);
	}

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		// Builds through the public constructor, then overwrites every field, including isDing,
		// which replaces its -1 default with the parcelled value.
		public CommentInfo createFromParcel(Parcel source) {
			CommentInfo c = new CommentInfo();
			c.commentId = source.readLong();
			c.content = source.readString();
			c.createTime = source.readLong();
			c.dingNum = source.readInt();
			c.userId = source.readLong();
			c.headUrl = source.readString();
			c.nickName = source.readString();
			c.isDing = source.readInt();
			c.floorNum = source.readInt();
			c.sex = source.readInt();
			c.flowerNum = source.readInt();
			return c;
		}

		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};

	/**
	 * Returns null for a null object. Every field is read with an opt call, so missing keys give 0
	 * or an empty string; the long fields are filled from optInt values widened to long.
	 */
	public static CommentInfo parseJson(JSONObject commentJson)
			throws JSONException {
		CommentInfo info = null;
		if (commentJson != null) {
			info = new CommentInfo();
			// When both "replyid" and "commentid" are present, commentid is read second and
			// overwrites the reply id; with neither key, commentId stays 0.
			if (commentJson.has("replyid")) {
				info.setCommentId(commentJson.optInt("replyid"));
			}
			if (commentJson.has("commentid")) {
				info.setCommentId(commentJson.optInt("commentid"));
			}
			info.setContent(commentJson.optString("content"));
			info.setCreateTime(commentJson.optInt("creattime"));
			info.setDingNum(commentJson.optInt("dingnum"));
			info.setUserId(commentJson.optInt("userid"));
			info.setHeadUrl(commentJson.optString("headurl"));
			info.setNickName(commentJson.optString("nickname"));
			info.setFloorNum(commentJson.optInt("floornum"));
			info.setSex(commentJson.optInt("sex"));
			info.setFlowerNum(commentJson.optInt("flower_num"));
		}
		return info;
	}
}
