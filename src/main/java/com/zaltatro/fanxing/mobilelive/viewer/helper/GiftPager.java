/*
 * Splits a flat gift list into pages of at most ten entries and serves them by index.
 * splitIntoPages rebuilds the page list from scratch, getPageCount and getPage read it, and clear
 * empties both the pages and their contents.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo.GiftList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftPager {

  private List<List<GiftList>> pages;

  public GiftPager() {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
    pages = new ArrayList<List<GiftList>>();
  }

  public int getPageCount() {
    return pages.size();
  }

  public List<GiftList> getPage(int position) {
    return pages.get(position);
  }

  /**
   * For 25 items the loop yields pages of 10, 10 and 5, and an empty input leaves no pages;
   * earlier pages are dropped from the list but not emptied.
   */
  public void splitIntoPages(List<GiftList> rowDataList) {
    pages.clear();

    List<GiftList> page = null;
    for (Iterator<GiftList> iter = rowDataList.iterator(); iter.hasNext();) {
      if (page == null) {
        page = new ArrayList<GiftList>();
      }
      if (page.size() >= 10) {
        pages.add(page);
        page = new ArrayList<GiftList>();
      }
      page.add(iter.next());
      if (!iter.hasNext() && page.size() > 0) {
        pages.add(page);
      }
    }
  }
  
  public void clear() {
    if (pages != null) {
      // Each page is emptied too, so page lists a caller got from getPage become empty as well.
      for (List<GiftList> giftLists : pages) {
        if (giftLists != null) {
          giftLists.clear();
        }
      }
      pages.clear();
    }
  }
}
