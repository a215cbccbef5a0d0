/*
 * Serializable record for one category group: id, name, type, a target id, topic photo and banner
 * addresses, a position and a category type. Only setters exist in this class.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.Serializable;

public class CategoryGroup implements Serializable {
	private int id;
	private String name;
	private int type;
	private int gotoId;
	private String topicPhotoUrl;
	private String bannerUrl;
	private int position;
	/**
	 * Separate from type: setType and setCttype write different fields.
	 */
	private int cttype;// category类型

	public CategoryGroup() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTopicPhotoUrl(String topicphotourl) {
		this.topicPhotoUrl = topicphotourl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCttype(int cttype) {
		this.cttype = cttype;
	}

}
