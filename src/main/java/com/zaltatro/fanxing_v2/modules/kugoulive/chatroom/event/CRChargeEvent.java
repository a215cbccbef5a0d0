/*
 * An event with no payload whose constructor fixes KugouLiveEvent command code 32, so listeners
 * can tell it apart by that code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CRChargeEvent extends KugouLiveEvent {
	public CRChargeEvent() {
		super(32);
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
