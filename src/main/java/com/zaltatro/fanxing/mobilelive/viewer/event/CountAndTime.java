/*
 * Mutable pair of an int count and a long time; FollowHelper posts one holding its action type and
 * room id.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CountAndTime {

	public int count;
	public long time;

	public CountAndTime(int count, long time) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.count = count;
		this.time = time;
	}
}
