/*
 * Holds only a kvId, the same long key that SNoDisturbSettingValue carries, read and written
 * through a plain getter and setter.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SNoDisturbSettingRetValue {
	private long kvId;

	public SNoDisturbSettingRetValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getKvId() {
		return kvId;
	}

	public void setKvId(long kvId) {
		this.kvId = kvId;
	}
}
