/*
 * Turns a list of Category objects into rows showing each name, with a marker icon visible on the
 * row whose text equals the location name given at construction, but only after
 * setShowSelected(true). It holds the caller's list rather than a copy, so clear empties the
 * caller's list too, and item ids are simply positions.
 */
package com.zaltatro.fm.allpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.resource.R;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Category> categories;
	private boolean showSelected;
	private String locationName;
	static class ViewHolder {
		TextView text;
		ImageView icon;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	public Category getCategory(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ProvinceListAdapter(Context context,
			ArrayList<Category> categories,String name) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.categories = categories;
		this.locationName = name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Category category = categories.get(position);
		// Rows are recycled: a row is inflated only when none is offered, and its two views are
		// cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fm_province_item, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.fm_province_item_text);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.fm_province_item_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null category the text is not set, so a recycled row keeps its earlier name, and
		// the icon test below compares that shown text.
		if (category != null) {
			holder.text.setText(category.getName());
		}
		// 把选中的置为选中样式
		if (showSelected && holder.text.getText().toString().equals(this.locationName)) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {//设置其他为非选中样式
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void clear() {
		if (categories != null) {
			categories.clear();
		}
	}

	public void setShowSelected(boolean showSelected) {
		this.showSelected = showSelected;
	}
}
