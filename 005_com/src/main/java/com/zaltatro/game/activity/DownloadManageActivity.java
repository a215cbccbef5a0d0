/*
 * Download management screen with three tabs for downloading, downloaded and updates, each a
 * fragment in a ViewPager. Tab headers and pager stay in step from both sides. A header click
 * highlights the header and moves the pager, and a swipe calls onPageSelected, which highlights
 * the header. Indices 0, 1 and 2 match the order in which initViews adds the fragments. The update
 * badge shows the size of LocalUpdateChecker's list and is recomputed at creation and on each
 * install, download or package broadcast.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.DownloadManagerAdapter;
import com.zaltatro.game.base.BaseFragmentActivity;
import com.zaltatro.game.core.LocalUpdateChecker;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.DownloadUpdateFragment;
import com.zaltatro.game.fragment.DownloadedFragment;
import com.zaltatro.game.fragment.DownloadingFragment;

import java.util.ArrayList;

/**
 * 下载管理
 */
public class DownloadManageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private View downloadingLayout, downloadedLayout, updateLayout;
	private ViewPager viewPager;
	private TextView downloadingText, downloadedText, updateText, updateNumText;
	public DownloadManageActivity () {
	System .out.println(Hack.class);}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_download_manage);
		initTitleBar();
		initViews();
		// createIntent limits this to 0..2; an intent built another way without the extra opens
		// tab 0.
		int tab = getIntent().getIntExtra("tab", 0);
		showTab(tab);
		//刷新更新数
		refreshUpdateCount();
	}

	@Override
	protected void addBroadcastActions(ArrayList<String> actions) {
		// Any of these five actions triggers refreshUpdateCount.
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_replace");
        actions.add("com.zaltatro.game.action_app_remove");
	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		// The action and extras are not examined; every registered broadcast leads to the same
		// recount.
		refreshUpdateCount();
	}
	
	private void refreshUpdateCount(){
		ArrayList<AppInfo> updateList = 
				LocalUpdateChecker.getUpdateList();
		// A null list leaves the badge as it was, while an empty list hides it through
		// setUpdateCount(0).
		if (updateList != null) {
			int size = updateList.size();
			setUpdateCount(size);
		}
	}
	
	private void initTitleBar(){
		enableTitleBar();
		getTitleBar().initBackButton();
		getTitleBar().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleBar().setTitle("下载管理");
	}
	
	private void initViews(){
		downloadingLayout = findViewById(R.id.layout_downloading);
		downloadedLayout = findViewById(R.id.layout_downloaded);
		downloadingText = (TextView)findViewById(R.id.tv_downloading);
		downloadedText = (TextView)findViewById(R.id.tv_downloaded);
		updateLayout = findViewById(R.id.layout_update);
		updateText = (TextView)findViewById(R.id.tv_update_txt);
		updateNumText = (TextView)findViewById(R.id.tv_update_num);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		DownloadManagerAdapter adapter = new DownloadManagerAdapter(getSupportFragmentManager());
		// The order of adding sets the indices that selectTab, onClick and createIntent use.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new DownloadingFragment());
		fragments.add(new DownloadedFragment());
		fragments.add(new DownloadUpdateFragment());
		adapter.setFragments(fragments);
		viewPager.setAdapter(adapter);
		// This listener is what keeps the headers in step when the user swipes instead of tapping.
		viewPager.setOnPageChangeListener(this);
		downloadingLayout.setOnClickListener(this);
		downloadedLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.layout_downloading) {
			// When the page actually changes, setCurrentItem also fires onPageSelected, so
			// selectTab runs a second time with the same index.
			selectTab(0);
			viewPager.setCurrentItem(0);
		} else if (id == R.id.layout_downloaded) {
			selectTab(1);
			viewPager.setCurrentItem(1);
		} else if (id == R.id.layout_update) {
			selectTab(2);
			viewPager.setCurrentItem(2);
		}
		
	}
	
	private void showTab(int page){
		selectTab(page);
		viewPager.setCurrentItem(page);
	}
	
	private void selectTab(int index){
		// All three headers are reset first, so exactly one is highlighted for 0..2 and none for
		// any other index.
		resetTabs();
		if (index == 0) {
			downloadingLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_pressed);
			downloadingText.setTextColor(getResources().getColor(R.color.common_blue));
		} else if (index == 1) {
			downloadedLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_pressed);
			downloadedText.setTextColor(getResources().getColor(R.color.common_blue));
		} else if (index == 2) {
			updateLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_pressed);
			updateText.setTextColor(getResources().getColor(R.color.common_blue));
		}
	}
	
	private void resetTabs() {
		downloadingLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_default);
		downloadingText.setTextColor(getResources().getColor(R.color.common_gray_darker));
		downloadedLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_default);
		downloadedText.setTextColor(getResources().getColor(R.color.common_gray_darker));
		updateLayout.setBackgroundResource(R.drawable.game_downloadmanage_tab_default);
		updateText.setTextColor(getResources().getColor(R.color.common_gray_darker));
	}
	
	public void setUpdateCount(int count) {
		// Example: 3 pending updates show "3"; 0 or a negative count hides the badge.
		if (count > 0) {
			updateNumText.setVisibility(View.VISIBLE);
			updateNumText.setText(String.valueOf(count));
		} else {
			updateNumText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected(int index) {
		selectTab(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	public static Intent createIntent(Context context, int tab) {
		Intent intent = new Intent(context, DownloadManageActivity.class);
		// Out-of-range values fall back to the first tab. Example: 5 or -1 is stored as 0.
		if (tab >= 0 && tab <= 2) {
			intent.putExtra("tab", tab);
		} else {
			intent.putExtra("tab", 0);
		}
		return intent;
	}

}
