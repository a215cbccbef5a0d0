/*
 * Base for AnimatedExpandableListView adapters; it only stores the Context handed to the
 * constructor in a protected field for subclasses to use.
 */
package com.zaltatro.game.base;

import android.content.Context;

import com.zaltatro.game.widgets.AnimatedExpandableListView;

import java.util.HashSet;

/**
 * 为了 AnimatedExpandableListView 做的 ExpandableListView 的 Adapter
 */
public abstract class AnimatedExpandableBaseAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	protected Context context;
	private int pageSize = 10;
	private HashSet<String> seenKeys = new HashSet<>();

	public AnimatedExpandableBaseAdapter(Context context) {
		this.context = context;
	}
}
