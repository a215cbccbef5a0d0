/*
 * An empty BaseEvent that carries no data. Its constructor prints the Hack class only when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class FxShakeGetConfigEvent implements BaseEvent {

	public FxShakeGetConfigEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
