/*
 * Builds a month-selection wheel offering 1 to 12 months and tracks which month is selected. The
 * picker is a single shared instance created with the first context given. createView inflates the
 * layout and installs a new MonthAdapter, which getAdapter then returns. Wheel changes and scroll
 * ends copy the current item into the adapter's selectedIndex and redraw, so the selected row
 * renders in black.
 */
package com.zaltatro.fanxing.mall.model;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.AbstractWheelTextAdapter;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;

public class MonthPicker {

	private Context context;
	private MonthAdapter adapter;

	/** 单例 */
	private static MonthPicker instance;

	private MonthPicker(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static MonthPicker getInstance(Context context) {
		if (instance == null) {
			instance = new MonthPicker(context);
		}
		return instance;
	}

	public View createView() {
		View view = View.inflate(context, R.layout.fx_mall_month_select, null);

		final WheelView list = (WheelView) view.findViewById(R.id.num_list);
		list.setVisibleItems(5);
		list.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onWheelChanged(wheel);
			}
		});
		list.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				onWheelChanged(wheel);
			}
		});

		adapter = new MonthAdapter(context);
		// Starts on the first row (1 month), overriding the adapter's initial value of 1.
		adapter.setSelectedIndex(0);
		list.setViewAdapter(adapter);
		return view;
	}

	public MonthAdapter getAdapter() {
		return adapter;
	}


	private void onWheelChanged(WheelView wheel) {
		MonthAdapter adapter = (MonthAdapter) wheel.getViewAdapter();
		int position = wheel.getCurrentItem();
		int realposition = adapter.getRealPosition(position);
		adapter.setSelectedIndex(realposition);
		// Redraws so the previously highlighted row loses its colour and the new one gains it.
		wheel.invalidateWheel(false);
	}

	public class MonthAdapter extends AbstractWheelTextAdapter {
		Context context;
		LayoutInflater inflater;
		/**
		 * Zero-based index of the selected row; getDisplayPosition adds 1 to turn it into a month
		 * count.
		 */
		private int selectedIndex = 1;

		public MonthAdapter(Context context) {
			super(context, R.layout.fx_cities_list_item, 0);
			setItemTextResource(R.id.name);
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemCount() {
			return 12;
		}

		@Override
		protected CharSequence getItemText(int position) {
			// Position 0 yields "1  个月"; only the selected row is wrapped in a black font tag.
			String s = String.format("%s  %s", position + 1, "个月");
			if (selectedIndex == getRealPosition(position)) {
				return Html.fromHtml("<font color=\"#000000\">" + s + "</font>");
			} else {
				return s;
			}

		}

		/**
		 * Identity mapping: the wheel's position is used as the adapter position.
		 */
		public int getRealPosition(int position) {
			return position;
		}

		public void setSelectedIndex(int position) {
			selectedIndex = position;
		}

		/**
		 *
		 * @return 第几个月
		 */
		public int getDisplayPosition() {
			return selectedIndex  + 1;
		}
	}
}
