package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.config.DebugSwitches;

/**
 * A link with an image and a title; all three fields start as null.
 */
public class LinkInfo {

	public String url;
	public String imageUrl;
	public String title;

	public LinkInfo() {
		if (DebugSwitches.enabled) {
			System.out.println(Hack.class);
		}
	}

}
