/*
 * Shows recharge and consumption history as two swipeable tabs under a titled bar with a back
 * button. A ViewPager holds the two fragments, a tab indicator drives the pager, and an underline
 * indicator tracks the selected page through the tab indicator's page-change callbacks.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseFragmentActivity;
import com.zaltatro.game.fragment.HistoryConsumeFragment;
import com.zaltatro.game.fragment.HistoryRechargeFragment;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 充值消费记录
 */
public class RchgConsuHistoryActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;

    public RchgConsuHistoryActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before initViews calls setContentView, so the layout is inflated with
        // the indicator styles.
        setTheme(R.style.StyledIndicators);
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.game_activity_recharge_consume_history);
        initTitleDelegate();
        getTitleDelegate().enableBack();
        getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
        getTitleDelegate().setTitle("充值消费记录");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new HistoryRechargeFragment());
        fragments.add(new HistoryConsumeFragment());

        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        // Titles pair with fragments by position: index 0 is recharge, index 1 is consumption.
        adapter.setFragments(fragments,new String[]{"充值记录","消费记录"});
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the other page alive while one is shown.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(viewPager);
        // The tab indicator is attached to the pager first, so the underline indicator receives
        // page changes through it.
        tabIndicator.setOnPageChangeListener(underlineIndicator);
        // The underline spans the full width; fading is turned off below so it stays visible.
        underlineIndicator.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
    }

    private void initData() {
    }

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, RchgConsuHistoryActivity.class);
        return intent;
    }
}
