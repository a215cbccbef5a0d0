/*
 * Holds one response page of tag items with a status, type, message and the paging numbers offset,
 * total, pageSize and count.
 */
package com.zaltatro.android.netmusic.discovery;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class TagSpecialResponse {

	public int status;
	public int type;
	public String message;
	public List<TagSpecialItem> items;
	public int offset;
	public int total;
	public int pageSize;
	public int count;

	public TagSpecialResponse() {
		System.out.println(Hack.class);
	}

	/**
	 * Requires status 1 and a non-null items list; an empty list still counts as valid.
	 */
	public boolean isValid() {
		return status == 1 && items != null;
	}

	public static class TagSpecialItem {
		public int id;
		public int type;
		public String name;
		public String imgUrl;
		public String url;
		public String description;
		public String tag;
		public int sort;
		public int status;
		public int count;

		public TagSpecialItem() {
			System.out.println(Hack.class);
		}
	}

}
