/*
 * Carries a list of HostOpus under the same field name as SGetHostOpusList; the getter returns the
 * stored list itself, null until setHostOpus runs.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetNewOpusList {

	private List<HostOpus> hostOpus;

	public SGetNewOpusList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<HostOpus> getHostOpus() {
		return hostOpus;
	}

	public void setHostOpus(List<HostOpus> hostOpus) {
		this.hostOpus = hostOpus;
	}

}
