/*
 * One topic entry with a title, subtitle and url in public fields that start null.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class TopicItem {
	public String subtitle;
	
	public String title;
	public String url;

	public TopicItem() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
