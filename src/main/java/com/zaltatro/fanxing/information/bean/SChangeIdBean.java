/*
 * Wraps one int kugouId, reachable both as a public field and through getter and setter, typed as
 * a PtcBaseEntity.
 */
package com.zaltatro.fanxing.information.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SChangeIdBean implements PtcBaseEntity {

	public int kugouId;

	public SChangeIdBean() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getKugouId() {
		return kugouId;
	}

	/**
	 * Any int, including zero or negatives, is stored unchecked.
	 */
	public void setKugouId(int kugouId) {
		this.kugouId = kugouId;
	}

}
