/*
 * Describes one gift tab by name, type, id and display fields; tabs compare equal by name alone,
 * and createRecentTab builds the recent tab.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class GiftTab {
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 最近：0
	 */
	public int type;
	public int id;
	public int flag;
	public int index;
	public int sortOrder;

	public GiftTab() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GiftTab))
            return false;
		GiftTab b = (GiftTab) o;
		// Only name is compared, so two tabs with the same name but different ids or types are
		// equal, and two null names are equal.
		return name == null ? b.name == null : name.equals(b.name);
	}
	@Override
	public int hashCode() {
		int h = name == null ? 0 : name.hashCode();
		// Adding 629 keeps hashCode in line with equals, which looks only at name; a null name
		// hashes to 629.
		h += 629;
		return h;
	}
	public static GiftTab createRecentTab() {
		GiftTab tab = new GiftTab();
		tab.name = "\u6700\u8fd1";
		tab.type = 0;
		tab.id = -100000001;
		return tab;
	}
}
