/*
 * Mutable pair of a long start time and a long duration, both set by the constructor after the
 * optional Hack class print.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class StartedDuration {

	public long startTime;
	public long duration;

	public StartedDuration(long startTime, long duration) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.startTime = startTime;
		this.duration = duration;
	}
}
