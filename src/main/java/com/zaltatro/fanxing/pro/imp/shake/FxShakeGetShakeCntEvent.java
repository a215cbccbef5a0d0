/*
 * A BaseEvent that carries a shake count in a public field.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class FxShakeGetShakeCntEvent implements BaseEvent {

	public int shakeCnt;
	
	public FxShakeGetShakeCntEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// -1 marks the no-argument form, so it can be told apart from a real count of 0. The
		// one-argument constructor skips the hackEnabled print.
		shakeCnt = -1;
	}
	
	public FxShakeGetShakeCntEvent(int shakeCnt) {
		this.shakeCnt = shakeCnt;
	}

}
