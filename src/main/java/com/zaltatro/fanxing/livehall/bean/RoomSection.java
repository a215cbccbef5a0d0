/*
 * Public, mutable holder for one section entry: a title flag and text, title and line indexes, a
 * date type and a list of rooms, all set by the constructor.
 */
package com.zaltatro.fanxing.livehall.bean;

import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.List;

public class RoomSection {
	
	public boolean canTitleFillter;
	
	/**title字段显示用的文本*/
	public String title;
	
	public int titleIndex;

	public boolean isTitle;
	
	public int lineIndex;

	public int dateType;

	/**
	 * Stores the caller's list reference as given, so later changes to that list show here.
	 */
	public List<RoomInfo> roomList;
	
	/**
	 * The two int arguments after titleIndex are dateType and then lineIndex, so swapping them
	 * still compiles.
	 */
	public RoomSection(boolean isTitle, boolean canTitleFillter,String title,int titleIndex, int dateType,
			int lineIndex, List<RoomInfo> roomList) {
		this.isTitle = isTitle;
		this.title = title;
		this.dateType = dateType;
		this.lineIndex = lineIndex;
		this.roomList = roomList;
		this.canTitleFillter = canTitleFillter;
		this.titleIndex = titleIndex;
	}

	public void setTitle(String title){
		this.title = title;
	}
	
}
