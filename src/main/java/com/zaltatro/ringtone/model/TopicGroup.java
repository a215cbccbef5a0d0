/*
 * A titled list of TopicItem entries; both public fields are null until assigned.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class TopicGroup {
	public String title;
	public List<TopicItem> items;

	public TopicGroup() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
