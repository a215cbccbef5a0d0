/*
 * Builds the pages of a share panel. getCount fills shareItems according to the ShareMode and
 * returns how many six-item pages they need. The constructor uses that count to inflate one grid
 * page per chunk of items, each with a ShareLogoAdapter wired to the callback. The pages are built
 * once and reused by instantiateItem and destroyItem.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

public class shareViewPageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<View> pageViews;
	private List<ShareItem> shareItems = new ArrayList<ShareItem>();
	private ShareMode shareType;
	private ShareLogoAdapter.ShareLogoItemListener callback;

	public shareViewPageAdapter(Context _context, ShareMode shareType,
			ShareLogoAdapter.ShareLogoItemListener callback) {
		context = _context;
		this.shareType = shareType;
		this.callback = callback;
		// getCount must run before the loop because it is what fills shareItems; without it the
		// loop would have nothing to split.
		int pageCount = this.getCount();
		pageViews = new ArrayList<View>(pageCount);
		// j carries across pages, so each page takes the next six items at most; with seven items
		// the first page gets items 0 to 5 and the second gets item 6.
		int j = 0;
		for (int i = 0; i < pageCount; i++) {
			View page = LayoutInflater.from(_context).inflate(
					R.layout.ktv_share_gridview, null);
			List<ShareItem> items = new ArrayList<ShareItem>();
			int cur_index = 0;
			for (; j < shareItems.size(); j++) {
				if (cur_index < 6) {
					items.add(shareItems.get(j));
					cur_index++;
				} else {
					break;
				}
			}
			ShareLogoAdapter dataAdapter = new ShareLogoAdapter(context, items);
			dataAdapter.setItemClickListener(callback);
			GridView gridView = (GridView) page
					.findViewById(R.id.share_gridview);
			gridView.setAdapter(dataAdapter);
			pageViews.add(page);
		}
	}

	@Override
	public int getCount() {
		// Each call rebuilds shareItems from the mode; a mode that matches none of these leaves
		// the list as it was.
		if (shareType == ShareMode.all) {
			addAllItems();
		} else if (shareType == ShareMode.withKg) {
			addKgAndSocialItems();
		} else if (shareType == ShareMode.withCopy) {
			addSocialAndCopyItems();
		} else if (shareType == ShareMode.onlyKg) {
			addKgOnlyItems();
		}
		int size = shareItems.size();
		// The page count is size divided by 6, rounded up, and never less than one: 7 items give 2
		// pages, 6 give 1, 1 gives 1, and an empty list still gives a single page.
		int totalPageCount = 1;
		if (size < 6) {
			totalPageCount = 1;
		} else {
			if (size % 6 == 0) {
				totalPageCount = size / 6;
			} else {
				totalPageCount = size / 6 + 1;
			}
		}
		return totalPageCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Returns the prebuilt page for the position; the view itself is the key that isViewFromObject
	 * matches.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	/**
	 * Appends the five social entries without clearing, so callers clear first and add their own
	 * entries around these.
	 */
	public void addSocialItems() {
		shareItems.add(new ShareItem(2, context
				.getString(R.string.ktv_share_weixin),
				R.drawable.ktv_share_logo_weixin));
		shareItems
				.add(new ShareItem(
						3,
						context.getString(R.string.ktv_share_weixin_friend),
						R.drawable.ktv_share_logo_friend));
		shareItems.add(new ShareItem(6,
				context.getString(R.string.ktv_share_sina_weibo),
				R.drawable.ktv_share_logo_weibo));
		shareItems.add(new ShareItem(4, context
				.getString(R.string.ktv_share_qq),
				R.drawable.ktv_share_logo_qq));
		shareItems.add(new ShareItem(5, context
				.getString(R.string.ktv_share_qzone),
				R.drawable.ktv_share_logo_qzone));
	}

	public void addKgAndSocialItems() {
		shareItems.clear();
		shareItems.add(new ShareItem(1, context
				.getString(R.string.ktv_share_kg_logo),
				R.drawable.ktv_share_logo_chang));
		addSocialItems();
	}

	public void addSocialAndCopyItems() {
		shareItems.clear();
		addSocialItems();
		shareItems.add(new ShareItem(7, context
				.getString(R.string.ktv_share_copy),
				R.drawable.ktv_share_logo_copy));
	}

	/**
	 * Yields seven items: the first entry, the five social ones and the copy entry; this is the
	 * only mode that needs two pages.
	 */
	public void addAllItems() {
		shareItems.clear();
		shareItems.add(new ShareItem(1, context
				.getString(R.string.ktv_share_kg_logo),
				R.drawable.ktv_share_logo_chang));
		addSocialItems();
		shareItems.add(new ShareItem(7, context
				.getString(R.string.ktv_share_copy),
				R.drawable.ktv_share_logo_copy));
	}
	
	public void addKgOnlyItems(){
		shareItems.clear();
		shareItems.add(new ShareItem(1, context
				.getString(R.string.ktv_share_kg_logo),
				R.drawable.ktv_share_logo_chang));
	}
}
