/*
 * Plain record for one colour choice: a colour id, a name, an id, a list position and a drawable
 * resource id.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ColorItem {
	private int colorId;
	private String name;
	private int id;
	
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	private int position;
	/**
	 * Declared after its accessors, which Java allows; it is 0 until setDrawableId runs.
	 */
	private int drawableId;
	public ColorItem(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
}
