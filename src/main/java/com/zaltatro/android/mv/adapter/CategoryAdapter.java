/*
 * Shows MV categories as list rows of two view types: type 2 grid rows of up to four tappable
 * category labels, and type 1 header rows naming a parent category. setEntity flattens a
 * SpecialCategoryList into CategoryGroup rows through buildItems: a first grid row holding only
 * the "all" entry, then each parent's header followed by its children in groups of four. getView
 * draws each row by its type and highlights any label whose name equals selectedName. A tap on a
 * label goes through one shared listener, which looks up the tapped child's parent, reports both
 * to categoryListener and redraws the rows. items stays null until setEntity runs, so it must be
 * called before the adapter is asked for rows.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.android.mv.SpecialCategoryList.Category;
import com.zaltatro.android.mv.SpecialCategoryList.ParentCategory;
import com.zaltatro.android.mv.SpecialCategoryList.ParentCategory.ChildCategory;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseCategoryAdapter {

    public CategoryAdapter(Context context) {
        super(context);
        // Starts with the "all" entry selected: buildItems names that entry emptyText, so row 0 is
        // highlighted until setSelectedName changes the selection.
        selectedName = emptyText;
    }

    /**
     * Rebuilds every row from the new entity but does not call notifyDataSetChanged, so an
     * attached list redraws only when something else triggers it.
     */
    public void setEntity(SpecialCategoryList entity) {
        this.mvCategoryEntity = entity;
        items = buildItems(mvCategoryEntity);
    }

    /**
     * Takes effect on the next redraw. Matching is by name only, so every label carrying this name
     * is highlighted.
     */
    public void setSelectedName(String name) {
        selectedName = name;
    }

    private SpecialCategoryList mvCategoryEntity;
    /**
     * Flattened rows produced by buildItems; each row's categoryType is the view type that getView
     * switches on.
     */
    private List<CategoryGroup> items;

    private String selectedName = "";

    /**
     * Shared by every grid label. It reads the Category that getView stored as the label's tag.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof Category) {
                Category category = (Category) object;
                String parentCategoryName = "";
                int parentCategoryId = 0;
                // Finds the parent by matching child names, so the first child with an equal name
                // wins. The "all" entry matches no child and is reported with id 0 and an empty
                // parent name.
                if (mvCategoryEntity != null && mvCategoryEntity.categories != null) {
                    for (ParentCategory parentCategory : mvCategoryEntity.categories) {
                        if (parentCategory.children != null) {
                            for (ChildCategory childCategory : parentCategory.children) {
                                if (TextUtils.equals(childCategory.name, category.name)) {
                                    parentCategoryId = parentCategory.id;
                                    parentCategoryName = parentCategory.name;
                                    break;
                                }
                            }
                            // The outer loop stops only on a positive id. A match under a parent
                            // whose id is 0 or lower lets the search go on, so a later parent with
                            // a same-named child would replace it.
                            if (parentCategoryId > 0) {
                                break;
                            }
                        }
                    }
                }
                // The redraw happens only when a listener is set, so the highlight can only move
                // after the listener has had the chance to change selectedName.
                if (categoryListener != null && category != null) {
                    categoryListener.onCategoryClick(category, parentCategoryId, parentCategoryName);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Always 1 or 2, because buildItems creates only those two types.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Set once the first empty cell of the row has been padded, so later empty cells get a
        // different padding.
        boolean isNULL = false;
        if (type == 1) {
            LabelHolder header = null;
            // Recycled views can come from either row type, so a view is reused only when its tag
            // is a LabelHolder. Otherwise a new header is inflated.
            if (convertView != null) {
                Object object = convertView.getTag();
                if (object instanceof LabelHolder) {
                    header = (LabelHolder) convertView.getTag();
                }
            }
            if (header == null) {
                convertView = inflater.inflate(R.layout.discovery_category_header_item, null);
                header = new LabelHolder(convertView);
            }

            CategoryGroup item = items.get(position);
            // A header group holds exactly the one ParentCategory. Its id is stored as the label's
            // tag.
            if (item.categories.size() == 1) {
                header.label.setText(item.categories.get(0).name);
                header.label.setTag(item.categories.get(0).id);
            } else {
                LogUtil.error("GREEN", "DiscoverySpecialCategory header item wrong count: " + item.categories.size());
            }
        } else if (type == 2) {
            GridHolder grid = null;
            if (convertView != null) {
                Object object = convertView.getTag();
                if (object instanceof GridHolder) {
                    grid = (GridHolder) convertView.getTag();
                    // Clears the cells of a recycled grid before they are bound again, so values
                    // from the row it showed before do not carry over.
                    grid.resetCells();
                }
            }
            if (grid == null) {
                convertView = inflater.inflate(R.layout.discovery_category_grid_item, null);
                grid = new GridHolder(convertView);
            }
            CategoryGroup item = items.get(position);

            // Cells beyond the group's size are left empty. For example, a parent with 6 children
            // gives grid rows of 4 and 2 entries, and in the second row cells 2 and 3 fall through
            // to the else branch.
            for (int i = 0; i < grid.cells.length; i++) {
                if (item.categories.size() > i) {
                    TextView label = grid.getLabel(grid.cells[i]);
                    label.setText(item.categories.get(i).name);
                    label.setTag(item.categories.get(i));
                    label.setOnClickListener(categoryClickListener);
                    // Every grid entry is an ChildCategory, either from subCategories or the "all"
                    // entry built in buildItems, so this cast holds.
                    applyPadding((ParentCategory.ChildCategory) item.categories.get(i), grid.getContentLayout(grid.cells[i]));
                    // The selected cell loses its padding and is drawn with the skin drawable and
                    // skin text colour. Unselected cells get fixed grey colours.
                    if (TextUtils.equals(item.categories.get(i).name, selectedName)) {
                        grid.getContentLayout(grid.cells[i]).setPadding(0, 0, 0, 0);
                        grid.getContentLayout(grid.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.color_bcbcbc));
                        label.setBackgroundDrawable(getSkinDrawable());
                        label.setTextColor(SkinManager.getSkinColor(context));
                    } else {
                        grid.getContentLayout(grid.cells[i]).setBackgroundColor(
                                context.getResources().getColor(R.color.color_ececec));
                        label.setBackgroundColor(context.getResources().getColor(R.color.color_bcbcbc));
                        label.setTextColor(context.getResources().getColor(R.color.color_757575));
                    }
                } else {
                    // Row 0 is the single "all" entry, and its unused cells are hidden completely.
                    // In later rows they stay as blank placeholders. The first blank cell is given
                    // padding (1,1,0,0) and each following one (0,1,0,0); in a row of two entries,
                    // cell 2 gets the first and cell 3 the second.
                    if (position == 0) {
                        grid.cells[i].setVisibility(View.GONE);
                    } else {
                        grid.getContentLayout(grid.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.color_ececec));
                        grid.getLabel(grid.cells[i]).setText("");
                        if (isNULL) {
                            grid.getContentLayout(grid.cells[i]).setPadding(0, 1, 0, 0);
                        } else {
                            isNULL = true;
                            grid.getContentLayout(grid.cells[i]).setPadding(1, 1, 0, 0);
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * For a parent A with 5 children followed by a parent B with null children, this yields: grid
     * [all], header A, grid [A0..A3], grid [A4], header B. Each child is tagged through
     * withPosition with its parent's child count and its own index.
     */
    public List<CategoryGroup> buildItems(SpecialCategoryList entity) {
        ArrayList<CategoryGroup> itemList = new ArrayList<CategoryGroup>();
        // The "all" entry is a synthetic child with emptyText as its name. It is positioned as
        // index 0 of a one-entry list.
        ChildCategory first = new ChildCategory(emptyText, null);
        first.withPosition(1, 0);
        CategoryGroup allCategoryItem = new CategoryGroup(2, first);
        itemList.add(allCategoryItem);
        if (entity != null && entity.categories != null) {
            for (int i = 0; i < entity.categories.size(); i++) {
                ParentCategory parentCategory = entity.categories.get(i);
                itemList.add(new CategoryGroup(1, parentCategory));
                if (parentCategory.children != null) {
                    // Steps through the children four at a time. The bounds checks let the last
                    // group hold 1 to 4 children.
                    for (int j = 0; j < parentCategory.children.size(); j += 4) {
                        ArrayList<Category> categoryBases = new ArrayList<Category>();
                        categoryBases.add(parentCategory.children.get(j).withPosition(parentCategory.children.size(), j));
                        if (j + 1 < parentCategory.children.size()) {
                            categoryBases.add(parentCategory.children.get(j + 1).withPosition(parentCategory.children.size(), j + 1));
                        }
                        if (j + 2 < parentCategory.children.size()) {
                            categoryBases.add(parentCategory.children.get(j + 2).withPosition(parentCategory.children.size(), j + 2));
                        }
                        if (j + 3 < parentCategory.children.size()) {
                            categoryBases.add(parentCategory.children.get(j + 3).withPosition(parentCategory.children.size(), j + 3));
                        }
                        itemList.add(new CategoryGroup(2, categoryBases));
                    }
                }
            }
        }
        return itemList;
    }
}
