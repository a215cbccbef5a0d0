/*
 * A row of equally weighted text tabs drawn as one bordered strip with rounded outer ends;
 * clicking a tab selects it and reports its index and label. The constructor reads colors and
 * border width from styled attributes, falling back to resource defaults, and buildDrawables turns
 * them into normal and selected backgrounds for the start, middle and end positions. loadItems
 * replaces the items and creates one TextView per item. Selection is held only in each view's
 * selected state, which the StateListDrawable backgrounds follow. setCurrentItem, getCurrentItem
 * and the click handler all rely on item i's view being child i.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class FxNumTabbar extends LinearLayout {

    /**
     * Holds the caller's TabItem objects themselves; addItemViews writes each one's view field,
     * and a position in this list is the tab index.
     */
    private List<TabItem> items = new ArrayList<TabItem>();

    private GradientDrawable startNormalBg;
    private GradientDrawable startSelectedBg;
    private LayerDrawable middleNormalBg;
    private LayerDrawable middleSelectedBg;
    private LayerDrawable endNormalBg;
    private LayerDrawable endSelectedBg;

    private int normalBgColor;
    private int selectedBgColor;
    private int borderColor;
    private int borderWidth;
    private ColorStateList textColor;

    private int cornerRadius;
    private int itemMargin;
    private int lineWidth;
    private Resources resources;

    private OnTabItemClickListener onItemClickListener;

    public FxNumTabbar(Context context) {
        this(context, null);
    }

    public FxNumTabbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"NewApi", "deprecation"})
    public FxNumTabbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        itemMargin = DensityUtil.dip2px(context, 1f);

        resources = context.getResources();
        final int defaultNormalBgColor = resources.getColor(R.color.fx_transparent);
        final int defaultSelectedBgColor = resources.getColor(R.color.fx3_default_primary_color);
        final ColorStateList defaultTextColor = resources.getColorStateList(R.color.fx_kugoulive_default_number_tab_text_color);
        final int defaultBorderColor = resources.getColor(R.color.fx_kugou_live_common_divide);
        lineWidth = DensityUtil.dip2px(context, 1f);
        cornerRadius = DensityUtil.dip2px(context, 5f);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.fx_NumberTab);
        // Read with getInt; when the attribute is absent the fallback is lineWidth, which is 1dp
        // converted to pixels.
        borderWidth = t.getInt(R.styleable.fx_NumberTab_nt_border_width, lineWidth);
        normalBgColor = t.getColor(R.styleable.fx_NumberTab_nt_item_normal_bg, defaultNormalBgColor);
        selectedBgColor = t.getColor(R.styleable.fx_NumberTab_nt_item_selected_bg, defaultSelectedBgColor);
        borderColor = t.getColor(R.styleable.fx_NumberTab_nt_border_color, defaultBorderColor);
        textColor = t.getColorStateList(R.styleable.fx_NumberTab_nt_itemTextColor);
        if (textColor == null) {
            textColor = defaultTextColor;
        }
        t.recycle();

        buildDrawables();

    }

    private void buildDrawables() {

        startNormalBg = new GradientDrawable();
        startNormalBg.setStroke(borderWidth, borderColor);
        startNormalBg.setColor(normalBgColor);
        // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two left corners of the first tab are rounded.
        startNormalBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        startSelectedBg = new GradientDrawable();
        // Selected backgrounds get no stroke, so a selected tab shows as a solid fill without a
        // border.
        startSelectedBg.setColor(selectedBgColor);
        startSelectedBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        GradientDrawable middleNormal = new GradientDrawable();
        middleNormal.setStroke(borderWidth, borderColor);
        middleNormal.setColor(normalBgColor);
        middleNormalBg = new LayerDrawable(new Drawable[]{
                middleNormal
        });
        // Shift left so the shared border with the previous item is not drawn twice
        middleNormalBg.setLayerInset(0, -lineWidth, 0, 0, 0);

        GradientDrawable middleSelect = new GradientDrawable();
        middleSelect.setColor(selectedBgColor);
        middleSelectedBg = new LayerDrawable(new Drawable[]{
                middleSelect
        });
        middleSelectedBg.setLayerInset(0, -lineWidth, 0, 0, 0);

        GradientDrawable endNormal = new GradientDrawable();
        endNormal.setStroke(borderWidth, borderColor);
        endNormal.setColor(normalBgColor);
        // Mirror of the start radii: only the top-right and bottom-right corners are rounded.
        endNormal.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        endNormalBg = new LayerDrawable(new Drawable[]{
                endNormal
        });
        // Same one-line shift to the left as the middle items, so the end tab's left border
        // overlaps its neighbour's right border.
        endNormalBg.setLayerInset(0, -lineWidth, 0, 0, 0);

        GradientDrawable endSelect = new GradientDrawable();
        endSelect.setColor(selectedBgColor);
        endSelect.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        endSelectedBg = new LayerDrawable(new Drawable[]{
                endSelect
        });
        endSelectedBg.setLayerInset(0, -lineWidth, 0, 0, 0);

    }

    /**
     * Rebuilds every tab from scratch; an index outside 0 to size-1 leaves no tab selected.
     */
    public void loadItems(List<TabItem> itemList, int index) {
        items.clear();
        items.addAll(itemList);
        this.removeAllViews();
        addItemViews(index);

    }

    public void setCurrentItem(int index) {

        // Any index outside the list clears every selection; only view states change and no
        // listener is called.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).view.setSelected(i == index);
        }
    }

    public int getCurrentItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).view.isSelected()) {
                return i;
            }
        }
        // Also returned when nothing is selected, so that case reads the same as the first tab
        // being selected.
        return 0;
    }

    private void addItemViews(int index) {
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            // Views are created and added in list order, which is what lets the click handler map
            // a child position back to an item.
            View v = createItemView(item.label, i);
            if (i == index) {
                v.setSelected(true);
            }

            item.view = v;
        }
    }

    private View createItemView(String label, int id) {
        // Example: with three items, positions 0, 1 and 2 become Start, Middle and End; with two
        // items, Start and End; a single item is Start and is rounded only on the left.
        PositionType posType = getPosType(id, items.size());

        StateListDrawable drawable = createStateDrawable(startNormalBg, startSelectedBg);

        switch (posType) {
            case Start:
                drawable = createStateDrawable(startNormalBg, startSelectedBg);
                break;
            case Middle:
                drawable = createStateDrawable(middleNormalBg, middleSelectedBg);
                break;
            case End:
                drawable = createStateDrawable(endNormalBg, endSelectedBg);
                break;
        }

        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundDrawable(drawable);
        itemView.setText(label);
        itemView.setTextColor(textColor);
        itemView.setOnClickListener(itemClickHandler);
        // The view id is the tab's position in the list, not a generated id.
        itemView.setId(id);

        LayoutParams params = createLayoutParams(posType);
        this.addView(itemView, params);

        return itemView;
    }

    private StateListDrawable createStateDrawable(Drawable normal, Drawable selected) {
        // A StateListDrawable uses the first entry whose states all match, so order matters. The
        // normal look appears only when the tab is neither focused, selected nor pressed. Every
        // other combination shows the selected look, including a pressed tab that is not selected,
        // which reaches the last entry.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{
                -android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, normal);
        drawable.addState(new int[]{
                -android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, selected);

        drawable.addState(new int[]{
                android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, selected);

        drawable.addState(new int[]{
                android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, selected);
        drawable.addState(new int[]{
                android.R.attr.state_selected,
                android.R.attr.state_pressed
        }, selected);
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, selected);
        return drawable;
    }

    private enum PositionType {
        Start,
        End,
        Middle
    }

    private PositionType getPosType(int pos, int size) {
        return pos == 0
                ? PositionType.Start
                : (pos == size - 1
                ? PositionType.End : PositionType.Middle);
    }

    private LayoutParams createLayoutParams(PositionType type) {
        // Width MATCH_PARENT with weight 1 on every tab gives each tab an equal share of the row's
        // width.
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f);
        params.gravity = Gravity.CENTER;

        // Margins sit on the outer edges only; there are none between tabs, so neighbouring
        // borders meet and the negative left inset can overlap them.
        params.topMargin = itemMargin;
        params.bottomMargin = itemMargin;

        switch (type) {
            case Start:
                params.leftMargin = itemMargin;
                params.rightMargin = 0;
                break;
            case Middle:
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            case End:
                params.leftMargin = 0;
                params.rightMargin = itemMargin;
                break;
        }

        return params;
    }

    public void setItems(List<TabItem> itemList) {
        loadItems(itemList, 0);
    }

    private OnClickListener itemClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The child position equals the list index because loadItems removes all children
            // before adding one view per item.
            int index = indexOfChild(v);
            // Selection changes before the listener runs, so getCurrentItem called inside
            // onItemClick already returns the clicked index.
            setCurrentItem(index);
            if (onItemClickListener != null && index < items.size()) {
                onItemClickListener.onItemClick(index, items.get(index).label);
            }
        }
    };

    public static final class TabItem {
        /**
         * Set by addItemViews; it stays null until the item has been loaded through loadItems.
         */
        public View view;
        public String label;

        public TabItem(String label) {
            this.label = label;
        }
    }

    public void setOnTabBarItemClickListener(OnTabItemClickListener lister) {
        this.onItemClickListener = lister;
    }

    public interface OnTabItemClickListener {
        public void onItemClick(int index, String name);
    }

}
