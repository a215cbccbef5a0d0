/*
 * Pages a gift list into a portrait ViewPager, six gifts per page in three columns by two rows,
 * and tracks one selected gift across all pages. instantiateItem takes a pooled page view or
 * inflates one. The page's PageHolder then clears its grid, slices out that page's gifts and fills
 * it with item views, which are pooled too. destroyItem returns pages to the pool, and both pools
 * hold weak references, so a collected view is replaced by a new inflation. setGifts must supply a
 * non-null list before any page is bound, and the selection in selectedView and selectedGift is
 * shared by every page.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class KugoulivePortGiftAdapter  extends PagerAdapter {
	private List<KugouLiveGift> gifts;
	private OnGiftSelectedListener listener;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Pools of detached page and item views; an entry whose view was collected reads as null and
	 * leads to a new inflation.
	 */
	private Queue<WeakReference<View>> recycledPages;
	private Queue<WeakReference<View>> recycledItems;
	/**
	 * The item view now showing the selection mark, kept so the next click can clear it; it may
	 * belong to a detached page.
	 */
	private View selectedView;
	/**
	 * Matched by reference, so an equal gift in a newly set list is not shown as selected.
	 */
	private KugouLiveGift selectedGift;

	public KugoulivePortGiftAdapter(Context context, OnGiftSelectedListener listener) {
		super();
		this.listener = listener;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoadController.getImageLoader();
	}

	/**
	 * Replaces the list without notifying; callers need notifyDataSetChanged so every page is
	 * rebuilt via getItemPosition.
	 */
	public void setGifts(List<KugouLiveGift> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 gifts give 7 / 6 = 1 full page plus a remainder of 1, so 2 pages, while 6
		// gifts give exactly 1.
		if (null != gifts) {
			int size = gifts.size();
			// 6 gifts per page
			int mod = size
					/ 6;
			return size
					% 6 == 0 ? mod
					: mod + 1;
		} else {
			// No list means no pages, so bindPage never reads a null list.
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 删除超过缓存的Item
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recyclePageView(view);
	}

	/**
	 * 添加Item
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = obtainPageView();
		PageHolder holder = (PageHolder) view.getTag();
		// The measured container size is read here, since the pager creates its first pages while
		// measuring, before it has a laid-out width and height.
		holder.bindPage(position, container.getMeasuredWidth(), container.getMeasuredHeight());
		container.addView(view);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate all pages after notifyDataSetChanged, so
		// new data is always rebound.
		return POSITION_NONE;
	}

	protected View obtainPageView() {
		View recycled = null;
		if (null != recycledPages && !recycledPages.isEmpty()) {
			// Polls a single entry; a collected view leads straight to inflation rather than to
			// the next entry.
			recycled = recycledPages.poll().get();
		}

		return null != recycled ? recycled : createPageView();
	}

	protected View createPageView() {
		View pageView = inflater
				.inflate(
						R.layout.fx_kugou_live_room_gift_portrait_pager_layout,
						null);
		// The holder is kept as the tag so a recycled page can be rebound directly.
		pageView.setTag(new PageHolder(pageView));
		return pageView;
	}

	protected void recyclePageView(View v) {
		if (null == recycledPages) {
			recycledPages = new LinkedList<WeakReference<View>>();
		}
		recycledPages.offer(new WeakReference<View>(v));
	}

	public class PageHolder {
		private ViewGroup gridContainer;

		public PageHolder(View parent) {
			this.gridContainer = (ViewGroup) parent;
		}

		public void bindPage(int position, int w, int h) {
			// Empties the grid first so a reused page keeps nothing from its previous position.
			recycleItemViews(gridContainer);
			int offset = 6
					* position;
			int toIndex = offset
					+ 6;
			// Clamps the last page: with 7 gifts, page 1 has offset 6 and toIndex 12, cut to 7,
			// giving one item.
			if (toIndex > gifts.size()) {
				toIndex = gifts.size();
			}
			List<KugouLiveGift> subList = gifts.subList(offset, toIndex);

			for (int i = 0, n = subList.size(); i < n; i++) {
				final View itemView = obtainItemView();
				final KugouLiveGift gift = subList.get(i);
		

				final GiftItemHolder holder = (GiftItemHolder) itemView
						.getTag();
				// Flags for the left, top, right and bottom dividers, in the order bind reads
				// them.
				boolean[] isVisibles = new boolean[] { true, true, true, true };
				// Indexes 1, 2, 4 and 5 are the second and third columns, which drop the left
				// divider and rely on their left neighbour's right divider.
				if (i % 3 > 0) {
					isVisibles[0] = false;
				}
				// Draw bottom divider
				if (i < subList.size() - 3) {
					isVisibles[3] = false;
				}
				holder.bind(gift, isVisibles);
				// Restores the mark when a page holding the selected gift is rebuilt and repoints
				// selectedView at the new view.
				boolean isSelected = gift == selectedGift;
				itemView.setSelected(isSelected);
				holder.selectedMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
				if (isSelected) {
					selectedView = itemView;
				}
				// 3 columns, 2 rows
				int spanWidth = w / 3;
				// Integer division splits the measured size; a height of 401 gives 200 per row.
				int spanHeight = h / 2;
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				lp.width = spanWidth;
				lp.height = spanHeight;
				itemView.setLayoutParams(lp);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the earlier view's mark first, so at most one view shows the
						// mark.
						if (null != selectedView) {
							selectedView.setSelected(false);
							GiftItemHolder holder = (GiftItemHolder) selectedView
									.getTag();
							holder.selectedMark.setVisibility(View.INVISIBLE);
						}
						itemView.setSelected(true);

						selectedView = itemView;
						selectedGift = gift;
						GiftItemHolder holder = (GiftItemHolder) selectedView
								.getTag();
						holder.selectedMark.setVisibility(View.VISIBLE);
						if (null != listener) {
							listener.onGiftSelected(gift);
						}
					}
				});
				gridContainer.addView(itemView);
			}
		}

		protected View obtainItemView() {
			View recycled = null;
			if (null != recycledItems && !recycledItems.isEmpty()) {
				recycled = recycledItems.poll().get();
			}
			return null != recycled ? recycled : createItemView();
		}

		protected View createItemView() {
			View itemView = inflater.inflate(
					R.layout.fx_kugou_live_room_portrait_gift_item,
					null);
			itemView.setTag(new GiftItemHolder(itemView));
			return itemView;
		}

		protected void recycleItemViews(ViewGroup gridContainer) {
			if (null != gridContainer) {
				if (null == recycledItems) {
					recycledItems = new LinkedList<WeakReference<View>>();
				}
				for (int i = 0; i < gridContainer.getChildCount(); i++) {
					View child = gridContainer.getChildAt(i);
					// Removes the click listener so a pooled view cannot select its old gift
					// before it is rebound.
					child.setOnClickListener(null);
					recycledItems.offer(new WeakReference<View>(child));
				}
				gridContainer.removeAllViews();
			}
		}
	}

	public class GiftItemHolder {
		private NetworkImageView image;
		private TextView nameView;
		private TextView priceView;
		private View topDivider;
		private View rightDivider;
		private View bottomDivider;
		private View leftDivider;
		private ImageViewCompat selectedMark;

		public GiftItemHolder(View parent) {
			topDivider = parent
					.findViewById(R.id.gift_item_top_divider);
			bottomDivider = parent
					.findViewById(R.id.gift_item_bottom_divider);
			leftDivider = parent
					.findViewById(R.id.gift_item_left_divider);
			rightDivider = parent
					.findViewById(R.id.gift_item_right_divider);
			image = (NetworkImageView) parent
					.findViewById(R.id.gift_img);
			nameView = (TextView) parent
					.findViewById(R.id.gift_name);
			priceView = (TextView) parent
					.findViewById(R.id.gift_price);
			selectedMark = (ImageViewCompat) parent
					.findViewById(R.id.gift_select);
			// Tints the mark with the shared blue in SRC_ATOP mode, keeping the drawable's shape
			// and alpha while replacing its colour.
			Drawable drawable = selectedMark.getDrawable();
			 if (drawable != null) {
		            drawable.setColorFilter(context.getResources().getColor(
		            		R.color.fx_kugoulive_common_blue),PorterDuff.Mode.SRC_ATOP);
		        }
		}

		public void bind(KugouLiveGift gift, boolean[] isVisibles) {
			image.setImageUrl(ImageUrlUtil.toUrl(gift.getImageTrans()),
					imageLoader);
			nameView.setText(gift.getName());
			priceView.setText(String.valueOf(gift.getPrice()));
			// Hidden dividers are INVISIBLE, not GONE, so they still take up their layout space.
			leftDivider.setVisibility(isVisibles[0] ? View.VISIBLE
					: View.INVISIBLE);
			topDivider.setVisibility(isVisibles[1] ? View.VISIBLE
					: View.INVISIBLE);
			rightDivider.setVisibility(isVisibles[2] ? View.VISIBLE
					: View.INVISIBLE);
			bottomDivider.setVisibility(isVisibles[3] ? View.VISIBLE
					: View.INVISIBLE);
		}
	}
}
