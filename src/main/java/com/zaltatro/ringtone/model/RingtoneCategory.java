/*
 * One ringtone category: a category id, image address, chart name and slot id, on top of the
 * CategoryBase answer fields.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RingtoneCategory extends CategoryBase {
	private int ctgId;
	private int ctgType2;
	private String imageUrl;
	private String chartName;
	private int slotId;

	public RingtoneCategory() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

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
