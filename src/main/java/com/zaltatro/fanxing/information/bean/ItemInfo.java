/*
 * Plain public-field holder for one item's id, name, image, type, description and count.
 */
package com.zaltatro.fanxing.information.bean;

public class ItemInfo {

	public long id;
	
	public String name;
	
	public String imageUrl;
	
	public int type;
	
	public String description;
	
	public int count;
}
