/*
 * Event that carries an id string, such as "ktv_grade_share_QQ", posted on the default EventBus
 * after a successful share; eventType starts as "1".
 */
package com.zaltatro.ktv.android.share.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class ShareEvent extends BaseEvent2 {
	public String eventType = "1";
	public String eventId;

	public ShareEvent(String eventId) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.eventId = eventId;
	}
}
