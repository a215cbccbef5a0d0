/*
 * Drives an expandable list of tag groups in which each group name keys its list of child tags,
 * and each child is drawn as a bordered cell in rows of four. setData swaps in both the group
 * order and the map and invalidates the list. Every name in the group list needs an entry in the
 * map, or the count and lookup calls hit a null list. Selection is kept as [group, child] pairs
 * managed by markSelected, unmarkSelected and isSelected, and getChildView paints a cell in the
 * skin's theme color when its pair is present.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skin.SkinResources;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupedTagAdapter extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> groups = new ArrayList<String>();
	private HashMap<String,ArrayList<String>> groupChildren = new HashMap<String,ArrayList<String>>();
	/**
	 * Each entry is a two-element array {groupPosition, childPosition}.
	 */
	private ArrayList<int[]> selectedItems;
	private int lightColor;
	private int darkColor;
	public GroupedTagAdapter(DelegateFragment fragment){
		this.context = fragment.getContext();
		this.selectedItems = new ArrayList<int[]>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		lightColor = context.getResources().getColor(R.color.mz_white);
		darkColor = context.getResources().getColor(R.color.mz_grey);
	}
	public void setData(ArrayList<String> groupdatas,HashMap<String,ArrayList<String>> datas){
		// Both collections are stored by reference, so later changes made by the caller show up on
		// the next redraw.
		this.groups = groupdatas;
		this.groupChildren = datas;
		notifyDataSetInvalidated();
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildName(groupPosition,childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the product of the two positions; for example, group 2, child 3 gives 6.
		return  (groupPosition *childPosition);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		String key = groups.get(groupPosition);
		return groupChildren.get(key).size();
	}
	public String getGroupName(int groupPosition){
		return groups.get(groupPosition);
	}
	public String getChildName(int groupPosition,int childPosition){
		String key = groups.get(groupPosition);
		return groupChildren.get(key).get(childPosition);
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mz_tag_item, null);
			cache = new ChildViewHolder();
			cache.textView = (TextView)convertView.findViewById(R.id.tag);
			cache.container = (LinearLayout)convertView.findViewById(R.id.container);
			convertView.setTag(cache);
		} else {
			cache = (ChildViewHolder) convertView.getTag();
		}
		String tag = this.getChildName(groupPosition, childPosition);
		if (tag != null) {
			cache.textView.setText(tag);
		}
		
		String group = groups.get(groupPosition);
		// The borders use the size of this child's own group, with the same rules as the flat
		// grid: left and top always, right at a row end or on the last cell, bottom only where
		// nothing is below. Seven children make two rows: children 3 and 6 get all four sides, 4
		// and 5 get left, top and bottom, and 0 to 2 get only left and top.
		int size = groupChildren.get(group).size();
		int row = size / 4;
		if (size % 4 != 0)
			row++;
		if ((childPosition + 1 == size) || (size % 4 != 0 
				&& (childPosition + 1) % 4 == 0)
				&& childPosition / 4 + 2 == row) {
			// 最后一段
			cache.container.setPadding(1, 1, 1, 1);
		} else {
			if ((childPosition / 4 + 1 == row)
					|| (childPosition + 1) % 4 > size % 4 && size % 4 != 0
					&& childPosition / 4 + 2 == row) {
				cache.container.setPadding(1, 1, 0, 1);
			} else {
				if ((childPosition + 1) % 4 == 0)
					cache.container.setPadding(1, 1, 1, 0);
				else
					cache.container.setPadding(1, 1, 0, 0);
			}
		}
		if (isSelected(groupPosition,childPosition)) {
			cache.textView.setBackgroundColor(SkinResources.getThemeColor(context));
			cache.textView.setTextColor(lightColor);
		} else {
			cache.textView.setBackgroundColor(lightColor);
			cache.textView.setTextColor(darkColor);
		}
		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,ViewGroup viewGroup) {
		GroupViewHolder cache;
		if (view == null) {
			view = inflater.inflate(R.layout.mz_group_tag, null);
			cache = new GroupViewHolder();
			// The holder keeps the header's TextView, so a recycled header view skips
			// findViewById.
			cache.textView = (TextView)view.findViewById(R.id.group_name);
			view.setTag(cache);
		} else {
			cache = (GroupViewHolder) view.getTag();
		}
		cache.textView.setText(groups.get(groupPosition));
		cache.textView.setTextColor(SkinResources.getThemeColor(context));
		// swallows clicks so the group header does not toggle expansion
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
		return  view;
	}
	@Override
	public Object getGroup(int i) {
		return getGroupName(i);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Pairs are not checked for duplicates, so marking the same pair twice adds two entries.
	 */
	public void markSelected(int groupPosition,int childPosition){
		int []selectedpos = {groupPosition,childPosition};
		selectedItems.add(selectedpos);
	}
	public void unmarkSelected(int groupPosition, int childPosition){
		// Each pair is compared field by field, and removing an entry shifts the later entries
		// down one index.
		for (int i=0;i< selectedItems.size();i++) {
			if (selectedItems.get(i)[0] == groupPosition
					&& selectedItems.get(i)[1] == childPosition) {
				selectedItems.remove(i);
			}
		}
	}
	public ArrayList<int[]> getSelectedItems(){
		return selectedItems;
	}
	public boolean isSelected(int groupPosition, int childPosition) {
		// A manual scan is needed because int[] compares by identity, so contains() with a fresh
		// array would never match.
		for (int i=0;i< selectedItems.size();i++) {
			if (selectedItems.get(i)[0] == groupPosition
					&& selectedItems.get(i)[1] == childPosition) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Counts stored pairs, including any duplicates.
	 */
	public int getSelectedCount(){
		return selectedItems.size();
	}
	static class GroupViewHolder {
		TextView textView;
	}
	static class ChildViewHolder {
		TextView textView;
		LinearLayout container;
	}
}
