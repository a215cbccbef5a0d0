/*
 * Parcelable guide article for a game. It carries the game and article ids, body, source, an
 * insert-time string, intro, title and a numeric server time. Getters and setters cover most
 * fields, and the parcel methods copy all eight.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏攻略类
 * 
 */
public class Strategy implements Parcelable {
	private long gameId;
	private long newsId;
	private String content;
	/**
	 * source has no setter or getter, so its only way in is createFromParcel.
	 */
	private String source;
	private String insertTime;
	private String intro;
	private String title;
	private long serverTime;

	public long getNewsId() {
		return newsId;
	}

	public void setNewsId(long newsid) {
		this.newsId = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract with createFromParcel: two longs, five strings, then a
		// long. Adding a field means adding it at the same position in both methods.
		dest.writeLong(gameId);
		dest.writeLong(newsId);
		dest.writeString(content);
		dest.writeString(source);
		dest.writeString(insertTime);
		dest.writeString(intro);
		dest.writeString(title);
		dest.writeLong(serverTime);
	}

	public static final Parcelable.Creator<Strategy> CREATOR = new Parcelable.Creator<Strategy>() {

		@Override
		public Strategy[] newArray(int size) {
			return new Strategy[size];
		}

		@Override
		public Strategy createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through setters. That is how source, which
			// has no setter, and intro, which has no getter, still survive the round trip.
			Strategy dest = new Strategy();
			dest.gameId = source.readLong();
			dest.newsId = source.readLong();
			dest.content = source.readString();
			dest.source = source.readString();
			dest.insertTime = source.readString();
			dest.intro = source.readString();
			dest.title = source.readString();
			dest.serverTime = source.readLong();
			return dest;
		}
	};
}
