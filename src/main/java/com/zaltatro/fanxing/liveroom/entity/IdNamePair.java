/*
 * Public pair of an integer id and a name, both filled in by the constructor.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class IdNamePair {
	public int itemId;
	public String itemName;

	public IdNamePair(int id, String name) {
		System.out.println(Hack.class);
		itemId = id;
		itemName = name;
	}
}
