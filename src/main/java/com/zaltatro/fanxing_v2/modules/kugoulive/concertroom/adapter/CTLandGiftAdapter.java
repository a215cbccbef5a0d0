/*
 * Pages a list of gifts across a ViewPager, placing up to columns times rows gift cells on each
 * page of a GridLayout. instantiateItem takes a page grid from a weakly held pool or builds one,
 * and that grid's LandGiftPageHolder fills it with the page's slice of the gift list; destroyItem
 * detaches the grid and returns it to the pool. Cell views are pooled the same way: laying out a
 * page first strips and queues the grid's old cells, then takes cells back for the new gifts. The
 * inner holders are non-static and read the adapter's list, page size, listener and selectedGiftId
 * directly, so a click on one cell changes the selection seen by every later bind.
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

public class CTLandGiftAdapter extends PagerAdapter {

	private Context context;
	private List<GiftEntity> gifts;
	private LayoutInflater inflater;
	/**
	 * Queue of cells taken off page grids; the references are weak, so an entry can come back
	 * empty after garbage collection.
	 */
	private Queue<WeakReference<View>> cachedViews;
	/**
	 * Queue of whole page grids handed back by destroyItem, also held weakly.
	 */
	private Queue<WeakReference<View>> recycledViews;
	private int columns;
	private int rows;
	/**
	 * Cells per page, fixed at construction; getCount divides by it and layoutPage steps by it, so
	 * columns and rows are expected to be positive.
	 */
	private int pageSize;
	private LandGiftSelectListener selectListener;
	/**
	 * Gift id whose cell is shown as selected; starts at -1 and changes through setSelectedGiftId
	 * or a cell click.
	 */
	private long selectedGiftId = -1;

	public CTLandGiftAdapter(Context context, int columns, int rows) {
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

	public void setSelectListener(LandGiftSelectListener l) {
		this.selectListener = l;
	}

	/**
	 * A null list is ignored; otherwise the gifts are appended, and the pager learns of any new
	 * pages only after notifyDataSetChanged.
	 */
	public void addGifts(List<GiftEntity> gifts) {
		if (gifts != null) {
			this.gifts.addAll(gifts);
		}
	}

	public void clearGifts() {
		this.gifts.clear();
	}

	public long getSelectedGiftId() {
		return selectedGiftId;
	}

	public void setSelectedGiftId(long selectedGiftId) {
		this.selectedGiftId = selectedGiftId;
	}

	@Override
	public int getCount() {
		// Rounds up: 19 gifts with a pageSize of 8 give 19 / 8 = 2 full pages plus one for the 3
		// left over, so 3; an empty list gives 0.
		int pages = 0;
		if (gifts != null) {
			pages = gifts.size() / pageSize;
			if (gifts.size() % pageSize != 0) {
				pages += 1;
			}
		}
		return pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own grid view, which is what instantiateItem returns.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The grid keeps its children and holder tag here; its cells are recycled only when the
		// grid is reused for another page.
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
		// Every grid, pooled or new, comes from createPageView, so its tag is always a
		// LandGiftPageHolder.
		View view = obtainView();
		LandGiftPageHolder holder = (LandGiftPageHolder) view.getTag();
		// Cells are filled before the grid joins the container, sized from the container's current
		// width and height.
		holder.layoutPage(position, container.getWidth(), container.getHeight());
		container.addView(view);
		return view;
	}

	private View obtainView() {
		View view = null;
		// Only the head of the queue is tried; if that grid has been collected a new one is built
		// even when more entries remain.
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
		grid.setTag(new LandGiftPageHolder(grid));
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
				// Dropping the click listener stops a pooled cell from still selecting the gift it
				// last showed.
				item.setOnClickListener(null);
				cachedViews.offer(new WeakReference<View>(item));
			}
			// Children must be detached before the cells can be added to a grid again, since a
			// view can have only one parent.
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
		// Inflated with no parent, so the cell has no layout params until layoutPage sets
		// GridLayout params on it.
		View itemView = inflater.inflate(
				R.layout.fx_kugoulive_common_land_gift_item, null);
		LandGiftItemHolder holder = new LandGiftItemHolder(itemView);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * Binds one gift cell: its click handler, its selected look, image, price and which of its
	 * four divider lines show.
	 */
	public class LandGiftItemHolder {
		private View rootView;
		private View topDivider;
		private View bottomDivider;
		private View leftDivider;
		private View rightDivider;
		private ImageView giftImage;
		private View selectBackground;
		private TextView giftPrice;

		public LandGiftItemHolder(View view) {
			this.rootView = view;
			topDivider = view.findViewById(R.id.gift_item_top_divider);
			bottomDivider = view.findViewById(R.id.gift_item_bottom_divider);
			leftDivider = view.findViewById(R.id.gift_item_left_divider);
			rightDivider = view.findViewById(R.id.gift_item_right_divider);
			selectBackground = view.findViewById(R.id.select_background);
			giftImage = (ImageView) view.findViewById(R.id.gift_img);
			giftPrice = (TextView) view.findViewById(R.id.gift_price);
		}

		/**
		 * borderFlags holds left, top, right and bottom divider visibility in that order. A gift
		 * matching selectedGiftId calls the listener again with the selection background, so the
		 * highlight can be restored on a reused cell; a click reports the background first and
		 * only then records the new id, and nothing is recorded while no listener is set.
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
				rootView.setSelected(false);
			}

			ImageLoadController.getInstance().loadImage(gift.getGiftPic(), giftImage);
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

	public class LandGiftPageHolder {
		private GridLayout grid;

		public LandGiftPageHolder(View page) {
			grid = (GridLayout) page;
		}

		/**
		 * Example with 4 columns, 2 rows and 19 gifts: page 2 starts at 16, leftCount is 3, so it
		 * shows gifts 16 to 18, while every full page shows exactly 8. Only column 0 keeps its
		 * left divider, and top and right dividers are always shown.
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
			// subList is a view backed by gifts, so the gift list must not change while this loop
			// runs.
			List<GiftEntity> pageGiftList = gifts.subList(fromIndex, toIndex);
			int _columns = columns;
			int _row = rows;
			for (int i = 0, size = pageGiftList.size(); i < size; i++) {
				View item = obtainItemView();
				GiftEntity gift = pageGiftList.get(i);
				LandGiftItemHolder holder = (LandGiftItemHolder) item.getTag();
				boolean[] borderFlags = { true, true, true, true };
				int col = i % _columns;
				if (col > 0) {
					borderFlags[0] = false;
				}
				// only items in the last row keep their bottom divider
				if (i < pageGiftList.size() - _columns) {
					// With 8 cells and 4 columns, indexes 0 to 3 come here and 4 to 7 keep their
					// bottom line.
					borderFlags[3] = false;
				}

				holder.bindGift(gift, borderFlags);

				// Integer division: a 1080-pixel wide page with 4 columns gives 270-pixel cells,
				// and any remainder is left unused.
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

	public interface LandGiftSelectListener {
		void onGiftSelected(View view, GiftEntity gift);
	}

}
