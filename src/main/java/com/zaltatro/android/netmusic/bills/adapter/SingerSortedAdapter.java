/*
 * Shows a SingerSearchResult as a singer list split into sections, with header rows and a lookup
 * from letter to list position. setResult is the entry point for data: it resets the adapter,
 * loads the result's newSingers as rows, takes the result's letter map as the header positions and
 * builds a sorted list of those positions. bindItemView and isEnabled consult that map on every
 * row. clear drops the map, so no position counts as a header until setResult runs again.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SingerSortedAdapter extends BaseListAdapter<SingerInfo>{

	private SingerApi.SingerSearchResult result ;
	private HashMap<String, Integer> letterPositions;
	public LayoutInflater inflater;


	private ArrayList<SingerInfo> singers = new ArrayList<SingerInfo>(0);

	/**
	 * Header positions in ascending order, rebuilt from the letter map's values on each setResult.
	 */
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);

	private Context context;

	public SingerSortedAdapter(Context context, SingerApi.SingerSearchResult result){

		this.context = context;
		// setResult only touches data, so it can run before the inflater exists. A null result
		// leaves the adapter empty with no letter map.
		setResult(result);
		this.result = result;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {
		return bindItemView(position, convertView, parent);
	}


	private View bindItemView(int position, View convertView,
							  ViewGroup parent) {

		// Reuses SingerAdapter's ViewHolder and row layout, and adds the two divider views that
		// this adapter toggles.
		final SingerAdapter.ViewHolder vh;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_singer_item_list, null);
			vh = new SingerAdapter.ViewHolder();
			vh.nameText = ((TextView) convertView.findViewById(R.id.common_list_item_name));
			vh.countText = ((TextView) convertView.findViewById(R.id.common_list_item_count));

			vh.letterHeader = convertView.findViewById(R.id.common_list_header);
			vh.letterText = ((TextView) convertView.findViewById(R.id.common_list_item_letter));
			vh.itemDivider = convertView.findViewById(R.id.common_list_item_divider);
			vh.arrowView = convertView.findViewById(R.id.common_list_item_arrow);

			vh.topDivider = convertView.findViewById(R.id.featured_topic_list_item_divider);

			vh.bottomDivider = convertView.findViewById(R.id.item_singer_bottom_divider);


			convertView.setTag(vh);
		} else {
			vh = (SingerAdapter.ViewHolder) convertView.getTag();
		}

		if (position < getCount()) {
			if (isSectionHeader(position)) {
				// A header at position 0 shows only the top divider, so the first section gets no
				// visible letter header.
				if (position == 0) {
					vh.topDivider.setVisibility(View.VISIBLE);
					vh.letterHeader.setVisibility(View.GONE);
					vh.itemDivider.setVisibility(View.GONE);
					vh.arrowView.setVisibility(View.GONE);
					vh.bottomDivider.setVisibility(View.GONE);
				} else {
					vh.topDivider.setVisibility(View.GONE);
					vh.letterHeader.setVisibility(View.VISIBLE);
					vh.itemDivider.setVisibility(View.GONE);
					// Header rows carry their letter in the item's singerName, shown upper-cased.
					vh.letterText.setText(getItem(position).singerName.toUpperCase());
					vh.arrowView.setVisibility(View.GONE);
					vh.bottomDivider.setVisibility(View.VISIBLE);

					// The bottom divider is recoloured on every bind from the skin's divider
					// colour for this context.
					LocalMusicAdapter.setViewBackground(convertView.findViewById(R.id.item_singer_bottom_divider),new ColorDrawable(SkinResources.getDividerColor(this.context)));
				}
			} else {
				vh.topDivider.setVisibility(View.GONE);
				vh.letterHeader.setVisibility(View.GONE);
				vh.bottomDivider.setVisibility(View.GONE);
				vh.itemDivider.setVisibility(View.VISIBLE);
				vh.arrowView.setVisibility(View.VISIBLE);
				SingerInfo singer = getItem(position);
				vh.nameText.setText(singer.singerName);
				// As in SingerAdapter, parent must be a ListView, and the name is capped at the
				// list width minus the count text width and 20 px.
				vh.nameText.setMaxWidth(((ListView) parent).getMeasuredWidth()
						- vh.countText.getWidth() - 20);
				vh.nameText.setTextColor(SkinManager.getPrimaryTextColor());

				vh.countText.setTextColor(SkinManager.getSecondaryTextColor());
			}
		}
		return convertView;
	}

	@Override
	public void clear() {
		// Uses the same lock as setResult, which calls this method while holding it. Java locks
		// are reentrant, so the nested call does not block.
		synchronized (this) {
			super.clear();
			this.singers.clear();
			if (this.letterPositions != null) {
				this.letterPositions = null;
			}
			return;
		}
	}

	public synchronized void setResult(SingerApi.SingerSearchResult singerSrotedResult) {

		// A null result leaves the current rows and header positions as they were.
		if (singerSrotedResult != null){

			// clear() drops the reference to the previous result's map without emptying it.
			this.clear();


			this.singers.clear();

			this.sectionPositions.clear();

			// Hot singers go only into the local list. The rows the base adapter serves come from
			// newSingers via addItems.
			if (singerSrotedResult.hotSingers != null)
				this.singers.addAll(singerSrotedResult.hotSingers);

			if (singerSrotedResult.newSingers != null)
				this.addItems(singerSrotedResult.newSingers);

			// The map is kept by reference, not copied. Clearing this adapter later only drops
			// that reference and leaves singerTypeCounts on this result intact.
			this.letterPositions = singerSrotedResult.singerTypeCounts;


			if (this.letterPositions != null) {
				this.sectionPositions.addAll(this.letterPositions.values());
			}

			// Sorted because HashMap values have no defined order: a map {A=0, C=9, B=5} yields
			// [0, 5, 9]. A position shared by two letters appears twice.
			Collections.sort(this.sectionPositions);

			this.result = singerSrotedResult;

		}


	}





	public boolean isSectionHeader(int position) {
		// A position is a header when any letter maps to it. With no map, no position is a header.
		return (this.letterPositions != null)
				&& (this.letterPositions.containsValue(Integer.valueOf(position)));
	}

	@Override
	public boolean isEnabled(int position) {
		return !(isSectionHeader(position));
	}

	/**
	 * Returns the list position of the section header for the given letter, or -1 if there is none.
	 * @param section
	 * @return
	 */
	public int getPositionForLetter(String section) {
		// The section is upper-cased before the lookup, so "b" finds the header stored under "B".
		// A null section throws.
		if (this.letterPositions != null && this.letterPositions.containsKey(section.toUpperCase())) {
			return this.letterPositions.get(section.toUpperCase()).intValue();
		}
		return -1;
	}





}
