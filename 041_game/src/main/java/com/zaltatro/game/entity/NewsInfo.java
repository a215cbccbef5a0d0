/*
 * Serializable record of one news item: id, title, display time, body, icon URL, owning game id
 * and a numeric server time, reached through getters and setters.
 */
package com.zaltatro.game.entity;

import com.zaltatro.game.base.ui.SerializableMarker;

/**
 * 动态快报类
 * 
 */
public class NewsInfo implements SerializableMarker {
	private int newsId;
	private String title;
	/**
	 * Two time fields are kept side by side: time is a string stored as given and serverTime is a
	 * long. Neither is derived from the other here.
	 */
	private String time;
	private String content;
	private String iconUrl;
	private long gameId;
	private long serverTime;

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsid) {
		this.newsId = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
