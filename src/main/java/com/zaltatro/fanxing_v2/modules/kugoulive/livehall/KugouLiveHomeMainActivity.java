/*
 * Hosts two tabbed fragments, KugouLiveHallFragment and StarInterviewHomeFragment, under one title
 * with its back control disabled. The tabs are attached through the support fragment manager, and
 * the status bar is tinted afterwards.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.FragmentTabView.TabInfo;
import com.zaltatro.fanxing_v2.common.base.FxSwipeBackBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveHomeMainActivity extends FxSwipeBackBaseActivity{
	private FragmentTabView tabHost;
	
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_kugoulive_home_main_layout);
		// The title delegate has to be enabled before getTitleDelegate is used below.
		enableTitleDelegate();
		this.getTitleDelegate().setTitle("乐听现场");
		this.getTitleDelegate().setBackEnabled(false);
		tabHost = (FragmentTabView) findViewById(R.id.fx_kugoulive_tabhost);
		tabs.add(new TabInfo(new KugouLiveHallFragment(), "乐听现场"));
		tabs.add(new TabInfo(new StarInterviewHomeFragment(), "星月坊"));
		tabHost.setTabs(getSupportFragmentManager(), tabs);
		
		// 状态栏着色
		View v = findViewById(R.id.comm_statusbar);
		// The view to tint is looked up inside the comm_statusbar container, so the layout must
		// nest comm_statusbar_view within it.
		v = v.findViewById(R.id.comm_statusbar_view);
		NetworkUtils.setStatusBarTint(v,this.mActivity, true);
	}
}
