/*
 * Plain data holder for an item's id, name, icon, type, description and sort order; nothing here
 * validates them.
 */
package com.zaltatro.fanxing.information.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class MountInfoDetail {
	public long id;
	public String name;
	public String icon;
	public int type;
	public String description;
	public int sortOrder;

	public MountInfoDetail() {
		// Hack.class is printed to standard output only while SupportConfig.hackEnabled is true.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
