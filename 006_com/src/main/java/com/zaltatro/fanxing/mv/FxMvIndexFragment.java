/*
 * Builds a five-tab swipe page of MV lists under a shared title bar. onCreateView keeps the
 * inflater, and onViewCreated calls initViews, which adds the title view and sets up the title
 * delegate. It then picks the starting tab, registers this object as the swipe listener and builds
 * the tabs, filling the fragments array in tab order. Page selection goes to switchTab, which asks
 * the newly selected child fragment to load its data.
 */
package com.zaltatro.fanxing.mv;

import android.app.Activity;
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
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.R;

/**
 * <li>{@link ResourceIds.FxLayoutIds#fx_mv_index}--Index page</li>
 * <li>------{@link ResourceIds.FxLayoutIds#fx_common_title}--Top title</li>
 */
public class FxMvIndexFragment extends DelegateFragment implements SwipeDelegate.SwipeDelegateListener{
	private final String tag="FxMvIndexFragment";
	/**
	 * -1 means no tab is current yet, so the first switchTab to any valid index gets past the
	 * repeat check.
	 */
	private int currentTab = -1;
	/**
	 * Starts on tab 1 (recommended); initViews changes it to 0 (follow) when
	 * GlobalUser.getKugouId() is positive.
	 */
	private int initialTab = 1;
	/**
	 * Three entries share the rank class; the create methods tell those tabs apart by the
	 * RankPeriod they pass.
	 */
	@SuppressWarnings("unchecked")
	private Class<FxMvListBaseFragment>[] fragmentClasses = new Class[]{FxMvFollowListFragment.class,FxMvRecommendFragmente.class,FxMvRankListFragment.class,FxMvRankListFragment.class,FxMvRankListFragment.class};
	
	/**
	 * Its length (5) sizes the fragments array and the swipe tab count; index i matches tabKeys[i]
	 * and fragments[i].
	 */
	private int[] titleResIds = new int[]{
			ResourceIds.StringIds.fx_mv_focus_on, ResourceIds.StringIds.fx_mv_recommended,
			ResourceIds.StringIds.fx_mv_rank_day, ResourceIds.StringIds.fx_mv_rank_month, ResourceIds.StringIds.fx_mv_rank_soaring,
	};
	private final String[] tabKeys = new String[] { 
			"fx_mv_focus_on", "fx_mv_recommended",
			"fx_mv_rank_day", "fx_mv_rank_month", "fx_mv_rank_soaring", };
	private LayoutInflater inflater;

	/**
	 * Slots stay null until initSwipeTabs runs the create methods; switchTab handles a null slot
	 * by only logging.
	 */
	private FxMvListBaseFragment[] fragments= new FxMvListBaseFragment[titleResIds.length];

