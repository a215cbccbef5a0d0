/*
 * Horizontal segmented tab bar whose segments are TextViews built from a list of TabItem. The
 * constructor reads colors, border width and text color from the fx_NumberTab style attributes,
 * falling back to resource defaults, and builds six shared background drawables once. setItems or
 * setItemsWithSelection then replaces every child, choosing the start, middle or end drawable pair
 * by each segment's position. Selection lives in the children's selected state, which
 * setCurrentItem writes and getCurrentItem reads, and a click selects the tapped segment before
 * notifying the ItemClickListener with its index and text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FxNumTabbar extends LinearLayout {

    /**
     * Text of one segment; view is filled in by addItemViews with the TextView created for it and
     * is replaced each time the items are set.
     */
    public static final class TabItem {
        public TabItem(String text) {
            this.text = text;
        }

        public String text;
        public View view;
    }

    public interface ItemClickListener {
        void onItemClick(int position, String text);
    }
    
    private enum TabPosition {
        Start, End, Middle;
    }

    /**
     * Shared by every segment; the child index equals the item index because the bar holds only
     * the segment views, added in item order after removeAllViews.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            setCurrentItem(index);
            // Selection is applied before the listener runs, so getCurrentItem inside the callback
            // already returns the tapped index.
            if (itemClickListener != null && index < items.size()) {
                itemClickListener.onItemClick(index, items.get(index).text);
            }
        }
    };

    private int cornerRadius;
    private int borderColor;
    private int borderWidth;
    private int normalBgColor;
    private int selectedBgColor;
    private ColorStateList textColor;

    private GradientDrawable normalStartDrawable;
    private GradientDrawable selectedStartDrawable;
    private LayerDrawable normalMiddleDrawable;
    private LayerDrawable selectedMiddleDrawable;
    private LayerDrawable normalEndDrawable;
    private LayerDrawable selectedEndDrawable;

    /**
     * One dip in pixels; used as the default border width and as the left shift of the middle and
     * end backgrounds.
     */
    private int borderWidthPx;
    /**
     * One dip in pixels, used as the margin around the whole row of segments.
     */
    private int itemMargin;
    private List<TabItem> items = new ArrayList<TabItem>();
    private ItemClickListener itemClickListener;
    private Resources resources;

    public FxNumTabbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        itemMargin = DensityUtil.dip2px(context, 1.f);
        resources = context.getResources();
        int defaultNormalBg = resources.getColor(R.color.fx_transparent);
        int defaultSelectedBg = resources.getColor(R.color.fx3_default_primary_color);
        ColorStateList defaultTextColor = resources.getColorStateList(R.color.fx_kugoulive_default_number_tab_text_color);
        int defaultBorderColor = resources.getColor(R.color.fx_kugou_live_common_divide);
        borderWidthPx = DensityUtil.dip2px(context, 1.f);
        cornerRadius = DensityUtil.dip2px(context, 5.f);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.fx_NumberTab);

        // getInt reads the raw integer, so the attribute is taken as a pixel count rather than a
        // dimension; without it the stroke is borderWidthPx.
        borderWidth = ta.getInt(R.styleable.fx_NumberTab_nt_border_width, borderWidthPx);
        normalBgColor = ta.getColor(R.styleable.fx_NumberTab_nt_item_normal_bg, defaultNormalBg);
        selectedBgColor = ta.getColor(R.styleable.fx_NumberTab_nt_item_selected_bg, defaultSelectedBg);
        borderColor = ta.getColor(R.styleable.fx_NumberTab_nt_border_color, defaultBorderColor);
        textColor = ta.getColorStateList(R.styleable.fx_NumberTab_nt_itemTextColor);
        if (textColor == null) {
            textColor = defaultTextColor;
        }

        ta.recycle();

        initDrawables();
    }

    public FxNumTabbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Corner radii arrays list x/y pairs for top-left, top-right, bottom-right and bottom-left, so
     * start shapes round only their left corners and end shapes only their right corners. The
     * selected shapes have no stroke and are filled with the selected color.
     */
    private void initDrawables() {
        normalStartDrawable = new GradientDrawable();
        normalStartDrawable.setStroke(borderWidth, borderColor);
        normalStartDrawable.setColor(normalBgColor);
        normalStartDrawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

        selectedStartDrawable = new GradientDrawable();
        selectedStartDrawable.setColor(selectedBgColor);
        selectedStartDrawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

        GradientDrawable middleNormal = new GradientDrawable();
        middleNormal.setStroke(borderWidth, borderColor);
        middleNormal.setColor(normalBgColor);
        normalMiddleDrawable = new LayerDrawable(new Drawable[] { middleNormal });
        // Shifts the middle shape left by one dip so its left stroke lies on the previous
        // segment's right stroke, giving one divider line instead of a doubled one; the end shapes
        // get the same shift.
        normalMiddleDrawable.setLayerInset(0, -borderWidthPx, 0, 0, 0);

        GradientDrawable middleSelected = new GradientDrawable();
        middleSelected.setColor(selectedBgColor);
        selectedMiddleDrawable = new LayerDrawable(new Drawable[] { middleSelected });
        selectedMiddleDrawable.setLayerInset(0, -borderWidthPx, 0, 0, 0);

        GradientDrawable layer2 = new GradientDrawable();
        layer2.setStroke(borderWidth, borderColor);
        layer2.setColor(normalBgColor);
        layer2.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, });
        normalEndDrawable = new LayerDrawable(new Drawable[] { layer2 });
        normalEndDrawable.setLayerInset(0, -borderWidthPx, 0, 0, 0);

        GradientDrawable layer4 = new GradientDrawable();
        layer4.setColor(selectedBgColor);
        layer4.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, });
        selectedEndDrawable = new LayerDrawable(new Drawable[] { layer4 });
        selectedEndDrawable.setLayerInset(0, -borderWidthPx, 0, 0, 0);
    }

    /**
     * The given list is copied, but the TabItem objects are shared and their view field is
     * overwritten. A selection outside 0..size-1 leaves no segment selected.
     */
    public void setItemsWithSelection(List<TabItem> items, int seletion) {
        this.items.clear();
        this.items.addAll(items);
        removeAllViews();
        addItemViews(seletion);
    }

    /**
     * Selects only the segment at index and clears the rest; an out-of-range index clears all.
     * Each item needs its view, which is set when items go through setItems or
     * setItemsWithSelection.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).view.setSelected(i == index);
        }
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected or there are no items, so no
     * selection and the first segment look the same to callers.
     */
    public int getCurrentItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).view.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    private void addItemViews(int seletion) {
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            View itemView = createItemView(item.text, i);
            if (i == seletion) {
                itemView.setSelected(true);
            }
            item.view = itemView;
        }
    }

    private View createItemView(String text, int index) {
        // Example with three items: index 0 gets Start, 1 Middle and 2 End; with one item index 0
        // is Start, so a lone segment has only its left corners rounded.
        TabPosition position = computePosition(index, items.size());
        StateListDrawable drawable = createSelector(normalStartDrawable, selectedStartDrawable);
        if (position != null) {
            switch (position) {
                case Start: {
                    drawable = createSelector(normalStartDrawable, selectedStartDrawable);
                    break;
                }
                case Middle: {
                    drawable = createSelector(normalMiddleDrawable, selectedMiddleDrawable);
                    break;
                }
                case End: {
                    drawable = createSelector(normalEndDrawable, selectedEndDrawable);
                    break;
                }
            }
        }

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(drawable);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setOnClickListener(onClickListener);
        textView.setId(index);
        LayoutParams params = createLayoutParams(position);
        addView(textView, params);
        return textView;
    }

    /**
     * StateListDrawable uses the first state set that matches, so row order matters: the normal
     * drawable shows only when the view is not focused, selected or pressed, and focused, selected
     * or pressed each show the selected drawable.
     */
    private StateListDrawable createSelector(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        int focusedState = android.R.attr.state_focused;
        int selectedState = android.R.attr.state_selected;
        int pressedState = android.R.attr.state_pressed;
        drawable.addState(new int[] { -focusedState, -selectedState, -pressedState }, normal);
        drawable.addState(new int[] { -focusedState, selectedState, -pressedState }, selected);
        drawable.addState(new int[] { focusedState, -selectedState, -pressedState }, selected);
        drawable.addState(new int[] { focusedState, selectedState, -pressedState }, selected);
        drawable.addState(new int[] { selectedState, pressedState }, selected);
        drawable.addState(new int[] { pressedState }, selected);
        return drawable;
    }

    private TabPosition computePosition(int index, int size) {
        // The index 0 test comes first, so a single item is Start; two items are Start and End
        // with no Middle.
        TabPosition pos = index == 0 ? TabPosition.Start : (index == size - 1 ? TabPosition.End : TabPosition.Middle);
        return pos;
    }

    private LayoutParams createLayoutParams(TabPosition pos) {
        // With MATCH_PARENT width and weight 1 on every child in a horizontal LinearLayout, the
        // width is split evenly between the segments.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        // One dip of margin on top and bottom, and on the outer sides of the first and last
        // segments; middle segments get no side margin so neighbours touch.
        params.topMargin = itemMargin;
        params.bottomMargin = itemMargin;
        if (pos != null) {
            switch (pos) {
                case Start: {
                    params.leftMargin = itemMargin;
                    params.rightMargin = 0;
                    break;
                }
                case Middle: {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    break;
                }
                case End: {
                    params.leftMargin = 0;
                    params.rightMargin = itemMargin;
                    break;
                }
            }
        }

        return params;
    }

    /**
     * Selects the first segment.
     */
    public void setItems(List<TabItem> items) {
        setItemsWithSelection(items, 0);
    }

    public void setOnTabBarItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
