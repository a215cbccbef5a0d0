/*
 * A full-screen popup that lists the current month and the eleven before it as "yyyy年 MM月"
 * strings, newest first. The constructor inflates the layout, turns off pull-to-refresh and
 * load-more, sets the popup behaviour, fills the adapter through bindData and getMonths, and
 * installs a click handler. A click moves the tick to the tapped row, records selectedMonth,
 * passes it to the OnItemClickListener and dismisses the popup. The inner adapter reads the same
 * selectedMonth, so rendered rows show the tick only for the chosen month.
 */
package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Last12MonthSelect extends PopupWindow {
	/**
	 * Shared by the click handler and the adapter's renderData. It is null until the first click,
	 * so no row shows a tick at first.
	 */
	private String selectedMonth;

	private KtvPullToRefreshListView listView;

	/** 日历年月格式yyyy年 MM月 */
	public static final String YEAR_MONTH_FORMAT = "yyyy年 MM月";

	/** 选中项打钩 */
	private ImageView selectedItemRankingtick;

	private Last12MonthDateSelectAdapter mLast12MonthDateSelectAdapter;

	private View rootView;

	Context context;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private OnItemClickListener onItemClickListener;

	public Last12MonthSelect(final Context context) {

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.ktv_last12month_popupwindow, null);
		listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.ktv_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background, together with the focusable and outside-touchable settings, lets
		// touches outside the popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		bindData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder vh = (ViewHolder) view.getTag();
				if (selectedItemRankingtick != null) {
					selectedItemRankingtick.setVisibility(View.GONE);
				}
				if (vh != null) {
					// getCachedView returns the views registered through getFindViewByIDs in the
					// adapter.
					selectedItemRankingtick = (ImageView) vh.getCachedView(R.id.ktv_history_ranking_tick);
					TextView monthSelect = (TextView) vh.getCachedView(R.id.ktv_month_select);
					monthSelect.setTextColor(context.getResources().getColor(R.color.skin_headline_text));
					selectedItemRankingtick.setVisibility(View.VISIBLE);
				}
				// 更新最新选中月份
				selectedMonth = mLast12MonthDateSelectAdapter.getItemT(position);
				// The listener is called only for a non-null month. The popup is dismissed after
				// every click either way.
				if (selectedMonth != null) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(selectedMonth);
					}
				}
				// 取消当前弹窗
				dismiss();
			}
		});
	}

	private void bindData() {
		mLast12MonthDateSelectAdapter = new Last12MonthDateSelectAdapter(context);
		listView.setAdapter(mLast12MonthDateSelectAdapter);
		
		List<String> last12Months = getMonths();
		mLast12MonthDateSelectAdapter.setList(last12Months);

	}
	
	/**
	 * 获取当前时间的前12个月
	 */
	private List<String> getMonths() {
		List<String> last12Months = new ArrayList<String>();
		// The day is set to 1 so that changing the month cannot overflow a short month. The month
		// is then advanced by one so the first loop pass steps back to the current month. For
		// example, if the current MONTH is 1 (February), it becomes 2 and the first pass yields
		// "02月". The lenient Calendar turns MONTH -1 into December of the previous year.
		Calendar cal = Calendar.getInstance();
		// 从每月1日算起，避免月末日期在加减月份时跨月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);// MONTH 是從0開始
		for (int i = 0; i < 12; i++) {
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);// MONTH
																	// 是從0開始
			String date = cal.get(Calendar.YEAR) + "年 " + fillZero(cal.get(Calendar.MONTH) + 1, 2) + "月";
			last12Months.add(date);
		}
		return last12Months;
	}

	/**
	 * Pads to two digits only when num is at least 2 and month is below 10; with num below 2 the
	 * number is returned unpadded.
	 */
	private String fillZero(int month, int num) {
		if (num < 2) {
			return "" + month;
		} else {
			if (month < 10) {
				return "0" + month;
			} else {
				return month + "";
			}
		}

	}

	/**
	 * 透视角历史排行榜 -the latest 12 months选中 回调
	 * 
	 * 
	 */
	public interface OnItemClickListener {
		/**
		 * Receives the row string exactly as getMonths built it.
		 */
		public void onItemClick(String selectedMonth);
	}

	/**
	 * 历史排行榜的时间选择适配器（the latest 12 months）
	 * 
	 */
	class Last12MonthDateSelectAdapter extends ItemListAdapter<String> {

		public Last12MonthDateSelectAdapter(Context context) {
			super(context);
		}

		@Override
		public int[] getFindViewByIDs(int position) {
			// These ids are cached in the ViewHolder, which lets renderData and the popup's click
			// handler fetch the text and tick views.
			return new int[] { R.id.ktv_month_select, R.id.ktv_history_ranking_tick };
		}

		@Override
		public View getLayout(LayoutInflater inflater, int position) {
			return inflater.inflate(R.layout.ktv_last12month_select_item, null);
		}

		@Override
		public void renderData(int position, View convertView, ViewHolder vh) {
			TextView monthSelect = (TextView) vh.getCachedView(R.id.ktv_month_select);
			String date = getItemT(position);
			ImageView rankingtick = (ImageView) vh.getCachedView(R.id.ktv_history_ranking_tick);
			if (date != null) {
				// The colour is reset and the tick hidden on each render because rows are reused.
				// Without this, a row that was highlighted earlier would keep its headline colour
				// or its tick.
				monthSelect.setTextColor(context.getResources().getColor(R.color.skin_primary_text));
				monthSelect.setText(date);
			}
			rankingtick.setVisibility(View.GONE);
			// 选中当前月时打钩显示
			if (selectedMonth != null && selectedMonth.equals(date)) {
				// A row is highlighted only when its text equals selectedMonth, the string stored
				// by the last click.
				rankingtick.setVisibility(View.VISIBLE);
				monthSelect.setTextColor(context.getResources().getColor(R.color.skin_headline_text));
			}
		}

	}

}
