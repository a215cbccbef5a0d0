/*
 * Holds one list of SShakeSongHistory entries under the property shakeOffPerInfo; the constructor
 * only runs the SupportConfig-gated Hack reference, so the list is null until set.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class ShakeSongHistoryList {
	private List<SShakeSongHistory> shakeOffPerInfo;

	public ShakeSongHistoryList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<SShakeSongHistory> getShakeOffPerInfo() {
		return shakeOffPerInfo;
	}

	public void setShakeOffPerInfo(List<SShakeSongHistory> shakeOffPerInfo) {
		this.shakeOffPerInfo = shakeOffPerInfo;
	}

}
