/*
 * Shows favourites as three tabs, for games, topics and prizes, in a ViewPager with a tab
 * indicator and an underline indicator. The topic and prize child fragments report state through a
 * callback that toggles the tip mark on a tab. On resume it sends a page-view statistic and
 * rebinds scroll-to-top for those two fragments; on pause it marks the prize fragment's data as
 * ready.
 */
package com.zaltatro.game.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class MyFavoriteACFragment extends BaseTitleFragment{

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;
    /**
     * These stay null until onContentReady creates them, which is why the resume and pause hooks
     * check for null.
     */
    private MyFocusGoodFragment goodFragment;
    private MyFocusAdFragment adFragment;
    private MyFocusGameFragment gameFragment;

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVstatics(41);
        if (adFragment != null) {
            adFragment.bindTitleScrollToTop();
        }
        if (goodFragment != null) {
            goodFragment.bindTitleScrollToTop();
        }
    }

    @Override
    protected void logPause() {
        super.logPause();
        if(goodFragment != null)
            goodFragment.markDataReady();
    }

    @Override
    protected void configureTitleBar() {
        setTitle("收藏");
    }

    @Override
    public void onContentReady() {
        setContentLayoutRes(R.layout.game_activity_my_favor);
        viewPager = (ViewPager) findChildView(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findChildView(R.id.tabindicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findChildView(R.id.underlineindicator);

        ArrayList<Fragment> fragments = new ArrayList<>();
        gameFragment = MyFocusGameFragment.newInstance();
        fragments.add(gameFragment);
        adFragment = new MyFocusAdFragment();
        // The callback's index is a tab position, and larger decides whether that tab's tip mark
        // is visible.
        adFragment.setCallBack(new MyFocusAdFragment.FocusAdCallback(){
            @Override
            public void onStateChanged(int index, boolean larger) {
                updateTabVisibility(index,larger);
            }
        });
        fragments.add(adFragment);
        goodFragment = new MyFocusGoodFragment();
        goodFragment.setCallBack(new MyFocusAdFragment.FocusAdCallback() {
            @Override
            public void onStateChanged(int index, boolean larger) {
               updateTabVisibility(index,larger);
            }
        });
        fragments.add(goodFragment);

        CommonViewPagerAdapter pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        // The titles must follow the order of the fragments list: game, topic, then prize.
        pagerAdapter.setFragments(fragments, new String[]{"游戏","专题","奖品"});
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive while the user swipes.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator.setTabType(1);
        tabIndicator.setViewPager(viewPager);
        // The tab indicator passes page changes on to the underline indicator, so both follow the
        // pager.
        tabIndicator.setOnPageChangeListener(underlineIndicator);

        underlineIndicator.setWidth(-1);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);

    }

    public void updateTabVisibility(int tabIndex, boolean larger){
       // Used by the topic and prize callbacks; tabIndex must be a valid tab position.
       tabIndicator.setTabTipVisible(tabIndex,larger);
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams pageDurationStaticsParams) {

    }
}
