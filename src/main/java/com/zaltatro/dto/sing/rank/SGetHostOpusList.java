/*
 * Wraps a list of HostOpus entries with the same shape as SGetNewOpusList; the getter returns the
 * stored list itself, null until setHostOpus runs.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetHostOpusList {

	private List<HostOpus> hostOpus;

	public SGetHostOpusList() {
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
