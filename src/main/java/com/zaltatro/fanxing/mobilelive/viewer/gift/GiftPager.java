/*
 * Splits a gift list into pages of six and returns each page by index.
 */
package com.zaltatro.fanxing.mobilelive.viewer.gift;

import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo.GiftList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftPager {
	private List<List<GiftList>> pages;

	public GiftPager() {
		this.pages = new ArrayList<List<GiftList>>();
	}

	public int getPageCount() {
		return this.pages.size();
	}

	public List<GiftList> getPage(int index) {
		return this.pages.get(index);
	}

	/**
	 * 将列表按每页6个元素，分为若干个子列表，放在页表中
	 */
	public void paginate(List<GiftList> source) {
		// Earlier pages are discarded first, so an empty source leaves zero pages.
		this.pages.clear();
		List<GiftList> page = null;
		Iterator<GiftList> itor = source.iterator();
		int pageCount = 6;
		while (itor.hasNext()) {
			if (page == null) {
				page = new ArrayList<GiftList>();
			}
			// A full page is stored before the next item is added; for example, 13 items give
			// pages of 6, 6 and 1.
			if (page.size() >= pageCount) {
				this.pages.add(page);
				page = new ArrayList<GiftList>();
			}
			page.add(itor.next());
			// The last item closes the final page, which may hold fewer than six.
			if (!itor.hasNext()) {
				if (page.size() > 0) {
					this.pages.add(page);
				}
			}
		}
	}
}
