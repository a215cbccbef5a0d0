/*
 * Adapts provinces and their cities to an expandable list, with each province as a group and its
 * cities as children. A group row shows a letter bar only when its province letter, compared in
 * upper case, differs from the previous province's letter. Provinces therefore need to be added in
 * letter order to get one bar per letter. The caller supplies a map from letters to positions, and
 * getLetterPosition reads it to find the position for a letter. Rows are recycled through view
 * holders stored in each view's tag.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter{

	private List<LBSProvince> provinces;
	private LayoutInflater inflater;
	//所有A-Z字母的起始和位置对应。
	private HashMap<String, Integer> letterIndex;

	public CityListAdapter(Context context) {
		super();
		provinces = new ArrayList<LBSProvince>();
		inflater = LayoutInflater.from(context);
	}
	
	public void addProvinces(List<LBSProvince> list){
		// Appends to the list without notifying observers, so the list view updates only after
		// notifyDataSetChanged is called.
		provinces.addAll(list);
	}
	
	public void setLetterIndex(HashMap<String, Integer> letterIndex) {
		this.letterIndex = letterIndex;
	}

	
	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no provinces, this returns 0 instead of indexing into an empty list. With provinces
		// present, the position must be in range.
		return provinces.size() == 0 ? 0 :provinces.get(groupPosition).getCityinfo().size();
	}
	

	@Override
	public Object getGroup(int groupPosition) {
        return provinces.size() == 0 ? null :provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        return provinces.size() == 0 ? null :provinces.get(groupPosition).getCityinfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position within the group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Holds the four views looked up once when a group row is inflated, so recycled rows skip
	 * findViewById.
	 */
	class GroupViewHolder{
		LinearLayout letterLayout;
		ImageView arrowView;
		TextView provinceNameView = null;
		TextView letterView = null;
		
		public GroupViewHolder(View convertView) {
			letterLayout = (LinearLayout) convertView.findViewById(R.id.ktv_item_letter);
			arrowView = (ImageView) convertView.findViewById(R.id.ktv_iv_group_item_down);
			provinceNameView = (TextView) convertView.findViewById(R.id.ktv_item_provinve_name);
			letterView = (TextView) convertView.findViewById(R.id.ktv_item_letter_tv);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupViewHolder vh = null;
		View view = null;
		if(convertView == null){
			view = createGroupView(parent);
			vh = new GroupViewHolder(view);
			view.setTag(vh);
		}else{
			view = convertView;
			vh = (GroupViewHolder) view.getTag();
		}
		if(provinces != null && provinces.size() != 0){

			String preFirstLatter = "";

			// The first group has no previous province to compare with, so its letter bar is made
			// visible directly.
			if (groupPosition == 0) {
				vh.letterLayout.setVisibility(View.VISIBLE);
			} else {
				preFirstLatter = this.provinces.get(groupPosition - 1).getProvinceLetter().toUpperCase();
			}
			String firstLatter = this.provinces.get(groupPosition).getProvinceLetter().toUpperCase();
			// For example, letters A, A, B show the bar on rows 0 and 2 and hide it on row 1.
			if (!firstLatter.equals(preFirstLatter)) {
				vh.letterLayout.setVisibility(View.VISIBLE);
				// Setting a listener makes the letter bar clickable, so taps on it are handled
				// there rather than passed to the group row.
				vh.letterLayout.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view){
					}
				});
			} else {
				vh.letterLayout.setVisibility(View.GONE);
			}
			vh.provinceNameView.setText(this.provinces.get(groupPosition).getProvinceName());
			vh.letterView.setText(firstLatter);
			// The arrow shows the expanded state that the list passes in on each bind.
			if(isExpanded)
				vh.arrowView.setImageResource(R.drawable.ktv_city_group_item_up);
			else {
				vh.arrowView.setImageResource(R.drawable.ktv_city_group_item_down);
			}
		}
		return view;
	}

	private View createGroupView(ViewGroup parent) {
		return inflater.inflate(
				R.layout.ktv_city_group_item, parent, false);
	}



	class ChildViewHolder{
		TextView cityNameView = null;
		
		public ChildViewHolder(View convertView) {
			cityNameView = (TextView) convertView.findViewById(R.id.ktv_item_city_name);
		}
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;
		View view = null;
		if(convertView == null){
			view = inflater.inflate(
					R.layout.ktv_city_child_item, parent, false);
			vh = new ChildViewHolder(view);
			view.setTag(vh);
		}else{
			view = convertView;
			vh = (ChildViewHolder) view.getTag();
		}
		if(provinces != null && provinces.size() != 0){
			vh.cityNameView.setText(provinces.get(groupPosition).getCityinfo().get(childPosition).getViewCityName());
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	public int getLetterPosition(String letter){
		// The letter is upper-cased before lookup, so "b" finds the entry for "B". The result is
		// -1 when no index was set or the letter is absent.
		return letterIndex != null && letterIndex.containsKey(letter.toUpperCase()) ? letterIndex.get(letter.toUpperCase()) : -1;
	}
}
