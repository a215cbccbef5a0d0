/*
 * BaseEvent2 subclass carrying the opus name given to its constructor, which also references
 * Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class OpusNameInfo extends BaseEvent2 {
	public String opusName;

	public OpusNameInfo(String opusName) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusName = opusName;
	}
}
