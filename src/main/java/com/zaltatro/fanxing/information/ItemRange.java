package com.zaltatro.fanxing.information;

/** The item indexes that a wheel shows: {@code count} items from {@code first}. */
public class ItemRange {

	private final int first;

	private final int count;

	public ItemRange(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public boolean contains(int index) {
		return index >= first && index < first + count;
	}
}
