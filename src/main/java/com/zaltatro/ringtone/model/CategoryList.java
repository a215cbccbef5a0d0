/*
 * Answer carrying a list of RingtoneCategory entries on top of the result-code fields of
 * CategoryBase.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.Serializable;
import java.util.List;

public class CategoryList extends CategoryBase implements Serializable {
	private List<RingtoneCategory> categories;

	public CategoryList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<RingtoneCategory> getCategories() {
		// Null until setCategories is called; the stored list is returned as is.
		return categories;
	}

	public void setCategories(List<RingtoneCategory> categoriesList) {
		categories = categoriesList;
	}
}
