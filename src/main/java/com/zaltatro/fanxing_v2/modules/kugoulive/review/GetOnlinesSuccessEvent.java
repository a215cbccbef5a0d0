/*
 * Event object carrying one online count, given to the constructor and kept in a public field that
 * holders can still change.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 成功获取到在线人数
 */
public class GetOnlinesSuccessEvent implements BaseEvent {
	public int onlines;
	
	public GetOnlinesSuccessEvent(int onlines) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.onlines = onlines;
	}
	
}
