/*
 * Holds the week star rule details that WeekStarFragment's explain panel renders: a week star list
 * text, super star gifts and two award numbers.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class WeekStarDetailModel implements PtcBaseEntity{
	public String weekStarList;
	/**
	 * Only the first entry is shown by the fragment; a null or empty list hides the super star
	 * section.
	 */
	public List<SuperStarModel> superStarList;
	public int weekStarAward;
	/**
	 * Both award values are passed as format arguments into the string resources for the tip
	 * texts.
	 */
	public int superStarAward;
	
	public WeekStarDetailModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public String getWeekStarList() {
		return weekStarList;
	}
	
	public List<SuperStarModel> getSuperStarList() {
		return superStarList;
	}

	public int getWeekStarAward() {
		return weekStarAward;
	}

	public int getSuperStarAward() {
		return superStarAward;
	}
}
