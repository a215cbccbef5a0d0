/*
 * Hosts the mobile-live square as a swipeable strip of MobileLiveHomeFragment tabs. onViewCreated
 * runs initViews, which sets up the title, computes the tab width and posts the first load, and
 * then bindListeners, which wires the more-tabs menu and asks the server whether the start-show
 * button should appear. loadContent enables the swipe delegate, builds an all tab at index 0 plus
 * one tab per entry of the static labelList, and selects initialTab. When a page finishes
 * scrolling, switchToTab calls refreshIfEmpty on that tab and scrolls the strip toward it;
 * tabFragments and currentTab carry the state between these steps.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate.SwipeDelegatePageListener;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate.TabBuilder;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.square.fragment.MobileLiveHomeFragment.CitySelectionListener;
import com.zaltatro.fanxing.mobilelive.square.fragment.MobileLiveSquareTabView.OnLabelClickListener;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveStrartShowProtocal;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ConfirmDialogListener;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.widget.FxEmptyLoadingView;

import java.util.List;

public class MobileLiveNewHomeFragment extends DelegateFragment implements SwipeDelegatePageListener {

	/**
	 * Indexed like the swipe tabs: 0 is the all tab and i + 1 is labelList entry i. setupTabs
	 * allocates it, so switchToTab needs a load to have run first.
	 */
	private MobileLiveHomeFragment[] tabFragments;
	/**
	 * Number of tabs that share the visible width when tabWidth is computed, whatever the real
	 * number of tabs.
	 */
	private final int tabCount = 5;
	/**
	 * Starts at -1 so that the first switchToTab is never mistaken for a repeat of the current
	 * tab.
	 */
	private int currentTab = -1;
	/**
	 * Page that loadContent selects after each build of the tabs.
	 */
	private int initialTab = 0;
	private String tag = "MobileLiveNewHomeFragment";
	
	private View navContainer;
	private HorizontalScrollView scrollTab;

	private MobileLiveSquareTabView moreTabMenu;
	private int tabWidth;
	/**
	 * Target x offset of the tab strip, recomputed on each accepted switch.
	 */
	private int scrollX = 0;
	
	private LayoutInflater inflater;
	private ImageView moreIcon;
	private View moreTitle;
	private View tabContainer;
	private View divider;
	private View moreTitleLayout;
	private FxEmptyLoadingView emptyView;
	
	/**
	 * Static, so it is shared by all instances; setupTabs reads it to choose between the lone all
	 * tab and the full set of tabs.
	 */
	private static List<MobileLiveLabel> labelList;

	/**
	 * Lets onResume tell the first resume apart from later ones.
	 */
	private boolean firstResume = true;
	
	/**
	 * Current text of the city-wide tab. switchCity passes the old value to setTabText and then
	 * stores the shortened name.
	 */
	private String cityName;

	public MobileLiveNewHomeFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fx_mobile_live_new_home, container, false);
		Logger.debug(tag, "onCreateView->");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		bindListeners();
		Logger.debug(tag, "onViewCreated->");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.debug(tag, "onAttach->");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug(tag, "onActivityCreated->");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(tag, "onDestroyView->");
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		Logger.debug(tag, "onFragmentRestart->");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Logger.debug(tag, "onFragmentResume->");
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		Logger.debug(tag, "onFragmentPause->");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(tag, "onPause->");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(tag, "onResume->");
		// Slide is turned off on every resume after the first; the first resume leaves it
		// unchanged.
		if(!firstResume){
			getDelegate().setSlideEnabled(false);
		}
		firstResume = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(tag, "onCreate->");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy->");
	}
	
	private void initTitleBar(View view) {
		// Only when the arguments carry EXTRA_TITLE equal to EXTRA_TITLE_VALUE does the fragment
		// show its own title with a start-show button; otherwise the layout's title bar and status
		// bar views are set to GONE.
		if (getArguments() != null && "EXTRA_TITLE_VALUE".equals(getArguments().getString("EXTRA_TITLE"))) {
			enableTitleDelegate();
			hideMenu(true);
			getTitleDelegate().setBackVisible(false);
			getTitleDelegate().setMenuVisible(false);
			getTitleDelegate().setTitle("手机直播");
			// Tapping the button opens a dialog. Confirming logs an event, shows a toast and
			// starts FXEntranceActivity; cancelling only closes the dialog.
			getTitleDelegate().setRightButton(true, " 开播", R.drawable.fx_mobile_live_start_show_btn
			 , new OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View v) {
					UmsReporter.onEvent(mActivity, "fx_mobile_live_start_showbtn");
					
					DialogUtils.showDialog(mActivity, R.layout.fx_mobile_dia, R.id.fx_download_btn,
							R.id.fx_dis_btn, new ConfirmDialogListener() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onCancel(Dialog dialog) {
									dialog.cancel();
								}

								@Override
								public void onConfirm(Dialog dialog) {
									UmsReporter.onEvent(mActivity,
											"fx_mobile_live_down_fanxingbtn");
									NetworkUtil.showToast(mActivity,
											"即将跳到下载页面");
									Intent it = new Intent();
									it.setClass(mActivity, FXEntranceActivity.class);
									startActivity(it);
									dialog.dismiss();
								}
							});
				}
			});
			// Starts hidden; checkLiveStatus later shows or hides it from the server's reply.
			getTitleDelegate().setRightButtonVisible(false);
		} else {
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
			view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
		}
	}
	
	private void initViews(View rootView) {
		
		LinearLayout topContainer = (LinearLayout) rootView.findViewById(R.id.fx_live_classify_top_container);
		ImageView statusBarView = (ImageView) rootView.findViewById(R.id.comm_statusbar_view);
		// createTitleView is protected, so a subclass can return null to hide both the top
		// container and the status bar view.
		View topView = createTitleView();
		if(topView != null){
			topContainer.setVisibility(View.VISIBLE);
			topContainer.addView(topView);
			statusBarView.setVisibility(View.VISIBLE);
			NetworkUtils.setupStatusBar(rootView.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		}else{
			statusBarView.setVisibility(View.GONE);
			topContainer.setVisibility(View.GONE);
		}
		initTitleBar(rootView);

		if (GlobalUser.getKugouId() > 0){
			initialTab = 0;
		}
		
		navContainer = rootView.findViewById(R.id.nav_container);
		scrollTab = (HorizontalScrollView) rootView.findViewById(R.id.scroll_tab);
		// Screen width minus 50dp, split by tabCount. Example: on a 1080px screen where 50dp is
		// 150px, (1080 - 150) / 5 = 186px per tab.
		tabWidth = (DensityUtil.getScreenWidth(mActivity) - DensityUtil.dip2px(mActivity, 50.0f)) / tabCount;
		moreIcon = (ImageView) rootView.findViewById(R.id.pager_title_more_icon);
		moreTitleLayout = rootView.findViewById(R.id.pager_title_more_layout);
		moreTitle = rootView.findViewById(R.id.pager_title_more);
		tabContainer = rootView.findViewById(R.id.tab_view);
		divider = rootView.findViewById(R.id.fx_divider);
		moreTitleLayout = rootView.findViewById(R.id.pager_title_more_layout);
		moreTabMenu = new MobileLiveSquareTabView(getActivity());
		// bindListeners registers on moreTabMenu, so it depends on initViews having created the
		// menu first.
		moreTabMenu.setContentView(rootView.findViewById(R.id.more_viewstub));
		
		emptyView = (FxEmptyLoadingView) rootView.findViewById(R.id.fx_empty_view);
		
		emptyView.setOnRefreshClickListener(new FxEmptyLoadingView.RefreshClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Taps are throttled to one per second, and without a network the empty view shows
				// an error instead of reloading.
				if(!ClickThrottle.tryAcquire1s()){
					return;
				}
				if (!NetworkUtil.isNetworkAvailable(mActivity)) {
					emptyView.showError(null);
					return;
				}
				retryLoad();
			}
		});
		
		// A zero-delay post runs the first load later on the UI thread, after onViewCreated,
		// including bindListeners, has returned.
		moreTitleLayout.postDelayed(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				if (!NetworkUtil.isNetworkAvailable(mActivity)) {
					emptyView.showError(null);
					return;
				}
				retryLoad();
			}
		}, 0L);
	}
	
	private void bindListeners(){
		moreTitleLayout.setOnClickListener(new OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View arg0) {
				// moreTabMenu.isShown() being true leads to showMoreTabs(). The method names are
				// swapped relative to what they do to the menu, so keep the pairing when editing.
				if (moreTabMenu.isShown()) {
					showMoreTabs();
				} else {
					hideMoreTabs();
				}
			}
		});
		
		moreTabMenu.setOnLabelClickListener(new OnLabelClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onLabelClick(int position) {
				// position + 1 skips the all tab at index 0. If setCurrentPage also ends in
				// onPageScrollEnd for this page, the currentTab check in switchToTab turns the
				// second call into a no-op.
				showMoreTabs();
				getSwipeDelegate().setCurrentPage(position + 1, true);
				switchToTab(position + 1);
			}
		});
		
		// Runs after initViews, so initTitleBar has already set up the right button that the
		// callback shows or hides.
		checkLiveStatus();
	}

	private void hideMoreTabs() {
		moreTabMenu.setTags("", "");
		moreTabMenu.hide();
		AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
		anim1.setDuration(400);
		RotateAnimation anim2 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(400l);
		// fillAfter keeps the icon at 180 degrees, and showMoreTabs rotates it from 180 to 360, so
		// the two animations continue from each other.
		anim2.setFillAfter(true);
		tabContainer.setAnimation(anim1);
		moreIcon.startAnimation(anim2);
		// INVISIBLE rather than GONE, so the strip keeps its layout space while hidden.
		tabContainer.setVisibility(View.INVISIBLE);
		moreTitle.setVisibility(View.VISIBLE);
		divider.setVisibility(View.INVISIBLE);
	}

	private void showMoreTabs() {
		moreTabMenu.show();
		AlphaAnimation anim1 = new AlphaAnimation(0f, 1.0f);
		anim1.setDuration(400);
		RotateAnimation anim2 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(400l);
		anim2.setFillAfter(true);
		tabContainer.setAnimation(anim1);
		moreIcon.startAnimation(anim2);
		moreTitle.setVisibility(View.INVISIBLE);
		tabContainer.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}
	
	private void setupTabs() {
		
		// City text falls back in order: the home fragment's city, then its province, then the
		// located city, then the located province. All four may be empty; switchCity then uses its
		// default text.
		cityName = MobileLiveHomeFragment.cityName;
		if(TextUtils.isEmpty(cityName)){
			cityName = MobileLiveHomeFragment.provinceName;
			if(TextUtils.isEmpty(cityName)){
				cityName = LocationHelper.getInstance(mActivity).getCity();
				if(TextUtils.isEmpty(cityName)){
					cityName = LocationHelper.getInstance(mActivity).getProvince();
				}
			}
		}
		
		// With labels, the pager keeps labelList.size() + 1 pages offscreen and the nav bar is
		// shown; without labels only the all tab exists and the nav bar is hidden.
		if(labelList!=null && labelList.size()>0){
			getSwipeDelegate().setOffscreenLimit(labelList.size()+1);
			tabFragments = new MobileLiveHomeFragment[labelList.size()+1];
			TabBuilder tabBuilder = new TabBuilder();
			tabBuilder.add(createAllTab(), "全部", "全部");
			for (int i = 0; i < labelList.size(); i++) {
				MobileLiveLabel label  = labelList.get(i);
				if(label.getType() == MobileLiveLabel.TYPE_CITY_WIDE){
					// switchCity shortens cityName first, so the city-wide tab is titled with the
					// shortened name, for example 广州市 becomes 广州.
					switchCity(cityName);
					label.name = cityName;
				}
				tabBuilder.add(createTabFragment(i + 1,label.getType(),label.getId()),label.getName(),label.getName());
			}
			getSwipeDelegate().setTabWidth(tabWidth);
			getSwipeDelegate().setTabs(tabBuilder);
			navContainer.setVisibility(View.VISIBLE);
		}else{
			getSwipeDelegate().setOffscreenLimit(1);
			tabFragments = new MobileLiveHomeFragment[1];
			TabBuilder tabBuilder = new TabBuilder();
			tabBuilder.add(createAllTab(), "全部", "全部");
			getSwipeDelegate().setTabs(tabBuilder);
			navContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty input becomes the default 同城 text, and one trailing 市 or 省 is dropped: 北京市 gives 北京,
	 * while a lone 市 gives an empty string.
	 */
	public void switchCity(String cityId){
		if(TextUtils.isEmpty(cityId)){
			cityId = "同城";
		}
		if(cityId.charAt(cityId.length()-1) == '市' || cityId.charAt(cityId.length()-1) == '省'){
			cityId = cityId.substring(0, cityId.length()-1);
		}
		getSwipeDelegate().setTabText(cityName, cityId);
		cityName = cityId;
	}
	
	private MobileLiveHomeFragment createTabFragment(int position,int locationType,long areaId){
		// Writes into tabFragments, so the array must already be sized; position is the label
		// index plus one.
		tabFragments[position] = new MobileLiveHomeFragment();
		tabFragments[position].locationSet = true;
		tabFragments[position].locationType = locationType;
		tabFragments[position].areaId = areaId;
		// Only the city-wide tab gets a city entry and a listener. The listener puts the chosen
		// city, or province2city when city is empty, as a badge on whichever page is current.
		if(locationType == MobileLiveLabel.TYPE_CITY_WIDE){
			tabFragments[position].showCityEntry = true;
			tabFragments[position].setCityChangeListener(new CitySelectionListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onCitySelected(String province, String city, String province2city) {
					int currentPosition = getSwipeDelegate().getCurrentPosition();
					String cityName = !TextUtils.isEmpty(city) ? city : province2city;
					getSwipeDelegate().setTabBadge(currentPosition, cityName);
				}
			});
		}
		
		// Every tab receives this fragment's own arguments Bundle.
		tabFragments[position].setArguments(getArguments());
		return tabFragments[position];
	}
	
	private MobileLiveHomeFragment createAllTab(){
		tabFragments[0] = new MobileLiveHomeFragment();
		// Of the tabs built here, only the all tab sets delayFirstLoad.
		tabFragments[0].delayFirstLoad = true;
		tabFragments[0].setArguments(getArguments());
		return tabFragments[0];
	}

	private void switchToTab(int position) {
		// Positions out of range and the tab that is already current return early, which also
		// absorbs repeated calls for the same page.
		if (position < 0 || position >= tabFragments.length || position == currentTab) {
			LogUtil.d("wangjun", "Fragment switching to a unknown tab");
			return;
		}

		MobileLiveHomeFragment fg = tabFragments[position];
		if (fg == null) {
			LogUtil.d("BLUE" , "null DiscoverySubFragment");
			return;
		}
		fg.refreshIfEmpty();
		Logger.debug(tag, "switchToTab: before: " + scrollX);
		// Aims a little left of the tab's slot: tabWidth * position minus a sixteenth and a half
		// of a tab. Example: tabWidth 186 and position 3 give 558 - (11 + 93) = 454.
		scrollX = tabWidth * position - ((tabWidth / 16) + tabWidth / 2);
		Logger.debug(tag, "switchToTab: before: " + scrollX);
		// The direction comes from comparing with the previous tab. While currentTab is -1, any
		// position of 0 or more counts as forward.
		int orientation = (position>currentTab?1:-1);
		//检测还可不可以滚动,scrollX长度不能超过滚动的最大距离
		if(scrollTab.canScrollHorizontally(orientation)){
			scrollTab.smoothScrollTo(scrollX, 0);
		}
		// Set only after a switch is accepted, so the guard above sees it on the next call.
		currentTab = position;
		UmsReporter.onEvent(mActivity,
				"fx_click_mobilelist_tag_btn");
	}
	
	protected View createTitleView() {
		return inflater.inflate(R.layout.fx_common_title, null);
	}
	

	@Override
	public void onPageSelected(int page) {
		Logger.debug(tag, "onPageSelected->");
	}

	@Override
	public void onPageScrolled(int positon, float arg1, int arg2) {
		Logger.debug(tag, "onPageScrolled->");
	}

	@Override
	public void onPageScrollEnd(int position) {
		Logger.debug(tag, "onPageSelectedAfterAnimation->");
		// Of the page callbacks, only this one acts; the others only log.
		switchToTab(position);
	}

	@Override
	public void onPageStateChanged(int position) {
		Logger.debug(tag, "onPageScrollStateChanged->");
	}
	
	private void retryLoad() {
		loadContent();
	}
	
	private void loadContent() {
		// The swipe delegate is enabled and set up before setupTabs uses getSwipeDelegate, and the
		// tabs exist before the initial page is selected. Each retry repeats all of these steps
		// and builds a new tabFragments array.
		emptyView.hide();
		enableSwipeDelegate(this);
		initSwipeDelegateDelegates();
		setupTabs();
		getSwipeDelegate().setCurrentPage(initialTab, true);
	}
	
	private void checkLiveStatus(){
		MobileLiveStrartShowProtocal protocal = new MobileLiveStrartShowProtocal(mActivity);
		protocal.loadStartShowValue(new ResultCallback<Integer>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(Integer data) {
				Logger.debug(tag, " 开播状态成功 -->.."+data);
				// Zero hides the start-show button and any other value shows it; on failure the
				// button is left as it was.
				if(data==0){
					Logger.debug(tag, " 通过检查按钮状态隐藏按钮");
					getTitleDelegate().setRightButtonVisible(false);
				}else{
					Logger.debug(tag, " 通过检查按钮状态打开按钮");
					getTitleDelegate().setRightButtonVisible(true);
				}
			}
			
			@Override
			public void onFail(int code, String msg) {
				Logger.debug(tag, " 开播状态获取失败 -->.."+code+msg);
			}
		});
	}
}
