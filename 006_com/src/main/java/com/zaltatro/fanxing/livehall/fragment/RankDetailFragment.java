/*
 * Shows a three-tab swipe screen (day, week, month) for one ranking list. onViewCreated binds the
 * tip text view. setupContent then reads the rank type, type id and title from the arguments,
 * fills the title bar and tip, and builds one RankDetailItemFragment per tab, selecting the week
 * tab. Page selection goes through onPageSelected to selectTab, which asks that tab's fragment to
 * load the rank type for a 1-based period. The tabFragments array, filled while the swipe items
 * are built, links tab positions to their fragments.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends FXStatusBarTintDelegateFragment implements
        SwipeDelegate.SwipeDelegateListener {

    /**
     * Position of the tab that last triggered a load. It starts at -1, so the first valid position
     * always passes the guard in selectTab.
     */
    private int selectedTab = -1;
    private int rankType = -1;// 0 明星榜 1 富豪榜 2 人气榜 3 歌曲榜
    private String title;
    private int rankTypeId = -1;

    private String tabTitles[] = {"日榜", "周榜", "月榜"};
    private final String tabKeys[] = {"fx_rank_day", "fx_rank_week", "fx_tank_month"};
    /**
     * Filled in tab order by the create*Fragment methods (0 day, 1 week, 2 month). selectTab uses
     * a page position as the index into this array.
     */
    private RankDetailItemFragment[] tabFragments = new RankDetailItemFragment[3];
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_live_rank_detail_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title delegate is enabled and the views bound before setupContent, because
        // setupContent writes to both the title bar and titleView.
        enableTitleDelegate();
        initViews(view);
        setupContent();
    }

    private void setupContent() {
        if (getArguments() != null) {
            rankType = getArguments().getInt("RANK_TYPE_EXTRA");
            rankTypeId = getArguments().getInt("RANK_TYPEID_EXTRA");
            title = getArguments().getString("RANK_TITLE_EXTRA");
        }
        // Picks the tip by comparing the title with the four localized rank names. If none
        // matches, titleView keeps the text it has from the layout.
        if (title.equals(getString(StringIds.fx_rank_detail_star))) {
            titleView.setText(StringIds.fx_rank_detail_star_tip);
        } else if (title.equals(getString(StringIds.fx_rank_detail_rich))) {
            titleView.setText(StringIds.fx_rank_detail_rich_tip);
        } else if (title.equals(getString(StringIds.fx_rank_detail_pop))) {
            titleView.setText(StringIds.fx_rank_detail_pop_tip);
        } else if (title.equals(getString(StringIds.fx_rank_detail_song))) {
            titleView.setText(StringIds.fx_rank_detail_song_tip);
        }
        getTitleDelegate().setTitle(title);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setBackButtonVisible(true);

        List<CharSequence> titleList = new ArrayList<CharSequence>();
        for (int i = 0; i < tabTitles.length; i++) {
            String itemName = tabTitles[i];
            titleList.add(itemName);
        }

        // The tabs are built only after rankType has been read above, because createWeekFragment
        // copies rankType into the week tab's arguments.
        enableSwipeDelegate(this);
        initSwipeDelegateDelegates();

        setupSwipeItems();
        // 默认选中周榜
        getSwipeDelegate().setCurrentItem(1, true);
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.rx_rank_detail_viewpager_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupSwipeItems() {
        // Adds the tabs in day, week, month order, pairing each fragment with the title and key at
        // the same index.
        getSwipeDelegate().setTabCount(tabTitles.length);

        SwipeDelegate.SwipeInfo swipeDelegateInfo = new SwipeDelegate.SwipeInfo();
        swipeDelegateInfo.addItem(createDayFragment(), tabTitles[0], tabKeys[0]);
        swipeDelegateInfo.addItem(createWeekFragment(), tabTitles[1], tabKeys[1]);
        swipeDelegateInfo.addItem(createMonthFragment(), tabTitles[2], tabKeys[2]);

        getSwipeDelegate().setSwipeInfo(swipeDelegateInfo);
    }

    private BaseFragment createDayFragment() {
        tabFragments[0] = new RankDetailItemFragment();
        // The day tab receives the host's own argument Bundle, so it loads only when selectTab
        // calls loadData on it, unless those arguments carry initdata set to true.
        tabFragments[0].setArguments(getArguments());
        return tabFragments[0];
    }

    /**
     * Only the week tab gets a Bundle of its own with initdata set to true. That Bundle makes it
     * start loading period 2 for rankType once its view is created, without waiting for selectTab.
     */
    private BaseFragment createWeekFragment() {
        tabFragments[1] = new RankDetailItemFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("initdata", true);
        arguments.putInt("detailType", rankType);
        arguments.putInt("requestRankType", 2);
        tabFragments[1].setArguments(arguments);
        return tabFragments[1];
    }

    private BaseFragment createMonthFragment() {
        tabFragments[2] = new RankDetailItemFragment();
        // The month tab shares the host's Bundle with the day tab and also waits for selectTab.
        tabFragments[2].setArguments(getArguments());
        return tabFragments[2];
    }

    @Override
    public void onTabClicked(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private boolean loaded = false;
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // Sliding is left unchanged on the first resume. On every later resume it is turned off
        // through the delegate from getDelegate().
        if (!firstResume) {
            ViewPagerFrameworkDelegate delegate = getDelegate();
            delegate.setSlidingEnabled(false);
        }
        firstResume = false;
    }

    /**
     * Turns a page position into a period: for example, position 2 calls loadData(rankType, 3),
     * the month list.
     */
    private void selectTab(int tab) {
        // An out-of-range position and a reselection of the current tab both return here without
        // loading, and both log the same message.
        if (tab < 0 || tab >= tabFragments.length || tab == selectedTab) {
            LogUtil.d("devuser", "Fragment switching to a unknown tab");
            return;
        }
        // The position is recorded before the null check. A later call with the same position
        // therefore returns early, even if no fragment was found this time.
        selectedTab = tab;
        RankDetailItemFragment subFragment = tabFragments[tab];
        if (null == subFragment) {
            LogUtil.d("RankDetailFragment", "null DiscoverySubFragment");
            return;
        }
        Logger.debug("RankDetailFragment,subTypeId:", rankTypeId + "");
        // 1 日榜 2 周榜 3 月榜
        subFragment.loadData(rankType, selectedTab + 1);
    }
}
