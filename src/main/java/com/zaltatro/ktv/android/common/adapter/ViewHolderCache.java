/*
 * Maps view resource ids to row views, so binding code can fetch each one without another lookup.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.view.View;

import java.util.HashMap;

/***
 * ListView优化类：用于缓存ListView中的View,省略多次findViewById
 * 
 */
public class ViewHolderCache {

	HashMap<Integer, View> views;

	HashMap<String, Object> tags;

	public ViewHolderCache() {
		views = new HashMap<Integer, View>();
		tags = new HashMap<String, Object>();
	}

	public void putView(int resId, View v) {
		views.put(resId, v);
	}

	@SuppressWarnings("unchecked")
	public <T> T findView(int resId) {
		return (T) views.get(resId);
	}

}
