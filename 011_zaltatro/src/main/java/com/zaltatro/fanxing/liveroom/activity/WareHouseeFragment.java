/*
 * Shows the logged-in user's stored gifts for the current room in a paged grid, with eight gifts
 * per page. loadGifts fetches the list and hands it to GiftPagerAdapter. GiftPagerAdapter rebuilds
 * one GridView and GiftItemAdapter per page and makes the ViewPager recreate every page. Taps on a
 * grid cell or through the pager's single-touch listener post a StorageGiftSelectedEvent on the
 * default EventBus. They also update the selected item in the page adapters so the highlight
 * follows the gift. updateEmptyState switches between the page indicator and the no-data view from
 * the current page count.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftLoader;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.proto.show.Fgift.SStorageGift;
import com.zaltatro.proto.show.Fgift.StorageGiftItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库背包列表
 */
public class WareHouseeFragment extends BaseFragment {
	private GiftViewPager viewPager;
	private GiftStoreCirclePageIndicator indicator;
	private ImageLoader imageLoader;
	private GiftPagerAdapter pagerAdapter;
	/**
	 * Shared by every GiftItemAdapter and the grid click handler. Each adapter constructor writes
	 * the same light grey into it.
	 */
	int selectedColor;

	private View noDataView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_gift_pageview_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Runs before any data arrives, so the page count is 0 and the no-data view shows until a
		// load succeeds.
		updateEmptyState();
		// markViewReady repeats this guarded load, so the gift list can be fetched again after the
		// view exists.
		if (GlobalUser.isLogin()) {
			loadGifts();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.d();
		}
	}

	private void initViews(View v) {
		viewPager = (GiftViewPager) v.findViewById(R.id.emoticon_viewpager);
		viewPager.setOnSingleTouchListener(touchListener);
		// One loader instance is passed to the pager adapter and from there to every page's item
		// adapter.
		imageLoader = new ImageLoader(activity, "fanxing");
		pagerAdapter = new GiftPagerAdapter(activity, imageLoader);
		viewPager.setAdapter(pagerAdapter);
		indicator = (GiftStoreCirclePageIndicator) v.findViewById(R.id.emoticon_indicator);
		indicator.setFillColor(SkinResources.getThemeColor());
		indicator.setViewPager(viewPager);
		noDataView = v.findViewById(R.id.gift_nodata_text);
	}

	public void markViewReady() {
		if (GlobalUser.isLogin()) {
			loadGifts();
		}
	}

	private void loadGifts() {
		try {
			StorageGiftLoader protocol = new StorageGiftLoader(getActivity());
			// The room id comes from the static LiveRoomInfo.roomId. Exceptions thrown while
			// starting the request land in the catch below, while failures reported by the loader
			// arrive in onError.
			protocol.loadStorageGifts(NumberParser.parseInt(LiveRoomInfo.roomId), new StorageGiftLoader.StorageGiftCallback() {

				@Override
				public void onError(int code, String msg, ErrorType type) {
					// The pages already shown are kept, and the empty state is recomputed from
					// them.
					ToastUtils.show(activity, msg);
					updateEmptyState();
				}

				@Override
				public void onSuccess(SStorageGift object) {
					List<StorageGiftItem> gifts = object.getGiftItemsList();
					// A null list leaves the current pages untouched.
					if (gifts != null) {
						// Clears the attached pages. Together with getItemPosition returning
						// POSITION_NONE, this makes the pager instantiate the freshly built pages.
						viewPager.removeAllViews();
						pagerAdapter.setGifts(gifts);
						pagerAdapter.notifyDataSetChanged();
						updateEmptyState();
					}

				}
			});
		} catch (Exception e) {
			FxLog.error(e.getMessage());
			updateEmptyState();
		}
	}

	private void updateEmptyState() {
		// Guards against calls before initViews has created the adapter. One gift is enough to
		// produce a page and show the indicator.
		if (pagerAdapter != null) {
			if (pagerAdapter.getCount() > 0) {
				indicator.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	private GiftViewPager.OnSingleTouchListener touchListener = new GiftViewPager.OnSingleTouchListener() {
		@Override
		public void onItemClicked(int itemPosition) {
			try {
				// itemPosition indexes the full gift list. Any exception, such as an index outside
				// that list, is caught and the tap is ignored.
				EventBus.getDefault().post(new StorageGiftSelectedEvent(pagerAdapter.gifts.get(itemPosition)));
				// Every page adapter gets the same item, and only the page holding a gift with a
				// matching id highlights it.
				for (GiftItemAdapter adapter : pagerAdapter.adapters) {
					adapter.setSelectedItem(pagerAdapter.gifts.get(itemPosition));
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * GridView中每一项的Holder
	 */
	static class GiftItemHolder {
		/**
		 * Stored as the tag of each cell view, so both getView and the grid click handler can
		 * reach the cell's sub-views.
		 */
		View itemLayout;
		NetworkImageView itemImage;
		TextView nameText;
		TextView priceText;
		ImageView weekStarImage;
		View dividerImage;
	}

	/**
	 * 礼物Adapter
	 * 
	 */
	class GiftItemAdapter extends BaseListAdapter<StorageGiftItem> {
		private LayoutInflater inflater = null;
		private Context context;
		private ImageLoader imageLoader;
		private StorageGiftItem selectedItem;

		public GiftItemAdapter(Context context, ImageLoader imageLoader, ArrayList<StorageGiftItem> datas) {
			super(datas);
			this.context = context;
			this.imageLoader = imageLoader;
			inflater = LayoutInflater.from(context);
			// Writes the fragment's shared field, not a per-adapter colour.
			selectedColor = Color.parseColor("#e7e7e7");
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
				holder = new GiftItemHolder();
				holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
				holder.itemImage = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
				holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_text);
				holder.priceText = (TextView) convertView.findViewById(R.id.gift_item_price);
				holder.weekStarImage = (ImageView) convertView.findViewById(R.id.gift_week_star_img);
				holder.dividerImage = convertView.findViewById(R.id.divider_vertical_image);
				convertView.setTag(holder);
			} else {
				holder = (GiftItemHolder) convertView.getTag();
			}

			// Hides the vertical divider after every fourth cell (positions 3 and 7), so each
			// group of four ends without one.
			if (position % 4 == 3) {
				holder.dividerImage.setVisibility(View.GONE);
			} else {
				holder.dividerImage.setVisibility(View.VISIBLE);
			}
			if (position == getCount() - 1 && getCount() % 4 != 0) {
				holder.dividerImage.setVisibility(View.VISIBLE);
			}

			StorageGiftItem entity = (StorageGiftItem) getItem(position);
			// Entries with an id of 0 or less keep their grid cell but draw nothing.
			if (entity.getId() <= 0) {
				holder.itemLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.itemLayout.setVisibility(View.VISIBLE);

				// The price view shows the stored quantity. Its compound drawables are cleared
				// because recycled cells may still carry old ones.
				String strNum = String.valueOf(entity.getNum());
				holder.nameText.setText(entity.getName());
				holder.priceText.setText(strNum);
				holder.priceText.setCompoundDrawables(null, null, null, null);

				if (imageLoader != null) {
					holder.itemImage.a(UrlUtil.fullImageUrl(entity.getImageTrans()), imageLoader);
				}

				// Selection is matched by gift id, and both branches set the background because a
				// recycled cell may carry another item's state.
				if (selectedItem != null && entity.getId() == selectedItem.getId()) {
					holder.itemLayout.setSelected(true);
					holder.itemLayout.setBackgroundColor(selectedColor);
				} else {
					holder.itemLayout.setSelected(false);
					holder.itemLayout.setBackgroundColor(Color.WHITE);
				}

			}

			return convertView;
		}

		public void setSelectedItem(StorageGiftItem selected) {
			this.selectedItem = selected;
		}

	}

	/**
	 * 礼物View布局
	 * 
	 */
	class GiftPagerAdapter extends PagerAdapter {
		/**
		 * pageViews, gridViews and adapters are parallel lists indexed by page number, and each
		 * holds getCount() entries after setGifts.
		 */
		private Context context;
		private ArrayList<View> pageViews;
		private ArrayList<GridView> gridViews;
		public ArrayList<GiftItemAdapter> adapters;
		private ImageLoader imageLoader;

		public List<StorageGiftItem> gifts;

		public GiftPagerAdapter(Context context, ImageLoader imageLoader) {
			this.context = context;
			pageViews = new ArrayList<View>();
			gridViews = new ArrayList<GridView>();
			adapters = new ArrayList<GiftItemAdapter>();
			this.imageLoader = imageLoader;
		}

		public void setGifts(List<StorageGiftItem> giftList) {
			this.gifts = giftList;
			// All three lists are emptied before rebuilding, so pages from the previous list never
			// mix with new ones.
			pageViews.clear();
			adapters.clear();
			gridViews.clear();
			populatePages();
		}

		@SuppressLint("InflateParams")
		private void populatePages() {

			for (int page = 0; page < getCount(); page++) {
				View v = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_gridview, null);
				GridView gridView = (GridView) v.findViewById(R.id.liveroom_gift_gridview);
				ArrayList<StorageGiftItem> subEmList = new ArrayList<StorageGiftItem>();
				// Page p takes gifts 8p through 8p+7. With 19 gifts, page 2 gets indices 16 to 18
				// and stops there.
				for (int i = 0; i < 8; i++) {
					if (i + 8 * page < gifts.size()) {
						subEmList.add(gifts.get(i + 8 * page));
					} else {
						break;
					}
				}
				final GiftItemAdapter adapter = new GiftItemAdapter(context, imageLoader, subEmList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Resets only the cells currently attached to each grid. Detached cells
						// get their colour from selectedItem the next time getView runs.
						for (GridView gridView : gridViews) {
							// 取出所有的View，恢复之前的背景
							int count = gridView.getChildCount();
							for (int i = 0; i < count; i++) {
								View v = gridView.getChildAt(i);
								GiftItemHolder holder = (GiftItemHolder) v.getTag();
								if (holder != null) {
									holder.itemLayout.setBackgroundColor(Color.WHITE);
								}
							}
						}

						// 设置当前点击的view背景色
						GiftItemHolder holder = (GiftItemHolder) view.getTag();
						if (holder != null) {
							holder.itemLayout.setBackgroundColor(selectedColor);
						}

						// Clears the selection in every page, then sets it only on the clicked
						// page's adapter, so at most one adapter holds a selection.
						for (GiftItemAdapter a : adapters) {
							a.setSelectedItem(null);
						}

						GridView gridView = (GridView) parent;

						StorageGiftItem entity = (StorageGiftItem) gridView.getAdapter().getItem(position);
						((GiftItemAdapter) gridView.getAdapter()).setSelectedItem(entity);
						EventBus.getDefault().post(new StorageGiftSelectedEvent(entity));
					}
				});
				pageViews.add(v);
				gridViews.add(gridView);
				adapters.add(adapter);
			}

			// After a rebuild, a null selection is posted so listeners drop any gift chosen from
			// the old list.
			EventBus.getDefault().post(new StorageGiftSelectedEvent(null));
		}

		@Override
		public int getCount() {
			// Rounds up size/8. For example, 19 gifts give 2 full pages plus 3 leftovers, so 3
			// pages, and an empty or null list gives 0.
			int size = gifts == null ? 0 : gifts.size();
			int pagecount = size / 8;
			if (size % 8 != 0) {
				pagecount++;
			}
			return pagecount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page built in populatePages instead of inflating a new one. The view
			// itself is the key that isViewFromObject compares by identity.
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (pageViews.size() > 0) {
				container.removeView((View) object);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager discard and recreate every page on notifyDataSetChanged, which shows
			// the rebuilt pageViews.
			return POSITION_NONE;
		}
	}

}
