/*
 * Wraps a single mutable boolean that is false until setShown changes it.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class ShownFlag {
	private boolean shown;

	public ShownFlag() {
		System.out.println(Hack.class);
	}

	public boolean getShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
