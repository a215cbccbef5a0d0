/*
 * Wraps a list of RechargeConfigDto options; the list is stored and returned as the same
 * reference, so callers share it.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RechargeConfigPage
{
	private List<RechargeConfigDto> list;

	/**
	 * The list stays null until setList is called.
	 */
	public RechargeConfigPage() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<RechargeConfigDto> getList() {
		return list;
	}

	public void setList(List<RechargeConfigDto> list) {
		this.list = list;
	}
	
}
