/*
 * Event whose type field names the action behind a follow prompt, one of the constants 1 to 5. The
 * constructor stores any int without checking it.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 关注引导
 */
public class FollowGuideEvent implements BaseEvent {
	public static final int SENDGIFTEND = 1;
	public static final int GRABSEAT = 2;
	public static final int REC_OK = 3;
	public static final int SONG = 4;
	public static final int SHARE = 5;
	public int type;
	public FollowGuideEvent(int type){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.type = type;
	}
}
