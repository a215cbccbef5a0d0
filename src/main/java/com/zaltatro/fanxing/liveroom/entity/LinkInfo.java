/*
 * Public holder for a link's URL, image URL and title; all stay null until assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LinkInfo {

	public String url;
	public String imageUrl;
	public String title;

	public LinkInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
