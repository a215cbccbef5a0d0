package com.zaltatro.fanxing.base.entity;

import com.zaltatro.fanxing.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class FragmentStack {

	public class FragmentEntry {
		public String tag = null;
		public BaseFragment fragment = null;

		public FragmentEntry(String tag, BaseFragment fragment) {
			this.tag = tag;
			this.fragment = fragment;
		}
	}

	private ArrayList<FragmentEntry> entries = new ArrayList<FragmentEntry>();

	public void clear() {
		entries.clear();
	}

	public ListIterator<FragmentEntry> reverseIterator() {
		return entries.listIterator(entries.size());
	}

	public int count() {
		return entries.size();
	}

	/**
	 * Pushing a fragment whose class matches any existing entry removes every entry of that class
	 * before appending it again at the end.
	 */
	public void push(BaseFragment fragment) {
		if (isTop(fragment)) {
			remove(fragment);
		}

		// Entries are keyed by class name, so two instances of the same fragment class share a
		// tag.
		String tag = fragment.getClass().getName();
		FragmentEntry entity = new FragmentEntry(tag, fragment);
		entries.add(entity);
	}

	/**
	 * Removes all entries with the fragment's class name, not only the given instance.
	 */
	public void remove(BaseFragment fragment) {
		String tag = fragment.getClass().getName();

		Iterator<FragmentEntry> it = entries.iterator();
		while (it.hasNext()) {
			FragmentEntry entry = it.next();
			if (entry != null && tag.equals(entry.tag)) {
				it.remove();
			}
		}

	}

	/** 比较所有条目 */
	private boolean isTop(BaseFragment fragment) {
		String tag = fragment.getClass().getName();

		for (FragmentEntry entry : entries) {
			// Every entry is compared, not only the oldest one.
			if (entry != null && tag.equals(entry.tag)) {
				return true;
			}
		}
		return false;
	}
}
