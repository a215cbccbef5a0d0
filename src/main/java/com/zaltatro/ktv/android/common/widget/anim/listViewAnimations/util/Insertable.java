package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

/**
 * An adapter that takes a new item at a position (the karaoke song lists' new-song row).
 */
public interface Insertable<T> {
	void add(int index, T item);
}
