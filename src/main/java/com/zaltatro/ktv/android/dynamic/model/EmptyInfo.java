/*
 * BaseEvent2 subclass with no data of its own; its constructor only references Hack.class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class EmptyInfo extends BaseEvent2 {

	public EmptyInfo() {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
