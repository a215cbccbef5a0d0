/*
 * Pages gifts through a ViewPager as GridLayout pages of columns times rows cells, each showing a
 * gift's image, name and price inside four divider lines. instantiateItem reuses a weakly held
 * page grid or builds one, then VerGiftPageHolder.layoutPage strips that grid's old cells into a
 * second weak queue and fills it with the page's gifts, taking cells from that queue first.
 * destroyItem only detaches a grid and queues it. The inner holders are non-static and share the
 * adapter's list, listener and selectedGiftId, so the selection stored by a click decides how
 * every cell bound later looks.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CTVerGiftAdapter extends PagerAdapter {

	private Context context;
	private List<GiftEntity> gifts;
	private LayoutInflater inflater;
	/**
	 * Queue of cells removed from page grids, held weakly so a polled entry may already be
	 * collected.
	 */
	private Queue<WeakReference<View>> cachedViews;
	/**
	 * Queue of page grids released by destroyItem, held weakly as well.
	 */
	private Queue<WeakReference<View>> recycledViews;
	private int columns;
	private int rows;
	/**
	 * Cells per page, columns times rows; getCount divides by it, so both are expected to be
	 * positive.
	 */
	private int pageSize;
	private VerGiftSelectListener selectListener;
	/**
	 * Gift id shown as selected; starts at -1 and is changed by setSelectedGiftId or a cell click.
	 */
	private long selectedGiftId = -1;

	public CTVerGiftAdapter(Context context, int columns, int rows) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columns = columns;
		this.rows = rows;
		this.pageSize = columns * rows;
		this.gifts = new ArrayList<GiftEntity>();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setSelectListener(VerGiftSelectListener l) {
		this.selectListener = l;
	}

	public void addGifts(List<GiftEntity> gifts) {
		this.gifts.addAll(gifts);
	}

	public void clearGifts() {
		this.gifts.clear();
	}

	@Override
	public int getCount() {
		if (gifts == null) {
			return 0;
		}
		int size = gifts.size();
		// Rounds up: 15 gifts with a pageSize of 10 give 1 full page plus 1 for the 5 left over,
		// so 2; exactly 20 gives 2.
		return (size % pageSize) == 0 ? (size / pageSize)
				: (size / pageSize) + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The grid is queued with its cells in place; they are recycled the next time the grid
		// lays out a page.
		recycleView(view);
	}

	protected void recycleView(View view) {
		if (recycledViews == null) {
			recycledViews = new LinkedList<WeakReference<View>>();
		}

		recycledViews.offer(new WeakReference<View>(view));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = obtainView();
		// Grids only come from createPageView, so the tag is always a VerGiftPageHolder.
		VerGiftPageHolder holder = (VerGiftPageHolder) view.getTag();
		holder.layoutPage(position, container.getWidth(), container.getHeight());
		container.addView(view);
		return view;
	}

	private View obtainView() {
		View view = null;
		// Only one queued grid is tried; if it was collected a fresh grid is created.
		if (recycledViews != null && !recycledViews.isEmpty()) {
			WeakReference<View> ref = recycledViews.poll();
			view = ref.get();
		}

		if (view == null) {
			view = createPageView();
		}

		return view;
	}

	private View createPageView() {
		GridLayout grid = new GridLayout(context);
		grid.setTag(new VerGiftPageHolder(grid));
		grid.setColumnCount(columns);
		grid.setRowCount(rows);
		return grid;
	}

	protected void recyclePageViews(ViewGroup page) {
		if (page != null) {
			if (cachedViews == null) {
				cachedViews = new LinkedList<WeakReference<View>>();
			}
			for (int i = 0; i < page.getChildCount(); i++) {
				View item = page.getChildAt(i);
				// Removing the listener keeps a pooled cell from selecting the gift it showed
				// before.
				item.setOnClickListener(null);
				cachedViews.offer(new WeakReference<View>(item));
			}
			// Cells must leave this grid before they can be added to a grid again, since a view
			// can have only one parent.
			page.removeAllViews();
		}
	}

	protected View obtainItemView() {
		View view = null;
		if (cachedViews != null && !cachedViews.isEmpty()) {
			WeakReference<View> ref = cachedViews.poll();
			view = ref.get();
		}

		if (view == null) {
			view = createItemView();
		}

		return view;
	}

	protected View createItemView() {
		// Inflated without a parent; layoutPage sets its size through GridLayout params.
		View itemView = inflater.inflate(
				R.layout.fx_kugoulive_common_vertical_gift_item, null);
		VerGiftItemHolder holder = new VerGiftItemHolder(itemView);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * Binds one gift cell: click handling, selected look, image, name, price and which divider
	 * lines show.
	 */
	public class VerGiftItemHolder {
		private View rootView;
		private View topDivider;
		private View bottomDivider;
		private View leftDivider;
		private View rightDivider;
		private ImageView giftImage;
		private View selectBackground;
		private TextView giftNameView;
		private TextView giftPrice;

		public VerGiftItemHolder(View view) {
			this.rootView = view;
			topDivider = view.findViewById(R.id.gift_item_top_divider);
			bottomDivider = view.findViewById(R.id.gift_item_bottom_divider);
			leftDivider = view.findViewById(R.id.gift_item_left_divider);
			rightDivider = view.findViewById(R.id.gift_item_right_divider);
			selectBackground = view.findViewById(R.id.select_background);
			giftImage = (ImageView) view.findViewById(R.id.gift_img);
			giftNameView = (TextView) view.findViewById(R.id.gift_name);
			giftPrice = (TextView) view.findViewById(R.id.gift_price);
		}

		/**
		 * borderFlags holds left, top, right and bottom visibility in that order. A click reports
		 * the selection background to the listener and then stores the gift's id, doing nothing
		 * without a listener; a rebind of the stored gift calls the listener again so the
		 * highlight can return on a reused cell.
		 */
		public void bindGift(final GiftEntity gift, boolean[] borderFlags) {
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						View background = v
								.findViewById(R.id.select_background);
						selectListener.onGiftSelected(background, gift);
						selectedGiftId = gift.getGiftId();
					}
				}
			});

			if (gift.getGiftId() == selectedGiftId) {
				if (selectListener != null) {
					selectListener.onGiftSelected(selectBackground, gift);
				}
			} else {
				// Both the cell and its background are reset, so a reused cell does not keep a
				// selected state from its previous gift.
				rootView.setSelected(false);
				selectBackground.setSelected(false);
			}

			ImageLoadController.getInstance().loadImage(gift.getGiftPic(), giftImage);
			giftNameView.setText(gift.getGiftName());
			giftPrice.setText(String.valueOf(gift.getGiftPrice()));

			leftDivider.setVisibility(borderFlags[0] ? View.VISIBLE
					: View.INVISIBLE);
			topDivider.setVisibility(borderFlags[1] ? View.VISIBLE
					: View.INVISIBLE);
			rightDivider.setVisibility(borderFlags[2] ? View.VISIBLE
					: View.INVISIBLE);
			bottomDivider.setVisibility(borderFlags[3] ? View.VISIBLE
					: View.INVISIBLE);

			selectBackground.setTag("gift" + gift.getGiftId());
		}
	}

	public class VerGiftPageHolder {
		private GridLayout grid;

		public VerGiftPageHolder(View page) {
			grid = (GridLayout) page;
		}

		/**
		 * Example with 5 columns, 2 rows and 15 gifts: page 1 starts at 10, leftCount is 5, so it
		 * shows gifts 10 to 14 in one row. Only column 0 keeps its left divider; top and right
		 * dividers always show.
		 */
		public void layoutPage(int pageIndex, int pageWidth, int pageHeight) {
			recyclePageViews(grid);

			int fromIndex = pageIndex * pageSize;
			int toIndex = 0;
			int leftCount = gifts.size() - fromIndex;
			if (leftCount >= pageSize) {
				toIndex = fromIndex + pageSize;
			} else {
				toIndex = fromIndex + leftCount;
			}
			// subList is a view over gifts, so the gift list must stay unchanged while the loop
			// runs.
			List<GiftEntity> pageGiftList = gifts.subList(fromIndex, toIndex);
			int _columns = columns;
			int _row = rows;
			for (int i = 0, size = pageGiftList.size(); i < size; i++) {
				View item = obtainItemView();
				GiftEntity gift = pageGiftList.get(i);
				VerGiftItemHolder holder = (VerGiftItemHolder) item.getTag();
				boolean[] borderFlags = { true, true, true, true };
				int col = i % _columns;
				if (col > 0) {
					borderFlags[0] = false;
				}
				// only items in the last row keep their bottom divider
				if (i < pageGiftList.size() - _columns) {
					// With 10 cells and 5 columns, indexes 0 to 4 come here and 5 to 9 keep their
					// bottom line.
					borderFlags[3] = false;
				}

				holder.bindGift(gift, borderFlags);

				// Integer division: a 1080-pixel wide page with 5 columns gives 216-pixel cells,
				// and any remainder stays unused.
				int defCellW = pageWidth / _columns;
				int defCellH = pageHeight / _row;

				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				params.width = defCellW;
				params.height = defCellH;
				item.setLayoutParams(params);

				grid.addView(item);
			}
		}
	}

	public interface VerGiftSelectListener {
		void onGiftSelected(View view, GiftEntity gift);
	}

	public void setSelectedGiftId(long selectedGiftId) {
		this.selectedGiftId = selectedGiftId;
	}

	public long getSelectedGiftId() {
		return selectedGiftId;
	}

}
