/*
 * Splits the storage gift list into pages of eight and shows each page as a grid inside a
 * ViewPager. setGifts must run first: it stores the list and builds every page view, grid and
 * GiftGridAdapter up front, and instantiateItem only attaches those prebuilt views. The selected
 * gift id, page and cell are kept here. Grid clicks and restorePrevSelected both update the cell
 * icons through the view holders and post a StorageGiftSelectedEvent on the default EventBus.
 */
package com.zaltatro.fanxing.liveroom.warehousee;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间仓库礼物ViewPager适配器
 */
public class StorageGiftViewPageAdapter extends PagerAdapter
{

    private Context context;

    private ArrayList<View> pageViews;
    private ArrayList<GridView> gridViews;
    /**
     * Indexed by page, in step with pageViews and gridViews; all three are cleared and refilled
     * together in setGifts.
     */
    public ArrayList<GiftGridAdapter> gridAdapters;

    public List<StorageGiftItemModel> giftList;
    private ImageLoader imageLoader;

    private GiftViewPager pager;

    public StorageGiftViewPageAdapter(Context context, ImageLoader imageLoader, GiftViewPager giftPager)
    {
        this.context = context;
        pageViews = new ArrayList<View>();
        gridViews = new ArrayList<GridView>();
        gridAdapters = new ArrayList<GiftGridAdapter>();
        this.imageLoader = imageLoader;
        this.pager = giftPager;
    }

    public void setGifts(List<StorageGiftItemModel> list)
    {
        giftList = list;
        pageViews.clear();
        gridAdapters.clear();
        gridViews.clear();

        GiftManager giftService = GiftManager.getInstance();

        // When GiftManager reports space 1, the remembered selection id is taken from it so
        // buildPages can find that gift again; for any other space all selection state is reset to
        // -1.
        if (giftService.getSpaces() == 1)
        {
            selectedGiftId = giftService.getSelectId();
        }
        else
        {
            selectedPage = -1;
            selectedGridPos = -1;
            selectedGiftId = -1;
        }

        Logger.debug("StorageGiftViewPageAdapter",
            "setStorageGifts()--gift  giftService getLiveRoomGiftSpacies getLiveRoomGiftSelectId getLiveRoomGiftSelectType getLiveRoomGiftSelectAmount"
            + giftService.getSpaces() + "=" + giftService.getSelectId() + "=" + giftService.getSelectType() + "="
            + giftService.getSelectAmount());

        buildPages();

    }

    /**
     * -1 means unset; buildPages resets page and cell, while the id survives from setGifts. For
     * example, id 42 at list index 10 gives page 1 and cell 2.
     */
    private int selectedPage = -1;
    private int selectedGridPos = -1;
    private int selectedGiftId = -1;// 选中的礼物id

