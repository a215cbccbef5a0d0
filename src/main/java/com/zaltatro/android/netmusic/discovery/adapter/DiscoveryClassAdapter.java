/*
 * Turns a TagDetailEntity tag tree into the rows of a ListView and binds each row's views.
 * setEntity flattens the parent tags with buildItemList into ListItem rows. The first parent
 * becomes one picture grid of at most seven tags. Each later parent becomes a header row, followed
 * by any rows of two-cell or four-cell text tags. getView dispatches on the row type to a binder
 * that reuses the recycled view when its tag holds the matching holder class, and inflates a new
 * one otherwise. Clicks resolve the clicked tag's parent group by id and pass it to the
 * TagClickListener; the pixel gaps and rowWidth are shared by the grid and line binders.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryClassAdapter extends BaseAdapter {

	/**
	 * Receives tag clicks from both click listeners; while it is null, clicks are dropped after
	 * the parent lookup.
	 */
	protected TagClickListener listener;
	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private int defaultImageResId;
	private List<ListItem> items;
	/**
	 * These gaps are static, so each constructor call overwrites them with its own dipToPx results
	 * for every instance. The literal defaults apply only before the first adapter is built.
	 */
	private static int horizontalGap = 5;
	private static int wideGap = 10;
	private static int verticalGap = 5;
	private static int edgeMargin = 10;
	private TagDetailEntity entity;
	/**
	 * Side in pixels of the big first grid cell. Only getRecTagGridView writes it, and
	 * getRecTagLineView reuses it to size its cells; it is 0 until a grid row has been laid out.
	 */
	private int rowWidth = 0;
	/**
	 * Set to 0 after a picture-cell click and to the child id after a text-cell click; no binder
	 * here reads it when drawing rows.
	 */
	private int selectedTagId; // 当前选中状态的标签id

	/**
	 * Rebuilds all rows from the new entity in one step, and a null entity yields an empty list
	 * rather than null. It does not notify the list, so callers must call notifyDataSetChanged for
	 * the change to appear.
	 */
	public void setEntity(TagDetailEntity entity) {
		this.entity = entity;
		items = buildItemList(this.entity);
	}

	public void setSelectedTagId(int selectedTagId) {
		this.selectedTagId = selectedTagId;
	}

	public int getSelectedTagId() {
		return this.selectedTagId;
	}

	public DiscoveryClassAdapter(Context context, ImageLoader imageLoader2) {
		this.context = context;
		imageLoader = imageLoader2;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultImageResId = R.drawable.discovery_class_tag_default;
		// The gaps are converted once here and then feed all the grid and line size arithmetic
		// below.
		horizontalGap = NetworkUtils.dipToPx(context, 5.0F);
		verticalGap = NetworkUtils.dipToPx(context, 5.0F);
		wideGap = NetworkUtils.dipToPx(context, 10.0F);
		edgeMargin = NetworkUtils.dipToPx(context, 10.0F);
	}

	@Override
	public int getCount() {
		// Before the first setEntity, items is null and the list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever setEntity reorders the rows.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns one of the ListItem type constants (1 to 5), which getView switches on.
		return items == null ? 0 : items.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view recycled from a row of another type can arrive as convertView. For that reason
		// each branch checks the class of the view's tag before reusing the view, and inflates or
		// builds a fresh one when it does not match.
		int type = getItemViewType(position);
		if (type == ListItem.GRID) {
			convertView = getRecTagGridView(position, convertView, parent);
		} else if (type == ListItem.LINE) {
			convertView = getRecTagLineView(position, convertView, parent);
		} else if (type == ListItem.HEADER) {
			HeaderHolder itemsHolder = null;
			if (convertView != null) {
				Object tag = convertView.getTag();
				if (tag instanceof HeaderHolder) {
					itemsHolder = (HeaderHolder) convertView.getTag();
				}
			}
			if (itemsHolder == null) {
				convertView = inflater.inflate(R.layout.discovery_class_header, null);
				itemsHolder = new HeaderHolder(convertView);
			}
			// A header row holds only its parent tag, so exactly one tag is expected. Any other
			// count is logged, and the title keeps whatever text the recycled view had.
			ListItem item = items.get(position);
			if (item.tags.size() == 1) {
				itemsHolder.titleView.setText(item.tags.get(0).name);
			} else {
				LogUtil.d("BLUE", "DiscoveryClass header item wrong count: "
						+ item.tags.size());
			}
		} else if (type == ListItem.FOUR_CELL) {
			FourCellHolder itemsHolder = null;
			if (convertView != null) {
				Object tag = convertView.getTag();
				if (tag instanceof FourCellHolder) {
					itemsHolder = (FourCellHolder) convertView.getTag();
					// resetCells runs for both reused and new holders, so every cell starts
					// hidden, with the default background and 1px margins, before this row's tags
					// are applied.
					itemsHolder.resetCells();
				}
			}
			if (itemsHolder == null) {
				convertView = inflater.inflate(R.layout.discovery_class_four_cells, null);
				itemsHolder = new FourCellHolder(convertView);
				itemsHolder.resetCells();
			}

			ListItem item = items.get(position);
			for (int i = 0; i < itemsHolder.cells.length; i++) {
				// clear view tag in case of data confusing after view recycling
				itemsHolder.findTextView(itemsHolder.cells[i])
						.setTag(null);
				// Cells past the row's tag count are made INVISIBLE rather than GONE, which keeps
				// their space in the layout.
				if (item.tags.size() > i) {
					// view visible
					if (item.tags.get(i) != null) {
						itemsHolder.cells[i].setVisibility(View.VISIBLE);
						TextView text = itemsHolder
								.findTextView(itemsHolder.cells[i]);
						text.setText(item.tags.get(i).name);
						// set tag data
						text.setTag(item.tags.get(i));
						text.setVisibility(View.VISIBLE);
						text.setOnClickListener(subTagClickListener);
						// The cell's sibling count and index drive setTagMargins, which here
						// assumes four columns.
						TagDetailEntity.ParentTag.ChildTag childTag = (TagDetailEntity.ParentTag.ChildTag) item.tags
								.get(i);
						setTagMargins(childTag,
								itemsHolder.findLayout(itemsHolder.cells[i]), 4);
						ImageView newtagIW = itemsHolder
								.findTagIcon(itemsHolder.cells[i]);
						// findTagIcon yields null when the cell has no badge view. Otherwise the
						// badge shows only when isNew is 1 and is hidden again on reused cells.
						if (newtagIW != null) {
							if (item.tags.get(i) != null
									&& ((TagDetailEntity.ParentTag.ChildTag) item.tags
											.get(i)).isNew == 1) {
								newtagIW.setVisibility(View.VISIBLE);
							} else {
								newtagIW.setVisibility(View.GONE);
							}
						}
					}
				} else {
					itemsHolder.cells[i].setVisibility(View.INVISIBLE);
				}
			}
		} else if (type == ListItem.SUB_CHANNEL) {
			convertView = getSubTagView(convertView, position);
		}
		return convertView;
	}

	/**
	 * Binds a SUB_CHANNEL row. It uses the same reset-then-fill pattern as the four-cell branch,
	 * but with two cells, an arrow icon shown on every filled cell, and margins computed for two
	 * columns.
	 */
	public View getSubTagView(View convertView, int position) {
		TwoCellHolder itemsHolder = null;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof TwoCellHolder) {
				itemsHolder = (TwoCellHolder) convertView.getTag();
				itemsHolder.resetCells();
			}
		}
		if (itemsHolder == null) {
			convertView = inflater.inflate(R.layout.discovery_class_two_cells, null);
			itemsHolder = new TwoCellHolder(convertView);
			itemsHolder.resetCells();
		}

		ListItem item = items.get(position);
		for (int i = 0; i < itemsHolder.cells.length; i++) {
			// clear view tag in case of data confusing after view recycling
			itemsHolder.findTextView(itemsHolder.cells[i]).setTag(null);
			if (item.tags.size() > i) {
				// view visible
				itemsHolder.cells[i].setVisibility(View.VISIBLE);
				TextView text = itemsHolder
						.findTextView(itemsHolder.cells[i]);
				text.setText(item.tags.get(i).name);
				// set tag data
				text.setTag(item.tags.get(i));
				text.setVisibility(View.VISIBLE);
				text.setOnClickListener(subTagClickListener);
				itemsHolder.findArrowIcon(itemsHolder.cells[i]).setVisibility(
						View.VISIBLE);
				TagDetailEntity.ParentTag.ChildTag childTag = (TagDetailEntity.ParentTag.ChildTag) item.tags
						.get(i);
				setTagMargins(childTag,
						itemsHolder.findLayout(itemsHolder.cells[i]), 2);
				ImageView newtagIW = itemsHolder.findTagIcon(itemsHolder.cells[i]);
				if (newtagIW != null) {
					if (item.tags.get(i) != null
							&& ((TagDetailEntity.ParentTag.ChildTag) item.tags
									.get(i)).isNew == 1) {
						newtagIW.setVisibility(View.VISIBLE);
					} else {
						newtagIW.setVisibility(View.GONE);
					}
				}
			} else {
				itemsHolder.cells[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Binds one picture cell and returns the view to place in a row; convertView is the child
	 * previously at the same index and is reused only if it carries a TagItemHolder. The header
	 * variant, the big first grid cell, loads bannerUrl and shows the name in nameView. Other
	 * cells load imgUrl and show the name in subtitleView. An empty URL hands null to setImageUrl,
	 * with defaultImageResId set as the fallback.
	 */
	public View getRecTagView(TagDetailEntity.ParentTag.ChildTag tag,
			View convertView, ViewGroup parent, boolean isHeader) {
		TagItemHolder tagHolder = null;
		if (convertView != null) {
			Object t = convertView.getTag();
			if (t instanceof TagItemHolder) {
				tagHolder = (TagItemHolder) t;
			}
		}
		if (tagHolder == null) {
			convertView = inflater.inflate(R.layout.discovery_class_tag_item, null);
			tagHolder = new TagItemHolder(convertView);
		}
		if (tag != null) {
			String pic = null;
			if (isHeader) {
				if (TextUtils.isEmpty(tag.bannerUrl)) {
					pic = null;
				} else {
					pic = NetworkUtils.formatImageUrl(context,
							tag.bannerUrl, 1, false);
				}
			} else {
				if (TextUtils.isEmpty(tag.imgUrl)) {
					pic = null;
				} else {
					pic = NetworkUtils.formatImageUrl(context,
							tag.imgUrl, 1, false);
				}
			}
			if (imageLoader != null) {
				try {
					tagHolder.imageView.setDefaultImageResId(defaultImageResId);
					// An OutOfMemoryError raised inside setImageUrl is printed and swallowed, so
					// the name and click handler below are still bound.
					tagHolder.imageView.setImageUrl(pic, imageLoader);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			// set container tag for getting parent tag data in onclick listener
			tagHolder.container.setTag(tag);
			// Picture cells use rootTagClickListener, which clears selectedTagId; text cells use
			// subTagClickListener.
			tagHolder.container.setOnClickListener(rootTagClickListener);
			if (isHeader) {
				tagHolder.nameView.setText(tag.name);
				tagHolder.nameView.setTag(tag);
				tagHolder.subtitleView.setVisibility(View.GONE);
			} else {
				tagHolder.subtitleView.setText(tag.name);
				tagHolder.subtitleView.setTag(tag);
				tagHolder.nameView.setVisibility(View.GONE);
			}
		} else {
			LogUtil.d("BLUE",
					"in DiscoveryClassAdapter getRecClassView got null recclasslist item");
		}
		return convertView;
	}

	/**
	 * Lays out a LINE row as a horizontal strip of small cells sized from rowWidth, so the sizes
	 * follow the last grid row laid out. The first cell gets the edge margin on its left, and the
	 * fourth gets the wide gap on its right.
	 */
	public View getRecTagLineView(int position, View convertView,
			ViewGroup parent) {
		TagLineHolder tagLineHolder = null;
		if (convertView != null) {
			Object t = convertView.getTag();
			if (t instanceof TagLineHolder) {
				tagLineHolder = (TagLineHolder) t;
			}
		}
		if (tagLineHolder == null) {
			// A fresh row is a plain LinearLayout built in code; its AbsListView params let the
			// ListView give it full width and content height.
			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lineLayout.setLayoutParams(lp);
			convertView = lineLayout;

			tagLineHolder = new TagLineHolder(lineLayout);
		}

		ListItem item = items.get(position);
		if (item != null) {
			// 1. 创建各个标签View
			List<View> tagViews = new ArrayList<View>();
			for (int i = 0; i < item.tags.size(); i++) {
				TagDetailEntity.ParentTag.ChildTag t = (TagDetailEntity.ParentTag.ChildTag) item.tags
						.get(i);
				View view = getRecTagView(t,
						tagLineHolder.lineLayout.getChildAt(i),
						tagLineHolder.lineLayout, false);
				tagViews.add(view);
			}

			// 2. 重新设置计算结果
			tagLineHolder.lineLayout.removeAllViews();
			// Every cell is re-added with fresh LayoutParams, so no margins from an earlier row
			// survive.
			for (int i = 0; i < item.tags.size(); i++) {
				int layoutWidth = (rowWidth - horizontalGap) / 2;
				int layoutHeight = (rowWidth - 2 * verticalGap) / 3;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						layoutWidth, layoutHeight);
				if (i == 3) {
					lp.rightMargin = wideGap;
				} else {
					lp.rightMargin = horizontalGap;
				}
				lp.bottomMargin = verticalGap;
				if (i == 0) {
					lp.leftMargin = edgeMargin;
				}
				tagViews.get(i).setFocusable(true);
				tagViews.get(i).setClickable(true);
				if (tagViews.get(i) instanceof ViewGroup) {
					((ViewGroup) tagViews.get(i))
							.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
				tagLineHolder.lineLayout.addView(tagViews.get(i), lp);
			}
		}
		return convertView;
	}

	/**
	 * Lays out the GRID row: one large square, then up to six small cells in two columns and three
	 * rows to its right, all inside a single horizontal LinearLayout. A LinearLayout only places
	 * children one after another, so the lower small rows are reached with negative left margins
	 * and growing top margins.
	 */
	public View getRecTagGridView(int position, View convertView,
			ViewGroup parent) {
		TagLineHolder tagLineHolder = null;
		if (convertView != null) {
			Object t = convertView.getTag();
			if (t instanceof TagLineHolder) {
				tagLineHolder = (TagLineHolder) t;
			}
		}
		if (tagLineHolder == null) {
			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lineLayout.setLayoutParams(lp);
			convertView = lineLayout;
			tagLineHolder = new TagLineHolder(lineLayout);
		}
		ListItem item = items.get(position);
		if (item != null) {
			// 1. 创建各个标签View
			List<View> tagViews = new ArrayList<View>();
			for (int i = 0; i < item.tags.size(); i++) {
				TagDetailEntity.ParentTag.ChildTag t = (TagDetailEntity.ParentTag.ChildTag) item.tags
						.get(i);
				View view = null;
				// Only the first tag uses the header variant, with the banner image and the name
				// in nameView.
				if (i == 0) {
					view = getRecTagView(t,
							tagLineHolder.lineLayout.getChildAt(i),
							tagLineHolder.lineLayout, true);
				} else {
					view = getRecTagView(t,
							tagLineHolder.lineLayout.getChildAt(i),
							tagLineHolder.lineLayout, false);
				}
				tagViews.add(view);
			}
			// 2. 重新设置计算结果
			tagLineHolder.lineLayout.removeAllViews();
			for (int i = 0; i < item.tags.size(); i++) {
				LinearLayout.LayoutParams lp = null;
				int layoutWidth;
				int layoutHeight;
				if (i == 0) {
					// 第一个大图的边长, 也作为后面小格子的计算基准
					rowWidth = (context.getResources().getDisplayMetrics().widthPixels
							- horizontalGap - edgeMargin - wideGap) / 2;
					lp = new LinearLayout.LayoutParams(rowWidth, rowWidth);
					lp.leftMargin = edgeMargin;
					lp.rightMargin = horizontalGap;
					lp.bottomMargin = verticalGap;
				} else {
					// In the example each small cell is (502 - 15) / 2 = 243 wide and (502 - 30) /
					// 3 = 157 high, so three rows plus two gaps span 501px, matching the big
					// cell's side.
					layoutWidth = (rowWidth - horizontalGap) / 2;
					layoutHeight = (rowWidth - 2 * verticalGap) / 3;
					lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
					// Odd indices form the left column and even indices the right. Cells 1 and 2
					// follow the big cell directly. After cell 2 and its wide right margin the
					// cursor is at 1078, and cells 3 and 5 get leftMargin -243 - 243 - 30 - 15 =
					// -531, which moves them back to 547, the left edge of cell 1.
					if (i % 2 == 1) {
						if (i > 2) {
							lp.leftMargin = -layoutWidth - layoutWidth - wideGap
									- horizontalGap;
						}
						lp.rightMargin = horizontalGap;
					} else {
						lp.rightMargin = wideGap;
					}
					// Top margins step down one small row at a time: 15 + 157 = 172 for cells 3
					// and 4, and 344 for cells 5 and 6. The bottom margin on the last row adds a
					// vertical gap below the block.
					if (i > 2 && i <= 4) {
						lp.topMargin = verticalGap + layoutHeight;
					} else if (i > 4 && i <= 6) {
						lp.topMargin = (verticalGap + layoutHeight) * 2;
						lp.bottomMargin = verticalGap;
					}
				}
				// Each cell takes focus and clicks itself and blocks focus to its children, so
				// focus stops on the whole cell.
				tagViews.get(i).setFocusable(true);
				tagViews.get(i).setClickable(true);
				if (tagViews.get(i) instanceof ViewGroup) {
					((ViewGroup) tagViews.get(i))
							.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
				tagLineHolder.lineLayout.addView(tagViews.get(i), lp);
			}
		}
		return convertView;
	}

	/**
	 * 动态设置边距
	 * 
	 * @param rowChildcount
	 *            行容量
	 * */
	protected void setTagMargins(TagDetailEntity.ParentTag.ChildTag childTag,
			ViewGroup layout, int rowChildcount) {
		// Gives the cell 1px on its left and top, and 1px on its right or bottom only where it
		// lies on the grid's outer right or bottom edge, so neighbouring cells are parted by a
		// single 1px gap. rowSize is the row count rounded up, and rowNumber is the cell's 1-based
		// row. Example with 6 siblings and 4 columns (rowSize 2): index 3 gets 1,1,1,1 because it
		// ends row 1 with nothing below. Index 2 gets 1,1,0,1. Index 1 gets 1,1,0,0 because index
		// 5 lies below it. Index 5, the last, gets 1,1,1,1.
		int size = childTag.siblingCount;
		int childPosition = childTag.position;
		int rowSize = size / rowChildcount;
		if (size % rowChildcount != 0) {// 判断余数
			rowSize += 1;
		}
		// The cast requires the cell layout's parent to be a RelativeLayout; when no params are
		// set yet, the margins stay unchanged.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		if (layoutParams != null) {
			childPosition += 1;
			int rowNumber = childPosition / rowChildcount;// 第几行
			if (childPosition % rowChildcount != 0) {// 判断余数
				rowNumber += 1;
			}
			if (rowNumber == rowSize) {
				if (childPosition == size) {
					layoutParams.setMargins(1, 1, 1, 1);
				} else {
					layoutParams.setMargins(1, 1, 0, 1);
				}
			} else if (rowNumber == rowSize - 1) {
				if (childPosition + rowChildcount > size) {
					if (childPosition == rowNumber * rowChildcount) {// 判断是否为最后一列
						layoutParams.setMargins(1, 1, 1, 1);
					} else {
						layoutParams.setMargins(1, 1, 0, 1);
					}
				} else if (childPosition + rowChildcount == size) {
					if (childPosition == rowNumber * rowChildcount) {
						layoutParams.setMargins(1, 1, 1, 0);
					} else {
						layoutParams.setMargins(1, 1, 0, 0);
					}
				} else {
					layoutParams.setMargins(1, 1, 0, 0);
				}
			} else {
				if (childPosition == rowNumber * rowChildcount) {
					if ((rowNumber + 1) * rowChildcount - size < 0) {
						layoutParams.setMargins(1, 1, 1, 0);
					} else {
						layoutParams.setMargins(1, 1, 1, 1);
					}
				} else {
					layoutParams.setMargins(1, 1, 0, 0);
				}
			}
			layout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Each child receives its group's full child count and its index through withPosition.
	 * Example: a first parent with 9 children yields one GRID row of the first 7, with count 9. A
	 * later parent with 6 children and hasChild other than 1 yields a HEADER row, then FOUR_CELL
	 * rows holding indices 0 to 3 and 4 to 5, numbered m = 0 and 1.
	 */
	public List<ListItem> buildItemList(TagDetailEntity entity) {
		ArrayList<ListItem> itemList = new ArrayList<ListItem>();
		if (entity != null && entity.parentTags != null) {
			for (int i = 0; i < entity.parentTags.size(); i++) {
				TagDetailEntity.ParentTag t = entity.parentTags.get(i);
				if (i == 0) { // i == 0是推荐标签类型
					if (t.children != null) {
						int tagChildSize = 0;
						tagChildSize = t.children.size();
						if (tagChildSize > 0) {
							// Seven tags fill the grid: one big cell plus six small ones; any
							// extra children are not shown.
							if (tagChildSize <= 7) {
								ArrayList<TagDetailEntity.TagBase> baseList = new ArrayList<TagDetailEntity.TagBase>();
								for (int j = 0; j < tagChildSize; j++) {
									baseList.add(t.children.get(j).withPosition(tagChildSize, j));
								}
								itemList.add(new ListItem(ListItem.GRID,
										baseList, -1));
							} else {
								ArrayList<TagDetailEntity.TagBase> baseList = new ArrayList<TagDetailEntity.TagBase>();
								for (int j = 0; j < 7; j++) {
									baseList.add(t.children.get(j).withPosition(tagChildSize, j));
								}
								itemList.add(new ListItem(ListItem.GRID,
										baseList, -1));
							}
						}
					}
				} else {
					// The parent itself is stored as the header row's single tag, and its name
					// becomes the title.
					itemList.add(new ListItem(ListItem.HEADER, t, -1));
					if (t.children != null) {
						int gridCellCount = 4;
						// When hasChild is 1, the children go into SUB_CHANNEL rows that advance
						// two children at a time and are drawn by the two-cell layout; m counts
						// the rows within this parent.
						if (t.hasChild == 1) {
							for (int j = 0, m = 0; j < t.children.size(); j += 2, m++) {
								ArrayList<TagDetailEntity.TagBase> baseList = new ArrayList<TagDetailEntity.TagBase>();
								baseList.add(t.children.get(j).withPosition(t.children.size(), j));
								if (j + 1 < t.children.size()) {
									baseList.add(t.children.get(j + 1).withPosition(t.children.size(),
											j + 1));
								}
								if (j + 2 < t.children.size()) {
									baseList.add(t.children.get(j + 2).withPosition(t.children.size(),
											j + 2));
								}
								itemList.add(new ListItem(ListItem.SUB_CHANNEL,
										baseList, m));
							}
						} else {
							// Otherwise children are grouped four per FOUR_CELL row, and the last
							// row holds the remainder.
							for (int j = 0, m = 0; j < t.children.size(); j += gridCellCount, m++) {

								ArrayList<TagDetailEntity.TagBase> baseList = new ArrayList<TagDetailEntity.TagBase>();
								baseList.add(t.children.get(j).withPosition(t.children.size(), j));
								if (j + 1 < t.children.size()) {
									baseList.add(t.children.get(j + 1).withPosition(t.children.size(),
											j + 1));
								}
								if (j + 2 < t.children.size()) {
									baseList.add(t.children.get(j + 2).withPosition(t.children.size(),
											j + 2));
								}
								if (j + 3 < t.children.size()) {
									baseList.add(t.children.get(j + 3).withPosition(t.children.size(),
											j + 3));
								}
								itemList.add(new ListItem(ListItem.FOUR_CELL,
										baseList, m));
							}
						}
					}
				}
			}
		}
		return itemList;
	}

	/**
	 * Holds the four cells of a four-cell row and looks up each cell's inner views by id on
	 * demand. The constructor stores the holder as the row's tag so getView can recognise the
	 * layout when it is reused.
	 */
	protected class FourCellHolder {
		public View cell0;
		public View cell1;
		public View cell2;
		public View cell3;
		public View[] cells;

		public FourCellHolder(View parentView) {
			cell0 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_0);
			cell1 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_1);
			cell2 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_2);
			cell3 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_3);
			cells = new View[] { cell0, cell1, cell2, cell3 };
			parentView.setTag(this);
		}

		public TextView findTextView(View view) {
			TextView textview = (TextView) view
					.findViewById(R.id.four_cell_channel_name);
			return textview;
		}

		public LinearLayout findLayout(View view) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.four_cell_channel_layout);
			return layout;
		}

		public ImageView findTagIcon(View view) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.four_cell_new_tag);
			return imageView;
		}

		/**
		 * Returns every cell to a neutral state: default background, 1px margins, inner layout
		 * visible, and the cell itself hidden. getView then reveals only the cells that have a
		 * tag.
		 */
		public void resetCells() {
			for (final View cell : cells) {
				findLayout(cell)
						.setBackgroundColor(
								context.getResources().getColor(
										R.color.discovery_class_cell_bg));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findLayout(
						cell).getLayoutParams();
				if (layoutParams != null) {
					layoutParams.setMargins(1, 1, 1, 1);
					findLayout(cell).setLayoutParams(layoutParams);
				}
				findLayout(cell).setVisibility(View.VISIBLE);
				cell.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Plays the same role as FourCellHolder for two-cell rows. Here findLayout returns a
	 * RelativeLayout, and findArrowIcon fetches the arrow shown on filled cells.
	 */
	protected class TwoCellHolder {
		public View cell0;
		public View cell1;
		public View[] cells;

		public TwoCellHolder(View parentView) {
			cell0 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_0);
			cell1 = parentView
					.findViewById(R.id.discovery_class_channel_item_cell_1);
			cells = new View[] { cell0, cell1 };
			parentView.setTag(this);
		}

		public TextView findTextView(View view) {
			TextView textview = (TextView) view
					.findViewById(R.id.four_cell_channel_name);
			return textview;
		}

		public RelativeLayout findLayout(View view) {
			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.four_cell_channel_layout);
			return layout;
		}

		public ImageView findTagIcon(View view) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.four_cell_new_tag);
			return imageView;
		}

		public ImageView findArrowIcon(View view) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.four_cell_arrow);
			return imageView;
		}

		public void resetCells() {
			for (final View cell : cells) {
				findLayout(cell)
						.setBackgroundColor(
								context.getResources().getColor(
										R.color.discovery_class_cell_bg));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findLayout(
						cell).getLayoutParams();
				if (layoutParams != null) {
					layoutParams.setMargins(1, 1, 1, 1);
					findLayout(cell).setLayoutParams(layoutParams);
				}
				findLayout(cell).setVisibility(View.VISIBLE);
				cell.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Used by both GRID and LINE rows. The strip itself carries the holder as its tag, and its
	 * children are the reusable picture cells.
	 */
	private static class TagLineHolder {
		public LinearLayout lineLayout;

		public TagLineHolder(LinearLayout view) {
			lineLayout = view;
			view.setTag(this);
		}
	}

	/**
	 * Stored as the header view's tag so getView can reuse the view for later header rows.
	 */
	protected class HeaderHolder {
		public TextView titleView;

		public HeaderHolder(View parentView) {
			titleView = (TextView) parentView
					.findViewById(R.id.discovery_class_channel_header_name);
			parentView.setTag(this);
		}
	}

	/**
	 * Holds the views of one picture cell; container is the click target, and its tag is the
	 * cell's tag object.
	 */
	private class TagItemHolder {
		public NetworkImageView imageView;
		public TextView nameView;
		public TextView subtitleView;
		public View container;

		public TagItemHolder(View v) {
			imageView = (NetworkImageView) v
					.findViewById(R.id.discovery_class_channel_head_forground_imageview);
			nameView = (TextView) v
					.findViewById(R.id.discovery_class_channel_head_forground_imageview_innertext);
			subtitleView = (TextView) v
					.findViewById(R.id.discovery_class_channel_head_forground_imageview_subtitle);
			container = v
					.findViewById(R.id.discovery_class_channel_head_layout_relativelayout);
			v.setTag(this);
		}
	}

	/**
	 * Handles clicks on picture cells. It searches all parent groups for the first one listing a
	 * child with the clicked id, then clears selectedTagId and reports the tag with that parent's
	 * id and name, or with -1 and an empty name when no group matches.
	 */
	private View.OnClickListener rootTagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof TagDetailEntity.TagBase) {
				TagDetailEntity.TagBase childTag = (TagDetailEntity.TagBase) tag;
				int parentTagId = -1;
				String parentTagName = "";
				if (entity != null) {
					for (TagDetailEntity.ParentTag pt : entity.parentTags) {
						if (pt.children != null) {
							for (TagDetailEntity.ParentTag.ChildTag ct : pt.children) {
								if (ct.id == childTag.id) {
									parentTagId = pt.id;
									parentTagName = pt.name;
									break;
								}
							}
							// Leaves the outer loop once a match has set a non-negative parent id.
							if (parentTagId >= 0) {
								break;
							}
						}
					}
				}
				if (listener != null && childTag != null) {
					selectedTagId = 0;
					listener.onTagClick(childTag, parentTagId, parentTagName);
				}
			}
		}
	};

	/**
	 * Handles clicks on text cells. It works like the picture handler, but skips the first parent
	 * group, which feeds the grid, and records the clicked id as the selected tag.
	 */
	private View.OnClickListener subTagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof TagDetailEntity.TagBase) {
				TagDetailEntity.TagBase childTag = (TagDetailEntity.TagBase) tag;
				int parentTagId = -1;
				String parentTagName = "";
				// At least two parent groups are needed, since the search starts at index 1.
				if (entity != null && entity.parentTags != null && entity.parentTags.size() > 1) {
					TagDetailEntity.ParentTag pts = new TagDetailEntity.ParentTag();
					for (int i = 1; i < entity.parentTags.size(); i++) {
						pts = entity.parentTags.get(i);
						if (pts.children != null) {
							for (TagDetailEntity.ParentTag.ChildTag ct : pts.children) {
								if (ct.id == childTag.id) {
									parentTagId = pts.id;
									parentTagName = pts.name;
									break;
								}
							}
							if (parentTagId >= 0) {
								break;
							}
						}
					}
				}
				if (listener != null && childTag != null) {
					selectedTagId = childTag.id;
					listener.onTagClick(childTag, parentTagId, parentTagName);
				}
			}
		}
	};

	private Drawable placeholder = null;

	/**
	 * One list row: its type constant, the tags it shows in order, and index, the row's number
	 * within its parent group (-1 for grid and header rows).
	 */
	public static class ListItem {
		public int type;
		public List<TagDetailEntity.TagBase> tags;
		public int index; // 行号

		public ListItem(int type, List<TagDetailEntity.TagBase> list, int position) {
			this.type = type;
			tags = list;
			index = position;
		}

		/**
		 * Wraps a single tag, as header rows do with their parent tag.
		 */
		public ListItem(int type, TagDetailEntity.TagBase bean, int position) {
			this.type = type;
			tags = new ArrayList<TagDetailEntity.TagBase>();
			tags.add(bean);
			index = position;
		}

		/**
		 * These values are what getItemViewType returns and getView dispatches on.
		 */
		public static final int GRID = 4;
		public static final int LINE = 1;
		public static final int HEADER = 2;
		public static final int FOUR_CELL = 3;
		public static final int SUB_CHANNEL = 5;
	}

	public void setTagClickListener(TagClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Called with the clicked tag and the id and name of the parent group that lists it; parentId
	 * is -1 and parentName is empty when no group lists the tag.
	 */
	public interface TagClickListener {
		void onTagClick(TagDetailEntity.TagBase childBase, int parentId, String parentName);
	}

}
