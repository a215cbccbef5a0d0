/*
 * Wraps a list of ChorusRanking entries; getChorusOpus returns the stored list itself, null until
 * setChorusOpus runs.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetChorusRankingList {

	private List<ChorusRanking> chorusOpus;

	/**
	 * Prints Hack.class only when SupportConfig.hackEnabled is true.
	 */
	public SGetChorusRankingList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<ChorusRanking> getChorusOpus() {
		return chorusOpus;
	}

	public void setChorusOpus(List<ChorusRanking> chorusOpus) {
		this.chorusOpus = chorusOpus;
	}

}
