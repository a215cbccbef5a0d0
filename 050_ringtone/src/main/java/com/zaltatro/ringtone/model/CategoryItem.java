/*
 * Holds one category entry with its slot, id, image URL and chart name. The category type is kept
 * in its own field, ctgType2, instead of the inherited one.
 */
package com.zaltatro.ringtone.model;

public class CategoryItem extends BaseResult{
	private int slotId;
	private int ctgId;
	private String imageUrl;
	private String chartName;
	private int ctgType2;
	
	
	/**
	 * Overrides BaseResult so that getCtgType on this object returns ctgType2, and the base
	 * ctgType field is never read.
	 */
	@Override
	public int getCtgType() {
		return ctgType2;
	}
	
	@Override
	public void setCtgType(int ctgType) {
		this.ctgType2 = ctgType;
	}


	public int getSlotId() {
		return slotId;
	}
	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}
	public int getCtgId() {
		return ctgId;
	}
	public void setCtgId(int ctgId) {
		this.ctgId = ctgId;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setChartName(String chartName) {
		this.chartName = chartName;
	}
}
