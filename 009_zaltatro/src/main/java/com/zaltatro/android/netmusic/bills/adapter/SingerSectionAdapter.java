/*
 * Builds a sectioned singer list from a SingerCategoryResult. setSortedResult clears the previous
 * state, keeps the popular singers in items, hands the Chinese singers to the base adapter through
 * addData, and takes the result's category map as the header index. A position whose number is a
 * value in that map is a header. Position 0 shows a first-header layout, later headers show the
 * upper-cased name with a skin-colored divider, and all headers are disabled. getSectionPosition
 * turns a letter into its header position. Rows reuse SingerListAdapter's ViewHolder, including
 * the two fields that class leaves empty.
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
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.mymusic.localmusic.ViewUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SingerSectionAdapter extends BaseListAdapter<SingerInfo> {

	/**
	 * Created empty, so clear and addAll never see null.
	 */
	private ArrayList<SingerInfo> items = new ArrayList<SingerInfo>(0);
	/**
	 * Header positions copied from the section map and kept in ascending order.
	 */
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);
	private HashMap<String, Integer> sectionIndex;
	private SingerApi.SingerCategoryResult sortedResult;
	public LayoutInflater inflater;
	private Context context;

	/**
	 * A null result leaves both lists empty and no section map, so every position binds as a plain
	 * row.
	 */
	public SingerSectionAdapter(Context context, SingerApi.SingerCategoryResult singerSrotedResult) {
		this.context = context;
		setSortedResult(singerSrotedResult);
		this.sortedResult = singerSrotedResult;
		// The inflater is set after setSortedResult, which does not use it.
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}

	private View getRowView( int position, View convertView, ViewGroup parent) {
		
		SingerListAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.singer_list_item, null);
			holder = new SingerListAdapter.ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.singer_name);
			holder.countText = (TextView) convertView.findViewById(R.id.count);
			holder.headerView = convertView.findViewById(R.id.singer_header_layout);
			holder.headerText = (TextView) convertView.findViewById(R.id.singer_header_alpha);
			holder.contentView = convertView.findViewById(R.id.singer_content_layout);
			holder.indicatorView = convertView.findViewById(R.id.indicator);
			holder.firstHeaderView = convertView.findViewById(R.id.first_header_layout);
			holder.dividerView = convertView.findViewById(R.id.singer_header_divider);
			convertView.setTag(holder);
		} else {
			holder = (SingerListAdapter.ViewHolder) convertView.getTag();
		}

		int audioSelectedPos = position;
		// Out-of-range positions return the view without binding it.
		if (audioSelectedPos < getCount()) {
			if(isSectionHeader(position)) {
				// The first header uses its own layout and no divider. Later headers show the name
				// and a divider.
				if(position==0){
					holder.firstHeaderView.setVisibility(View.VISIBLE);
					holder.headerView.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.GONE);
					holder.indicatorView.setVisibility(View.GONE);
					holder.dividerView.setVisibility(View.GONE);
				}else{
					holder.firstHeaderView.setVisibility(View.GONE);
					holder.headerView.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.GONE);
					holder.headerText.setText(((SingerInfo)this.getItem(position)).singerName
							.toUpperCase());
					holder.indicatorView.setVisibility(View.GONE);
					holder.dividerView.setVisibility(View.VISIBLE);
					
					// The divider color is read from the skin on every bind, so recycled header
					// views pick up the current color.
					ViewUtils.setBackground(convertView.findViewById(R.id.singer_header_divider),
							new ColorDrawable(SkinResources.getDividerColor(context)));
				}
			} else {
				// Every visibility is reset, because the recycled view may have been a header.
				holder.firstHeaderView.setVisibility(View.GONE);
				holder.headerView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
				
				holder.contentView.setVisibility(View.VISIBLE);
				holder.indicatorView.setVisibility(View.VISIBLE);
				SingerInfo singer = (SingerInfo) this.getItem(audioSelectedPos);
				holder.nameText.setText(singer.singerName);
				// The parent must be a ListView. For example, a measured width of 720 minus an
				// 80-pixel count minus 20 gives a cap of 620.
				holder.nameText.setMaxWidth(((ListView) parent).getMeasuredWidth() - holder.countText.getWidth() - 20);
				holder.nameText.setTextColor(SkinManager.getPrimaryTextColor());
				holder.countText.setTextColor(SkinManager.getSecondaryTextColor());
			}
		}

		return convertView;
	}

	@Override
	public synchronized void clearData() {
		super.clearData();
		// Only items is emptied here; sectionPositions is cleared by setSortedResult.
		this.items.clear();
		if (this.sectionIndex != null) {
			this.sectionIndex = null;
		}
	}

	public synchronized void setSortedResult(SingerApi.SingerCategoryResult singerSrotedResult) {
		if (singerSrotedResult != null) {
			// clearData runs first, so the old base data and the old map reference are gone before
			// the new result is loaded.
			clearData();
			this.items.clear();
			this.sectionPositions.clear();

			if(singerSrotedResult.popularSingers != null) {
				this.items.addAll(singerSrotedResult.popularSingers);
			}
			
			if(singerSrotedResult.chineseSingers != null) {
				addData(singerSrotedResult.chineseSingers);
			}
			
			// The map is shared with the result object, so clearData only drops the reference and
			// leaves the caller's categoryCounts intact.
			this.sectionIndex = singerSrotedResult.categoryCounts;
			if (sectionIndex != null) {
				this.sectionPositions.addAll(this.sectionIndex.values());
			}

			// Sorting puts header positions in list order; for example, values 14, 0, 5 become 0,
			// 5, 14.
			Collections.sort(sectionPositions);
			this.sortedResult = singerSrotedResult;
		}
	}

	public boolean isSectionHeader(int position) {
		return  sectionIndex != null && sectionIndex.containsValue(position);
	}
	
	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	public int getSectionPosition(String letter) {
		// The letter is upper-cased, so "b" and "B" find the same entry. An absent letter or a
		// missing map gives -1, and a null letter throws NullPointerException.
		return sectionIndex != null && sectionIndex.containsKey(letter.toUpperCase()) ? sectionIndex
				.get(letter.toUpperCase()) : -1;
	}

}
