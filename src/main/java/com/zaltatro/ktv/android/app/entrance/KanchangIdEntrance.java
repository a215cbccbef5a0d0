/*
 * Base for entrances chosen by the numeric kanchangid parameter, compared with the page id each
 * subclass passes to the constructor.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.text.TextUtils;

import java.util.Map;

/**
 * 好唱pageid类入口
 * 
 * 
 */
public abstract class KanchangIdEntrance extends BaseEntrance {

	private int kanchangId;

	public KanchangIdEntrance(int kanchangId) {
		this.kanchangId = kanchangId;
	}

	@Override
	protected boolean matches(Map<String, String> params) {
		if (params != null) {
			String mPageIdStr = params.get("kanchangid");
			if (!TextUtils.isEmpty(mPageIdStr)) {
				// A non-numeric id matches no entrance, instead of throwing out of the dispatch.
				int pageId;
				try {
					pageId = Integer.parseInt(mPageIdStr);
				} catch (NumberFormatException e) {
					return false;
				}
				// Id 0 never matches, and the comparison is numeric, so "02003" selects the same
				// entrance as "2003".
				if (pageId != 0 && kanchangId == pageId) {
					return true;
				}
			}
		}
		return false;
	}

}
