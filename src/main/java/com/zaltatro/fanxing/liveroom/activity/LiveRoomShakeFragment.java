/*
 * Declares an empty fragment subclass with no views or state of its own; only its constructor is
 * defined.
 */
package com.zaltatro.fanxing.liveroom.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.BaseFragment;

public class LiveRoomShakeFragment extends BaseFragment {

	public LiveRoomShakeFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
