/*
 * Lists singers in one ListView where some positions are letter section headers rather than
 * singers. A position is a header when it appears among the values of the section map. Header rows
 * show the upper-cased name, hide the singer content and are disabled for clicks. Other rows show
 * the name, a song count and an indicator. getSinger wraps the base item lookup so that row
 * binding and getItemId never receive null.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.netmusic.bills.entity.Singer;

import java.util.ArrayList;
import java.util.HashMap;

public class SingerListAdapter extends BaseListAdapter<Singer> {

	/**
	 * Maps a section key to the list position of its header row. Only the values are read here.
	 */
	private HashMap<String, Integer> sectionIndex;
	/**
	 * Must be non-null before getView inflates a row. No method in this class assigns it.
	 */
	public LayoutInflater inflater;
	private ArrayList<Singer> singers;

	@Override
	public Object getItem(int position) {
		return getSinger(position);
	}

	public Singer getSinger(int position) {
		Singer singer = (Singer) super.getItem(position);
		// A missing item becomes an empty Singer, so getItemId and binding get default values
		// instead of a NullPointerException.
		if (singer == null) {
			singer = new Singer();
		}
		return singer;
	}

	@Override
	public long getItemId(int position) {
		return getSinger(position).getSingerId();
	}

	@Override
	public synchronized void clearData() {
		super.clearData();
		if (this.singers != null) {
			this.singers.clear();
		}
		// The map is emptied in place, so every header test returns false afterwards.
		if (this.sectionIndex != null) {
			this.sectionIndex.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	private View getRowView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.singer_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.singer_name);
			holder.countText = (TextView) convertView.findViewById(R.id.count);
			holder.headerView = convertView.findViewById(R.id.singer_header_layout);
			holder.headerText = (TextView) convertView.findViewById(R.id.singer_header_alpha);
			holder.contentView = convertView.findViewById(R.id.singer_content_layout);
			holder.indicatorView = convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int audioSelectedPos = position;
		// Positions at or past getCount are left unbound, and the view is returned as it is.
		if (audioSelectedPos < getCount()) {
			if(isSectionHeader(position)) {
				// Both branches set every visibility, because a recycled view may come from the
				// other kind of row.
				holder.headerView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.headerText.setText(getSinger(position).getSingerName()
						.toUpperCase());
				holder.indicatorView.setVisibility(View.GONE);
				
			} else {
				holder.headerView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.indicatorView.setVisibility(View.VISIBLE);
				Singer singer = getSinger(audioSelectedPos);
				holder.nameText.setText(singer.getSingerName());
				// A song count of 12 is shown as "(12)".
				holder.countText.setText("(" + singer.getSongCount() + ")");
				// Assumes the parent is a ListView. For a 720-pixel list and an 80-pixel count,
				// the name is capped at 720 - 80 - 20 = 620 pixels.
				holder.nameText.setMaxWidth(((ListView) parent).getMeasuredWidth() - holder.countText.getWidth() - 20);
				holder.nameText.setTextColor(SkinManager.getPrimaryTextColor());
				holder.countText.setTextColor(SkinManager.getSecondaryTextColor());
			}
		}
		

		return convertView;
	}

	public boolean isSectionHeader(int position) {
		// containsValue scans every map value, so each call takes time linear in the number of
		// sections.
		return  sectionIndex != null && sectionIndex.containsValue(position);
	}


	static class ViewHolder {
		View contentView;
		View headerView;
		TextView headerText;

		TextView nameText;
		TextView countText;
		View indicatorView;
		/**
		 * These two fields are filled only by SingerSectionAdapter, which shares this holder.
		 */
		View firstHeaderView;
		View dividerView;
	}

}
