/*
 * Wraps a list of CategoryItem entries together with the inherited response code and message, so
 * one response carries both its status and its categories.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;
import java.util.List;

public class CategoryList extends BaseResult implements Serializable{
	private List<CategoryItem> categories;

	public List<CategoryItem> getCategories() {
		return categories;
	}

	public void setCategories(List<CategoryItem> categories) {
		this.categories = categories;
	}
}
