/*
 * Wraps the sysMsg list of SysMessage entries behind a plain getter and setter; the list is null
 * until setSysMsg is called.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SSysMessage {
    private List<SysMessage> sysMsg;

	public SSysMessage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<SysMessage> getSysMsg() {
		return sysMsg;
	}

	public void setSysMsg(List<SysMessage> sysMsg) {
		this.sysMsg = sysMsg;
	}
}
