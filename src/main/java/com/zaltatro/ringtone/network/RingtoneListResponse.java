/*
 * Holds a parsed ringtone list reply: result code, categories, ringtones, category groups, hot
 * ringtones and texts. The two checks gate use of the lists on the success code "000000".
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.ringtone.model.CategoryGroup;

import java.util.List;

public class RingtoneListResponse {
	public String resCode;
	public List<RingtoneCategory> categories;
	public List<Ringtone> ringtones;
	public List<CategoryGroup> categoryList;
	public List<Ringtone> hotRingtones;
	public String desc;
	public String title;
	public String subtitle;

	public RingtoneListResponse() {
	}

	/**
	 * Requires resCode "000000" and a non-null categories list; an empty list still returns true.
	 */
	public boolean hasCategories() {
		if (resCode != null && resCode.equals("000000") && categories != null)
			return true;
		else
			return false;
	}

	/**
	 * Unlike hasCategories, this also requires at least one ringtone.
	 */
	public boolean hasRingtones() {
		if (resCode != null && resCode.equals("000000") && ringtones != null
				&& ringtones.size() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Category entry for ringtone lists; imageUrl can be set but has no getter in this class.
	 */
	public static class RingtoneCategory extends CategoryBase {
		private int slotId;
		private int ctgId;
		private String imageUrl;
		private String chartName;
		private int ctgType;

		public RingtoneCategory() {
		}

		@Override
		public int getCtgType() {
			return ctgType;
		}

		@Override
		public void setCtgType(int ctgType) {
			this.ctgType = ctgType;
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
