/*
 * A horizontally scrolling strip of tabs kept in step with a ViewPager. setViewPager makes the
 * indicator the pager's page-change listener and builds one tab per adapter page through
 * populateTabs. Tapping a tab moves the pager, and onPageSelected calls setCurrentItem, which
 * marks that tab selected and scrolls it towards the centre with a posted runnable. Pager events
 * are forwarded to the listener given to setOnPageChangeListener. setTabType must be called before
 * tabs are built, since addTab reads it for each tab.
 */
package com.zaltatro.game.widgets.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zaltatro.game.R;

/**
 * Tab tarbar
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence emptyTitle = "";

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

    /**
     * Pending centring scroll; it is kept while detached so onAttachedToWindow can post it again.
     */
    private Runnable scrollRunnable;
    private final IcsLinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    /**
     * Width limit handed to each tab when it is built and recomputed in onMeasure. Tabs built
     * before the first measure get the field default of 0.
     */
    private int maxTabWidth;
    /**
     * Last index passed to setCurrentItem; used to restore the selection after repopulating and to
     * recentre after a size change.
     */
    private int selectedIndex;
    /**
     * 0 builds CountTabLayout tabs and 1 builds NewTabLayout tabs; with any other value addTab
     * adds nothing.
     */
    private int tabType;

    public IcsLinearLayout getIcsLinearLayout() {
        return tabContainer;
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        tabContainer = new IcsLinearLayout(context, R.attr.game_vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the content fill the viewport, so the weighted tabs share the full
        // width.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // With more than two tabs each may take 40% of the width, and with two tabs half. A 1080
        // px width gives 432 px with four tabs and 540 px with two. A single tab or an unspecified
        // width mode gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    /**
     * The target is computed when the runnable runs, after layout, so the tab's left and width are
     * current. A tab at left 600 and 200 wide in a 1080-wide strip gives 600 - (1080 - 200) / 2 =
     * 160. Any earlier pending scroll is cancelled so only the latest selection counts.
     */
    private void scrollToTab(int position) {
        final View tabView = tabContainer.getChildAt(position);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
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
        // A scroll requested before attaching, or cancelled by onDetachedFromWindow, is posted
        // again here.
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
     * 单击导航标签
     */
    protected final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tab view must be a TabLayout carrying the page index set in addTab. Tapping the
            // tab that is already current leaves the pager where it is and only reports a
            // reselection.
            TabLayout tabView = (TabLayout)view;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Width 0 with weight 1 gives every tab an equal share of the container.
     */
    protected void addTab(int index, CharSequence text, int iconResId) {
        if (tabType == 0) {// 默认为0,带有未完成数量的 TabLayout
            // The count text starts empty, and setTabCount fills it later.
            CountTabLayout textStrip = new CountTabLayout(getContext(), text, "");
            textStrip.setMaxTabWidth(maxTabWidth);
            textStrip.setFocusable(true);
            textStrip.setIndex(index);
            textStrip.setOnClickListener(tabClickListener);
            tabContainer.addView(textStrip, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        } else if (tabType == 1) {// 1就是带有new小图标的 TabLayout
            NewTabLayout newTabLayout = new NewTabLayout(getContext(), text);
            newTabLayout.setMaxTabWidth(maxTabWidth);
            newTabLayout.setFocusable(true);
            newTabLayout.setIndex(index);
            newTabLayout.setOnClickListener(tabClickListener);
            tabContainer.addView(newTabLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Selection is updated before forwarding, so the outside listener sees the indicator
        // already on the new page.
        setCurrentItem(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. An old pager loses this listener before the new
        // pager's adapter is checked, so a throw below leaves neither pager bound.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This replaces any listener already on the pager, so other code must register through
        // setOnPageChangeListener to keep receiving events.
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    public void populateTabs() {
        // Rebuilds every tab from the adapter, so call it again after the page count or titles
        // change. Missing titles show as empty text.
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconAdapter iconAdapter = adapter instanceof IconAdapter ? (IconAdapter)adapter : null;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // Keeps the previous selection where possible: with 3 pages, a stored index of 5 becomes
        // 2.
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * 设置当前项
     *
     * @param item
     */
    public void setCurrentItem(int item) {
        // This also moves the pager, so it may only be called once setViewPager has bound one.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            // Only the selected tab triggers a scroll; an index outside the tabs selects none and
            // scrolls nowhere.
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * 设置导航标签的类型
     *
     * @param type
     */
    public void setTabType(int type) {
        tabType = type;
    }

    /**
     * 设置是否开启带有 new小图表的 TabLayout的 new标记
     *
     * @param index 导航位置
     * @param IsShow 如果为false隐藏new标记
     */
    public void setBadgeVisible(int index, boolean IsShow) {
        // Requires tabs built with type 1: with CountTabLayout tabs the cast throws
        // ClassCastException, and an index with no child gives null.
        NewTabLayout newTabLayout = (NewTabLayout)tabContainer.getChildAt(index);
        if (IsShow) {
            newTabLayout.showBadge();// new小图表
        } else {
            newTabLayout.hideBadge();// 隐藏new小图表
        }
    }

    /** Shows a count after the title of a tab built with type 0 (such as the number of updates). */
    public void setTabCount(int index, int count) {
        View tab = tabContainer.getChildAt(index);
        // A count of zero or below clears the text, so 5 shows "5" and 0 shows nothing; tabs of
        // other types are left alone.
        if (tab instanceof CountTabLayout) {
            ((CountTabLayout) tab).setCount(count > 0 ? String.valueOf(count) : "");
        }
    }

    /** Shows or hides the tip dot of a tab built with type 0. */
    public void setTabTipVisible(int index, boolean visible) {
        View tab = tabContainer.getChildAt(index);
        // Tabs built with type 1 are left unchanged.
        if (tab instanceof CountTabLayout) {
            ((CountTabLayout) tab).setTipVisible(visible);
        }
    }

}
