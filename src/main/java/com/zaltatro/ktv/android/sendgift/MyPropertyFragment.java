/*
 * Shows the user's coin balance with two swipeable tabs, a recharge tab and a free-coins tab, held
 * as child fragments under fixed tags. initViews builds the title bar and the MyPropertyHelper
 * that loads and shows the balance, and picks the start tab from EXTRA_PARAM_2. onViewCreated then
 * creates or restores the tab fragments, attaches them to the child fragment manager and wires the
 * swipe delegate. The recharge tab reaches the helper through a HelpSupplier, and lifecycle and
 * login callbacks are passed on to each tab fragment that is alive.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.TitleActionListener;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.sendgift.help.MyPropertyHelper;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * (主) 充值界面
 * 
 */
public class MyPropertyFragment extends KtvBaseTitleFragment implements View.OnClickListener, KtvSwipeDelegate.OnPageChangeListener {

	/** My property help controller, handle logic work */
	private MyPropertyHelper helpController;

	/**
	 * Index 0 is the recharge tab and index 1 the free-coins tab; this order must match the tags
	 * in attachTabFragments and the tabs added to the swipe delegate.
	 */
	private KtvSwipeBaseFragment[] tabFragments;
	private String logTag = "MyPropertyFragment";
	/** tab页标题集合 */
	private List<CharSequence> tabTitles;
	private KtvSwipeDelegate swipeDelegate;

	private View rightTextView;

	/**
	 * Set from the entry type, then from saved state, then by page selection, and written back in
	 * onSaveInstanceState.
	 */
	private int currentTab = 0;
	
    /**
     * 1 opens on the recharge tab and any other value on the free-coins tab; initViews reads it
     * from EXTRA_PARAM_2.
     */
    int entryType = 1;

