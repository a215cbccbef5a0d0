/*
 * Fragment form of the same two-tab screen, with KugouLiveHallFragment and
 * StarInterviewHomeFragment as tabs. It inflates the layout, and once the view exists it finds the
 * tab view, enables the title delegate, then sets the title and fills the tabs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.FragmentTabView.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * V2 直播 fragment 主界面
 *
 */
public class KugouLiveHomeMainFragment extends FXStatusBarTintDelegateFragment{
    private FragmentTabView tabHost;
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The view is inflated without attaching it, since the fragment manager adds the returned
	    // view to the container.
	    View contentView = inflater.inflate(R.layout.fx_kugoulive_home_main_layout, container,false);
	    return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: setupTabs uses tabHost from initViews and the title delegate that
		// setupTitle enables.
		initViews(view);
        setupTitle();
		setupTabs();
        
	}
	
	private void initViews(View view) {
        tabHost = (FragmentTabView) view.findViewById(R.id.fx_kugoulive_tabhost);
    }
	
	private void setupTitle() {
        this.enableTitleDelegate();
    }
	
	private void setupTabs() {
		// Any failure while setting the title or the tabs is printed, and the screen is left as
		// far as it got.
		try{
			this.getTitleDelegate().setTitle("乐听现场");
			tabs.clear();
			tabs.add(new TabInfo(new KugouLiveHallFragment(), "乐听现场"));
			tabs.add(new TabInfo(new StarInterviewHomeFragment(), "明星在线"));
			// Nested tabs use the child fragment manager. The tabs list is cleared first, so
			// running this again does not add duplicates.
			tabHost.setTabs(getChildFragmentManager(), tabs);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
