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
	
}
