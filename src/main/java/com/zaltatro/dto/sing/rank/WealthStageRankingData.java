/*
 * Holds a wealth ranking list together with a single UserRankingInfo in myWealth; the two are set
 * separately and nothing requires myWealth to appear in playerWealthList.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class WealthStageRankingData
{
	/** 财富榜中用户的信息 */
	ArrayList<UserRankingInfo> playerWealthList;
	/** 我的信息 */
	UserRankingInfo myWealth;
	
	/**
	 * Prints Hack.class only when SupportConfig.hackEnabled is true; both fields stay null until
	 * their setters run.
	 */
	public WealthStageRankingData()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}
	
	public void setPlayerWealthList(ArrayList<UserRankingInfo> playerWealthList)
	{
		this.playerWealthList = playerWealthList;
	}
	public void setMyWealth(UserRankingInfo myWealth)
	{
		this.myWealth = myWealth;
	}
	
	public ArrayList<UserRankingInfo> getPlayerWealthList()
	{
		return playerWealthList;
	}
	
	public UserRankingInfo getMyWealth()
	{
		return myWealth;
	}
	
	
}
