/*
 * Turns a SpecialCategoryList into the rows of a category list: a leading "全部分类" row, then for
 * each parent category one header row followed by grid rows of up to four children.
 * setCategoryEntity builds the row list that getCount, getItem and getView read. getView draws
 * header rows (type 1) and grid rows (type 2), and highlights the cell whose id equals
 * selectedCategoryId. Tapping a grid cell reads the category back from the cell's tag, looks up
 * its parent in the stored entity, reports all three to categoryListener and redraws the list.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.android.mv.SpecialCategoryList.Category;
import com.zaltatro.android.mv.SpecialCategoryList.ParentCategory;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现频道中的分类列表viewAdapter
 * 
 */
public class CategoryAdapter extends BaseCategoryAdapter {

	/**
	 * Kept after building so the click listener can find a tapped child's parent; when it is null,
	 * clicks report parent id -1 and an empty name.
	 */
	private SpecialCategoryList categoryEntity;
	/**
	 * Only assigned in setCategoryEntity, so that method must run before the list asks for counts
	 * or views, or getCount dereferences null.
	 */
	private List<CategoryGroup> items;
	/**
	 * Starts at 0, the id given to the "全部分类" entry in buildItems, so that entry is highlighted
	 * until another id is set.
	 */
	private int selectedCategoryId = 0;
	
	public CategoryAdapter(Context context) {
		super(context);	
		emptyText = this.context.getResources().getString(R.string.mv_category_empty);
	}

	public void setCategoryEntity(SpecialCategoryList entity) {
		this.categoryEntity = entity;
		items = buildItems(categoryEntity);
	}
	// 设置当前选中的分类
	public void setSelectedCategoryId(int selectedCategoryId) {
		// Only stores the id; the highlight moves on the next redraw, such as the
		// notifyDataSetChanged done after a click.
		this.selectedCategoryId = selectedCategoryId;
	}
	
