/*
 * Keeps a list of entries, each wrapping one fragment. It exposes only the entry count and an
 * iterator positioned after the last entry, for walking the list from last to first.
 */
package com.zaltatro.game.entity;

import com.zaltatro.game.ui.fragment.GameBaseFragment;

import java.util.ArrayList;
import java.util.ListIterator;

public class FragmentStack {
	private ArrayList<FragmentEntry> fragments;
	
	public class FragmentEntry {
		public GameBaseFragment fragment;
	}
	
	public FragmentStack() {
		fragments = new ArrayList<FragmentEntry>();
	}
	
	/**
	 * The iterator starts at size(), so callers must step with previous(). On an empty list
	 * hasPrevious() is false at once.
	 */
	public ListIterator<FragmentEntry> reverseIterator() {
		return fragments.listIterator(fragments.size());
	}
	
	public int count() {
		return fragments.size();
	}
	
}
