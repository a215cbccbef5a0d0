/*
 * Wraps a list of ForwardData entries. The list is null until set, and the setter keeps the
 * caller's reference.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetOpusForwardList {
	private List<ForwardData> forward;// 作品转发列表

	public SGetOpusForwardList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<ForwardData> getForward() {
		return forward;
	}

	public void setForward(List<ForwardData> forward) {
		this.forward = forward;
	}
}
