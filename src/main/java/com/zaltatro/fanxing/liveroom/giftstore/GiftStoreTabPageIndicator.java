/*
 * Draws a horizontally scrolling strip of gift category tabs and keeps it in step with a ViewPager
 * whose pages are gift grids, several of which can belong to one category. Both tab taps and pager
 * swipes end in onPageSelected, which asks the pager adapter for that page's grid adapter, records
 * its category index, page count and page offset, reports analytics and calls selectTab. selectTab
 * restyles the old and new tabs, centers the new one through a posted runnable and moves the
 * pager. setViewPager registers the strip as the pager's listener, and both it and setTypes
 * rebuild every tab view from the GiftTab list.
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
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftTab;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.TextViewUtil;
import com.zaltatro.fanxing.util.StringUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.game.widgets.indicator.PageIndicator;

import java.util.List;

public class GiftStoreTabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * 标签点击事件监听器
     */
    private final View.OnClickListener tabClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Centering scroll posted by scrollToTabCentered; it stays non-null until it runs, so
     * attaching can post it again and detaching can remove it.
     */
    private Runnable pendingScroll;

    private final TabContainerLayout tabContainer;
    /**
     * Set once in the constructor as the screen width minus the
     * fx_liveroom_giftstore_tab_ware_hourse dimension, divided by 4.5; e.g. a 1080 px screen and a
     * 180 px dimension give 900 / 4.5 = 200 px per tab.
     */
    private int tabWidth;
    private int maxTabWidth;
    /**
     * Tab currently styled as selected; selectTab unstyles this tab before replacing the index,
     * and rebuildTabs clamps it to the new tab count.
     */
    private int selectedTabIndex;
    /**
     * Snapshot taken by clearSelectedTabStatus; it starts at 0, like selectedTabIndex.
     */
    private int savedTabIndex;
    private int unselectedTextColor;
    private int selectedTextColor;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;
    private GiftStoreSpecieListener giftStoreTabSelectListener;
    private OnTabChangedListener tabChangedListener;
    private List<GiftTab> types;
    private GiftStoreViewPagerAdapter adapter; // For page size
    private int typePageSize;
    public int lastTypeIndex;
    /**
     * Pager offset from the grid adapter of the last selected page; rebuildTabs passes it back as
     * the page to show.
     */
    private int allCurrPagePos;
    private int specie; //礼物大类标志

    public interface OnTabChangedListener {
        void onTabChanged(AppGiftModel data);
    }

    public void setOnTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    public GiftStoreTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting specie to 0 lets selectTab highlight and center the tapped tab during
                // the page switch below.
                setSpecie(0);
                int oldSelected = selectedTabIndex;
                int newSelected = ((Integer) v.getTag()).intValue();
                FxLog.log("GiftStoreTabPageIndicator", "mTabClickListener->oldSelected:" + oldSelected + ";newSelected:" + newSelected);
                Object item = v.getTag(R.id.fx_liveroom_giftstore_tab_item_data_id);
                // The tab's GiftTab flag is used as a pager position, so a tap follows the same
                // path as a swipe and selectTab then moves the pager to that page.
                if (item != null && item instanceof GiftTab) {
                    onPageSelected(((GiftTab) item).getFlag());
                }
                if (giftStoreTabSelectListener != null) {
                    giftStoreTabSelectListener.showGiftSpecie(newSelected);
                }
                // oldSelected and newSelected are both tab indexes, so the reselect callback fires
                // when the tapped tab was already selected.
                if (oldSelected == newSelected && tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(newSelected);
                }
                // Tabs are matched by their displayed title, so only the tab showing exactly this
                // text sends the extra event.
                if ("最近".equals(((TextView) v.findViewById(R.id.fx_liveroom_gift_tab)).getText())) {//最近分类
                    FxLog.log("GiftStat", "最近tab点击上报事件");
                    UmsReporter.onEvent(GiftStoreTabPageIndicator.this.context, "fx_click_gift_latest_tab");
                }
            }
        };
        this.inflater = LayoutInflater.from(context);
        setHorizontalScrollBarEnabled(false);
        this.context = context;
        this.tabContainer = new TabContainerLayout(context, R.style.fx_TabPageIndicatorStyle);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the container grows to the total width
        // of its tabs and can scroll.
        addView(this.tabContainer, new ViewGroup.LayoutParams(-2, -1));
        // Taps that land on the container rather than on a tab view ask the listener for category
        // 0.
        this.tabContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (giftStoreTabSelectListener != null) {
                    giftStoreTabSelectListener.showGiftSpecie(0);
                }

            }
        });
        //商城分类条目布局用的是weight属性，所以这个值仅用来决定出现几个半tab
        tabWidth = (int) ((DensityUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.fx_liveroom_giftstore_tab_ware_hourse)) / 4.5);
        selectedTextColor = getResources().getColor(R.color.fx_room_tab_text_checked);
        unselectedTextColor = getResources().getColor(R.color.fx_room_tab_text_unchecked);
    }

    //为tab自动滑动
    public void autoScroll(final Handler handler) {
        // Works on a new thread: it jumps to the end through the given handler, waits 200 ms, then
        // posts scrollTo calls stepping back 5 px every 3 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final int range = computeHorizontalScrollRange();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(range, 0);
                    }
                });
                int x = range - getWidth();
                try {
                    Thread.sleep(200l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } //让动画延迟一下

                // Example: a range of 1500 and a width of 1000 give x = 500, and the loop posts
                // 495, 490, down to -5, which is 101 steps back to the left edge.
                for (x -= 5; x >= -5; x -= 5) {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    // Copied into a final local because each posted runnable runs later, after x
                    // has moved on.
                    final int scrollX = x;
                    post(new Runnable() {
                        public void run() {
                            scrollTo(scrollX, 0);
                        }
                    });

                }

            }
        }).start();

    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener tabSelectedListener) {
        this.tabReselectedListener = tabSelectedListener;
    }

    public void setGiftStoreTabSelectListener(GiftStoreSpecieListener giftStoreTabSelectListener) {
        this.giftStoreTabSelectListener = giftStoreTabSelectListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, the content is stretched to fill the strip when the tabs are
        // narrower than it.
        setFillViewport(widthMode == MeasureSpec.EXACTLY);
        int tabCount = this.tabContainer.getChildCount();
        // maxTabWidth is 40% of the given width for three or more tabs, half for two, and -1
        // otherwise; e.g. 1000 px with 3 tabs gives 400.
        if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (tabCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // When an exact width changes, the current page position is applied again.
        if (widthMode == MeasureSpec.EXACTLY && oldWidth != newWidth && this.viewPager != null) {
            setCurrentItem(this.viewPager.getCurrentItem());
        }
    }

    private void scrollToTabCentered(final int position) {
        final View tabView = this.tabContainer.getChildAt(position);
        // An earlier request is dropped, so only the latest target tab is scrolled to.
        if (this.pendingScroll != null) {
            removeCallbacks(this.pendingScroll);
        }
        this.pendingScroll = new Runnable() {
            public void run() {
                // Read when the runnable runs, after layout has placed the tabs. Example: tab left
                // 600, tab width 200, strip width 1000 give 600 - 400 = 200, which centers the
                // tab.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                GiftStoreTabPageIndicator.this.pendingScroll = null;
            }
        };
        post(this.pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.pendingScroll != null) {
            post(this.pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable stays in pendingScroll, so onAttachedToWindow posts it again.
        if (this.pendingScroll != null) {
            removeCallbacks(this.pendingScroll);
        }
    }

    private void addTab(int index, CharSequence text, int iconResId, GiftTab tab) {
        View tabView = inflater.inflate(R.layout.fx_liveroom_giftstore_tab_tv, null);
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.tabClickListener);
        TextView textView = (TextView) tabView.findViewById(R.id.fx_liveroom_gift_tab);
        textView.setText(text);
        TextViewUtil.setTextScaleCompat(textView, 14f, 14f / 18f);
        // The keyed tag carries the GiftTab whose flag the click handler reads; the plain tag
        // carries the index compared with selectedTabIndex.
        tabView.setTag(R.id.fx_liveroom_giftstore_tab_item_data_id, tab);
        tabView.setTag(index);
        // rebuildTabs always passes 0, so its tabs get no icon.
        if (iconResId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp.width = tabWidth;
        this.tabContainer.addView(tabView, lp);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Pager callbacks are forwarded unchanged to the listener from setOnPageChangeListener.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * arg0 is a pager position. Beyond forwarding to the listener, nothing happens until
     * setAdapter has supplied an adapter, whose grid adapter for arg0 gives the category index,
     * the category's page count and its page offset.
     */
    @Override
    public void onPageSelected(int arg0) {
        FxLog.log("GiftStoreTabPageIndicator", "onPageSelected() arg0 = " + arg0);
        long startTime = System.currentTimeMillis();
        FxLog.log("GiftStoreTabPageIndicator", "onPageSelected() startTime = " + startTime);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(arg0);
        }
        if (adapter != null) {
            GiftStoreGridViewAdapter gridAdapter = adapter.getGridAdapter(arg0);
            setTypePageSize(gridAdapter.typePageCount);
            setAllCurrPagePos(gridAdapter.pageOffset);
            // A different category index counts as a category switch: the category id is reported
            // and the first gift of the page goes to tabChangedListener; otherwise a scroll within
            // the category is reported.
            if (lastTypeIndex != gridAdapter.typeIndex) {
                LogUtil.log("GiftStat", "点击或滑动至直播间礼物“热门”等分类礼物时上报统计");
                UmsReporter.onEventWithValue(getContext(), "fx_click_liveroom_gifttype", String.valueOf(gridAdapter.typeId));
                if (tabChangedListener != null) {
                    tabChangedListener.onTabChanged(gridAdapter.getItem(0));
                }
            } else {
                LogUtil.log("GiftStat", "分类中滑动翻页时上报统计");
                UmsReporter.onEventWithValue(getContext(), "fx_click_liveroom_gifttype_scroll", String.valueOf(gridAdapter.typeId));
            }
            // This must be stored after the comparison above, or every page change would look like
            // paging within the same type, and before selectTab, whose page change calls this again.
            lastTypeIndex = gridAdapter.typeIndex;
            selectTab(arg0, gridAdapter.typeIndex);
            gridAdapter.notifyDataSetChanged();
            long endTime = System.currentTimeMillis();
            FxLog.log("GiftStoreTabPageIndicator", "onPageSelected() endTime = " + endTime);
            FxLog.log("GiftStoreTabPageIndicator", "onPageSelected() usedTime = " + (endTime - startTime));
        }
    }

    public void setAdapter(GiftStoreViewPagerAdapter adapter) {
        // Null is ignored, so an adapter once set stays in place.
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    public void setTypePageSize(int typePageSize) {
        FxLog.log("GiftStoreTabPageIndicator", "setTypePageSize typePageSize=" + typePageSize);
        if (this.typePageSize != typePageSize) {
            this.typePageSize = typePageSize;
            invalidate();
        }
    }

    public void setAllCurrPagePos(int allCurrPagePos) {
        FxLog.log("GiftStoreTabPageIndicator", "setAllCurrPagePos allCurrPagePos=" + allCurrPagePos);
        this.allCurrPagePos = allCurrPagePos;
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing; a new pager takes the page-change listener
        // over from the old one, and the tabs are rebuilt.
        if (this.viewPager != view) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            this.viewPager = view;
            view.setOnPageChangeListener(this);
            rebuildTabs();
        }
    }

    public void setTypes(List<GiftTab> types) {
        // Null is ignored and keeps the current list.
        if (types != null) {
            this.types = types;
            rebuildTabs();
        }
    }

    public void rebuildTabs() {
        FxLog.log("GiftStoreTabPageIndicator", "notifyDataSetChanged()");
        this.tabContainer.removeAllViews();
        if (types != null) {
            int count = types.size();
            for (int i = 0; i < count; i++) {
                GiftTab tabInfo = types.get(i);
                CharSequence title = tabInfo.getName();
                // Missing or empty names become an empty title.
                if (StringUtils.isEmpty(title)) {
                    title = EMPTY_TITLE;
                }
                addTab(i, title, 0, tabInfo);
            }
            FxLog.log("GiftStoreTabPageIndicator", "notifyDataSetChanged mSelectedTabIndex = " + selectedTabIndex);
            // Example: selectedTabIndex 5 with 3 new types becomes 2; with no types it becomes -1,
            // for which getChildAt returns null, so selectTab styles no tab.
            if (selectedTabIndex >= count) {
                selectedTabIndex = count - 1;
            }
            // The saved page offset is the pager position and selectedTabIndex the tab index.
            selectTab(allCurrPagePos, selectedTabIndex);
            requestLayout();
        }
    }


    /**
     * pageItem is a pager position and tabIndex a tab position, since several pages can share one
     * tab. The old tab is always unstyled, but the new one is highlighted and centered only while
     * specie is 0.
     */
    public void selectTab(int pageItem, int tabIndex) {
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem(2)");
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem pageItem = " + pageItem);
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem mSelectedTabIndex = " + selectedTabIndex);
        long startTime = System.currentTimeMillis();
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem() startTime = " + startTime);
        int oldIndex = selectedTabIndex;
        View oldSelected = tabContainer.getChildAt(oldIndex);
        if (oldSelected != null) {
            TextView textView = (TextView) oldSelected.findViewById(R.id.fx_liveroom_gift_tab);
            textView.setTextColor(unselectedTextColor);
            TextViewUtil.setTextScaleCompat(textView, 14f, 14f / 18f);
            oldSelected.setSelected(false);
        }
        View newSelected = tabContainer.getChildAt(tabIndex);
        if (newSelected != null) {
            if(specie == 0){
                scrollToTabCentered(tabIndex);
                TextView textView = (TextView) newSelected.findViewById(R.id.fx_liveroom_gift_tab);
                textView.setTextColor(selectedTextColor);
                TextViewUtil.setTextScaleCompat(textView, 18f, 18f / 18f);
                newSelected.setSelected(true);
            }

        }
        // selectedTabIndex changes only after the pager moves, so any onPageSelected that
        // setCurrentItem triggers still sees the previous tab as the one to unstyle.
        setCurrentItem(pageItem);
        this.selectedTabIndex = tabIndex;

        long endTime = System.currentTimeMillis();
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem() endTime = " + endTime);
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem() usedTime = " + (endTime - startTime));
    }

    public void setCurrentItem(int item) {
        FxLog.log("GiftStoreTabPageIndicator", "setCurrentItem(1)");
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(item);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * A non-zero value stops selectTab from highlighting or centering the new tab; every tab tap
     * sets it back to 0.
     */
    public void setSpecie(int type){
        specie = type;
    }
    /**
     * Unstyles the selected tab without changing selectedTabIndex, then remembers that index for
     * restoreSelectedTabStatus.
     */
    public void clearSelectedTabStatus() {
        FxLog.log("GiftStoreTabPageIndicator", "tabSelectedStatusClear mSelectedTabIndex = " + selectedTabIndex);
        if (tabContainer != null) {
            View tabView = tabContainer.getChildAt(selectedTabIndex);
            if (tabView != null) {
                tabView.setSelected(false);
                TextView tvTabTitle = (TextView) tabView.findViewById(R.id.fx_liveroom_gift_tab);
                tvTabTitle.setTextColor(unselectedTextColor);
                TextViewUtil.setTextScaleCompat(tvTabTitle, 14f, 14f / 18f);
            }
            savedTabIndex = this.selectedTabIndex;
        }
    }


    public void restoreSelectedTabStatus() {
        FxLog.log("GiftStoreTabPageIndicator", "tabSelectedStatusRestore mSelectedTabIndex = " + selectedTabIndex);
        // The restore happens only when no selectTab or rebuildTabs call has changed
        // selectedTabIndex since the clear; without a prior clear, both start at 0 and tab 0 gets
        // restyled.
        if (tabContainer != null && savedTabIndex == this.selectedTabIndex) {
            View tabView = tabContainer.getChildAt(selectedTabIndex);
            if (tabView != null) {
                tabView.setSelected(true);
                TextView tvTabTitle = (TextView) tabView.findViewById(R.id.fx_liveroom_gift_tab);
                tvTabTitle.setTextColor(selectedTextColor);
                TextViewUtil.setTextScaleCompat(tvTabTitle, 18f, 18f / 18f);
            }
        }
    }
}
