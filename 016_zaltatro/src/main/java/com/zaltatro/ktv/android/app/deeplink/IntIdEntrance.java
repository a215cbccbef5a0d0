package com.zaltatro.ktv.android.app.deeplink;

import java.util.Map;

/**
 * 编号方式的额外入口
 * 
 */
public abstract class IntIdEntrance extends Entrance {
	private int entranceId;

	/**
	 * @param entranceId
	 *            入口编号
	 */
	public IntIdEntrance(int entranceId) {
		this.entranceId = entranceId;
	}

	@Override
    protected boolean matches(Map<String, String> params) {
		// A missing or non-numeric "kanchangid" does not match this entrance.
		int pageId;
		try {
			pageId =Integer.parseInt(params.get("kanchangid"));
		} catch (NumberFormatException e) {
			return false;
		}
		// An id of 0 never matches, so zero can't be used as an entrance id.
		boolean isMatches = pageId != 0 && entranceId == pageId;
		return isMatches;
	}

}
