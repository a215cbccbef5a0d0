/*
 * Holds one banner entry's name, two image URLs and several integer identifiers as a Serializable
 * bean; it has setters but no getters, so nothing in this class reads the stored values back.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;

public class BannerItem implements Serializable {
	private String name;
	private String topicPhotoUrl;
	private String bannerUrl;
	private int gotoId;
	private int position;
	private int type;
	private int id;
	private int cttype;

	public void setName(String name) {
		this.name = name;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTopicPhotoUrl(String topicphotourl) {
		this.topicPhotoUrl = topicphotourl;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	public void setCttype(int cttype) {
		this.cttype = cttype;
	}
}
