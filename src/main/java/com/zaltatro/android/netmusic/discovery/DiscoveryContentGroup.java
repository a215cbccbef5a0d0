/*
 * Holds one discovery content group: a status, a type, a list of content items and a list of tags.
 */
package com.zaltatro.android.netmusic.discovery;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class DiscoveryContentGroup {
	public int status;
	public int type;

	public List<ContentItem> items;
	public List<ContentTag> tags;

	public DiscoveryContentGroup() {
		System.out.println(Hack.class);
	}

	/**
	 * True only for status 1 with both lists null or empty; any other status gives false even when
	 * there is no content.
	 */
	public boolean isEmptyContent() {
		return status == 1 && (items == null || items.size() == 0) && (tags == null || tags.size() == 0);
	}

	public static class ContentItem {
		public int id;
		public int type;
		public String title;
		public int level;
		public String imgUrl;
		public String url;
		public String description;
		public String tag;
		public String subtitle;
		public int sort;
		public int count;
		public int status;

		public ContentItem() {
			System.out.println(Hack.class);
		}
	}

	public static class ContentTag {
		public int id;
		public String name;

		public ContentTag() {
			System.out.println(Hack.class);
		}
	}

}
