/*
 * Carries two int values, opusSumHot and perMinHot, with plain accessors. Both stay 0 until set,
 * and nothing derives one from the other.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class GiftHotValue {
	private int opusSumHot;

	private int perMinHot;

	public GiftHotValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getOpusSumHot() {
		return opusSumHot;
	}

	public void setOpusSumHot(int opusSumHot) {
		this.opusSumHot = opusSumHot;
	}

	public int getPerMinHot() {
		return perMinHot;
	}

	public void setPerMinHot(int perMinHot) {
		this.perMinHot = perMinHot;
	}
}
