/*
 * Feeds a list widget with header rows built from a list of category groups, which it holds by
 * reference. It builds a view only for positions whose group has categoryType 2; other types get
 * convertView back untouched. A recycled view is reused only when its tag is a TitleHolder.
 * Otherwise the header layout is inflated through the inflater inherited from BaseCategoryAdapter.
 * The group's single category supplies the title text and an Integer id stored as the title's tag.
 * The row at selectedPosition is painted in the skin color and all others in the divider color.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;

import java.util.List;

public class CategoryHeaderAdapter extends BaseCategoryAdapter {

	private List<com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter.CategoryGroup> items;
	/**
	 * 上下文对象
	 */
	private Context context2;

	private int selectedPosition;

	/**
	 * 构造方法，传入当前环境Context
	 * 
	 * @param context
	 *            上下文对象
	 */
	public CategoryHeaderAdapter(Context context,
			List<com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter.CategoryGroup> items) {
		super(context);
		this.context2 = context;
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		// The group's categoryType doubles as the view type, so getView branches on the same
		// value.
		return items.get(position).categoryType;
	}

	/**
	 * 返回ListView中的条目数
	 * 
	 * @return int 条目数
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids follow positions rather than categories when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleHolder itemHolder;

		if (getItemViewType(position) == 2) {
			itemHolder =null;
			if (convertView != null) {
				Object tagObject = convertView.getTag();
				if (tagObject instanceof TitleHolder) {
					itemHolder = (TitleHolder) convertView.getTag();
				}
			}

			if (itemHolder == null) {
				convertView = inflater.inflate(R.layout.discovery_category_header_item, null);
				itemHolder = new TitleHolder(convertView);
			}

			CategoryGroup item = items.get(position);
			// Groups with anything other than exactly one category are only logged, and the title
			// is left as it was.
			if (item.categories.size() == 1) {
				for (int i = 0; i < item.categories.size(); i++) {
					itemHolder.title.setText(item.categories.get(i).name);
					itemHolder.title.setTag(Integer.valueOf(item.categories.get(i).id));
					itemHolder.title
					    .setTextColor(selectedPosition == position ? SkinManager
					        .getSkinColor() : context2.getResources().getColor(
					        R.color.common_list_divider_color));
				}
			} else {
				LogUtil.d("BLUE", "DiscoverySpecialCategory header item wrong count: " + item.categories.size());
			}
		}

		return convertView;
	}

	/**
	 * Only stores the index without refreshing, so callers must redraw the list for the new colors
	 * to show.
	 */
	public void setSelectedPosition(int selectPositon) {
		this.selectedPosition = selectPositon;
	}
}