    private void buildPages()
    {
        selectedPage = -1;
        selectedGridPos = -1;
        // getCount is derived from giftList, so buildPages must only run after giftList has been
        // assigned.
        for (int i = 0; i < getCount(); i++)
        {
            View pagerItem = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_gridview, null);
            GridView gv = (GridView) pagerItem.findViewById(R.id.liveroom_gift_gridview);

            // 增加右边的分隔用虚线，最后一个页面不显示

            View page_gv_right_divider = pagerItem.findViewById(R.id.gv_right_divider);
            // Every page except the last shows a right divider; with one page the only divider is
            // hidden.
            if (i == this.getCount() - 1)
            {
                page_gv_right_divider.setVisibility(View.INVISIBLE);
            }
            else
            {
                page_gv_right_divider.setVisibility(View.VISIBLE);
            }

            ArrayList<StorageGiftItemModel> gifts = new ArrayList<StorageGiftItemModel>();
            StorageGiftItemModel selectedItem = null;
            // 每页8个礼物
            for (int j = 0; j < 8; j++)
            {
                // Flat index into giftList for cell j of page i; the loop stops early on the last,
                // partly filled page.
                int index = i * 8 + j;
                if (index >= giftList.size())
                {
                    break;
                }
                StorageGiftItemModel gift = giftList.get(index);

                // If the id appears more than once, the last match wins the page and cell, but
                // each matching page's adapter still gets its own match.
                if (selectedGiftId != -1 && gift.getId() == selectedGiftId)
                {
                    selectedPage = i;
                    selectedGridPos = j;
                    selectedItem = gift;
                }

                gifts.add(gift);
            }

            GiftGridAdapter adapter = new GiftGridAdapter(context, imageLoader, gifts);

            if (selectedItem != null)
            {
                adapter.setSelectedItem(selectedItem);
            }

            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                {
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                    // The click clears every grid's icons and every adapter's selection before
                    // marking the tapped cell, so at most one gift looks selected across pages.
                    clearSelections();

                    GiftGridAdapter.GiftItemViewHolder holder = (GiftGridAdapter.GiftItemViewHolder) view.getTag();
                    if (holder != null)
                    {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }
                    for (GiftGridAdapter adapter : gridAdapters)
                    {
                        adapter.setSelectedItem((StorageGiftItemModel) null);
                    }

                    // The parent is the grid that was tapped, so the item and adapter come from
                    // that page only.
                    GridView gv = (GridView) parent;
                    StorageGiftItemModel selectGift = (StorageGiftItemModel) (gv.getAdapter().getItem(position));
                    ((GiftGridAdapter) (gv.getAdapter())).setSelectedItem(selectGift);

                    EventBus.getDefault().post(new StorageGiftSelectedEvent(selectGift));
                }

            });

            pageViews.add(pagerItem);
            gridViews.add(gv);
            gridAdapters.add(adapter);

        }

        // 通知当前没有选中的礼物
        EventBus.getDefault().post(new StorageGiftSelectedEvent(null));
    }

    /**
     * Reapplies the selection found by the last buildPages: it turns the pager to that page,
     * scrolls the grid and shows the icon on the cell. It posts the gift, or posts null when the
     * remembered id was not found in the list; nothing is posted when no id is remembered.
     */
    public void restorePrevSelected()
    {
        Logger.debug("StorageGiftViewPageAdapter", "notifyPrevSelected  --gift prevId = "
            + selectedGiftId);
        Logger.debug("StorageGiftViewPageAdapter", "notifyPrevSelected  --gift prevPagerItem = "
            + selectedPage);
        Logger.debug("StorageGiftViewPageAdapter", "notifyPrevSelected --gift prevGridPos = "
            + selectedGridPos);

        clearSelections();

        // Guards against a page index left over from a longer list after the grids were rebuilt.
        if (selectedPage < gridViews.size() && selectedGiftId != -1)
        {
            if (selectedPage != -1 && selectedGridPos != -1)
            {
                pager.setCurrentItem(selectedPage);
                GridView gv = gridViews.get(selectedPage);
                gv.setSelection(selectedGridPos);

                // getChildAt indexes visible children, not adapter positions, so the cell may be
                // missing before layout; the null check covers that.
                View view = gridViews.get(selectedPage).getChildAt(selectedGridPos);
                if (view != null)
                {
                    GiftGridAdapter.GiftItemViewHolder holder = (GiftGridAdapter.GiftItemViewHolder) view.getTag();
                    if (holder != null)
                    {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }

                }
                StorageGiftItemModel selectGift = (StorageGiftItemModel) (gv.getAdapter().getItem(selectedGridPos));
                if (selectGift != null)
                {
                    Logger.debug("StorageGiftViewPageAdapter", "notifyPrevSelected selected id = "
                        + selectGift.getId());
                }
                EventBus.getDefault().post(new StorageGiftSelectedEvent(selectGift));
            }
            else{
                EventBus.getDefault().post(new StorageGiftSelectedEvent(null));
            }
        }

    }

    @Override
    public int getCount()
    {
        int size = giftList == null ? 0 : giftList.size();
        // Rounds up by eight: 17 gifts gives 2 full pages plus 1, so 3 pages; a null or empty list
        // gives 0.
        int pageCount = (size / 8);
        if (size % 8 != 0)
        {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Pages are the views themselves, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Returns the view built in buildPages instead of inflating, so page state such as scroll
        // position and holders lives as long as this adapter.
        View pagerItem = pageViews.get(position);
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE makes the ViewPager drop and re-add every page on
        // notifyDataSetChanged, which is needed after setGifts replaces the views.
        return POSITION_NONE;
    }

    /**
     * Hides the selection icon in every grid but leaves each adapter's selectedItem alone; callers
     * reset the adapters separately when needed.
     */
    public void clearSelections()
    {
        for (GridView gv : gridViews)
        {
            int count = gv.getCount();
            for (int j = 0; j < count; j++)
            {
                View v = gv.getChildAt(j);
                if (v != null && v.getTag() != null)
                {
                    GiftGridAdapter.GiftItemViewHolder holder = (GiftGridAdapter.GiftItemViewHolder) v.getTag();
                    if (holder != null)
                    {
                        holder.selectedIcon.setVisibility(android.view.View.INVISIBLE);
                    }

                }
            }
        }
    }
}
