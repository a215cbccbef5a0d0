/*
 * A horizontal tab bar in which each tab is inflated from a layout holding a title, a selection
 * indicator and a red badge. Callers pass either string resource ids or strings; both setters
 * rebuild tabItems, recreate every child view with equal weight and select tab 0. Taps go through
 * one shared click listener, which reads the tab index from the view's tag, updates the highlight
 * and notifies OnTabSelectedListener. updateRedTips shows or hides a count badge on one tab.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinTabViewWithRedTips extends LinearLayout {
    /**
     * Each TabItem's index matches its position in this list and among the child views, because
     * both are built in the same order starting at 0.
     */
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    private OnTabSelectedListener tabListener;// 选中后的监听事件
    private int currentIndex = 0;
    /**
     * The tag holds the Integer index set in addTabView. The selection listener is called only
     * from taps, never from setCurrentItem.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            currentIndex = (Integer) v.getTag();
            updateSelection(currentIndex);
            if (tabListener != null) {
                tabListener.onTabSelected(currentIndex);
            }

        }
    };

    public SkinTabViewWithRedTips(Context context) {
        super(context);
    }

    public SkinTabViewWithRedTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTabViewWithRedTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * @param list 资源ID数据源
     */
    public void setTabArrays(List<Integer> list) {
        // Replaces the existing items; an empty list changes nothing.
        if (!ListUtils.isEmpty(list)) {
            tabItems = new ArrayList<TabItem>();
            int index = 0;
            for (Integer integer : list) {
                // Each id is resolved as a string in the view's context. For example, two ids give
                // TabItems (0, first text) and (1, second text).
                String str = getContext().getString(integer);
                str = str == null ? "" : str;
                tabItems.add(new TabItem(index++, str));
            }
            refreshTabs();
        }
    }


    /**
     * 传入字符串数据源<br/>
     * @param list 字符串数据源
     */
    public void setTabArray(List<CharSequence> list) {
        if (!ListUtils.isEmpty(list)) {
            // Like setTabArrays, this replaces the items; an empty or null list keeps the old
            // tabs.
            tabItems = new ArrayList<TabItem>();
            int index = 0;
            for (CharSequence str : list) {
                tabItems.add(new TabItem(index++, str));
            }
            refreshTabs();
        }
    }

    private void refreshTabs() {
        // Old views are dropped before rebuilding, so badges set through updateRedTips go back to
        // their layout defaults and must be set again.
        removeAllViews();
        int tabCount = tabItems.size();
        for (int i = 0; i < tabCount; i++) {
            addTabView(tabItems.get(i));
        }
        // Every rebuild resets the selection to the first tab without notifying the listener.
        setCurrentItem(0);
    }

    /**
     * 标记选中项
     * @param currentIndex 当前选中的位置
     */
    public void setCurrentItem(int currentIndex) {
        // The index is not range-checked. A value outside 0 to childCount-1 leaves every tab
        // unselected with its indicator hidden, while getCurrentItem still returns that value.
        this.currentIndex = currentIndex;
        updateSelection(this.currentIndex);
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    private void addTabView(TabItem tabItem) {
        View convertView = getItemView();
        TextView title = (TextView) convertView.findViewById(R.id.tab_title);

        convertView.setOnClickListener(tabClickListener);
        title.setText(tabItem.title);
        convertView.setTag(tabItem.getIndex());
        // Width 0 with weight 1 splits the bar's width equally; for example, three tabs each get
        // one third.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(convertView, lp);

    }

    /**
     * 重写改方法，添加childView布局<br/>
     */
    protected View getItemView() {
        // An override must keep views with the ids tab_title and tab_indicator, because addTabView
        // and updateSelection look them up and use them without a null check.
        return LayoutInflater.from(getContext()).inflate(R.layout.ktv_msg_tab_view_item, null);
    }

    /**
     * Pairs a tab's position with its title; addTabView reads the title directly.
     */
    public class TabItem {
        private int index;
        private CharSequence title;

        /**
         * 构造该item
         * @param i 位置
         * @param str 标题
         */
        public TabItem(int i, CharSequence str) {
            this.index = i;
            title = str;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 设置选中监听事件<br/>
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    private void updateSelection(int currentIndex) {
        // Each child is checked against the chosen index. The match gets a selected title and a
        // visible indicator; every other tab gets an unselected title and a gone indicator.
        for (int i = 0; i < getChildCount(); i++) {
            View line = getChildAt(i).findViewById(R.id
                    .tab_indicator);
            View title = getChildAt(i).findViewById(R.id.tab_title);
            title.setSelected(i == currentIndex);
            line.setVisibility(i == currentIndex ? View.VISIBLE : View.GONE);
        }

    }

    public void updateRedTips(int tabPosition, boolean hasRedTip, int count) {
        // Positions outside the current tabs are ignored; for example, with three tabs, position 3
        // does nothing.
        if (tabPosition >= 0 && tabPosition < getChildCount()) {
            View v = getChildAt(tabPosition).findViewById(R.id.tab_title_skin_red);
            if (v != null && v instanceof TextView) {
                // The count is written as plain text, so with hasRedTip true a count of 0 shows
                // "0" rather than hiding the badge.
                if (hasRedTip) {
                    v.setVisibility(VISIBLE);
                    ((TextView) v).setText(String.valueOf(count));
                } else {
                    v.setVisibility(GONE);
                }
            }
        }

    }

    /**
     * TabView Listener
     */
    public interface OnTabSelectedListener {
        /**
         * 设置TabView选中事件
         *
         * @param index 选中的位置
         */
        void onTabSelected(int index);
    }

}
