/*
 * Wraps a list of LBSOpus entries with an int total beside it.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SLBSOpus {

	/**
	 * 作品信息
	 */
	private List<LBSOpus> opusInfo;
	
	/**
	 * 总数
	 */
	private int total;

	public SLBSOpus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<LBSOpus> getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(List<LBSOpus> opusInfo) {
		this.opusInfo = opusInfo;
	}

	/**
	 * total is stored independently of opusInfo, so it need not equal opusInfo.size(); nothing
	 * here keeps them in step.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
