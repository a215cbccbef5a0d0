/*
 * Wraps a list of ReferralOpus entries in baseInfo; the getter returns the stored list itself,
 * null until setBaseInfo is called.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SReferralOpus {

	private List<ReferralOpus> baseInfo;

	public SReferralOpus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<ReferralOpus> getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(List<ReferralOpus> baseInfo) {
		this.baseInfo = baseInfo;
	}

}
