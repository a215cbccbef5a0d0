/*
 * Plain holder for one album-page ad, filled by AlbumBottomAdProtocol from the JSON keys rowid,
 * title, image and link.
 */
package com.zaltatro.android.netmusic.discovery.advertise.entity;

public class AlbumBottomAdInfo {

	private String rowid;

	private String link;

	private String title;

	/**
	 * Filled from the response key "image", not "imageUrl".
	 */
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	@Override
	public String toString() {
		return "AlbumBottomAdInfo{" + "title='" + title + '\'' + ", rowid="
				+ rowid + ", link='" + link + '\'' + ", title='" + title + '\''
				+ ", imageUrl='" + imageUrl + '\'' + '}';
	}
}
