/*
 * Holds one news item, filled either from a server JSON object by fromJson or from an Android
 * Parcel by the CREATOR. Both paths set the same six fields, and the parcel order is newsId,
 * title, isNew, publishTime, content, type on both write and read.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新闻信息
 * 
 */
public class NewsInfo implements Parcelable {
	public NewsInfo(){}

	private long newsId;
	private String title;
	/**
	 * isNew is kept as the int that the JSON supplies and is not converted to a boolean.
	 */
	private int isNew;
	private long publishTime;
	private String content;
	private int type;	//1：常规新闻；2：信息日报

	public long getNewsId() {
		return newsId;
	}

	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(newsId);
		dest.writeString(title);
		dest.writeInt(isNew);
		dest.writeLong(publishTime);
		dest.writeString(content);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<NewsInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			NewsInfo info = new NewsInfo();
			info.newsId = source.readLong();
			info.title = source.readString();
			info.isNew = source.readInt();
			info.publishTime = source.readLong();
			info.content = source.readString();
			info.type = source.readInt();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new NewsInfo[size];
		}
	};
	
	/**
	 * Fills an existing NewsInfo in place. The keys content, isNew, newsid, inserttime and title
	 * are required, and getString, getInt and getLong throw JSONException when one is absent or
	 * cannot be converted. Any fields set before the failure stay set.
	 */
	public static void fromJson(NewsInfo ni, JSONObject niJson) throws JSONException {
		ni.setContent(niJson.getString("content"));		
		ni.setIsNew(niJson.getInt("isNew"));
		ni.setNewsId(niJson.getLong("newsid"));
		ni.setPublishTime(niJson.getLong("inserttime"));	
		ni.setTitle(niJson.getString("title"));
		// classid is optional; when it is absent, type keeps its previous value, which is 0 on a
		// fresh instance.
		if(niJson.has("classid")) {
			ni.setType(niJson.getInt("classid"));
		}
	}
}
