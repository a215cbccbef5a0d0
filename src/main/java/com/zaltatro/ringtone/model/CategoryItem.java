/*
 * Describes one chart or category entry, with a slot, a category id, an image URL and a chart
 * name, on top of the inherited reply fields.
 */
package com.zaltatro.ringtone.model;

public class CategoryItem extends BaseResponse {

	private int slotId;
	private int ctgId;
	private String imageUrl;
	private String chartName;
	private int ctgType2;

	/**
	 * Category type is redirected to ctgType2. The inherited ctgType field therefore keeps its
	 * default, and getCtgType on a CategoryItem never reads it.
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
