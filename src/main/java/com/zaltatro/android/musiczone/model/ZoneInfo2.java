package com.zaltatro.android.musiczone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.common.entity.CommentInfo;

import java.util.ArrayList;

/**
 * Plain holder: name, cover, total and the list of songs, each typed as CommentInfo.
 */
public class ZoneInfo2 {
	public ZoneInfo2() {
		System.out.println(Hack.class);
	}
	public String name;
	public String cover;
	public int total;
	public ArrayList<CommentInfo> songs;
}
