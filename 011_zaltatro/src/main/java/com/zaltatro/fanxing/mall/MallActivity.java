/*
 * Hosts the mall screen as a standalone swipe-back activity with three tabbed fragments. On
 * creation it inflates the mall layout, sets the title bar, builds the tab list, and hands it to
 * the tab view along with the starting index taken from the launching intent. On every resume it
 * refreshes the global user info.
 */
package com.zaltatro.fanxing.mall;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.fragment.RidingFragment;
import com.zaltatro.fanxing.mall.fragment.StarCardFragment;
import com.zaltatro.fanxing.mall.fragment.VipFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends DelegateSwipeBackActivity {
    private static final String TAG = MallActivity.class.getSimpleName();
    private FragmentTabView tabView;
    /**
     * Tab items in display order; the index passed to the tab view is a position in this list.
     */
    private List<FragmentTabView.TabItem> tabs = new ArrayList<FragmentTabView.TabItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mall_layout);
        setupTitleBar();
        setupTabs();
        selectInitialTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the user info is fetched again when
        // the user returns from another screen.
        GlobalUser.updateUserInfo(activity);
    }

    private void setupTitleBar() {
        initTitleBar();
        getTitleBar().setTitle("商城");
        getTitleBar().setMoreVisible(false);
    }

    private void setupTabs() {
        tabView = (FragmentTabView) findViewById(R.id.fx_mall_tabhost);
        // Each tab fragment is created with true; the fragment-hosted version of this screen
        // passes false instead.
        tabs.add(new FragmentTabView.TabItem(new StarCardFragment(true), "星卡"));
        tabs.add(new FragmentTabView.TabItem(new RidingFragment(true), "坐骑"));
        tabs.add(new FragmentTabView.TabItem(new VipFragment(true), "会员"));
    }

    private void selectInitialTab() {
        Intent intent = getIntent();
        // Defaults to the first tab when there is no intent or the extra is missing.
        int tabIndex = 0;
        if (intent != null) {
            tabIndex = intent.getIntExtra("EXTRA_MALL_MAIN_TAB", 0);
        }

        // This must run after setupTabs, because it reads both tabView and the filled tabs list.
        tabView.setup(getSupportFragmentManager(), tabs, tabIndex);
    }
}
