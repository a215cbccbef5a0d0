/*
 * Holds one user row of a wealth ranking, the element of the lists in WealthRankingData,
 * WealthRankingInfo and WealthStageRankingData, with plain getters and setters.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class UserRankingInfo
{	
	/**
	 * These fields have no access modifier, so any class in this package can read or write them
	 * directly without going through the setters.
	 */
	int gender;
	String headimg;
	String nickname;
	int rank;
	int rankChange;
	/**
	 * totalKB is a long while the other numbers are int; no setter checks range or sign.
	 */
	long totalKB;
	int playerId;
	
	public UserRankingInfo()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}
	
	public int getGender()
	{
		return gender;
	}
	
	public String getHeadimg()
	{
		return headimg;
	}
	
	public String getNickname()
	{
		return nickname;
	}
	
	public int getRank()
	{
		return rank;
	}
	
	public int getRankChange()
	{
		return rankChange;
	}
	
	public long getTotalKB()
	{
		return totalKB;
	}
	
	public int getPlayerId()
	{
		return playerId;
	}
	
	public void setHeadimg(String headimg)
	{
		this.headimg = headimg;
	}
	public void setGender(int gender)
	{
		this.gender = gender;
	}
	
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
	public void setRank(int rank)
	{
		this.rank = rank;
	}
	
	public void setRankChange(int rankChange)
	{
		this.rankChange = rankChange;
	}
	
	
	public void setTotalKB(long totalKB)
	{
		this.totalKB = totalKB;
	}

	public void setPlayerId(int playerId)
	{
		this.playerId = playerId;
	}
}
