/*
 * Hosts a tab bar above a fragment container and keeps the two in step. setTabs stores the
 * fragment manager and tab list, shows the default tab and builds one bar item per tab title; a
 * bar click then calls showTab, which hides every added fragment and adds or shows the chosen one,
 * before passing the click on to an optional extra listener. setTabs must come first, because
 * showTab and hideTabs use the stored fragment manager.
 */
package com.zaltatro.fanxing.widget.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabView extends RelativeLayout{
	/**
	 * Optional listener told of each bar click after the tab has been switched.
	 */
	TabBar.OnTabItemClickListener customClickListener;

	private FragmentManager fragmentManager;


	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private TabBar tabBar;
	private int currentIndex = 0;
	private TabBar.OnTabItemClickListener tabBarListener = new TabBar.OnTabItemClickListener() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		@Override
		public void onItemClick(int position, String selText) {
			showTab(position);
			if (customClickListener != null)
				customClickListener.onItemClick(position, selText);
		}
	};
	public FragmentTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.fx_tabfragment_layout, this, true);
		tabBar = (TabBar) findViewById(R.id.fx_tabfragment_group);
		tabBar.setOnTabBarItemClickListener(tabBarListener);
	}
	public void setTabs(FragmentManager fragmentManager, List<TabInfo> tabs)
	{
		setTabs(fragmentManager, tabs, 0);
	}

	/**
	 * An index outside the list fails inside showTab and is only logged; the bar then gets an
	 * index matching no item, so none is selected.
	 */
	public void setTabs(FragmentManager fragmentManager, List<TabInfo> tabs, int defaultIdex){
		this.fragmentManager = fragmentManager;
		this.tabs.clear();
		this.tabs.addAll(tabs);
		
		showTab(defaultIdex);
		
		List<TabBar.TabItem> tabItems = new ArrayList<TabBar.TabItem>();
		for(TabInfo info:this.tabs)
		{
			tabItems.add(new TabBar.TabItem(info.title));
		}
		tabBar.updateItems(tabItems,defaultIdex);
	}
	
	private void showTab(int idx)
	{
		// The index is recorded before the switch, so getCurrentTabIndex reports it even when the
		// transaction fails and is only logged.
		try {
			this.currentIndex = idx;
			hideTabs();
			// Hiding and showing go in two separately committed transactions; a fragment not yet
			// added is added into the container, otherwise it is shown.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment f = tabs.get(idx).fragment;
			transaction.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
			if (!f.isAdded())
				transaction.add(R.id.fx_tabfragment_container, f);
			else
				transaction.show(f);
			transaction.commit();
			// Sends an analytics event for indexes 0 to 4 only; other tabs report nothing.
			switch (idx) {
			case 0:
				UmsReporter.onEvent(getContext(), "fx_click_coolmv_concernlisttab");
				break;
			case 1:
				UmsReporter.onEvent(getContext(), "fx_click_home_mvrank_recommend");
				break;
			case 2://日榜
				UmsReporter.onEvent(getContext(), "fx_click_home_mvrank_daytop");
				break;
			case 3://月榜
				UmsReporter.onEvent(getContext(), "fx_click_home_mvrank_monthtop");
				break;
			case 4:
				UmsReporter.onEvent(getContext(), "fx_click_home_mvrank_promote");
				break;
			}
		} catch (Exception e) {
			Logger.d("FragmentTabView", "fail to add fragment " + e.getMessage());
		}
		
	}
	
	
	private void hideTabs()
	{
		try
		{
			// Null fragments and fragments not yet added are skipped; any failure is printed, not
			// rethrown.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for(TabInfo info: tabs)
			{
				if (info.fragment!=null && info.fragment.isAdded())
					transaction.hide(info.fragment);
			}
			transaction.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getCurrentTabIndex()
	{
		return currentIndex;
	}
	
	public void setCustomClick(TabBar.OnTabItemClickListener listener)
	{
		this.customClickListener = listener;
	}
	

	public static final class TabInfo
	{
		public final String title;
		public final Fragment fragment;
		public TabInfo(Fragment fragment, String title)
		{
			this.title = title;
			this.fragment = fragment;
		}
	}

}
