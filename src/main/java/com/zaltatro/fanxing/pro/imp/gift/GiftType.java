/*
 * Holds one gift category; two categories are equal when their names match, whatever the other
 * fields hold.
 */
package com.zaltatro.fanxing.pro.imp.gift;

public class GiftType {
	public int count;
	public String name;
	public double sortOrder;
	public int kind;
	public int typeId;
	public int position;
	
	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public double getSortOrder() {
		return sortOrder;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof GiftType) ? ((GiftType)o).name.equals(name) : false;
	}

	/**
	 * Builds the fixed recent category: typeId 0, a large negative sortOrder, and the other
	 * numeric fields left at 0.
	 */
	public static GiftType createRecent(){
		GiftType type = new GiftType();
		type.name = "最近";
		type.typeId = 0;
		type.sortOrder = -100000001;
		return type;
	}
}
