/*
 * Builds a wheel for choosing a month count from 1 to 12 and tracks which row is chosen.
 * getInstance hands out one shared picker that keeps the context from its first call. createView
 * inflates the layout, attaches a fresh MonthAdapter with the first row selected, and routes both
 * value-change and scroll-finish events through updateSelection. updateSelection copies the
 * wheel's current row into the adapter and redraws, so the highlight follows the wheel. Callers
 * read the result through getAdapter().getSelectedMonth(), and getAdapter returns null until
 * createView has run.
 */
package com.zaltatro.fanxing.mall.pricing;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelTextAdapter;
import com.zaltatro.fanxing.information.WheelView;

public class MonthPicker {
	/**
	 * Replaced on every createView call, so getAdapter always reports the adapter of the most
	 * recently built view.
	 */
	private MonthAdapter adapter;
	private Context context;
	private static MonthPicker instance;

	private MonthPicker(Context ctx) {
		context = ctx;
	}

	/**
	 * Later calls ignore their ctx argument and return the picker built with the first one.
	 */
	public static MonthPicker getInstance(Context ctx) {
		if (instance == null) {
			instance = new MonthPicker(ctx);
		}
		return instance;
	}

	public View createView() {
		View v = View.inflate(context, R.layout.fx_mall_month_select, null);
		final WheelView list = (WheelView) v.findViewById(R.id.num_list);
		// Shows five of the twelve rows at a time.
		list.setVisibleItems(5);
		list.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSelection(wheel);
			}
		});

		list.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateSelection(wheel);
			}
		});

		adapter = new MonthAdapter(context);
		// Selects row 0 (one month) before the adapter is attached, so the first draw already
		// highlights it.
		adapter.setSelectedIndex(0);
		list.setViewAdapter(adapter);
		return v;
	}

	public MonthAdapter getAdapter() {
		return adapter;
	}

	private void updateSelection(WheelView wheel) {
		MonthAdapter adapter = (MonthAdapter) wheel.getViewAdapter();
		// getRealPosition returns its argument unchanged, so wheel row 3 becomes selectedIndex 3,
		// which is 4 months.
		int realposition = adapter.getRealPosition(wheel.getCurrentItem());
		adapter.setSelectedIndex(realposition);
		// Redrawing makes getItemText run again for each row, which moves the highlight to the new
		// selection.
		wheel.invalidateWheel(false);
	}

	public class MonthAdapter extends WheelTextAdapter {
		/**
		 * Zero-based row index from 0 to 11; createView sets it to 0 before first use.
		 */
		private int selectedIndex = 1; 
		Context context;
		LayoutInflater inflater;

		public MonthAdapter(Context ctx) {
			super(ctx, R.layout.fx_cities_list_item, 0);
			setItemTextResource(R.id.name);
			context = ctx;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemsCount() {
			return 12;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Row index 0 produces "1  个月" and row 11 produces "12  个月".
			String text = String.format("%s  %s", index+1, "个月");
			// Only the selected row comes back as HTML-styled Spanned text; every other row is a
			// plain String.
			return selectedIndex == getRealPosition(index)?Html.fromHtml("<font color=\"#000000\">" + text + "</font>"):text;
		}

		public int getRealPosition(int position) {
			return position;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		public int getSelectedMonth() {
			// Converts the zero-based row to a month count, so index 11 gives 12.
			return selectedIndex + 1;
		}
	}
}
