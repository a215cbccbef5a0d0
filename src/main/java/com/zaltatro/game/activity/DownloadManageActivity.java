/*
 * Shows a three-page pager of download lists (in progress, finished, updatable) with a tab strip
 * and an underline indicator that both follow it. onCreate applies the indicator theme and builds
 * the views. The starting page comes from the "tab" extra, which createIntent clamps. The base
 * class delivers the broadcasts listed in addActions to onReceiveBroadcast, and each one recounts
 * the updatable apps from LocalAppUpdates and writes the count onto the third tab.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseFragmentActivity;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.LocalAppUpdates;
import com.zaltatro.game.fragment.DownloadUpdateFragment;
import com.zaltatro.game.fragment.DownloadedFragment;
import com.zaltatro.game.fragment.DownloadingFragment;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 
 * @Description: 下载管理Activity
 */
public class DownloadManageActivity extends BaseFragmentActivity {
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before initViews inflates the layout, so the styled indicators in that
		// layout pick it up.
		setTheme(R.style.StyledIndicators);
		initViews();
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		// Any of these install, download or package changes triggers a recount in
		// onReceiveBroadcast.
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_replace");
		actions.add("com.zaltatro.game.action_app_remove");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		refreshUpdateCount();
	}

	private void refreshUpdateCount() {
		ArrayList<AppInfo> updateList = LocalAppUpdates.getUpdates();
		// A null list leaves the shown count as it was, while an empty list sets it to zero.
		if (updateList != null) {
			int size = updateList.size();
			setUpdateCount(size);
		}
	}

	private void setupActionBar() {
		initTitleDelegate();
		getTitleDelegate().enableBack();
		getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("下载管理");
	}

	private void initViews() {
		setContentView(R.layout.game_activity_download_manage);
		setupActionBar();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);
		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(
				getSupportFragmentManager());
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		fragments.add(new DownloadingFragment());
		fragments.add(new DownloadedFragment());
		fragments.add(new DownloadUpdateFragment());
		adapter.setFragments(fragments, new String[] { "下载中", "已下载", "可更新" });

		viewPager.setAdapter(adapter);
		// A limit of 2 keeps all three pages alive, so switching tabs does not recreate the
		// fragments.
		viewPager.setOffscreenPageLimit(2);

		tabIndicator.setViewPager(viewPager);
		// Page changes reported to the tab strip are forwarded to the underline, so both stay on
		// the pager's current page.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		tabIndicator.setTabType(0);
		underlineIndicator.setWidth(-1);
		underlineIndicator.setFades(false);
		underlineIndicator.setViewPager(viewPager);
		int tab = getIntent().getIntExtra("tab", 0);
		setCurrentTab(tab);
		refreshUpdateCount();
	}

	private void setCurrentTab(int page) {
		viewPager.setCurrentItem(page);
	}

	public void setUpdateCount(int count) {
		// Index 2 is the third page, the updatable list, so the count badge sits on that tab.
		tabIndicator.setTabCount(2, count);
	}

	public static Intent createIntent(Context context, int pager) {
		Intent intent = new Intent(context, DownloadManageActivity.class);
		// Out-of-range pages fall back to the first tab: pager 5 or -1 both give "tab" 0, while 2
		// opens the updatable list.
		if (pager < 0 || pager > 2) {
			intent.putExtra("tab", 0);
		} else {
			intent.putExtra("tab", pager);
		}
		return intent;
	}
}
