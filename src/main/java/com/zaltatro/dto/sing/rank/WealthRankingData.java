/*
 * Keeps three UserRankingInfo lists for day, week and month, and getInfosBy picks one of them by
 * index.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class WealthRankingData
{
	/**
	 * Package-private, so classes in this package may read or replace these lists directly.
	 */
	ArrayList<UserRankingInfo> dayWealth;
	ArrayList<UserRankingInfo> monthWealth;
	ArrayList<UserRankingInfo> weekWealth;
	
	public WealthRankingData()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}
	
	public ArrayList<UserRankingInfo> getDayWealth()
	{
		return dayWealth;
	}
	
	
	public ArrayList<UserRankingInfo> getMonthWealth()
	{
		return monthWealth;
	}



	public ArrayList<UserRankingInfo> getWeekWealth()
	{
		return weekWealth;
	}



	public void setDayWealth(ArrayList<UserRankingInfo> dayWealth)
	{
		this.dayWealth = dayWealth;
	}
	public void setMonthWealth(ArrayList<UserRankingInfo> monthWealth)
	{
		this.monthWealth = monthWealth;
	}
	
	public void setWeekWealth(ArrayList<UserRankingInfo> weekWealth)
	{
		this.weekWealth = weekWealth;
	}
	
	/**
	 * Maps 0 to dayWealth, 1 to weekWealth and every other value, 2 or -1 or 5 alike, to
	 * monthWealth; the result is null if that list was never set.
	 */
	public ArrayList<UserRankingInfo> getInfosBy(int index){
		return index == 0 ? dayWealth : (index == 1 ? weekWealth : monthWealth);
	}
}
