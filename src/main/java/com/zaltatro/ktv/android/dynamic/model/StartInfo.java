/*
 * BaseEvent2 subclass carrying the start flag given to its constructor, which also references
 * Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class StartInfo extends BaseEvent2 {

	public boolean start;

	public StartInfo(boolean start) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.start = start;
	}

}
