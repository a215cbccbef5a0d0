/*
 * Splits a gift list into pages of eight, each a GridView with its own GiftGridAdapter, and serves
 * these prebuilt pages to a GiftViewPager. While building, it records the page and cell of the
 * gift whose id equals prevId. notifyPrevSelected and clearSelection later use that position to
 * move the pager and mark the gift. A tap on any cell clears the mark on every page, marks the
 * tapped gift and posts it on the default EventBus. pageViews, gridViews and gridAdapters stay
 * index-aligned, one entry per page.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.interview.FGift;
import com.zaltatro.fanxing.starinterview.activity.GiftGridAdapter;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterviewGiftViewPageAdapter extends PagerAdapter
{
  private ArrayList<View> pageViews;
  private Context context;
  private ArrayList<GridView> gridViews;
  public ArrayList<GiftGridAdapter> gridAdapters;
  private GiftViewPager pager;
  public List<FGift> gifts;
  /**
   * Page and cell of the preselected gift, with -1 meaning none; prevId is the gift id being
   * sought, with -1 meaning no preselection.
   */
  private int prevPagerItem = -1;
  private int prevGridPos = -1;
  private int prevId = -1;

  public InterviewGiftViewPageAdapter(Context context, GiftViewPager pager)
  {
    // references the hotfix Hack class when enabled
    if (SupportConfig.hackEnabled)
      System.out.println(Hack.class);
    this.context = context;
    this.pager = pager;
    this.pageViews = new ArrayList();
    this.gridViews = new ArrayList();
    this.gridAdapters = new ArrayList();
  }

  /**
   * Replaces the gift list and rebuilds every page; prevId is the gift id to preselect, -1 for
   * none. prevGridPos is not reset here, so it keeps its old value until a match is found.
   */
  public void setGifts(List<FGift> gifts, int prevId)
  {
    this.gifts = gifts;
    this.prevId = prevId;
    this.prevPagerItem = -1;
    this.pageViews.clear();
    this.gridViews.clear();
    this.gridAdapters.clear();
    buildPages();
  }

  /**
   * Recomputes the page and cell of the gift with id prevId. With no match, prevPagerItem is
   * reset to -1 so nothing is reselected; the last match wins if ids repeat.
   */
  public void locatePrevGift(int prevId)
  {
    this.prevId = prevId;
    this.prevPagerItem = -1;
    for (int i = 0; i < getCount(); i++)
      for (int j = 0; j < 8; j++)
      {
        // Flat index of cell j on page i; for example, page 1, cell 3 is gift 11.
        int k = 8 * i + j;
        // The last page may be partial: with 17 gifts, page 2 holds only index 16.
        if (k >= this.gifts.size())
          break;
        if ((this.gifts.get(k).getId() == prevId) && (prevId != -1))
        {
          this.prevPagerItem = i;
          this.prevGridPos = j;
        }
      }
  }

  public void clearSelection()
  {
    // The mark is removed on every page first. Then it either returns to the first page and posts
    // a null selection, or reselects the remembered gift.
    Iterator<GiftGridAdapter> iterator = this.gridAdapters.iterator();
    while (iterator.hasNext())
    {
      GiftGridAdapter gridAdapter = iterator.next();
      gridAdapter.setSelectedGift(null);
      gridAdapter.notifyDataSetChanged();
    }
    System.out.println("--giftstar prevId" + this.prevId);
    if (this.prevId == -1)
    {
      this.pager.setCurrentItem(0);
      EventBus.getDefault().post(new InterviewGiftSelectedEvent(null));
    }
    else
    {
      notifyPrevSelected();
    }
  }

  private void buildPages()
  {
    // getCount already reflects the new gifts, so exactly one page is built per count and page i
    // takes indices 8i to 8i+7.
    for (int i = 0; i < getCount(); i++)
    {
      View pageView = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_gift_gridview, null);
      GridView gridView = (GridView)pageView.findViewById(R.id.liveroom_gift_gridview);
      // Each page's adapter gets its own sublist of up to eight gifts, so grid positions run 0 to
      // 7 within a page.
      ArrayList<FGift> pageGifts = new ArrayList<>();
      for (int j = 0; j < 8; j++)
      {
        int k = i * 8 + j;
        if (k >= this.gifts.size())
          break;
        FGift gift = this.gifts.get(k);
        if ((gift.getId() == this.prevId) && (this.prevId != -1))
        {
          this.prevPagerItem = i;
          this.prevGridPos = j;
        }
        pageGifts.add(gift);
      }
      GiftGridAdapter gridAdapter = new GiftGridAdapter(this.context, pageGifts);
      gridView.setAdapter(gridAdapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        {
          if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
        }

        // The cast to GiftGridAdapter relies on every grid getting one in buildPages. After the
        // selection is posted and all pages are redrawn, a GiftNumSelectedEvent with count 1
        // follows every tap.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          Iterator<GiftGridAdapter> iterator = InterviewGiftViewPageAdapter.this.gridAdapters.iterator();
          while (iterator.hasNext())
          {
            GiftGridAdapter adapter = iterator.next();
            adapter.setSelectedGift(null);
          }
          GridView clickedGridView = (GridView)parent;
          FGift selectedGift = (FGift)clickedGridView.getAdapter().getItem(position);
          ((GiftGridAdapter)clickedGridView.getAdapter()).setSelectedGift(selectedGift);
          EventBus.getDefault().post(new InterviewGiftSelectedEvent(selectedGift));
          Iterator<GiftGridAdapter> notifyIterator = InterviewGiftViewPageAdapter.this.gridAdapters.iterator();
          while (notifyIterator.hasNext())
          {
            GiftGridAdapter notifyAdapter = notifyIterator.next();
            notifyAdapter.notifyDataSetChanged();
          }
          EventBus.getDefault().post(new GiftNumSelectedEvent(1));
        }
      });
      // All three lists grow in the same order, so index i in each refers to page i.
      this.pageViews.add(pageView);
      this.gridViews.add(gridView);
      this.gridAdapters.add(gridAdapter);
    }
  }

  public void notifyPrevSelected()
  {
    Logger.log("StarInterviewLiveRoomGiftStoreFragment", "--giftstar notifyPrevSelected prevPagerItem = " + this.prevPagerItem);
    Logger.log("StarInterviewLiveRoomGiftStoreFragment", "--giftstar notifyPrevSelected prevGridPos = " + this.prevGridPos);
    // Returns without effect when nothing is remembered or the remembered page index is not among
    // the pages currently built.
    if ((this.prevId == -1) || (this.prevPagerItem == -1) || (this.prevGridPos == -1) || (this.prevPagerItem >= this.gridViews.size()))
      return;
    this.pager.setCurrentItem(this.prevPagerItem);
    // setSelection only scrolls the grid to the cell; the highlight comes from the adapter's
    // selected gift set next.
    this.gridViews.get(this.prevPagerItem).setSelection(this.prevGridPos);
    GiftGridAdapter gridAdapter = this.gridAdapters.get(this.prevPagerItem);
    FGift selectedGift = gridAdapter.getItem(this.prevGridPos);
    gridAdapter.setSelectedGift(selectedGift);
    gridAdapter.notifyDataSetChanged();
    EventBus.getDefault().post(new InterviewGiftSelectedEvent(selectedGift));
  }

  public boolean isViewFromObject(View view, Object object)
  {
    // instantiateItem returns the page view itself as the key, so an identity comparison is
    // enough.
    return view == object;
  }

  public int getCount()
  {
    // Rounds up: 17 gifts give 17/8=2 full pages plus one partial page, 3 in all; null or empty
    // gifts give 0.
    int i = this.gifts == null ? 0 : this.gifts.size();
    int j = i / 8;
    return i % 8 == 0 ? j : j + 1;
  }

  public Object instantiateItem(ViewGroup container, int position)
  {
    // Pages are prebuilt, so this only attaches one; position must be below pageViews.size(),
    // which holds once buildPages has run for the current gifts.
    View pageView = this.pageViews.get(position);
    container.addView(pageView);
    return pageView;
  }

  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // This only detaches the view; it stays in pageViews, and instantiateItem adds it back.
    container.removeView((View)object);
  }
}
