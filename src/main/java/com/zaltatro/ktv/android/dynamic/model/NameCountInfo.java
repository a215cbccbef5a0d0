/*
 * Plain holder of a name and a count, both public, not a BaseEvent2.
 */
package com.zaltatro.ktv.android.dynamic.model;

public class NameCountInfo {
	public int count;
	public String name;

}
