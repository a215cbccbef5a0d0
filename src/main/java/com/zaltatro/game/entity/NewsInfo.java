/*
 * Carries one news item that fillFromJson fills from a JSON object and that travels as a
 * Parcelable. writeToParcel and createFromParcel move nine fields in one fixed order. Those nine
 * include serverTime, time and iconUrl, which are declared after the parcel code and are set in
 * this class only through their setters.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfo implements Parcelable {

	public NewsInfo(){
		if(SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}
	
	private long newsId;
	private String title;
	private int isNew;
	private long publishTime;
	private String content;
	private int classId;
	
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
	public int getClassId() {
		return classId;
	}
	public void setClassId(int type) {
		this.classId = type;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nine values in this order: long, string, int, long, string, int, long, string,
	 * string. createFromParcel must read them back in the same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(newsId);
		dest.writeString(title);
		dest.writeInt(isNew);
		dest.writeLong(publishTime);
		dest.writeString(content);
		dest.writeInt(classId);
		dest.writeLong(serverTime);
		dest.writeString(time);
		dest.writeString(iconUrl);
	}

	public static final Parcelable.Creator<NewsInfo> CREATOR = new Parcelable.Creator() {
		{
			if(SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		public NewsInfo createFromParcel(Parcel source) {
			NewsInfo dest = new NewsInfo();
			
			dest.newsId = source.readLong();
			dest.title = source.readString();
			dest.isNew = source.readInt();
			dest.publishTime = source.readLong();
			dest.content = source.readString();
			dest.classId = source.readInt();
			dest.serverTime = source.readLong();
			dest.time = source.readString();
			dest.iconUrl = source.readString();
			
			return dest;
		}

		
		public NewsInfo[] newArray(int size) {
			
			return new NewsInfo[size];
		}
		
	};
	
	/**
	 * Fills an existing instance rather than creating one, so ni and niJson must be non-null.
	 * content, isNew, newsid, inserttime and title are required, and the get call throws
	 * JSONException on a missing key. Any fields set before that key have already changed.
	 * inserttime is stored in publishTime, and classid is read only when present; otherwise
	 * classId keeps its old value.
	 */
	public static void fillFromJson(NewsInfo ni,JSONObject niJson) throws JSONException{
		ni.setContent(niJson.getString("content"));
		ni.setIsNew(niJson.getInt("isNew"));
		ni.setNewsId(niJson.getLong("newsid"));
		ni.setPublishTime(niJson.getLong("inserttime"));
		ni.setTitle(niJson.getString("title"));
		if(niJson.has("classid"))
			ni.setClassId(niJson.getInt("classid"));
	}

    /**
     * serverTime, time and iconUrl are not read from JSON here; in the parcel they follow classId.
     */
    private long serverTime;

    private String time;

    private String iconUrl;

    private long gameId;

    public void setGameId(long gameId) {
		this.gameId = gameId;
	}

    public String getIconUrl() {
		return iconUrl;
	}

    public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

    public String getTime() {
		return time;
	}

    public void setTime(String time) {
		this.time = time;
	}

    public long getServerTime() {
		return serverTime;
	}

    public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
