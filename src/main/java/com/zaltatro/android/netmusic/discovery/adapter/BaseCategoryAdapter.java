/*
 * Base for category-grid adapters. It holds the inflater, the empty-state text taken from
 * resources and the click listener, and it provides holders that attach themselves to row views as
 * tags. Grid rows have four cells. resetCells paints each cell's content layout in the line colour
 * and its label white, and applyPadding then chooses which sides of a cell get one pixel of
 * padding. getSkinDrawable hands out one cached background tinted with the current skin filter.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCategoryAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Replaced in the constructor by the mv_empty_categories string.
     */
    protected String emptyText = "";
    protected LayoutInflater inflater;
    protected OnCategoryClickListener categoryListener;
    private Drawable skinDrawable = null;

    public BaseCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emptyText = this.context.getResources().getString(R.string.mv_empty_categories);
    }

    /**
     * 根据数据条目位子不同,填充不同的padding, 使得描边只有1px
     */
    protected void applyPadding(SpecialCategoryList.Group.Item categories, LinearLayout view) {
        // Treats the items as a grid of four columns; lines is the row count rounded up, so 6
        // items give 2 lines.
        int count = categories.count;
        int index = categories.index;
        int lines = count / 4;
        if (count % 4 != 0) {
            lines = lines + 1;
        }
        // Left and top padding are always 1. Right padding goes only to the fourth column, or to
        // the final item when it is alone or ends a full row. Bottom padding goes only to the last
        // line. With 6 items, index 5 gets (1,1,0,1), index 3 gets (1,1,1,0) and index 1 gets
        // (1,1,0,0); with 8 items, index 7 gets 1 on all sides.
        if (index + 1 == count && (count == 1 || (index + 1) % 4 == 0)) {
            view.setPadding(1, 1, 1, 1);
        } else {
            if (index / 4 + 1 == lines)
                view.setPadding(1, 1, 0, 1);
            else {
                if ((index + 1) % 4 == 0) {
                    view.setPadding(1, 1, 1, 0);
                } else {
                    view.setPadding(1, 1, 0, 0);
                }
            }
        }
    }

    /**
     * 获取皮肤背景
     */
    @SuppressWarnings("deprecation")
    protected Drawable getSkinDrawable() {
        // Loaded once and cached. The colour filter is applied again on every call so the current
        // skin colour is used, and every caller receives this same drawable.
        if (this.skinDrawable == null) {
            this.skinDrawable = this.context.getResources().getDrawable(R.drawable.mv_bg);
        }
        this.skinDrawable.setColorFilter(SkinManager.getColorFilter());
        return this.skinDrawable;
    }

    public void setCategoryListener(OnCategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public static class CategoryGroup {
        public int categoryType;
        public List<SpecialCategoryList.Category> categories;

        public CategoryGroup(int type, List<SpecialCategoryList.Category> categories) {
            this.categoryType = type;
            this.categories = categories;
        }

        /**
         * Wraps the single category in a new list of one.
         */
        public CategoryGroup(int type, SpecialCategoryList.Category category) {
            this.categoryType = type;
            this.categories = new ArrayList<SpecialCategoryList.Category>();
            this.categories.add(category);
        }
    }

    /**
     * Inner holder that sets itself as the view's tag, so adapters can get it back with getTag.
     */
    public class TitleHolder {
        public TextView title;

        public TitleHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.title);
            v.setTag(this);
        }
    }

    public class LabelHolder {
        public TextView label;

        public LabelHolder(View v) {
            this.label = (TextView) v.findViewById(R.id.group_label);
            v.setTag(this);
        }

    }

    public class GridHolder {
        public View cell1;
        public View cell2;
        public View cell3;
        public View cell4;
        public View[] cells;

        /**
         * Keeps the four cells, in order, in cells so they can be handled in a loop.
         */
        public GridHolder(View v) {
            this.cell1 = v.findViewById(R.id.cell1);
            this.cell2 = v.findViewById(R.id.cell2);
            this.cell3 = v.findViewById(R.id.cell3);
            this.cell4 = v.findViewById(R.id.cell4);
            this.cells = new View[] {
                    this.cell1, this.cell2, this.cell3, this.cell4
            };
            v.setTag(this);
        }

        public TextView getLabel(View cell) {
            TextView label = (TextView) cell.findViewById(R.id.label);
            return label;
        }

        public LinearLayout getContentLayout(View cell) {
            LinearLayout tmpLayout = (LinearLayout) cell.findViewById(R.id.contentLayout);
            return tmpLayout;
        }

        /**
         * Restores every cell to visible, with a line-coloured content background, one pixel of
         * padding on all sides and a white label, clearing any per-item padding or hiding left
         * from an earlier bind.
         */
        public void resetCells() {
            for (View cell : this.cells) {
                getContentLayout(cell).setBackgroundColor(
                        BaseCategoryAdapter.this.context.getResources().getColor(R.color.common_line_color));
                getContentLayout(cell).setPadding(1, 1, 1, 1);
                cell.setVisibility(View.VISIBLE);
                getLabel(cell).setBackgroundColor(
                        BaseCategoryAdapter.this.context.getResources().getColor(R.color.common_white_bg));
            }
        }
    }

    /**
     * Receives the clicked category, its position and a source string.
     */
    public interface OnCategoryClickListener {
        public void onCategoryClick(SpecialCategoryList.Category category, int position, String source);
    }

}
