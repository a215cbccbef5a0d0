/*
 * Holds one entry's tag string, integer icon and title through plain getters and setters with no
 * validation, so each field stays null or 0 until set. It also declares public tag-like string
 * constants, but nothing in this class checks that tag matches one of them.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxItemBean implements PtcBaseEntity {
	

	public FxItemBean() {
		super();
		// Hack.class is printed to standard output only when SupportConfig.hackEnabled is true;
		// otherwise construction does nothing beyond super().
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public static final String MINE = "mine";
	public static final String SEARCH = "search";
	public static final String SQUARE = "square";
	public static final String RANK = "rank";
	public static final String MOBILELIVE = "mobileLive";

	public static final String GIRL = "girl";
	public static final String BOY = "boy";
	public static final String CLASSFY = "classfy";
	public static final String MUSIC_KING = "musicking";

	public static final String GOODVICE = "goodVice";
	public static final String NEW_MEMBER = "newMember";
	public static final String SAME_CITY = "sameCity";
	
	private String tag;
	/**
	 * No range check is made, so an icon that was never set reads as 0.
	 */
	private int icon;
	private String title;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
