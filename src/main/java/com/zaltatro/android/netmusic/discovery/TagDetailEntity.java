package com.zaltatro.android.netmusic.discovery;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class TagDetailEntity {

	public int id;
	public int type;
	public int count;
	public String title;
	public List<TagDetailGroup> groups;

	public TagDetailEntity() {
		System.out.println(Hack.class);
	}
	
	public static class TagDetailBase {
		public int id;
		public String name;
		public int weight;
		
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}

		public TagDetailBase() {
			System.out.println(Hack.class);
		}
	}
	
	public static class TagDetailGroup extends TagDetailBase{
		public List<TagDetailChild> children;

		public TagDetailGroup() {
			System.out.println(Hack.class);
		}
		
		public static class TagDetailChild extends TagDetailBase {
			/**
			 * A constant tag on every child; it is final and cannot be changed per instance.
			 */
			public final int kind = 2;
			public String url;
			public String description;
			public String imgUrl;
			public int type;
			public int sort;
			public int count;
			public int status;
			
			public int total = 0;
			public int position = 0;
			
			/**
			 * Returns this so it can be chained while building a list; total is the number of
			 * children and position is this child's index in them.
			 */
			public TagDetailChild withPaging(int total, int position) {
				this.total = total;
				this.position = position;
				return this;
			}
		}
	}
	

	// The tag tree of the 004 library pages (recbanner.DiscoveryTagLoader fills it)
	public int status;
	public int errorCode;
	public String errorMessage;
	public int timestamp;
	public List<ParentTag> parentTags;

	/** A tag of the tree: its id and name. */
	public static class TagBase {
		public int id;
		public String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** A tag with the tags under it (hasChild 1: the children open further tags). */
	public static class ParentTag extends TagBase {
		public int hasChild;
		public List<ChildTag> children;

		/**
		 * A tag under a parent: its picture and banner, the song, playlist and album tags it stands
		 * for, whether it is new and whether it opens tags of its own (hasChild 1); a grid row
		 * notes its place among its siblings.
		 */
		public static class ChildTag extends TagBase {
			public String bannerUrl;
			public String imgUrl;
			public int songTagId;
			public int specialTagId;
			public int albumTagId;
			public int isNew;
			public int hasChild;
			public int position;
			public int siblingCount;

			/** Notes the tag's place among the siblingCount tags of its parent and hands it back. */
			public ChildTag withPosition(int siblingCount, int position) {
				this.siblingCount = siblingCount;
				this.position = position;
				return this;
			}
		}
	}
}
