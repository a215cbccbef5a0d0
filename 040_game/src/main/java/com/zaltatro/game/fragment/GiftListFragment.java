/*
 * Hosts two gift lists, all gifts and claimed gifts, in a MainTabViewPager with a tab indicator
 * chained to an underline indicator. It sends a page-view statistic each time it resumes. The
 * static launch method opens it through FragmentLauncher.
 */
package com.zaltatro.game.fragment;

import android.support.v4.app.Fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.MainTabViewPager;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class GiftListFragment extends BaseTitleFragment {

    private MainTabViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;

    public GiftListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initTitle() {
        setTitle("排行");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from another page counts as a new view.
        GcStatisManager.sendPVstatics(3);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.game_activity_gift_list);
        // The title delegate is initialised before getTitleDelegate is used; the back button, back
        // icon and title are then set on it directly.
        initTitleDelegate();
        getTitleDelegate().showBackButton();
        getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
        getTitleDelegate().setTitle("礼包");
        viewPager = (MainTabViewPager) findView(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findView(R.id.tabindicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findView(R.id.underlineindicator);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(AllGiftFragment.newInstance());
        fragments.add(MyGiftFragment.newInstance());
        CommonViewPagerAdapter pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments, new String[]{"全部", "已领"});
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps the other page alive from either position.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(viewPager);
        // The underline indicator receives page changes through the tab indicator, which keeps the
        // two in step.
        tabIndicator.setOnPageChangeListener(underlineIndicator);
        underlineIndicator.setWidth(-1);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
    }

    /**
     * Starts this page with no arguments.
     */
    public static void launch() {
        FragmentLauncher.start(GiftListFragment.class, null);
    }
}
