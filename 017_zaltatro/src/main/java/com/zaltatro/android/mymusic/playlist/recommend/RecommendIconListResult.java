/*
 * Holds the outcome of the icon list request: a success flag and the parsed items, both set by the
 * list response parser.
 */
package com.zaltatro.android.mymusic.playlist.recommend;

import java.util.ArrayList;

public class RecommendIconListResult {
	private boolean success;
	private ArrayList<RecommendIconItem> iconList;

	public void setSuccess(boolean isGetDataSuccess) {
		this.success = isGetDataSuccess;
	}

	public ArrayList<RecommendIconItem> getIconList() {
		return iconList;
	}

	public void setIconList(ArrayList<RecommendIconItem> iconList) {
		this.iconList = iconList;
	}
}