	public MyPropertyFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_my_property_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first: it creates helpController, which the recharge tab's
		// HelpSupplier returns, and it sets currentTab from the entry type before saved state can
		// override it.
		initViews(view);	
        tabTitles = new ArrayList<CharSequence>();
		tabTitles.add("充值唱币");
		tabTitles.add("免费领唱币");
		// After recreation the child fragment manager already holds the tab fragments, so they are
		// looked up by tag instead of being made again.
		if(savedInstanceState != null){
			restoreTabFragments();
		} else{
			initTabFragments();
		}
		if(savedInstanceState != null) {
			// Example: opened with EXTRA_PARAM_2 of 1, currentTab starts at 0, but if the user had
			// swiped to tab 1 before recreation, the saved index 1 wins.
			currentTab = savedInstanceState.getInt("key_current_tab_index");
		}
		this.attachTabFragments();
		for(int i = 0; i < tabFragments.length;i++){
			AbsFrameworkFragment frag = tabFragments[i];
			// A tab with no arguments gets a copy of this fragment's arguments.
			if(frag != null && frag.getArguments() == null){
				frag.setArguments(new Bundle(this.getArguments()));
			}
			// This setup sits inside the loop, so it runs once per tab and swipeDelegate keeps the
			// instance from the last pass.
			swipeDelegate = new KtvSwipeDelegate(this,this);
			swipeDelegate.initViews(R.id.ktv_get_gift_kb_tab, R.id.ktv_my_property_fragment);

			swipeDelegate.setTabCount(tabFragments.length);
			KtvSwipeDelegate.SwipeDelegateInfo swipeDelegateInfo = new KtvSwipeDelegate.SwipeDelegateInfo();
			swipeDelegateInfo.addTab(tabFragments[0], tabTitles.get(0),"fragment_recharge");
			swipeDelegateInfo.addTab(tabFragments[1], tabTitles.get(1),"fragment_freekb");
			swipeDelegate.setSwipeDelegateInfo(swipeDelegateInfo);
			swipeDelegate.setCurrentTab(currentTab, false);
		}
		getTitleBar().setTitleActionCallback(new TitleActionListener.TitleActionCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onAction() {
				// Tapping the title action scrolls the tab on screen to its top.
				selectTab(currentTab);
			}
		});
	}

	/**
	 * @description: frgment 是否需要重置SoftInputMode 重置为RESIZE
	 */
	public void onInitSoftInputMode(){
		// With adjust-resize the window shrinks to make room for the soft keyboard instead of
		// being covered by it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
    /**
	 * 初始化视图资源
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		initTitleBar();
		Bundle data = getArguments();
		if (data != null) {
			// Bundle.getInt returns 0 for a missing key, so arguments without EXTRA_PARAM_2 open
			// the free-coins tab; only null arguments keep the default of 1.
			entryType = data.getInt("EXTRA_PARAM_2");
			getTitleBar().setFromActivity(data.getBoolean("EXTRA_FROM_ACTIVITY", false));
			KtvStatistics.onEvent(activity, "ktv_recharge_enter_kcoin",data.getString("extra_portal"));
		}
		// 标题栏设置
		getTitleBar().setBackVisible(false);
		getTitleBar().setTitle("我的唱币");
		getTitleBar().setRightTextVisible(true);
		getTitleBar().setRightText("充值记录");

		// 控制器
		helpController = new MyPropertyHelper(this);
		// The helper binds its own views from this layout and is registered with addDelegate at
		// the end of this method.
		helpController.bindViews(view);
		
		rightTextView = getTitleBar().getRightTextView();
		// 监听
		bindListeners(view);

		view.findViewById(R.id.ktv_common_title_more).setVisibility(View.GONE);
		
		//判断如果未登陆，隐藏右侧的充值按钮。
		if(!UserSession.isLoggedIn()){
			rightTextView.setVisibility(View.GONE);
		}
		if(1 == entryType){
			currentTab = 0; 
		}else{
			currentTab = 1; 
		}
		addDelegate(helpController);
        
		
		
	}

	/** 为对应视图控件，添加监听事件 */
	private void bindListeners(View view) {
		// onClick reacts only to the title's right text, which opens the recharge record screen.
		rightTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tries an automatic login when the session allows it; the balance loads here only if the
		// session is already logged in, and onLoginSuccess also loads it.
		if (UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
			UserSession.autoLogin(activity);
		}
		if (UserSession.isLoggedIn()) {
			helpController.loadMyProperty();
		}
		// Tabs get onResume passed on by hand, and only while isAlive() is true.
		if(tabFragments != null){
			for(KtvSwipeBaseFragment frag :tabFragments){
				if(frag != null && frag.isAlive()){
					frag.onResume();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(getActivity(),
					"ktv_click_recharge_mykcoin_water");
			RechargeUtil.gotoRechargeRecord(getActivity());
		}
	}
    
	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		// After login the balance reloads and the record entry, hidden for guests in initViews, is
		// shown again.
		helpController.loadMyProperty();
		helpController.showLoggedInState();
		rightTextView.setVisibility(View.VISIBLE);
		if(tabFragments != null){
			for(KtvSwipeBaseFragment frag :tabFragments){
				if(frag != null && frag.isAlive()){
					frag.onLoginSuccess();
				}
			}
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onViewCreated so the same tab is selected after recreation.
		outState.putInt("key_current_tab_index", currentTab);
	}
	 /**
	  * Creates fresh tab fragments; the recharge tab's HelpSupplier reads helpController when it
	  * is called, so it returns this fragment's helper.
	  */
	 private void initTabFragments(){
		tabFragments = new KtvSwipeBaseFragment[2];
		RechargeFragment rechargeFragment = new RechargeFragment();
		rechargeFragment.setPropertyListener(new HelpSupplier() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public MyPropertyHelper getHelpController() {
				return helpController;
			}
		});
		tabFragments[0] = rechargeFragment;
		tabFragments[1] = new FreeKbFragment();
	}
	 
	 private void restoreTabFragments() {
		 tabFragments = new KtvSwipeBaseFragment[2];
		 KtvSwipeBaseFragment fragRec = (KtvSwipeBaseFragment)getChildFragmentManager().findFragmentByTag("fragment_recharge");
		 KtvSwipeBaseFragment fragment = (KtvSwipeBaseFragment)getChildFragmentManager().findFragmentByTag("fragment_freekb");
		 // The supplier is not part of saved state, so a restored recharge tab needs it set again
		 // to reach this instance's helper; a tab missing from the manager is made fresh.
		 if(fragRec != null) {
			 ((RechargeFragment) fragRec).setPropertyListener(new HelpSupplier() {
				 @Override
				 public MyPropertyHelper getHelpController() {
					 return helpController;
				 }
			 });
			 tabFragments[0] = fragRec;
		 } else {
				RechargeFragment rechargeFragment = new RechargeFragment();
				rechargeFragment.setPropertyListener(new HelpSupplier() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public MyPropertyHelper getHelpController() {
						return helpController;
					}
				});
				tabFragments[0] = rechargeFragment;
		}
		 tabFragments[1] = fragment != null ? fragment : new FreeKbFragment();
		 
	 }
	 
	 /**
	  * A tab found by its tag is attached again and any other is added under its tag, so
	  * recreation does not add duplicates.
	  */
	 private void attachTabFragments(){
		String[] tags = new String[]{"fragment_recharge","fragment_freekb"};
		if(tabFragments != null && tabFragments.length == 2){
			FragmentManager fragmentManager = this.getChildFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment existedFragment;
			String tag;
			for(int i = 0 ; i < tabFragments.length;i++){
				tag = tags[i];
				existedFragment = fragmentManager.findFragmentByTag(tag);
				if(existedFragment != null){
					ft.attach(existedFragment);
				}else{
					existedFragment = tabFragments[i];
					ft.add(R.id.ktv_my_property_fragment,existedFragment, tag);
				}
			}
			// Allows commit after state is saved and runs the transaction at once, so the tabs are
			// in the manager before the swipe delegate is set up.
			ft.commitAllowingStateLoss();
			this.getChildFragmentManager().executePendingTransactions();
		 }
	 }

	 /**
		 * @param position
		 */
		private void selectTab(int position) {
			// Positions other than 0 and 1 do nothing.
			if (position == 0) {
				tabFragments[0].scrollToTop();
			} else if(position == 1) {
				tabFragments[1].scrollToTop();
			}
			
		}
	
	 @Override
		public void setInvokeFragmentFirstStartBySelf() {
			super.setInvokeFragmentFirstStartBySelf();
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.setInvokeFragmentFirstStartBySelf();
					}
				}
			}
		}
		@Override
		public synchronized void setFragmentFirstStartInvoked() {
			super.setFragmentFirstStartInvoked();
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.setFragmentFirstStartInvoked();
					}
				}
			}
		}
		
		@Override
		public void onFragmentFirstStart() {
			super.onFragmentFirstStart();
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.onFragmentFirstStart();
					}
				}
			}
		}
		@Override
		public void onFragmentRestart() {
			// Unlike the other forwarding methods here, this one and onFragmentStop pass the call
			// to the tabs without calling super.
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.onFragmentRestart();
					}
				}
			}
		}
	
		@Override
		public void onFragmentStop() {
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.onFragmentStop();
					}
				}
			}
		}
		
		@Override
		public void onFragmentResume() {
			super.onFragmentResume();
			// Same login check and balance load as onResume, so both paths refresh the balance.
			if (UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
				UserSession.autoLogin(activity);
			}
			if (UserSession.isLoggedIn()) {
							helpController.loadMyProperty();
			}
			if(tabFragments != null){
				for(KtvSwipeBaseFragment frag :tabFragments){
					if(frag != null && frag.isAlive()){
						frag.onFragmentResume();
					}
				}
			}
		}
		
		/**
		 * 切换到指定的tab
		 * @param position
		 */
		public void switchTab(int position){
			// Only the tab at position is marked selected and the others unselected, and
			// currentTab changes only if that tab is alive. Example: switchTab(1) from tab 0 with
			// both tabs alive calls onSelectedChanged(false) on tab 0 and onSelectedChanged(true)
			// on tab 1, and sets currentTab to 1.
			if(currentTab != position){
				for(int i = 0 ; i < tabFragments.length;i++){
					KtvSwipeBaseFragment frag =	tabFragments[i];
					if(frag != null && frag.isAlive()){
						if(position == i){
							frag.onSelectedChanged(true);
							currentTab = position;
						}else{
							frag.onSelectedChanged(false);
						}
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentTab in step with swipes, so the title action and saved state use the
			// tab on screen.
			currentTab = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		
		/**
		 * Lets the recharge tab reach this fragment's helper; the value is read on each call.
		 */
		interface HelpSupplier{
			MyPropertyHelper getHelpController();
		}
		


}
