/*
 * Base for category list adapters. It holds the context, the inflater, the empty-list text loaded
 * from resources and an optional click listener. Its view holders for title rows, single items and
 * four-cell grid rows store themselves as the tag of the view they were built from. It also
 * provides a cached background tinted with the current skin filter and the border padding for each
 * grid cell.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.mv.MVCategoryData.MVCategoryGroup.MVPagedItem;
import com.zaltatro.android.mv.MVCategoryData.MVNamedItem;
import com.zaltatro.android.tingku.R;
import com.zaltatro.common.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCategoryAdapter extends BaseAdapter {
	/**
	 * Loaded lazily by getBackground and kept for the adapter's lifetime.
	 */
	private Drawable background = null;
	protected BaseCategoryAdapter.OnCategoryClickListener listener;
	protected LayoutInflater inflater;

	protected Context context;
	protected String emptyText = "";

	/**
	 * Groups named items under an int type; the second constructor wraps a single item in a new
	 * one-element list.
	 */
	public static class CategoryGroup {
		public int type;
		public List<MVNamedItem> categories;

		public CategoryGroup(int type,List<MVNamedItem> categories) {
			System.out.println(Hack.class);
			this.type = type;
			this.categories = categories;
		}

		public CategoryGroup(int type, MVNamedItem category) {
			this.type = type;
			this.categories = new ArrayList<MVNamedItem>();
			this.categories.add(category);
		}
	}

	public BaseCategoryAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		emptyText = this.context.getResources().getString(R.string.category_list_empty);
	}

	/**
	 * Setting this holder as the view's tag lets a recycled view hand it back through getTag().
	 */
	public class ItemViewHolder {
		public TextView titleView;

		public ItemViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.category_item_title);
			view.setTag(this);
		}
	}

	public class GridViewHolder {
		public View first;
		public View second;
		public View third;
		public View fourth;
		public View[] views;

		/**
		 * The four views array keeps cell order, which resetItems walks through.
		 */
		public GridViewHolder(View view) {
			first = view.findViewById(R.id.category_grid_item_1);
			second = view.findViewById(R.id.category_grid_item_2);
			third = view.findViewById(R.id.category_grid_item_3);
			fourth = view.findViewById(R.id.category_grid_item_4);
			views = new View[] { first, second, third, fourth };
			view.setTag(this);
		}

		public TextView getTitleView(View view) {
			TextView textTitleView = (TextView) view.findViewById(R.id.category_grid_item_text);
			return textTitleView;
		}

		public LinearLayout getContainerLayout(View view) {
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.category_grid_item_text_container);
			return linear;
		}

		/**
		 * Puts all four cells back to visible with a 1px line-colored frame around a
		 * common-background title. A row that is bound again starts from this state.
		 */
		public void resetItems() {
			for (View view : views) {
				getContainerLayout(view).setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
				getContainerLayout(view).setPadding(1, 1, 1, 1);
				view.setVisibility(View.VISIBLE);
				getTitleView(view).setBackgroundColor(context.getResources().getColor(R.color.common_bg));
			}
		}
	}

	/**
	 * The drawable is loaded once, but the skin color filter is applied again on every call so the
	 * current filter is used.
	 */
	protected Drawable getBackground() {
		if (background == null) {
			background = this.context.getResources().getDrawable(R.drawable.mv_druction_item_bg_normal);
		}

		background.setColorFilter(SkinUtil.getColorFilter());

		return background;
	}

	public class TitleViewHolder {
		public TextView titleView;

		public TitleViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.category_title_textview);
			view.setTag(this);

		}
	}

	// Grid cells share 1px borders; only the last column and last row draw their right/bottom edge.
	protected void applyPadding(MVPagedItem itemBase, LinearLayout linear) {
		int total = itemBase.total;
		int pos = itemBase.position;
		// This is the number of rows, rounded up: a total of 6 gives 6/4 = 1, and the remainder
		// raises it to 2.
		int row = total / 4;

		if (total % 4 != 0) {
			row++;
		}

		// Take total 6. Cell 5 is last, but (5+1)%4 is not 0, so it takes the last-row branch and
		// gets (1,1,0,1). Cell 3 ends a row, so it gets (1,1,1,0). Cell 0 gets (1,1,0,0). With
		// total 8, cell 7 takes this first branch and gets all four sides.
		if (pos + 1 == total && (total == 1 || ((pos + 1) % 4 == 0))) {
			linear.setPadding(1, 1, 1, 1);
		} else if ((pos / 4) + 1 == row) {
			linear.setPadding(1, 1, 0, 1);
		} else if ((pos + 1) % 4 == 0) {
			linear.setPadding(1, 1, 1, 0);
		} else {
			linear.setPadding(1, 1, 0, 0);
		}
	}

	public void setListener(OnCategoryClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the clicked item together with a page index and a page title from the concrete
	 * adapter.
	 */
	public interface OnCategoryClickListener {
		void onCategoryClick(MVNamedItem itemBase, int page, String page_title);
	}

}
