/*
 * Shows one tab per gift type in a horizontally scrolling strip and keeps the highlighted tab in
 * step with a ViewPager whose pages are grids of gifts. Paging is the main path: onPageSelected
 * looks up the page's grid in the adapter, reports a statistics event, tells the tab-changed
 * listener when the type id changes, and then highlights the tab through selectTab. Tapping a tab
 * goes the other way and moves the pager to that type's first page. The highlight state lives in
 * selectedTabIndex and is read by refreshTabs, selectTab and the clear/restore pair, so tabs must
 * be built (setTypes or setViewPager) before a selection shows.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftType;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StringUtils;
import com.zaltatro.fanxing.util.TextSizeUtils;
import com.zaltatro.game.widgets.indicator.PageIndicator;

import java.util.List;

public class GiftStoreTabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /** Title used when a gift type has no title. */
    private static final CharSequence EMPTY_TEXT = "";
    /**
     * The only direct child of the scroll view; each of its children is one tab, in the same order
     * as the types list.
     */
    private final TabStrip tabStrip;
    private LayoutInflater inflater;
    /**
     * Set on every measure to a share of the offered width, or -1 when there are fewer than two
     * tabs or the width is unspecified.
     */
    private int maxVisibleWidth;
    private ViewPager viewPager;
    private OnPageChangeListener pageChangeListener;
    /**
     * Child index of the tab drawn as selected; it is overwritten by selectTab and clamped by
     * refreshTabs when the list shrinks.
     */
    private int selectedTabIndex;
    /**
     * Snapshot taken by clearTabSelectedStatus so restoreTabSelectedStatus can tell whether the
     * selection moved in between.
     */
    private int savedTabIndex;
    private Runnable scrollRunnable;
    private Context context;
    private GiftStoreTabSelectListener giftStoreTabSelectListener;
    /**
     * When nonzero, selectTab still clears the old tab but neither highlights nor scrolls to the
     * new one; a tab tap resets it to 0.
     */
    private int specie;
    private OnTabReselectedListener tabReselectedListener;
    private OnTabChangedListener tabChangedListener;
    private List<GiftType> types;
    private GiftStoreViewPagerAdapter adapter;
    /**
     * Fixed width given to every tab, computed once in the constructor from the screen width.
     */
    private int tabWidth;
    /**
     * Type id of the last selected grid; starts at 0, so the first onPageSelected compares against
     * 0.
     */
    public int currentTypeId;
    private int typePageSize;
    /**
     * Pager position reused by refreshTabs and by onMeasure when the exact width changes.
     */
    private int currentPagePos;
    /**
     * Shared by every tab; it reads the plain tag (tab index) and the keyed tag (GiftType) that
     * addTab stored on the clicked view.
     */
    private final OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears any suppression flag so the following page change highlights the tapped tab.
            setSpecie(0);
            int oldSelected = selectedTabIndex;
            int newSelected = (Integer) v.getTag();
            Logger.debug("GiftStoreTabPageIndicator", "mTabClickListener->oldSelected:" + oldSelected + ";newSelected:" + newSelected);
            // Only a GiftType tag moves the pager, to that type's first page; the resulting
            // onPageSelected then highlights the tab.
            Object tagDataObj = v.getTag(R.id.fx_liveroom_giftstore_tab_item_data_id);
            if (tagDataObj != null && (tagDataObj instanceof GiftType)) {
                GiftType type = (GiftType) tagDataObj;
                viewPager.setCurrentItem(type.getPagePosition());
            }
            if (giftStoreTabSelectListener != null) {
                giftStoreTabSelectListener.onTabSelected(newSelected);
            }
            // oldSelected and newSelected are both tab indexes, so reselect fires when the tapped
            // tab was already selected.
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }
            TextView textView = (TextView) v.findViewById(R.id.fx_liveroom_gift_tab);
            CharSequence tabText = textView.getText();
            // A click event is reported only when the tab text equals this literal label.
            if ("最近".equals(tabText)) {
                Logger.debug("Rinfon", "最近tab点击上报事件");
                UmsReporter.onEvent(context, "fx_click_gift_latest_tab");
            }
        }
    };

    /**
     * Notified with the first gift of a gift type when the selected type changes.
     */
    public interface OnTabChangedListener {
        public void onTabChanged(AppGiftModel item);
    }

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    private int checkedTextColor;
    private int uncheckedTextColor;
    public void setOnTabChangedListener(OnTabChangedListener listner) {
        this.tabChangedListener = listner;
    }

    public GiftStoreTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(context);

        setHorizontalScrollBarEnabled(false);

        tabStrip = new TabStrip(context, R.attr.fx_TabPageIndicatorStyle);
        addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on the strip itself, outside any tab, are reported to the select listener as tab 0.
        tabStrip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftStoreTabSelectListener != null) {
                    giftStoreTabSelectListener.onTabSelected(0);
                }
            }
        });

        // Sizes tabs so about four and a half fit in the screen width minus the given dimension;
        // for example (1080 - 180) / 4.5 = 200 pixels per tab.
        tabWidth = (int) ((DensityUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.fx_liveroom_giftstore_tab_ware_hourse)) / 4.5);

        checkedTextColor = getResources().getColor(R.color.fx_room_tab_text_checked);
        uncheckedTextColor = getResources().getColor(R.color.fx_room_tab_text_unchecked);
    }

    public GiftStoreTabPageIndicator(Context context) {
        this(context, null);
        this.context = context;
    }

    //自动滚动到最右边，然后逐步滑回最开始的位置
    public void autoScroll(final Handler handler) {
        // Runs on a new thread and drives scrolling by posting scrollTo calls: first to the full
        // scroll range, then after 200 ms stepping left by 5 pixels every 3 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int horScrollWidth = computeHorizontalScrollRange();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GiftStoreTabPageIndicator.this.scrollTo(horScrollWidth, 0);
                    }
                });

                // Starting offset for the scroll back: content range minus visible width, e.g.
                // 1000 - 400 = 600.
                int sw = horScrollWidth - getWidth();

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // With sw at 600, the posted positions are 595, 590, ... down to -5, 121 posts in
                // all; the loop breaks when sw reaches -10.
                while (true) {
                    sw -= 5;
                    if (sw < -5) {
                        break;
                    }

                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    final int sx = sw;
                    GiftStoreTabPageIndicator.this.post(new Runnable() {
                        @Override
                        public void run() {
                            GiftStoreTabPageIndicator.this.scrollTo(sx, 0);
                        }
                    });


                }

            }
        }).start();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    public void setGiftStoreTabSelectListener(GiftStoreTabSelectListener listener) {
        this.giftStoreTabSelectListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the strip fill the viewport, and is also the only case in which a
        // width change re-selects the pager page below.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabStrip.getChildCount();
        // More than two tabs caps visible width at 40% of the offered size (1080 gives 432),
        // exactly two at half (540).
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxVisibleWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            }
            else {
                maxVisibleWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }
        else {
            maxVisibleWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When the width changes under an exact mode, the pager is set again to the current page
        // position.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(currentPagePos);
        }
    }

    // 将选中的 tab 平滑滚动到中间
    private void scrollToTab(final int tabIndex) {
        // Any pending scroll is cancelled so only the latest requested tab is scrolled to; the
        // position is computed when the runnable runs, after layout has settled.
        final View tabView = tabStrip.getChildAt(tabIndex);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

        scrollRunnable = new Runnable() {
            public void run() {
                // Centres the tab: left 600, view width 1000, tab width 200 gives 600 - (1000 -
                // 200) / 2 = 200.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while detached stays pending in scrollRunnable and is re-posted here;
        // onDetachedFromWindow removes it without clearing it.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Each tab carries two tags: its index under the plain tag and its GiftType under the
     * item-data key, both read back by tabClickListener.
     */
    private void addTab(int index, CharSequence text, int iconResId, GiftType type) {
        View tabView = inflater.inflate(R.layout.fx_liveroom_giftstore_tab_tv, null);
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        TextView tv = (TextView) tabView.findViewById(R.id.fx_liveroom_gift_tab);
        tv.setText(text);
        // New tabs start in the unselected text style; selectTab later switches the selected one
        // to 18 with factor 1.
        TextSizeUtils.setTextSize(tv, 14, 63f / 81);
        tabView.setTag(R.id.fx_liveroom_giftstore_tab_item_data_id, type);
        tabView.setTag(index);
        if (iconResId != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        // The zero width is replaced by tabWidth on the next line; the weight of 1 is kept on the
        // params.
        LinearLayout.LayoutParams tabLyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        tabLyParams.width = tabWidth;
        tabStrip.addView(tabView, tabLyParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("GiftStoreTabPageIndicator", "onPageSelected() arg0 = " + position);
        long startTime = System.currentTimeMillis();
        Logger.debug("GiftStoreTabPageIndicator", "onPageSelected() startTime = " + startTime);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        if (adapter != null) {
            GiftStoreGrid gird = adapter.getGrid(position);

            setTypePageSize(gird.typePageSize);
            setAllCurrPagePos(gird.allCurrPagePos);

            // A different type id means the user reached a new category, so the type event is
            // reported and the listener receives the grid's first gift; the same id means paging
            // within one category.
            if (currentTypeId != gird.typeId) {
                LogUtil.info("Rinfon", "点击或滑动至直播间礼物“热门”等分类礼物时上报统计");
                UmsReporter.onEventWithLabel(getContext(), "fx_click_liveroom_gifttype", String.valueOf(gird.typeLogId));

                if (this.tabChangedListener != null) {
                    AppGiftModel model = gird.getItem(0);
                    this.tabChangedListener.onTabChanged(model);
                }
            } else {
                LogUtil.info("Rinfon", "分类中滑动翻页时上报统计");
                UmsReporter.onEventWithLabel(getContext(), "fx_click_liveroom_gifttype_scroll", String.valueOf(gird.typeLogId));
            }

            // The grid's type id is passed as the tab index, so tab positions follow type ids
            // here.
            selectTab(position, gird.typeId);

            currentTypeId = gird.typeId;

            long endTime = System.currentTimeMillis();
            Logger.debug("GiftStoreTabPageIndicator", "onPageSelected() endTime = " + endTime);
            Logger.debug("GiftStoreTabPageIndicator", "onPageSelected() usedTime = " + (endTime - startTime));
        }
    }

    public void setAdapter(GiftStoreViewPagerAdapter adapter) {
        // Null is ignored, so once set, the adapter cannot be cleared through this method.
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    public void setTypePageSize(int typePageSize) {
        Logger.debug("GiftStoreTabPageIndicator", "setTypePageSize typePageSize=" + typePageSize);
        // Redraws only when the page count actually changes.
        if (this.typePageSize != typePageSize) {
            this.typePageSize = typePageSize;
            invalidate();
        }
    }

    public void setAllCurrPagePos(int allCurrPagePos) {
        Logger.debug("GiftStoreTabPageIndicator", "setAllCurrPagePos allCurrPagePos=" + allCurrPagePos);
        this.currentPagePos = allCurrPagePos;
    }

    /**
     * The new pager is dereferenced, so it must not be null; the old pager's listener is detached
     * before this view is registered on the new one.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        refreshTabs();
    }

    public void setTypes(List<GiftType> types) {
        if (types != null) {
            this.types = types;
            refreshTabs();
        }
    }

    /**
     * Rebuilds every tab from types and reapplies the selection; with null types the strip is
     * simply emptied.
     */
    public void refreshTabs() {
        Logger.debug("GiftStoreTabPageIndicator", "notifyDataSetChanged()");
        tabStrip.removeAllViews();

        if (types != null) {
            int count = types.size();

            for (int i = 0; i < count; i++) {
                GiftType type = types.get(i);
                CharSequence title = type.getTitle();

                if (StringUtils.isEmpty(title)) {
                    title = EMPTY_TEXT;
                }
                int iconResId = 0;
                addTab(i, title, iconResId, type);
            }

            Logger.debug("GiftStoreTabPageIndicator", "notifyDataSetChanged mSelectedTabIndex = " + selectedTabIndex);
            // An index at or past count is clamped back to the last tab. currentPagePos is passed
            // as the pager position and selectedTabIndex as the type index.
            if (selectedTabIndex >= count) {
                // With an empty list this yields -1, for which getChildAt returns null, so no tab
                // is highlighted.
                selectedTabIndex = count - 1;
            }
            selectTab(currentPagePos, selectedTabIndex);
            requestLayout();
        }
    }

    /**
     * Moves the highlight from selectedTabIndex to typeItem, then sets the pager to pageItem;
     * getChildAt returns null for indexes outside the strip, so out-of-range indexes skip the
     * styling.
     */
    public void selectTab(int pageItem, int typeItem) {
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem(2)");
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem pageItem = " + pageItem);
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem mSelectedTabIndex = " + selectedTabIndex);

        long startTime = System.currentTimeMillis();
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem() startTime = " + startTime);

        int preSelectedIndex = selectedTabIndex;
        int nowSelectedIndex = typeItem;

        View preSelectedChild = tabStrip.getChildAt(preSelectedIndex);
        if (preSelectedChild != null) {
            TextView tv = (TextView) preSelectedChild.findViewById(R.id.fx_liveroom_gift_tab);
            tv.setTextColor(uncheckedTextColor);
            TextSizeUtils.setTextSize(tv, 14, 63f / 81);
            preSelectedChild.setSelected(false);
        }

        View nowSelectedChild = tabStrip.getChildAt(nowSelectedIndex);
        // Scrolling and highlighting happen together, and only when specie is 0; selectedTabIndex
        // is still updated below either way.
        if (nowSelectedChild != null && specie == 0) {
            scrollToTab(typeItem);
            TextView tv = (TextView) nowSelectedChild.findViewById(R.id.fx_liveroom_gift_tab);
            tv.setTextColor(checkedTextColor);
            TextSizeUtils.setTextSize(tv, 18, 1f);
            nowSelectedChild.setSelected(true);
        }

        // Called from onPageSelected this sets the pager to the position it already shows.
        setCurrentItem(pageItem);

        selectedTabIndex = nowSelectedIndex;

        long endTime = System.currentTimeMillis();
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem() endTime = " + endTime);
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem() usedTime = " + (endTime - startTime));
    }

    public void setCurrentItem(int pageItem) {
        Logger.debug("GiftStoreTabPageIndicator", "setCurrentItem(1)");

        if (viewPager != null) {
            viewPager.setCurrentItem(pageItem);
        }

    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Removes the highlight without changing selectedTabIndex and records it in savedTabIndex.
     */
    public void clearTabSelectedStatus() {
        Logger.debug("GiftStoreTabPageIndicator", "tabSelectedStatusClear mSelectedTabIndex = " + selectedTabIndex);

        if (tabStrip != null) {
            View child = tabStrip.getChildAt(selectedTabIndex);
            if (child != null) {
                child.setSelected(false);
                TextView tv = (TextView) child.findViewById(R.id.fx_liveroom_gift_tab);
                tv.setTextColor(uncheckedTextColor);
                TextSizeUtils.setTextSize(tv, 14, 63f / 81);
            }
            savedTabIndex = selectedTabIndex;
        }
    }

    public void restoreTabSelectedStatus() {
        Logger.debug("GiftStoreTabPageIndicator", "tabSelectedStatusRestore mSelectedTabIndex = " + selectedTabIndex);

        if (tabStrip != null) {
            // Re-highlights only if the selection has not moved since clearTabSelectedStatus; both
            // indexes start at 0, so calling this first re-highlights tab 0.
            if (savedTabIndex == selectedTabIndex) {
                View child = tabStrip.getChildAt(selectedTabIndex);
                if (child != null) {
                    child.setSelected(true);
                    TextView tv = (TextView) child.findViewById(R.id.fx_liveroom_gift_tab);
                    tv.setTextColor(checkedTextColor);
                    TextSizeUtils.setTextSize(tv, 18, 1f);
                }
            }
        }
    }

    public void setSpecie(int specie) {
        this.specie = specie;
    }
}
