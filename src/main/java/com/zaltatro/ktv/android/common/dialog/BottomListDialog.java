/*
 * Bottom sheet that shows a titled, single-choice list built through Builder. The adapter draws
 * one row per entry of the values array. Only the row at selectedPosition shows its radio image,
 * and every row but the last shows a divider. Callers react to taps through
 * setOnItemClickListener, which goes straight to the ListView.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog.BottomDialog;
import com.zaltatro.ktv.R;

public class BottomListDialog extends BottomDialog {

	protected ListView listView = null;
	View titleView;
	TextView titleText;
	protected OptionsAdapter adapter;
	private CharSequence[] values = null;
	private CharSequence[] titles = null;
	private int selectedPosition = 0;

	public BottomListDialog(Builder builder) {
		super(builder.activity);

		// titleView must already have been assigned by createTitleView at this point, or this line
		// throws a NullPointerException.
		titleText = (TextView) titleView.findViewById(R.id.common_botton_dialog_titleview);
		titleText.setText(builder.title);
		LayoutInflater inflater = getLayoutInflater();
		View centerView = inflater.inflate(R.layout.comm_bottom_list_dialog_layout, null);
		addBodyViews(new View[] { centerView });
		listView = (ListView) centerView.findViewById(R.id.common_dialog_list);
		// The adapter reads values, so each row shows the string at the same index of the array
		// passed to Builder.setTitles.
		values = builder.titles;
		titles = builder.values;
		adapter = new OptionsAdapter();
		listView.setAdapter(adapter);
		selectedPosition = builder.selectedPosition;

		ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
	}

	protected View createTitleView() {
		LayoutInflater inflater = getLayoutInflater();
		titleView = inflater.inflate(R.layout.ktv_bottom_guide_dialog_title_layout,null);
		return titleView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private class OptionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// values must be non-null, so Builder.setTitles has to be called before build;
			// otherwise the list throws on its first count.
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return values[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder cache;

			// Recycled rows keep their ItemViewHolder in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				cache = new ItemViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_buttom_dialog_item, null);

				cache.title = (TextView) convertView.findViewById(R.id.item_title);
				cache.radio = (ImageButton) convertView.findViewById(R.id.item_rb);
				cache.divider = convertView.findViewById(R.id.kg_list_dialog_divider);
				convertView.setTag(cache);
			} else {
				cache = (ItemViewHolder) convertView.getTag();
			}

			cache.title.setText(values[position]);
			// Stores the row index as the radio button's tag.
			cache.radio.setTag(new Integer(position));

			// With the default selectedPosition of 0, the first row is marked. A position outside
			// the range 0 to count-1 marks no row.
			if (selectedPosition == position) {
				cache.radio.setVisibility(View.VISIBLE);
			} else {
				cache.radio.setVisibility(View.GONE);
			}

			// With three entries, only position 2 hides its divider.
			if (position == values.length - 1) {
				cache.divider.setVisibility(View.GONE);
			} else
				cache.divider.setVisibility(View.VISIBLE);

			return convertView;
		}
	}

	static class ItemViewHolder {
		TextView title;
		ImageButton radio;
		View divider;
	}

	public static class Builder {
		private Activity activity;
		private String title;
		private CharSequence[] titles;
		private CharSequence[] values;
		private int selectedPosition = 0;

		public Builder(Activity context, String title) {
			this.activity = context;
			this.title = title;
		}

		public Builder setTitles(CharSequence[] sArrayRes) {
			this.titles = sArrayRes;
			return this;
		}

		public Builder setValues(CharSequence[] sArrayValues) {
			this.values = sArrayValues;
			return this;
		}

		public Builder setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			return this;
		}

		public BottomListDialog build() {
			return new BottomListDialog(this);
		}
	}

}
