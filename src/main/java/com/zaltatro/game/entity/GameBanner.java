/*
 * Serializable banner record that ties an image URL and a link URL to a game id, along with a
 * title.
 */
package com.zaltatro.game.entity;

import com.zaltatro.game.base.ui.SerializableMarker;

/**
 * 游戏banner类
 * 
 */
public class GameBanner implements SerializableMarker {

	private long gameId;
	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameid) {
		this.gameId = gameid;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkurl) {
		this.linkUrl = linkurl;
	}

}
