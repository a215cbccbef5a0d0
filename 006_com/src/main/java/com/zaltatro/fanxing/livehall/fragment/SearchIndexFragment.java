/*
 * Hosts a two-page swipe screen with a search page and a sort page. The search page is a
 * SearchFragment that receives this fragment's own arguments. The sort page is a SortFragmnt given
 * result type "new" and a disabled title. bindViews adds a common title bar on top, configures the
 * title delegate and registers both pages with the swipe delegate, with this fragment as listener.
 * Page selections go through switchTab, which tracks currentTab and resets the density layout on
 * entering the second page. Skin changes reach that page only while it is current, and the density
 * layout is reset again on destroy.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

/**
 * 搜索index页面
 */
public class SearchIndexFragment extends DelegateFragment implements SwipeDelegate.SwipeDelegateListener {

   
	private LayoutInflater inflater;
	private String TAG = "SearchIndexFragment";
	
	/**
	 * 当前Tab对于的Fragment
	 */
    private int currentTab = -1;
    
    /**
     * 标题数组
     */
	private int[] titleResIds = new int[] { R.string.fx_search_search,
    		R.string.fx_search_sort};
	
	/**
	 * 对应的Tag标识
	 */
	private final String[] tabTags = new String[] { "fx_search_search",
			"fx_search_sort"};
	
	/**
	 * 跟随tab切换的Fragment
	 */
	private DelegateFragment[] tabFragments = new DelegateFragment[2];
	
	/**
	 * Lets onResume skip its first call; every later resume turns off sliding on the ViewPager
	 * framework delegate.
	 */
	private boolean firstResume = true;
	public SearchIndexFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater =inflater;
		View view =  inflater.inflate(R.layout.fx_search_index, container, false);
		Logger.info(TAG, "onCreateView->");
	        return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindViews(view);
		Logger.info(TAG, "onViewCreated->");
   
	}

	private void bindViews(View view) {
		LinearLayout mTopContainer =(LinearLayout) view.findViewById(R.id.fx_live_search_top_container);
		ImageView img =(ImageView) view.findViewById(R.id.comm_statusbar_view);//沉浸式透明状态栏
		View top = createTopView();
		// createTopView here always returns a view, so the title bar and status bar padding branch
		// runs unless a subclass returns null.
		if (top != null) {
			mTopContainer.setVisibility(View.VISIBLE);
			mTopContainer.addView(top);
            img.setVisibility(View.VISIBLE);
            NetworkUtils.applyStatusBarPadding(view.findViewById(R.id.comm_statusbar_view), getActivity(),true);
		} else {
            img.setVisibility(View.GONE);
			mTopContainer.setVisibility(View.GONE);
		}
		enableTitleDelegate();
		getTitleDelegate().setTitle("发现");
		getTitleDelegate().setLeftButtonVisible(false);
		getTitleDelegate().setRightButtonVisible(true);
		
		// The swipe delegate is enabled before setupSwipeTabs, which reads it through
		// getSwipeDelegate().
		enableSwipeDelegate(this);
        initSwipeDelegateDelegates();
        setupSwipeTabs();
		
	}
	protected View createTopView() {
		return inflater.inflate(R.layout.fx_common_title, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume->");
	    if (!firstResume) {
	            ViewPagerFrameworkDelegate d = getDelegate();
	            d.setSlidingEnabled(false);
	        }
	    firstResume = false;
	}
	

	private void setupSwipeTabs() {
		// Tab count comes from titleResIds, whose two entries line up by index with tabTags and
		// tabFragments.
		getSwipeDelegate().setTabCount(titleResIds.length);
        SwipeDelegate.SwipeInfo info = new SwipeDelegate.SwipeInfo();
        info.add(createSearchFragment(), getString(titleResIds[0]),tabTags[0]);//搜索
        info.add(createSortFragment(), getString(titleResIds[1]),tabTags[1]);
        getSwipeDelegate().setSwipeInfo(info);
    }

    /**
     * 创建搜索Fragment
     * 
     * @return 搜索Fragment
     */
    private DelegateFragment createSearchFragment() {
        tabFragments[0] = new SearchFragment();
        // The search page gets the same arguments Bundle this fragment was given.
        tabFragments[0].setArguments(getArguments());
        return tabFragments[0];
    }

    /**
     * 创建最新Fragment
     * 
     * @return 最新Fragment
     */
    private DelegateFragment createSortFragment() {
        tabFragments[1] = new SortFragmnt();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("RESULT_TYPE", "new");
        fragmentArgs.putBoolean("DISABLETITLE", true);
        tabFragments[1].setArguments(fragmentArgs);
        return tabFragments[1];
    }

    private void switchTab(int position) {
        // Out-of-range positions and reselecting the current tab are both logged and ignored. For
        // example, with currentTab 0, selecting 1 resets the density layout and stores 1, and
        // selecting 1 again only logs.
        if (position < 0 || position >= tabFragments.length
        		|| position == currentTab) {
            LogUtil.error(TAG, "Fragment switching to a unknown tab");
            return;
        }
        if (position == 1) {
            DensityUtil.resetLayout(getActivity());
        }
        currentTab = position;
    }

	@Override
	public void onPagePreselected(int position) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		 switchTab(position);
		
	}
	
	@Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        Logger.info(TAG, "onSkinAllChanged");
        // The instanceof check also skips the slot while it is still empty.
        if (currentTab==1 && tabFragments.length > 1
                && tabFragments[1] instanceof SortFragmnt) {
            SortFragmnt sortFgm = (SortFragmnt) tabFragments[1];
            sortFgm.onSkinAllChanged();
        }

    }
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // getActivity() can be null by the time of destroy, and then the layout reset is skipped.
	    if (getActivity()!=null){
	        DensityUtil.resetLayout(getActivity());
	    }
	}
}
