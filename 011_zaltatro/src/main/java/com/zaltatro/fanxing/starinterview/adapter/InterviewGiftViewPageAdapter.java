/*
 * Splits a gift list into pages of eight. Each page is a GridView backed by its own
 * GiftGridAdapter, and these prebuilt page views are handed to a ViewPager. No pages exist until
 * setGifts is called; each call discards the old pages and adapters and rebuilds all of them at
 * once. A click on any page clears the selection in every grid adapter, marks the tapped gift in
 * its own grid, posts an InterviewGiftSelectedEvent on the default EventBus, and redraws every
 * grid, so at most one gift is highlighted across all pages.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.activity.GiftGridAdapter;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.proto.show.Fgift;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InterviewGiftViewPageAdapter extends PagerAdapter
{

    private Context context;

    private ArrayList<View> pageViews;

    /**
     * Kept in page order and read by every click listener, which walks the whole list on each
     * click.
     */
    public ArrayList<GiftGridAdapter> gridAdapters;

    private ImageLoader imageLoader;

    public List<Fgift.FGift> gifts;

    public InterviewGiftViewPageAdapter(Context context, ImageLoader imageLoader)
    {
        this.context = context;
        pageViews = new ArrayList<View>();
        gridAdapters = new ArrayList<GiftGridAdapter>();
        this.imageLoader = imageLoader;
    }

    /**
     * Rebuilds every page immediately; the page views and grid adapters from earlier calls are
     * cleared, so only the current pages receive selection updates.
     */
    public void setGifts(List<Fgift.FGift> gifts)
    {
        this.gifts = gifts;
        pageViews.clear();
        gridAdapters.clear();
        populatePages();
    }

    /**
     * The loop bound comes from getCount, so gifts must be assigned first; with null gifts the
     * count is 0 and nothing is built.
     */
    private void populatePages()
    {
        for (int pageIndex = 0; pageIndex < getCount(); pageIndex++)
        {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.fx_liveroom_gift_gridview, null);
            GridView gridView = (GridView)view.findViewById(R.id.liveroom_gift_gridview);
            ArrayList<Fgift.FGift> subEmList = new ArrayList<Fgift.FGift>();
            for (int column = 0; column < 8; column++)
            {
                // Worked example: page 2, column 3 reads gift 19.
                int index = pageIndex * 8 + column;
                if (index >= gifts.size())
                {
                    // 当循环至最后一页时，列表中礼物数量少于8时仅填充对应数量内容
                    break;
                }
                subEmList.add(gifts.get(index));
            }
            GiftGridAdapter adapter = new GiftGridAdapter(context, imageLoader, subEmList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // All grids are cleared first, so a gift picked earlier on another page loses
                    // its highlight.
                    for (GiftGridAdapter adapter : gridAdapters)
                    {
                        adapter.setSelectedGift(null);
                    }
                    GridView gridView = (GridView)parent;
                    // The gift comes from the tapped grid's own adapter, so the position is local
                    // to that page.
                    Fgift.FGift fGift = (Fgift.FGift)gridView.getAdapter().getItem(position);
                    ((GiftGridAdapter)gridView.getAdapter()).setSelectedGift(fGift);
                    EventBus.getDefault().post(new InterviewGiftSelectedEvent(fGift));

                    // Every grid is redrawn after the event is posted, not just the tapped one, so
                    // the cleared highlights disappear too.
                    for (GiftGridAdapter adapter : gridAdapters)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            pageViews.add(view);
            gridAdapters.add(adapter);
        }
    }

    @Override
    public int getCount()
    {
        int size = gifts == null ? 0 : gifts.size();
        // Ceiling division: 17 gifts give 2 full pages plus 1 for the remainder, 3 pages in all,
        // with the last page holding one gift; 16 gifts give exactly 2.
        int pagecount = size / 8;
        if (size % 8 != 0)
        {
            pagecount += 1;
        }
        return pagecount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Views are built in populatePages, not here; the same instance is added back each time
        // the pager asks for this position.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The view is removed only from the container and stays in pageViews for later reuse.
        container.removeView(pageViews.get(position));
    }
}
