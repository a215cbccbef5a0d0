/*
 * Abstract base for broadcast receivers; its constructor only prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fm.framework.component.base;

import android.content.BroadcastReceiver;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	
	public BaseBroadcastReceiver() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
