/*
 * Backs a grid of tag cells that shows at most six of the stored tags and tracks which positions
 * are selected. getView reuses a cached holder per cell, sets the text, and chooses padding so
 * neighbouring cells share one-pixel borders laid out in rows of four. Selected cells are painted
 * with the skin's theme color. markSelected and unmarkSelected only change the list and do not
 * refresh any view.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skin.SkinResources;

import java.util.ArrayList;

public class TagGridAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> tags = new ArrayList<String>();
	private int textColor;
	private int darkColor;
	private int lightColor;
	private ArrayList<Integer> selectedPositions;
	private LayoutInflater inflater;
	public TagGridAdapter(DelegateFragment fragment){
		this.context = fragment.getContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPositions = new ArrayList<Integer>();
		textColor = Color.parseColor("#333333");
		lightColor = context.getResources().getColor(R.color.mz_white);
		darkColor = context.getResources().getColor(R.color.mz_grey);
	}
	public void addTag(String tag){
		tags.add(tag);
	}
	public void clearTags(){
		tags.clear();
	}
	@Override
	public int getCount() {
		// Caps the shown cells at six; tags beyond that stay stored but are never drawn.
		if (tags.size() <= 6)
			return tags.size();
		else {
			return 6;
		}
	}
	public String getTagAt(int position){
		return tags.get(position);
	}
	@Override
	public Object getItem(int i) {
		return getTagAt(i);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mz_tag_item, null);
			cache = new TagViewHolder();
			cache.textView = (TextView)convertView.findViewById(R.id.tag);
			cache.container = (LinearLayout)convertView.findViewById(R.id.container);
			convertView.setTag(cache);
		}
		else {
			cache = (TagViewHolder) convertView.getTag();
		}
		String tag = getTagAt(position);
		if (tag != null) {
			cache.textView.setText(tag);
		}
		//设置边框宽度
		int size = getCount();
		int row = size / 4;
		if (size % 4 != 0)
			row++;
		if ((position + 1 == size) || (size % 4 != 0 && (position + 1) % 4 == 0) 
									&& position / 4 + 2 == row){
			//最后一段
			cache.container.setPadding(1,1,1,1);
		} else {
			if ((position / 4 + 1 == row)
					|| (position + 1) % 4 > size % 4
					&& size % 4 != 0 && position / 4 + 2 == row) {
				cache.container.setPadding(1, 1, 0, 1);
			} else {
				if ((position + 1) % 4 == 0)
					cache.container.setPadding(1, 1, 1, 0);
				else
					cache.container.setPadding(1, 1, 0, 0);
			}
		}
		if (isSelected(position)) {
			cache.textView.setBackgroundColor(SkinResources.getThemeColor(context));
			cache.textView.setTextColor(lightColor);
		} else {
			cache.textView.setBackgroundColor(lightColor);
			cache.textView.setTextColor(darkColor);
		}
		return convertView;
	}
	public void markSelected(int selectPosition){
		// There is no duplicate check, so marking a position twice stores it twice, and a single
		// unmark then leaves it selected.
		selectedPositions.add(selectPosition);
	}
	
	public void unmarkSelected(int selectPosition){
		// Boxing selects ArrayList.remove(Object), which drops the first equal value, rather than
		// remove(int), which would drop by index.
		Integer pos = new Integer(selectPosition);
		selectedPositions.remove(pos);
	}
	public ArrayList<Integer> getSelectedPositions(){
		// Returns the live list, so changes made by the caller change the adapter's selection.
		return selectedPositions;
	}
	
	public boolean isSelected(int position){
		Integer pos = new Integer(position);
		return selectedPositions.contains(pos);
	}
	public int getSelectedCount(){
		return selectedPositions.size();
	}
	static class TagViewHolder {
		TextView textView;
		LinearLayout container;
	}
}
