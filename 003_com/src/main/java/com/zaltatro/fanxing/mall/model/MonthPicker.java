/*
 * Builds a wheel for choosing a number of months from 1 to 12, drawing the selected row as black
 * HTML text. One shared instance keeps a context and the adapter from its latest createView call.
 * Both wheel listeners call onWheelChanged, which stores the new selection in that wheel's adapter
 * and redraws the wheel. Callers read the choice through getAdapter().getSelectedMonth(), which
 * returns null-adapter results until createView has run once.
 */
package com.zaltatro.fanxing.mall.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelTextAdapter;
import com.zaltatro.fanxing.information.WheelView;

public class MonthPicker {

	private static MonthPicker instance;
	private Context context;
	private MonthAdapter adapter;

	private MonthPicker(Context context) {
		this.context = context;
	}

	/**
	 * The context passed on the first call is kept, and the context argument on later calls is
	 * ignored.
	 */
	public static MonthPicker getInstance(Context context) {
		if (null == instance) {
			instance = new MonthPicker(context);
		}
		return instance;
	}

	/**
	 * Each call builds a new wheel and replaces the stored adapter, so getAdapter reflects only
	 * the most recent view.
	 */
	public View createView() {
		View view = View.inflate(context, R.layout.fx_mall_month_select, null);
		WheelView list = (WheelView) view.findViewById(R.id.num_list);
		list.setVisibleItems(5);
		list.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onWheelChanged(wheel);
			}
		});
		// Handling the end of scrolling as well as value changes updates the highlight once a
		// fling comes to rest.
		list.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				onWheelChanged(wheel);
			}
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// do nothing
			}
		});
		adapter = new MonthAdapter(context);
		// This replaces the field default of 1, so a new wheel starts on "1" month.
		adapter.setSelectedIndex(0);
		list.setViewAdapter(adapter);
		return view;
	}
	
	public MonthAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The adapter is read from the wheel itself, and getRealPosition returns the item unchanged,
	 * so the wheel position becomes the selected index.
	 */
	private void onWheelChanged(WheelView wheel) {
		MonthAdapter adapter = (MonthAdapter) wheel.getViewAdapter();
		int realpostion = adapter.getRealPosition(wheel.getCurrentItem());
		adapter.setSelectedIndex(realpostion);
		// Redrawing makes getItemText run again, so the highlight moves to the new row.
		wheel.invalidateWheel(false);
	}

	public class MonthAdapter extends WheelTextAdapter {

		public MonthAdapter(Context ctx) {
			super(ctx, R.layout.fx_cities_list_item, 0);
			setItemTextResource(R.id.name);
			this.context = ctx;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		Context context;
		LayoutInflater inflater;
		/**
		 * Zero-based: getSelectedMonth adds one, so index 2 means 3 months.
		 */
		private int selectedIndex = 1;

		@Override
		public int getItemsCount() {
			return 12;
		}

		public int getRealPosition(int position) {
			return position;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Row index 0 reads "1  个月" and row 11 reads "12  个月".
			CharSequence text = String.format("%s  %s", index + 1, "个月");
			Spanned result = null;
			// Only the selected row is wrapped in a font tag and parsed as HTML, and every other
			// row returns the plain string.
			if (selectedIndex == getRealPosition(index)) {
				text = "<font color=\"#000000\">" + text + "</font>";
				result = Html.fromHtml((String) text);
			}
			return null != result ? result : text;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
		
		public int getSelectedMonth() {
			return selectedIndex + 1;
		}

	}

}
