/*
 * Shows a bottom popup with a grid of preset gift counts, highlights the tapped cell, and on OK
 * posts a GiftNumSelectedEvent carrying that count through EventBus. One instance is kept per
 * context, and its PopupWindow and view are built on the first show and then reused, so the
 * highlighted choice survives dismissing and reopening. The adapter reads numOptions and
 * numIconIds by the same position, so both lists must keep the same length and order.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * 
 * 选择礼物数目的弹框组件
 * */
public class GiftNumPopup {

	/**
	 * Created lazily by show and not rebuilt afterwards, so the grid and its selection carry over
	 * between displays.
	 */
	private PopupWindow popupWindow;
	private Context context;
	private static GiftNumPopup instance;
	/**
	 * 数目选项，每项为数目及其对应的名称
	 * */
	private LinkedList<Pair<Integer, String>> numOptions = new LinkedList<Pair<Integer, String>>() {
		{
			this.add(new Pair<Integer, String>(1, ""));
			this.add(new Pair<Integer, String>(5, ""));
			this.add(new Pair<Integer, String>(10, ""));
			this.add(new Pair<Integer, String>(50, "V"));
			this.add(new Pair<Integer, String>(99, "笑脸"));
			this.add(new Pair<Integer, String>(100, "心"));
			this.add(new Pair<Integer, String>(300, "爱"));
			this.add(new Pair<Integer, String>(520, "爱之箭"));
			this.add(new Pair<Integer, String>(1314, "一生一世"));
			this.add(new Pair<Integer, String>(3344, "生生世世"));
			this.add(new Pair<Integer, String>(6666, "心心相印"));
			this.add(new Pair<Integer, String>(9999, "长长久久"));
		}
	};
	/**
	 * 各个数目选项对应图标索引（与numOptions的元素一一对应）
	 * */
	private int[] numIconIds = new int[] { R.drawable.fx_liveroom_select_num_1,
			R.drawable.fx_liveroom_select_num_2, R.drawable.fx_liveroom_select_num_3,
			R.drawable.fx_liveroom_select_num_4, R.drawable.fx_liveroom_select_num_5,
			R.drawable.fx_liveroom_select_num_6, R.drawable.fx_liveroom_select_num_7,
			R.drawable.fx_liveroom_select_num_8, R.drawable.fx_liveroom_select_num_9,
			R.drawable.fx_liveroom_select_num_10, R.drawable.fx_liveroom_select_num_11,
			R.drawable.fx_liveroom_select_num_12 };

	/**
	 * The context is held for the life of this instance, so it is the one passed on the
	 * getInstance call that created it.
	 */
	private GiftNumPopup(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 获取{@link GiftNumPopup}实例对象，单例模式
	 * */
	public static GiftNumPopup getInstance(Context context) {
		// A call with a different context replaces the instance, so no earlier screen's views are kept.
		if (instance == null || instance.context != context) {
			instance = new GiftNumPopup(context);
		}
		return instance;
	}

	private boolean visible = false;

	/**
	 * 显示礼物数目选择弹框
	 * @param anchor 弹框所依附的视图，弹框显示在底部
	 * */
	public void show(View anchor) {
		if (popupWindow == null) {
			View view = this.createView();
			// The final true makes the window focusable, so it takes key input such as back while
			// shown.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A non-null background is what lets outside touches dismiss the popup on older
			// platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update();
		}
		// The anchor only supplies the window; the popup sits at that window's bottom edge, full
		// width as sized above.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Index into numOptions of the highlighted cell. It starts at 0, which is a count of 1, and is
	 * not reset when the popup reopens.
	 */
	private int selectedIndex = 0;

	/**
	 * 创建礼物数目选择弹框的区域实例；
	 * @return View 礼物数目选择弹框视图
	 * */
	private View createView() {
		View view = View.inflate(context, R.layout.fx_liveroom_gift_num_select, null);
		GridView numGridView = (GridView) view.findViewById(R.id.liveroom_gift_num_gridview);
		final NumAdapter numAdapter = new NumAdapter(context);
		numGridView.setAdapter(numAdapter);
		numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only moves the highlight; nothing is posted until OK. Redrawing every cell
				// clears the old highlight.
				selectedIndex = position;
				numAdapter.notifyDataSetChanged();
			}
		});

		View cancel = view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel posts nothing and leaves selectedIndex at the last tapped cell.
				popupWindow.dismiss();
			}
		});

		View ok = view.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: tapping the fifth cell set selectedIndex to 4, so the event carries 99.
				int num = numOptions.get(selectedIndex).first;
				EventBus.getDefault().post(new GiftNumSelectedEvent(num));
				popupWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * 礼物数目选择适配器类
	 * 
	 * */
	class NumAdapter extends BaseAdapter {

		private Context context;

		public NumAdapter(Context mContext) {
			this.context = mContext;
		}

		@Override
		public int getCount() {
			return numOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A cell view is inflated only when no recycled view is offered; a recycled one keeps
			// its holder in the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.fx_liveroom_gift_select_num_item, null);
				vh.titleView = (TextView) convertView
						.findViewById(R.id.liveroom_select_gift_num_title);
				vh.layoutView = convertView.findViewById(R.id.liveroom_select_gift_num_layout);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.titleView.setText(this.getTitle(position));
			vh.titleView.setCompoundDrawables(null, this.getIcon(position), null, null);
			// Recycled cells keep their old background, so the white branch is needed to clear a
			// stale highlight.
			if (position == selectedIndex) {
				vh.layoutView.setBackgroundColor(Color.parseColor("#e7e7e7"));
			} else {
				vh.layoutView.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}

		/**
		 * 靠后的选项数目位数较多，数目与名称之间不加空格
		 * */
		private String getTitle(int position) {
			// Positions 8 and up (1314 to 9999) drop the space, giving "1314一生一世", while position
			// 4 gives "99 笑脸". The first three names are empty, so they show as "1 ", "5 " and "10
			// ".
			if (position > 7) {
				return numOptions.get(position).first + numOptions.get(position).second;
			} else {
				return numOptions.get(position).first + " " + numOptions.get(position).second;
			}
		}

		private Drawable getIcon(int position) {
			// setCompoundDrawables draws using the drawable's bounds, so they are set here from
			// its minimum size; without them the icon would not appear.
			Drawable drawable = this.context.getResources().getDrawable(numIconIds[position]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			return drawable;
		}

		class ViewHolder {
			TextView titleView;
			View layoutView;
		}
	}
}
