/*
 * Matches a link only when its type parameter exactly equals the string given to the constructor;
 * a null on either side never matches. Parsing and launching are left to subclasses.
 */
package com.zaltatro.ktv.android.app.deeplink;

import java.util.Map;

/**
 * 额外的页面打开方式
 *
 */
public abstract class StringTypeEntrance extends Entrance {
	protected String type = null;

	public StringTypeEntrance(String type) {
		this.type = type;
	}

	@Override
    protected boolean matches(Map<String, String> params) {
		String typeValue = params.get("type");
		boolean isMatches = type != null && typeValue != null
				&& type.equals(typeValue);
		return isMatches;
	}

}
