/*
 * Tab strip that wraps a SkinTabView inflated from fx_skin_tab_layout. setTabs hands the titles to
 * the view and registers this bar as its selection listener. Each selection is then stored as the
 * current index and forwarded, with the tab's title, to the registered TabClickListener.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

public class FxMvSkinTabBar extends RelativeLayout implements SkinTabView.OnTabSelectedListener {

	private TabClickListener tabListener;
	private SkinTabView tabView;
	private List<Tab> tabs = new ArrayList<Tab>();
	private int currentIndex = 0;

	public FxMvSkinTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.fx_skin_tab_layout,this, true);
		tabView = (SkinTabView) findViewById(R.id.fx_tabfragment_group);
	}

	public void setTabs(List<Tab> tabs, int defaultIndex) {
		this.tabs.clear();
		// Copies into its own list, so later changes to the caller's list do not shift the
		// index-to-title lookup.
		this.tabs.addAll(tabs);
		List<String> titles = new ArrayList<String>();
		for (Tab tab : this.tabs) {
			titles.add(tab.title);
		}
		tabView.setTabArray(titles);
		tabView.setOnTabSelectedListener(this);
		tabView.setCurrentItem(defaultIndex);
	}

	

	public int getCurrentTabIndex() {
		// Stays 0 until onTabSelected reports a selection.
		return currentIndex;
	}

	@Override
	public void onTabSelected(int position) {
		currentIndex = position;
		if (tabListener != null) {
			// position indexes the tabs list, so it must match an index from the list passed to
			// setTabs.
			tabListener.onTabClick(position,tabs.get(position).title);
		}
	}

	public void setOnTabBarItemClickListener(TabClickListener tabListener) {
		this.tabListener = tabListener;
	}

	public interface TabClickListener {
		void onTabClick(int position, String title);
	}

	public static final class Tab {
		public final String title;

		public Tab(String title) {
			this.title = title;
		}

	}
}
