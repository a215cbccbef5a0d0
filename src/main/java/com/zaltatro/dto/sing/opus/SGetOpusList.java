/*
 * Pairs a page of PBOpusInfo entries with a separate long count. The two are set independently, so
 * count need not equal the list's size, and an unset list stays null.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetOpusList {

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	private List<PBOpusInfo> opusInfo;
	private long count;

	public List<PBOpusInfo> getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(List<PBOpusInfo> opusInfo) {
		this.opusInfo = opusInfo;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
