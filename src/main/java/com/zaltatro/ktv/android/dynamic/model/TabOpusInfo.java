/*
 * BaseEvent2 subclass carrying a tab index and an opus hash, both taken from its constructor,
 * which also references Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class TabOpusInfo extends BaseEvent2 {
	public int curTab;
	public String opusHash;

	public TabOpusInfo(int curTab, String opusHash) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.curTab = curTab;
		this.opusHash = opusHash;
	}
}
