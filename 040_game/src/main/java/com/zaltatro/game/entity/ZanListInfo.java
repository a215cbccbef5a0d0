/*
 * Holds one praise entry: praise and user ids, nickname, avatar URL, sex, a message, a nested
 * CircleInfo and a creation time. fromJson fills all eight fields from lowercase JSON keys, and
 * writeToParcel and CREATOR carry them in one fixed order. The fields are protected, so subclasses
 * can set them directly without the setters.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanListInfo implements Parcelable {
	/** 点赞id */
	protected int praiseId;
	/** 用户id */
	protected int userId;
	/** 昵称 */
	protected String nickname;
	/** 头像url */
	protected String headUrl;
	/** 性别 */
	protected int sex;
	/** 留言内容 */
	protected String toContent;
	/** 主题信息 */
	protected CircleInfo coterieInfo;
	/**
	 * Copied from "createtime" as is, with no unit conversion.
	 */
	protected long createTime;
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(int praiseid) {
		this.praiseId = praiseid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userid) {
		this.userId = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headurl) {
		this.headUrl = headurl;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getToContent() {
		return toContent;
	}
	public void setToContent(String tocontent) {
		this.toContent = tocontent;
	}
	public CircleInfo getCoterieInfo() {
		return coterieInfo;
	}
	public void setCoterieInfo(CircleInfo coterieinfo) {
		this.coterieInfo = coterieinfo;
	}
	/**
	 * Returns null for null input. Missing keys give 0 or an empty string, and an absent
	 * "coterieinfo" passes null to CircleInfo.parseJson. Nothing shown here throws the declared
	 * JSONException.
	 */
	public static ZanListInfo fromJson(JSONObject appJson) throws JSONException {
        ZanListInfo info = null;
        if (appJson != null) {
        	info = new ZanListInfo();
        	info.setPraiseId(appJson.optInt("praiseid"));
        	info.setUserId(appJson.optInt("userid"));
        	info.setNickname(appJson.optString("nickname"));
        	info.setHeadUrl(appJson.optString("headurl"));
        	info.setSex(appJson.optInt("sex"));
        	info.setToContent(appJson.optString("tocontent"));
        	info.setCoterieInfo(CircleInfo.parseJson(appJson.optJSONObject("coterieinfo")));
        	info.setCreateTime(appJson.optLong("createtime"));
        }
        return info;
    }
	@Override
    public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.praiseId);
		dest.writeInt(this.userId);
		dest.writeString(this.nickname);
		dest.writeString(this.headUrl);
		dest.writeInt(this.sex);
		dest.writeString(this.toContent);
		// The incoming flags are passed on to the nested CircleInfo. A null coterieInfo is written
		// as a null marker and read back as null.
		dest.writeParcelable(this.coterieInfo, flags);
		dest.writeLong(this.createTime);
	}
	
	public static final Creator<ZanListInfo> CREATOR = new Creator<ZanListInfo>() {
		@Override
		public ZanListInfo createFromParcel(Parcel in) {
			ZanListInfo info = new ZanListInfo();
			info.praiseId = (in.readInt());
			info.userId = (in.readInt());
			info.nickname = (in.readString());
			info.headUrl = (in.readString());
			info.sex = (in.readInt());
			info.toContent = (in.readString());
			// The CircleInfo class loader lets readParcelable locate CircleInfo's CREATOR, and the
			// cast narrows the returned Parcelable.
			info.coterieInfo = (CircleInfo) in.readParcelable(CircleInfo.class
					.getClassLoader());
			info.createTime = (in.readLong());
			return info;
		}

		@Override
		public ZanListInfo[] newArray(int size) {
			return new ZanListInfo[size];
		}
	};
}
