/*
 * Pages guest entries across a ViewPager as GridLayout pages of columns times rows cells, each
 * showing a guest's photo and nickname with a selection indicator. Page grids released by
 * destroyItem and cells stripped from a grid are kept in weakly held queues and reused by
 * instantiateItem and GuestPageHolder.layoutPage. The non-static holders read the adapter's guest
 * list, listener and selectedKugouId directly, so a click stores the chosen guest's id and every
 * later bind compares against it to decide whether the indicator is restored through the listener
 * or hidden.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CTLandGiftGuestAdapter extends PagerAdapter {

	private Context context;
	private List<GiftGuestEntity> guests;
	private LayoutInflater inflater;
	/**
	 * Weakly held queue of guest cells taken off page grids; a collected entry makes
	 * obtainItemView inflate a new cell.
	 */
	private Queue<WeakReference<View>> cachedViews;
	/**
	 * Weakly held queue of page grids released by destroyItem.
	 */
	private Queue<WeakReference<View>> recycledViews;
	private int columns;
	private int rows;
	private int pageSize;
	private GuestSelectListener selectListener;
	/**
	 * Id of the guest shown as selected; starts at -1 and changes through setSelectedKugouId or a
	 * cell click.
	 */
	private long selectedKugouId = -1;

	public CTLandGiftGuestAdapter(Context context, int columns, int rows) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columns = columns;
		this.rows = rows;
		this.pageSize = columns * rows;
		this.guests = new ArrayList<GiftGuestEntity>();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setSelectListener(GuestSelectListener l) {
		this.selectListener = l;
	}

	public void addGuests(List<GiftGuestEntity> guests) {
		this.guests.addAll(guests);
	}

	public void clearGuests() {
		this.guests.clear();
	}

	@Override
	public int getCount() {
		if (guests == null) {
			return 0;
		}
		int size = guests.size();
		// Rounds up to whole pages: 10 guests with a pageSize of 4 give 2 full pages plus 1 for
		// the 2 left over, so 3; no guests give 0.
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
		// The grid is queued with its children still attached; they are recycled when the grid
		// next lays out a page.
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
		// Every grid comes from createPageView, so its tag is always a GuestPageHolder.
		GuestPageHolder holder = (GuestPageHolder) view.getTag();
		holder.layoutPage(position, container.getWidth(), container.getHeight());
		container.addView(view);
		return view;
	}

	private View obtainView() {
		View view = null;
		// Only the head of the queue is tried; a collected grid leads straight to building a new
		// one.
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
		grid.setTag(new GuestPageHolder(grid));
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
				// Clearing the listener stops a pooled cell from selecting the guest it showed
				// before.
				item.setOnClickListener(null);
				cachedViews.offer(new WeakReference<View>(item));
			}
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
		// Inflated with no parent; layoutPage gives it GridLayout params before adding it to a
		// grid.
		View itemView = inflater.inflate(
				R.layout.fx_kugoulive_land_gift_guest_item, null);
		GuestItemHolder holder = new GuestItemHolder(itemView);
		itemView.setTag(holder);
		return itemView;
	}

	public class GuestItemHolder {

		ImageViewCompat photoView;
		ImageViewCompat selectIndicator;
		TextView nameView;
		private View rootView;

		public GuestItemHolder(View view) {
			this.rootView = view;
			photoView = (ImageViewCompat) view.findViewById(R.id.guestPhote);
			selectIndicator = (ImageViewCompat) view
					.findViewById(R.id.sel_indicate);
			nameView = (TextView) view.findViewById(R.id.guestName);
		}

		/**
		 * A click hands the indicator view to the listener before storing the guest's id, and does
		 * nothing while no listener is set. On rebind, a guest matching selectedKugouId calls the
		 * listener again so the indicator can be shown on a reused cell; any other guest has the
		 * indicator hidden, which clears what an earlier guest left on that cell.
		 */
		public void bindGuest(final GiftGuestEntity guest, boolean[] borderFlags) {
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						View background = v.findViewById(R.id.sel_indicate);
						selectListener.onGuestSelected(background, guest);
						selectedKugouId = guest.getKugouId();
					}
				}
			});

			if (guest.getKugouId() == selectedKugouId) {
				if (selectListener != null) {
					selectListener.onGuestSelected(selectIndicator, guest);
				}
			} else {
				selectIndicator.setVisibility(View.GONE);
			}

			ImageLoadController.getInstance().displayImage(
					guest.getLogo(),
					photoView,
					R.drawable.fx_kugoulive_user_icon_default_circle);
			nameView.setText(guest.getNickName());

			selectIndicator.setTag("guest" + guest.getKugouId());
		}

	}

	public class GuestPageHolder {
		private GridLayout grid;

		public GuestPageHolder(View page) {
			grid = (GridLayout) page;
		}

		/**
		 * Example with 2 columns, 2 rows and 10 guests: page 2 starts at index 8, leftCount is 2,
		 * so it holds guests 8 and 9 and the rest of the grid stays empty.
		 */
		public void layoutPage(int pageIndex, int pageWidth, int pageHeight) {
			recyclePageViews(grid);

			int fromIndex = pageIndex * pageSize;
			int toIndex = 0;
			int leftCount = guests.size() - fromIndex;
			if (leftCount >= pageSize) {
				toIndex = fromIndex + pageSize;
			} else {
				toIndex = fromIndex + leftCount;
			}
			// subList is backed by guests, so the guest list must not change during the loop.
			List<GiftGuestEntity> pageGuestList = guests.subList(fromIndex,
					toIndex);
			int _columns = columns;
			int _row = rows;
			for (int i = 0, size = pageGuestList.size(); i < size; i++) {
				View item = obtainItemView();
				GiftGuestEntity guest = pageGuestList.get(i);
				GuestItemHolder holder = (GuestItemHolder) item.getTag();
				boolean[] borderFlags = { true, true, true, true };
				int col = i % _columns;
				if (col > 0) {
					borderFlags[0] = false;
				}
				// only items in the last row keep their bottom divider
				if (i < pageGuestList.size() - _columns) {
					borderFlags[3] = false;
				}

				holder.bindGuest(guest, borderFlags);

				// Each cell gets an equal share by integer division, for example a 600-pixel high
				// page with 2 rows gives 300-pixel rows.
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

	public interface GuestSelectListener {
		void onGuestSelected(View view, GiftGuestEntity guest);
	}

	/**
	 * Only stores the id; cells already laid out are not rebound by this call, only cells bound
	 * afterwards compare against it.
	 */
	public void setSelectedKugouId(long selectedKugouId) {
		this.selectedKugouId = selectedKugouId;
	}

	public long getSelectedKugouId() {
		return selectedKugouId;
	}
}
