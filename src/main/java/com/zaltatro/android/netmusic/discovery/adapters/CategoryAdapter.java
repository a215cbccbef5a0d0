/*
 * Lays out a category picker as a flat list of rows: a fixed first row with an id-0 entry, then,
 * for each top-level menu entry, a header row followed by rows of up to four child categories.
 * setEntity builds that row list once through buildItems, and getView inflates a header or a
 * four-slot layout by row type and highlights the slot whose id equals selectedId. Tapping a slot
 * looks up the parent entry of the tapped category and reports both to the
 * OnCategorySelectedListener.
 */
package com.zaltatro.android.netmusic.discovery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.DiscoveryMenu;
import com.zaltatro.android.netmusic.discovery.DiscoveryMenu.IdNameItem;
import com.zaltatro.android.netmusic.discovery.DiscoveryMenu.MenuEntry;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private DiscoveryMenu entity;
	/**
	 * Null until setEntity runs, so getCount, getItem and getView need setEntity to be called
	 * first.
	 */
	private List<CategoryRow> items;
	private OnCategorySelectedListener listener;
	/**
	 * Starts at 0, the id of the fixed first entry from buildItems, so that entry is highlighted
	 * until another id is set.
	 */
	private int selectedId = 0;
	
	public interface OnCategorySelectedListener {
		public void onCategorySelected(IdNameItem category, int parentCategoryId, String parentCategoryName);
	}
	
	private class CategoryRow {
		// 1 = header row, 2 = row of up to four categories
		private int type;
		private List<IdNameItem> categories;
		
		public CategoryRow(int type, List<IdNameItem> categoryBases) {
			this.type = type;
			this.categories = categoryBases;
		}
		
		/**
		 * Header rows use this form, holding their single entry in a one-element list.
		 */
		public CategoryRow(int type, IdNameItem categoryBase) {
			this.type = type;
			this.categories = new ArrayList<IdNameItem>();
			this.categories.add(categoryBase);
		}
	}
	
	private class HeaderHolder {
		public TextView titleText;
		
		public HeaderHolder(View parentView) {
			this.titleText = (TextView) parentView.findViewById(R.id.discovery_special_category_title);
			parentView.setTag(this);
		}
	}
	
	private class ItemsHolder {
		public TextView firstText;
		public TextView secondText;
		public TextView thirdText;
		public TextView fourthText;
		public TextView[] textViews;
		
		public ItemsHolder(View parentView) {
			this.firstText = (TextView) parentView.findViewById(R.id.discovery_special_category_first);
			this.secondText = (TextView) parentView.findViewById(R.id.discovery_special_category_second);
			this.thirdText = (TextView) parentView.findViewById(R.id.discovery_special_category_third);
			this.fourthText = (TextView) parentView.findViewById(R.id.discovery_special_category_fourth);
			this.textViews = new TextView[] {firstText, secondText, thirdText, fourthText};
			
			parentView.setTag(this);
		}
	}
	
	public CategoryAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setEntity(DiscoveryMenu entity) {
		this.entity = entity;
		this.items = buildItems(this.entity);
	}
	
	public void setSelectedId(int id) {
		this.selectedId = id;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns the row's own type code, 1 or 2, which getView branches on.
		return this.items.get(position).type;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (viewType == 1) {			// Header
			HeaderHolder holder = null;
			if (convertView != null) {
				Object tagObject = convertView.getTag();
				if (tagObject instanceof HeaderHolder) {
					holder = (HeaderHolder) convertView.getTag();
				}
			}
			if (holder == null) {
				convertView = inflater.inflate(R.layout.discovery_special_category_header, null);
				holder = new HeaderHolder(convertView);
			}
			
			CategoryRow item = this.items.get(position);
			// Header rows from buildItems hold exactly one entry; any other count is logged and
			// the recycled text is left as it was.
			if (item.categories.size() == 1) {
				holder.titleText.setText(item.categories.get(0).name);
				holder.titleText.setTag(item.categories.get(0).id);
			} else {
				LogUtil.error("BLUE", "DiscoverySpecialCategory header item wrong count: " + item.categories.size());
			}
		} else if (viewType == 2) {			// Item
			ItemsHolder holder = null;
			if (convertView != null) {
				Object tagObject = convertView.getTag();
				if (tagObject instanceof ItemsHolder) {
					holder = (ItemsHolder) convertView.getTag();
				}
			}
			if (holder == null) {
				convertView = inflater.inflate(R.layout.discovery_special_category_section, null);
				holder = new ItemsHolder(convertView);
			}
			
			CategoryRow item = this.items.get(position);
			// Slots past the row's entries are hidden with INVISIBLE rather than GONE, so they
			// still take their space in the layout.
			for (int i = 0; i < holder.textViews.length; i ++) {
				if (item.categories.size() > i) {
					TextView itemTextView = holder.textViews[i];
					
					itemTextView.setText(item.categories.get(i).name);
					// The whole IdNameItem is the tag, which categoryClickListener reads back to
					// learn what was tapped.
					itemTextView.setTag(item.categories.get(i));
					itemTextView.setVisibility(View.VISIBLE);
					itemTextView.setOnClickListener(categoryClickListener);
					// Both branches set background and text color, so a recycled slot does not
					// keep a highlight from its previous row.
					if (item.categories.get(i).id == this.selectedId) {
						itemTextView.setBackgroundDrawable(SkinManager.getSelectedBackground());
						itemTextView.setTextColor(0xffffffff);
					} else {
						itemTextView.setBackgroundResource(R.drawable.category_item_background);
						itemTextView.setTextColor(this.context.getResources().getColor(R.color.discovery_special_category_section_text_selector));
					}
				} else {
					holder.textViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}		
		
		return convertView;
	}

	/**
	 * Finds the parent by scanning each entry's children for the first id match and stopping
	 * there; the fixed id-0 entry finds none unless some child also has id 0, and is then reported
	 * with parent id -1 and an empty name.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof IdNameItem) {
				IdNameItem category = (IdNameItem) object;
				
				int parentCategoryId = -1;
				String parentCategoryName = "";
				if (entity != null) {
					for (MenuEntry parentCategory : entity.entries) {
						if (parentCategory.children != null) {
							for (MenuEntry.MenuChild childCategory : parentCategory.children) {
								if (childCategory.id == category.id) {
									parentCategoryId = parentCategory.id;
									parentCategoryName = parentCategory.name;
									
									break;
								}
							}
							if (parentCategoryId >= 0) {
								break;
							}
						}
					}
				}
				
				if (listener != null && category != null) {
					listener.onCategorySelected(category, parentCategoryId, parentCategoryName);
					
					// notifyDataSetChanged reruns getView so highlights are recomputed from
					// selectedId; this listener does not change selectedId itself.
					notifyDataSetChanged();
				}
			}
		}
	};
	
	public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Example: an entry with 10 children yields its header row, then rows for j = 0, 4 and 8
	 * holding 4, 4 and 2 categories; an entry with no children gives only its header. A null
	 * entity or entry list still yields the fixed first row.
	 */
	public List<CategoryRow> buildItems(DiscoveryMenu entity) {
		List<CategoryRow> itemList = new ArrayList<CategoryRow>();
		
		CategoryRow allCategoryItem = new CategoryRow(2, new IdNameItem(0, "全部分类"));
		itemList.add(allCategoryItem);

		if (entity != null && entity.entries != null) {
			for (int i = 0; i < entity.entries.size(); i ++) {
				MenuEntry parentCategory = entity.entries.get(i);
				itemList.add(new CategoryRow(1, parentCategory));
				
				if (parentCategory.children != null) {
					for (int j = 0; j < parentCategory.children.size(); j += 4) {
						List<IdNameItem> categoryBases = new ArrayList<IdNameItem>();
						categoryBases.add(parentCategory.children.get(j));
						
						if (j + 1 < parentCategory.children.size()) {
							categoryBases.add(parentCategory.children.get(j + 1));
						}
						
						if (j + 2 < parentCategory.children.size()) {
							categoryBases.add(parentCategory.children.get(j + 2));
						}
						
						if (j + 3 < parentCategory.children.size()) {
							categoryBases.add(parentCategory.children.get(j + 3));
						}
						
						itemList.add(new CategoryRow(2, categoryBases));
					}
				}
			}
		}
		
		return itemList;
	}
}
