/*
 * One page of chorus works: a list of ChorusOpusInfo entries plus an isNext flag.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class ChorusOpus {
	private int isNext;
	private List<ChorusOpusInfo> opusInfos;

	public ChorusOpus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public int getIsNext() {
		return isNext;
	}
	public void setIsNext(int isNext) {
		this.isNext = isNext;
	}
	/**
	 * The accessors are named opusInfo though the field is opusInfos. The setter keeps the
	 * caller's list reference, and the getter returns it unchanged, null until set.
	 */
	public List<ChorusOpusInfo> getOpusInfo() {
		return opusInfos;
	}
	public void setOpusInfo(List<ChorusOpusInfo> opusInfo) {
		this.opusInfos = opusInfo;
	}
}
