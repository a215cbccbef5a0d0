/*
 * Models a parsed discovery menu whose entries each hold a list of children; entries and children
 * share the id and name from IdNameItem.
 */
package com.zaltatro.android.netmusic.discovery;

import java.util.List;

public class DiscoveryMenu {
	public int status;
	public int type;
	public String title;
	public int sortOrder;
	public List<MenuEntry> entries;

	public static class MenuEntry extends IdNameItem {
		public List<MenuChild> children;

		public static class MenuChild extends IdNameItem {
		}
	}

	public static class IdNameItem {
		public int id;
		public String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Leaves id at 0 and name null until the fields are set.
		 */
		public IdNameItem() {
		}

		public IdNameItem(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