	public FxMvIndexFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because createTopView inflates the title later from initViews; without it that call
		// would fail.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fx_mv_index, container, false);
		Logger.log(tag,"onCreateView->");
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		Logger.log(tag,"onViewCreated->");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.log(tag,"onAttach->");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log(tag,"onActivityCreated->");
	}
	
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		Logger.log(tag,"onDestroyView->");
	}
	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		Logger.log(tag,"onFragmentRestart->");
	}
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Logger.log(tag,"onFragmentResume->");
	}
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		Logger.log(tag,"onFragmentPause->");
	}
	@Override
	public void onPause() {
		super.onPause();
		Logger.log(tag,"onPause->");
	}
	/**
	 * Every resume after the first turns off sliding on the outer pager delegate; the first resume
	 * leaves it unchanged.
	 */
	private boolean firstResume=true;
	@Override
	public void onResume() {
		super.onResume();
		Logger.log(tag,"onResume->");
		if (!firstResume) {
			ViewPagerFrameworkDelegate delegate=getDelegate();
			delegate.setSlidingEnabled(false);
		}
		firstResume=false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(tag,"onCreate->");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(tag,"onDestroy->");
	}
	private void initViews(View view){
		// The top container and status bar image are shown only when createTopView returns a view;
		// otherwise both are hidden.
		LinearLayout mTopContainer=(LinearLayout)view.findViewById(R.id.fx_live_classify_top_container);
		ImageView img=(ImageView)view.findViewById(R.id.comm_statusbar_view);
		View topView=createTopView();
		if(topView!=null){
			mTopContainer.setVisibility(View.VISIBLE);
			mTopContainer.addView(topView);

			img.setVisibility(View.VISIBLE);
			NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);

		}else{

			img.setVisibility(View.GONE);
			mTopContainer.setVisibility(View.GONE);

		}
		// The title delegate must be enabled before getTitleDelegate is used in the next lines.
		this.enableTitleDelegate();
		this.getTitleDelegate().setTitle(getString(
				ResourceIds.StringIds.fx_mv_new_title));
		this.getTitleDelegate().setBackVisible(false);
		this.getTitleDelegate().setMenuVisible(true);
		
		if (GlobalUser.getKugouId()>0) {
			initialTab = 0;
		}
		// This must come before initSwipeTabs, which uses getSwipeDelegate, and it makes this
		// object receive onPageSelected.
		this.enableSwipeDelegate(this);
		this.initSwipeDelegateDelegates();
		initSwipeTabs();
		//Set which is the first page default
		this.getSwipeDelegate().setCurrentItem(initialTab, true);
	}
	
	private void initSwipeTabs() {
		// Set to 5 from titleResIds; the five addTab calls below must match this count.
		this.getSwipeDelegate().setTabCount(titleResIds.length);
		SwipeDelegate.SwipeInfo swipeDelegateInfo=new SwipeDelegate.SwipeInfo();
		
		// The order of addTab calls fixes each page index, and it must match the fragments slots
		// that switchTab reads.
		swipeDelegateInfo.addTab(createFollowFragment(), getString(titleResIds[0]),
						tabKeys[0]);
		swipeDelegateInfo.addTab(createRecommendFragment(), getString(titleResIds[1]),
						tabKeys[1]);
		
		swipeDelegateInfo.addTab(createDayRankFragment(), getString(titleResIds[2]),
						tabKeys[2]);
		swipeDelegateInfo.addTab(createMonthRankFragment(), getString(titleResIds[3]),
						tabKeys[3]);
		swipeDelegateInfo.addTab(createRaiseRankFragment(), getString(titleResIds[4]),
						tabKeys[4]);
		this.getSwipeDelegate().setSwipeInfo(swipeDelegateInfo);
	}
	/**
	 * Each create method replaces its fragments slot and gives the child this fragment's own
	 * arguments.
	 */
	private FxMvListBaseFragment createFollowFragment(){
		fragments[0]=new FxMvFollowListFragment();
		fragments[0].setArguments(getArguments());
		return fragments[0];
	}
	private FxMvListBaseFragment createRecommendFragment(){
		fragments[1]=new FxMvRecommendFragmente();
		fragments[1].setArguments(getArguments());
		return fragments[1];
	}
	private FxMvListBaseFragment createDayRankFragment(){
		fragments[2]=new FxMvRankListFragment(FxMvRankListFragment.RankPeriod.DAY);
		fragments[2].setArguments(getArguments());
		return fragments[2];
	}
	private FxMvListBaseFragment createMonthRankFragment(){
		fragments[3]=new FxMvRankListFragment(FxMvRankListFragment.RankPeriod.MONTH);
		fragments[3].setArguments(getArguments());
		return fragments[3];
	}
	private FxMvListBaseFragment createRaiseRankFragment(){
		fragments[4]=new FxMvRankListFragment(FxMvRankListFragment.RankPeriod.RAISE);
		fragments[4].setArguments(getArguments());
		return fragments[4];
	}
	
	

	@Override
	public void onTabReselected(int position) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		

	}

	@Override
	public void onPageSelected(int tab) {
		switchTab(tab);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		
	}

	/**
	 * Load something when we choose a new tab.
	 */
	private void switchTab(int tab) {
		// Returns early for an index outside 0..4 or for the tab already current, so selecting tab
		// 2 again while currentTab is 2 does not reload it.
		if (tab < 0 || tab >= fragments.length || tab == currentTab) {
			LogUtil.d("tanyaping", "Fragment switching to a unknown tab");
			return;
		}
		// Updated before the null check, so a tab with an empty slot still counts as current.
		currentTab = tab;
		FxMvListBaseFragment subFragment = fragments[tab];
		if (subFragment == null) {
			LogUtil.d("BLUE", "null DiscoverySubFragment");
		}else{
			subFragment.loadData();
		}
	}

	/**
	 * Inflated with no parent so initViews can add it to the top container; it relies on the
	 * inflater saved in onCreateView.
	 */
	protected View createTopView() {
		return inflater.inflate(R.layout.fx_common_title, null);
	}
	

}
