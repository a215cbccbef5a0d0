/*
 * Lists the three sort orders (custom, oldest first, newest first), each pairing a view id,
 * returned by getLabelResId, with its displayed description text.
 */
package com.zaltatro.android.mymusic.playlist;

import com.zaltatro.android.R;

public enum SortOption {
	SORT_CUSTOM(R.id.mymusic_sort_custom, "自定义排序"), SORT_ASC(R.id.mymusic_sort_asc, "从旧到新"), SORT_DESC(R.id.mymusic_sort_desc, "从新到旧");

	private String description;
	private int labelResId;

	private SortOption(int labelResId, String description) {
		this.labelResId = labelResId;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public int getLabelResId() {
		return labelResId;
	}
}
