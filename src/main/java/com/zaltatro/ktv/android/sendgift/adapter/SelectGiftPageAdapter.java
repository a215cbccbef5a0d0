/*
 * Splits a gift list into ViewPager pages of six gifts, each shown in a three-column grid.
 * setGifts copies the list and builds every page view and its SendGiftAdapter at once. getCount,
 * instantiateItem and getItemPosition then serve those prebuilt views. Taps are mapped back to the
 * full list and sent to OnGiftClickListener, and free-gift counts are pushed to every page
 * adapter.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftPageAdapter extends PagerAdapter {

	private List<Gift> gifts = new ArrayList<Gift>();

	/** 已经创建好待显示变量的视图集 */
	protected List<View> pageViews = new ArrayList<View>();

	private Context context;

	private OnGiftClickListener callBack;

	private ImageLoader imageLoader;
	
	private List<SendGiftAdapter> pageAdapters = new ArrayList<SendGiftAdapter>();
	
	public interface OnGiftClickListener{
		public void onGiftClick(Gift gift);
	}
	
	public SelectGiftPageAdapter(Context context, ImageLoader kgImageLoader,OnGiftClickListener callBack) {
		this.context = context;
        this.callBack = callBack;
		this.imageLoader = kgImageLoader;
	}
	
	
	
	/**
	 * Rebuilds every page from gifts, with count taken as the page total from getCount.
	 */
	private void buildPages() {
		pageViews.clear();
		pageAdapters.clear();
		int count = getCount();
		int index = 0;
		int giftSize = getGiftSize();

		for (int page = 0; page < count; page++) {
			View v = LayoutInflater.from(context).
    				inflate(R.layout.ktv_select_gift_item, null);
			// 对应每一页的礼物
			List<Gift> subData = new ArrayList<Gift>();
			// index carries over from page to page, so page 0 takes gifts 0-5, page 1 takes gifts
			// 6-11, and the last page takes whatever remains.
			for (int i = index; i < giftSize && subData.size() < 6; i++) {
				subData.add(gifts.get(index));
				index++;
			}
			
			final SendGiftAdapter adapter = new SendGiftAdapter(context,imageLoader);
			// The stored free-gift counts are applied to each new page, so a rebuild keeps them.
			adapter.updateFreeGiftCounts(this.freeGiftNum);
			pageAdapters.add(adapter); 
			adapter.setItems(subData);

			InnerGridView g = (InnerGridView) v.findViewById(R.id.ktv_gift_show_layout);
			g.setSelector(new ColorDrawable(Color.TRANSPARENT));
			g.setNumColumns(3);
			g.setAdapter(adapter);
			final int pageIndex =page;
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Maps a grid position back to the full list: page 2, position 0 gives 2*6+0 =
					// 12.
					int index = pageIndex*GIFT_COLUMN_COUNT+position;
					 if (callBack != null) {
						 callBack.onGiftClick(gifts.get(index));
	                    }
				}
			});
			
			pageViews.add(v);
		}
	}
	private FreeGiftNumList freeGiftNum;
	
	/**
	 * Stored for pages built later and also pushed to every existing page adapter.
	 */
	public void setFreeGiftNum(FreeGiftNumList freeGiftCount){
		this.freeGiftNum = freeGiftCount;
		for(SendGiftAdapter adapter : pageAdapters){
			adapter.updateFreeGiftCounts(freeGiftCount);
		}
	}
	
	public void setGifts(List<Gift> gifts) {
		// A null or empty list is ignored, which leaves the current pages in place.
		if(ListUtils.isEmpty(gifts)) {
			return;
		}
		this.gifts = new ArrayList<Gift>(gifts);
		buildPages();
		notifyDataSetChanged();
	}
	
	public int getGiftSize(){
		return ListUtils.isEmpty(gifts) ? 0 : gifts.size();
	}
	
	private static final int GIFT_COLUMN_COUNT = 6;
	/**
	 * Rounds up: 13 gifts give 13/6 = 2 with remainder 1, so 3 pages, and 0 gifts give 0 pages.
	 */
	@Override
	public int getCount() {
		int gifts = getGiftSize();
		int page = gifts/GIFT_COLUMN_COUNT;
		if(gifts % GIFT_COLUMN_COUNT != 0){
			page += 1;
		}
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public int getItemPosition(Object object) {
		// A view that is no longer in pageViews after a rebuild returns POSITION_NONE, so the
		// pager drops it on notifyDataSetChanged.
		int position = pageViews.indexOf(object);
		return position >= 0 ? position : POSITION_NONE;
	}
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// Pages are prebuilt, so this only attaches the stored view. destroyItem detaches it
		// again, and pageViews keeps it for reuse.
		View view = pageViews.get(position);
        container.addView(view);
        return view;
	}
	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView((View) arg2);
	}
}
