/*
 * Adapts a list of Category entries for the province list, drawing each row's name and a check
 * icon. The icon is loaded once and tinted in the constructor with the skin's selected-icon color.
 * With showSelection on, getView compares each row's displayed text with selectedName to pick
 * which row shows the icon and the selected text color. Otherwise every row shows primary-colored
 * text with the icon hidden.
 */
package com.zaltatro.fm.allpage;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.res.R;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so clear() empties the caller's list as well.
	 */
	private ArrayList<Category> categories;
	private Context context;
	private boolean showSelection;
	
	private Drawable selectedIcon;
	private String selectedName;
	
	/**
	 * Holds a recycled row's two child views so getView can skip findViewById.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView iconView;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
	
	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	public ProvinceAdapter(Context context, ArrayList<Category> categoryList,String name) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.categories = categoryList;
		this.selectedName = name;
		// Every row shares this one tinted Drawable instance.
		this.selectedIcon = context.getResources().getDrawable(R.drawable.fm_all_province_selected);
		
		int selectColor = SkinManager.getInstance().getColor(SkinColor.SELECTED_ICON);
		ColorFilter selectColorFilter = SkinManager.getInstance().getColorFilter(selectColor);
		if(this.selectedIcon!=null){
			this.selectedIcon.setColorFilter(selectColorFilter);
		}
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	public Category getCategory(int position){
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the position, not the Category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Category category = categories.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.fm_province_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.fm_province_item_text);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.fm_province_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a null entry, the row keeps whatever text the recycled view already had.
		if (category != null) {
			holder.nameView.setText(category.getCategoryName());
			holder.iconView.setImageDrawable(selectedIcon);
		}
		
		//显示选择项
		if(showSelection){
			// Matching uses the displayed text, not the Category, so entries with equal names are
			// all marked.
			String tab = holder.nameView.getText().toString();
			if(tab.equals(selectedName)){
				holder.iconView.setVisibility(View.VISIBLE);
				holder.nameView.setTextColor(SkinManager.getInstance().getColor(SkinColor.SELECTED_TEXT));
			}else{
				holder.iconView.setVisibility(View.GONE);
				holder.nameView.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			}
		}else{
			// Visibility and color are set on every call because a recycled row may still carry
			// another position's selected state.
			holder.iconView.setVisibility(View.GONE);
			holder.nameView.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
		}
		

		return convertView;
	}

	public void clear() {
		if(categories!=null){
			categories.clear();
		}
	}

	/**
	 * Does not notify the list, so set it before the adapter is attached, as the fragment does.
	 */
	public void setShowSelection(boolean showSelection){
		this.showSelection = showSelection;
	}

}
