/*
 * Carries the result of a recent-visitor fetch: the pv view count and the visitor list.
 * RecentVisitorResponse stores at most five visitors, and visitors stays null when parsing stops
 * before the list is set.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;

public class RecentVisitorResult {

	private ArrayList<RecentVisitor> visitors; // 最近访客列表
	private int pv; // 浏览数

	public RecentVisitorResult() 
	{
		System.out.println(Hack.class);
	}
	
	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public ArrayList<RecentVisitor> getVisitors() {
		return visitors;
	}

	public void setVisitors(ArrayList<RecentVisitor> recentlyVisitorList) {
		this.visitors = recentlyVisitorList;
	}
}
