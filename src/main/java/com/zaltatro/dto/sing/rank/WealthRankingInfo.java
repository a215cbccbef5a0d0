/*
 * Pairs a period code with one list of UserRankingInfo; nothing checks that type stays within the
 * codes noted on the field.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class WealthRankingInfo
{
	private int type; //日：0 周：1  月：2 
	private ArrayList<UserRankingInfo> userList;
	
	public WealthRankingInfo()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}
	
	public int getType()
	{
		return type;
	}
	
	
	
	/**
	 * Returns the held list itself, null until setUserList runs.
	 */
	public ArrayList<UserRankingInfo> getUserList()
	{
		return userList;
	}



	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setUserList(ArrayList<UserRankingInfo> userList)
	{
		this.userList = userList;
	}
	
	
}
