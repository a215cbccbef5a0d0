/*
 * Describes one icon entry: a name, an id, a list position and integer drawableId and colorId
 * values. Plain accessors store and return each of them unchanged, with no validation.
 */
package com.zaltatro.ringtone.model;

public class IconItem {

	private String name;
	private int id;
	private int drawableId;
	private int colorId;

	private int position;

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public int getColorId() {
		return colorId;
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
