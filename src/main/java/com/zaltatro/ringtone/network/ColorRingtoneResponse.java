/*
 * Holds a parsed color-ringtone reply: a result code, title texts, a list of color ringtones and a
 * list of categories. The two checks gate use of the lists on the success code "000000".
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.ringtone.model.ColorRingtone;

import java.util.List;

public class ColorRingtoneResponse {
	public String resCode;
	public String title;
	public String subtitle;
	public List<ColorRingtone> colorRingtones;
	public List<ColorCategory> categories;

	public ColorRingtoneResponse() {
	}

	/**
	 * True only when resCode is "000000", categories is non-null and colorRingtones is non-empty;
	 * the size of categories is not checked, so an empty category list still passes.
	 */
	public boolean hasCategories() {
		if (resCode != null && resCode.equals("000000") && categories != null
				&& colorRingtones != null && colorRingtones.size() != 0) {
			return true;
		}

		return false;
	}

	/**
	 * True only when resCode is "000000" and colorRingtones holds at least one item.
	 */
	public boolean hasColorRingtones() {
		if (resCode != null && resCode.equals("000000")
				&& colorRingtones != null && colorRingtones.size() != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Category entry for color ringtones; imageUrl and intro can be set but have no getter in this
	 * class.
	 */
	public static class ColorCategory extends CategoryBase {
		private int slotId;
		private int ctgId;
		private String imageUrl;
		private String chartName;
		private int ctgType;
		private String intro;

		public ColorCategory() {
		}

		@Override
		public int getCtgType() {
			return ctgType;
		}

		@Override
		public void setCtgType(int ctgType) {
			this.ctgType = ctgType;
		}

		public void setIntro(String intro) {
			this.intro = intro;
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

		public String getChartName() {
			return chartName;
		}

		public void setChartName(String chartName) {
			this.chartName = chartName;
		}
	}
}
