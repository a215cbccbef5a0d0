/*
 * An event with no payload whose constructor fixes KugouLiveEvent command code 26, so listeners
 * can tell it apart by that code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CRBackPressEvent extends KugouLiveEvent {
	public CRBackPressEvent() {
		super(26);
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