	@Override
	public int getItemViewType(int position) {
		// 1 for header rows and 2 for grid rows, as assigned in buildItems.
		return items.get(position).categoryType;
	}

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
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		
		// 1: 分类标题行, 2: 分类项行
		if (type == 1) {

			HeaderHolder viewHolder = null;

			// A recycled view is reused only when its tag holds a HeaderHolder; a recycled grid
			// row is dropped and a fresh header is inflated.
			if (convertView != null) {
				Object obj = convertView.getTag();
				if (obj instanceof HeaderHolder) {
					viewHolder = (HeaderHolder) convertView.getTag();
				}
			}

			if (viewHolder == null) {
				convertView = inflater.inflate(R.layout.layout_category_header, null);
				viewHolder = new HeaderHolder(convertView);
			}

			CategoryGroup item = items.get(position);
			// Header rows are built from one parent category; any other count is only logged, and
			// a reused view keeps its earlier title.
			if (item.categories.size() == 1) {
				viewHolder.titleView.setText(item.categories.get(0).name);
				viewHolder.titleView.setTag(item.categories.get(0).id);
			} else {
				LogUtil.warn("BLUE", "DiscoverySpecialCategory header item wrong count: " + item.categories.size());
			}
		} else if(type == 2) {
			
			GridHolder viewHolder = null;
			// 获取列表项
			if(convertView != null) {
				Object obj = convertView.getTag();
				if (obj instanceof GridHolder) {
					viewHolder = (GridHolder) convertView.getTag();
					viewHolder.resetCells();
				}
			}
			
			boolean isNULL = false;
			if(viewHolder == null) {
				convertView = inflater.inflate(R.layout.layout_category_items, null);	
				viewHolder = new GridHolder(convertView);
			}
			
			CategoryGroup item = items.get(position);
			// Cell i shows the group's i-th category; cells past the end of the group fall to the
			// else branch.
			for(int i=0; i< viewHolder.cells.length; i++) {
				
				if(item.categories.size() > i) {		
								
					TextView itemTextView = viewHolder.getLabel(viewHolder.cells[i]);
					
					itemTextView.setText(item.categories.get(i).name);	
					// The category object is stored as the tag so categoryClickListener can read
					// it back on tap.
					itemTextView.setTag(item.categories.get(i));
					itemTextView.setOnClickListener(categoryClickListener);
					
					// This cast relies on grid rows holding ChildCategory entries, as buildItems
					// builds them.
					SpecialCategoryList.ParentCategory.ChildCategory item_i = (SpecialCategoryList.ParentCategory.ChildCategory)item.categories.get(i);
					applyPadding(item_i, viewHolder.getContentLayout(viewHolder.cells[i]));
			
					// The selected cell drops the padding applied just above and takes the skin
					// drawable and skin text color; other cells get the gray frame background and
					// gray text.
					if(item.categories.get(i).id == selectedCategoryId) {
						viewHolder.getContentLayout(viewHolder.cells[i]).setPadding(0, 0, 0, 0);
						viewHolder.getContentLayout(viewHolder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.transparent));
						itemTextView.setBackgroundDrawable(getSkinDrawable());
						itemTextView.setTextColor(SkinResources.getSkinColor(context));
					} else {			
						viewHolder.getContentLayout(viewHolder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.msg_color_C9C9C9));
						itemTextView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						itemTextView.setTextColor(context.getResources().getColor(R.color.kg_color_gray_4B4B4B));
					}
					
					
				} else {
					// Row 0 is the single "全部分类" entry, so its unused cells are removed; in other
					// rows unused cells stay as blank gray boxes, the first with a one-pixel left
					// and top inset and the rest with a top inset only.
					if(position == 0) {
					    viewHolder.cells[i].setVisibility(View.GONE);
					} else {	
						viewHolder.getContentLayout(viewHolder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.msg_color_C9C9C9));
					    viewHolder.getLabel(viewHolder.cells[i]).setText("");
					    if(!isNULL) {
						    isNULL = true;
						    viewHolder.getContentLayout(viewHolder.cells[i]).setPadding(1, 1, 0, 0);
					    } else {
						    viewHolder.getContentLayout(viewHolder.cells[i]).setPadding(0, 1, 0, 0);
					    }
					}
				}
	
			}
			
		}
		
		return convertView;
	}

	private OnClickListener categoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Object object = v.getTag();
			if(object instanceof SpecialCategoryList.Category) {
				SpecialCategoryList.Category category = (SpecialCategoryList.Category)object;
				
				// Defaults reported when no parent holds the child, for example for the "全部分类"
				// entry with id 0 when no child has that id.
				int parentCategoryId = -1;
				String parentCategoryName = "";
				
				// 找到父类id和父类name
				if(categoryEntity != null && categoryEntity.categories != null) {
					for(SpecialCategoryList.ParentCategory parentCategory : categoryEntity.categories) {
						if(parentCategory.children != null) {
							for(SpecialCategoryList.ParentCategory.ChildCategory childCategory : parentCategory.children) {
								// Matches by id and stops at the first parent that contains it, so
								// a child id repeated under two parents reports the earlier
								// parent.
								if(childCategory.id == category.id) {
									parentCategoryId = parentCategory.id;
									parentCategoryName = parentCategory.name;
									break;
								}
							}
							if(parentCategoryId >= 0)
								break;
						}
					}
				}
				
				// notifyDataSetChanged redraws with the current selectedCategoryId; unless
				// setSelectedCategoryId has been called by this point, the highlight stays where
				// it was.
				if(categoryListener != null && category != null) {
				    categoryListener.onCategoryClick(category, parentCategoryId, parentCategoryName);
				    // 切换选中样式
				    notifyDataSetChanged();
				}
					
			}
			
		}
    	
    };
    
	private class HeaderHolder {

		@SuppressWarnings("unused")
		public TextView titleView;

		/**
		 * Looks up the title view and stores itself as the view's tag so getView can recognise the
		 * view and reuse it.
		 */
		public HeaderHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.layout_category_header_title);
            
			view.setTag(this);
		}
	}
	
	/**
	 * 构造一个组装好的分类列表的实体（包括“全部”分类）
	 */
	public List<CategoryGroup> buildItems(SpecialCategoryList entity) {
		// Builds the rows in display order; a null entity or a null category list yields only the
		// "全部分类" row.
		ArrayList<CategoryGroup> itemList = new ArrayList<CategoryGroup>();
		
		// 构造"全部"分类
		SpecialCategoryList.ParentCategory.ChildCategory first = new SpecialCategoryList.ParentCategory.ChildCategory(0, "全部分类");
		// Gives the entry the same position data as each child gets below (group size 1, index 0),
		// which getView passes to applyPadding.
		first.withPosition(1, 0);
		CategoryGroup allCategoryItem = new CategoryGroup(2, first);
		itemList.add(allCategoryItem);
		
		if (entity != null && entity.categories != null) {
			
			for (int i = 0; i < entity.categories.size(); i++) {
				
				ParentCategory parentCategory = entity.categories.get(i);
				itemList.add(new CategoryGroup(1, parentCategory));
				
			    if (parentCategory.children != null) {
				    // Steps by four: a parent with 10 children gives rows starting at j = 0, 4 and
				    // 8 holding 4, 4 and 2 children, each tagged with the total 10 and its own
				    // index.
				    for (int j = 0; j < parentCategory.children.size(); j += 4) {
					    ArrayList<Category> categoryBases = new ArrayList<SpecialCategoryList.Category>();
					    // 将单个分类翻译为每行1或多个元素的item
					    categoryBases.add(parentCategory.children.get(j).withPosition(parentCategory.children.size(), j));
					    if(j+1 < parentCategory.children.size()) {
					        categoryBases.add(parentCategory.children.get(j+1).withPosition(parentCategory.children.size(), j+1));
					    }
			            if(j+2 < parentCategory.children.size()) {
					        categoryBases.add(parentCategory.children.get(j+2).withPosition(parentCategory.children.size(), j+2));
					    }
					    if(j+3 < parentCategory.children.size()) {
					        categoryBases.add(parentCategory.children.get(j+3).withPosition(parentCategory.children.size(), j+3));
					    }
					    itemList.add(new CategoryGroup(2, categoryBases));
				    }
		        }	
			}
		}
		return itemList;
	}
}
