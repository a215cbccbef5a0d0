/*
 * Shows a swipe-back screen with a title bar and two fragment tabs, a live hall tab and a star
 * interview home tab. The constructor creates the empty tab list, and onCreate inflates the
 * layout, sets the title, fills the list and hands it to the tab view with the support fragment
 * manager, then adjusts the status bar view.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing_v2.common.base.FxSwipeBackBaseActivity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class KugouLiveHomeMainActivity extends FxSwipeBackBaseActivity{
	private FragmentTabView tabView;
	private List<FragmentTabView.TabItem> tabs;

	public KugouLiveHomeMainActivity() {
		// Touches the Hack class so the hotfix framework can patch this class
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The list is created here so that onCreate can append to it.
		tabs = new ArrayList<>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_kugoulive_home_main_layout);
        enableTitleDelegate();
        getTitleDelegate().setTitle("酷狗LIVE");
        getTitleDelegate().setOptionVisible(false);
        // This lookup must come after setContentView, otherwise findViewById finds nothing in the
        // layout.
        tabView = (FragmentTabView) findViewById(R.id.fx_kugoulive_tabhost);
        // Tabs are passed to setupTabs in list order, so the live hall tab is added first and the
        // star interview tab second.
        tabs.add(new FragmentTabView.TabItem(new KugouLiveHallFragment(), "酷狗LIVE"));
        tabs.add(new FragmentTabView.TabItem(new StarInterviewHomeFragment(), "星月坊"));
        tabView.setupTabs(getSupportFragmentManager(), tabs);
        // The status bar view is found inside the comm_statusbar container, not directly in the
        // activity layout.
        NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity,true);
	}
}
