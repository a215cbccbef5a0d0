/*
 * Shows a list of labels as a row of equal-width tabs, one selected at a time, using each tab
 * view's own selected flag. setItems copies the items, and fillData inflates one tab per item into
 * the container. Each tab gets a left, center or right layout and background by position, and
 * fillData stores the view back on the item. A click selects the tapped tab by child index and
 * reports its index and label to the listener. setCurrentItem and getCurrentItem rely on the views
 * stored by fillData.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

public class GiftNumTabbar extends LinearLayout {

    private static final int VIEW_MARGIN = 0;
    /**
     * A copy of the caller's list, but the TabBarItem objects are shared, and fillData sets their
     * view field.
     */
    private List<TabBarItem> mItemList = new ArrayList();
    /**
     * The LinearLayout from fx_custom_tabbar that holds the tabs; a tab's child index equals its
     * item index.
     */
    private LinearLayout mViewContainer;
    private OnTabBarItemClickListener onItemClickListener;
    private int currentMode;

    public GiftNumTabbar(Context context) {
        this(context, null);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public GiftNumTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.fx_custom_tabbar, this, true);

        init();
    }

    private void init() {
        mViewContainer = ((LinearLayout) findViewById(R.id.fx_custom_tabbar_group));

        mViewContainer.setBackgroundResource(R.color.fx_transparent);
        mViewContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Replaces all tabs; a defaultSelectIndex outside 0..size-1 leaves no tab selected.
     */
    public void setItems(List<TabBarItem> itemList, int defaultSelectIndex) {
        mItemList.clear();
        mItemList.addAll(itemList);
        fillData(defaultSelectIndex);
    }

    /**
     * Deselects every other tab; an out-of-range index deselects all.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < mItemList.size(); i++) {
            TabBarItem item = mItemList.get(i);
            item.view.setSelected(i == index);
        }
    }

    /**
     * Returns the first selected index, or 0 when none is selected, which looks the same as tab 0
     * selected.
     */
    public int getCurrentItem() {
        for (int i = 0; i < mItemList.size(); i++) {
            TabBarItem item = mItemList.get(i);
            if (item.view.isSelected()) {
                return i;
            }
        }

        return 0;
    }

    private void fillData(int defaultSelectIndex) {
        mViewContainer.removeAllViews();

        for (int i = 0; i < mItemList.size(); i++) {
            TabBarItem item = mItemList.get(i);

            View converView = addItemView(mViewContainer, item.label, i);
            if(i == defaultSelectIndex){
                converView.setSelected(true);
            }
            // Stored on the shared item; setCurrentItem and getCurrentItem read it.
            item.view = converView;
        }
    }

    public void setRoomMode(int mode) {
        currentMode = mode;
    }
    private enum PosType {

        Start, End, Other;
    }

    private View addItemView(ViewGroup root, String label, int postion) {
        View tabLayout;
        // Position 0 is checked first, so a single tab counts as Start; 3 tabs give Start, Other
        // and End, and 2 give Start and End.
        PosType posType = getPosType(postion, mItemList.size());

        int resId = R.layout.fx_gift_num_tabbar_textview_center;
        int bgId = R.drawable.fx_gift_num_tab_item_center_selector;

        switch (posType) {
            case Start:
                resId = R.layout.fx_live_room_gift_num_tabbar_textview_left;
                bgId = R.drawable.fx_gift_num_tab_item_left_selector;
                break;
            case Other:
                resId = R.layout.fx_live_room_gift_num_tababr_textview_center;
                bgId = R.drawable.fx_gift_num_tab_item_center_selector;
                break;
            case End:
                resId = R.layout.fx_live_room_gift_num_tabbar_textview_right;
                bgId = R.drawable.fx_gift_num_tab_item_right_selector;
                break;
            default:
                resId = R.layout.fx_gift_num_tabbar_textview_center;
                bgId = R.drawable.fx_gift_num_tab_item_center_selector;
                break;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        tabLayout = inflater.inflate(resId, root, false);

        //如果只有一个
        if (mItemList.size() == 1) {
            tabLayout.setBackgroundResource(R.drawable.fx_gift_num_tab_item_center_selector);
        } else {
            tabLayout.setBackgroundResource(bgId);
        }
        
        TextView textView = (TextView) tabLayout.findViewById(R.id.fx_tabbar_txt);
        textView.setText(label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Text is white while pressed, focused or selected, and fx_c_333333 otherwise.
        ColorStateList itemTxtColor = createColorStateList(getResources().getColor(R.color.fx_white)  , getResources().getColor(R.color.fx_c_333333));
        textView.setTextColor(itemTxtColor);

        tabLayout.setOnClickListener(mClickListener);
        // Ids become 0..n-1; the click handler uses the child index instead.
        tabLayout.setId(postion);

        root.addView(tabLayout, getTabLayoutParams(posType));

        return tabLayout;
    }
    /**
     * 创建ColorStateList对象
     *
     * @param selectedColor 选中的颜色
     * @param normalColor   正常的颜色
     * @return ColorStateList
     */
    private ColorStateList createColorStateList(int selectedColor, int normalColor) {

        final int[] colors = new int[] {selectedColor, selectedColor, selectedColor, normalColor};

        final int[][] states = new int[4][1];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {android.R.attr.state_focused};
        states[2] = new int[] {android.R.attr.state_selected};
        // ColorStateList uses the first matching state set, so the empty set must stay last as the
        // fallback, or the other colors would never show.
        states[3] = new int[] {};

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
    private OnClickListener mClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onClick(View v) {

            // Matches the item index because fillData empties the container and adds tabs in list
            // order.
            int index = GiftNumTabbar.this.mViewContainer.indexOfChild(v);
            setCurrentItem(index);
            // Fires on every click, including on the tab that was already selected.
            if ((onItemClickListener != null) && (index < mItemList.size()))
                onItemClickListener.onItemClick(index, mItemList.get(index).label);
        }
    };


    private PosType getPosType(int postion, int size) {
        if (postion == 0) {
            return PosType.Start;
        }
        if (postion == size - 1) {
            return PosType.End;
        }
        return PosType.Other;
    }

    /**
     * RadioGroup.LayoutParams is a LinearLayout.LayoutParams subclass, so the LinearLayout
     * container accepts it.
     */
    private RadioGroup.LayoutParams getTabLayoutParams(PosType posType) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER | Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero width with weight 1 splits the container width equally among all tabs; margins are
        // zero at every position.
        params.width  = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.weight = 1;
        switch (posType) {
            case Start:
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            case Other:
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            case End:
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * Same as setItems with the first tab selected.
     */
    public void setItems(List<GiftNumTabbar.TabBarItem> itemList) {
        setItems(itemList, 0);
    }

    public static final class TabBarItem {

        public String label;
        /**
         * Null until fillData sets it to this item's tab.
         */
        public View view;

        public TabBarItem(String label) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.label = label;
        }
    }

    public void setOnTabBarItemClickListener(OnTabBarItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnTabBarItemClickListener {

        public abstract void onItemClick(int index, String label);
    }
}
