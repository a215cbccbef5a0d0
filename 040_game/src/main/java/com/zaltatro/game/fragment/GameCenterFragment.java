/*
 * Hosts the game center screen: a three-page ViewPager holding the home, circle and box child
 * fragments, a radio-button tab bar kept in step with it, and title-bar icons whose visibility
 * follows the selected page. Setup is staged through the handler: onViewCreated posts message 1
 * after 100 ms, which handles jump data and posts message 2 after jumpDelay to build the views,
 * which in turn queues background message 17 for startup statistics and task requests. Task
 * rewards flow through sendTaskMessage, background message 18, message 3 and handleTaskResponse,
 * which records each handled task per user and date in AppPreferences. Broadcasts listed in
 * registerActions refresh the badges and trigger tasks after login or install, and the static
 * fields are shared by every instance.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.DownloadManageActivity;
import com.zaltatro.game.adapter.BaseViewPagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.core.GameCore;
import com.zaltatro.game.core.GameCoreHelper;
import com.zaltatro.game.core.UserCreditManager;
import com.zaltatro.game.delegate.listener.OnTitleClickListener;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.preference.AppPreferences;
import com.zaltatro.game.request.TaskRewardRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AnimHelper;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ClickStatHelper;
import com.zaltatro.game.util.GameAccountUtils;
import com.zaltatro.game.util.GameNetworkUtils;
import com.zaltatro.game.util.NetworkChecker;
import com.zaltatro.game.util.ToastHelper;
import com.zaltatro.game.widgets.CustomRadioButton;
import com.zaltatro.game.widgets.GameCenterSync;
import com.zaltatro.game.widgets.MainTabViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GameCenterFragment extends BaseWorkerFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private MainTabViewPager mainViewPager;// 主模块
	/**
	 * Built in initViews and released in onDestroy; stays null if the view was gone when message 2
	 * arrived.
	 */
	private BaseViewPagerAdapter pagerAdapter; 
	private RadioGroup tabRadioGroup;// 主模块切换按钮
	private CustomRadioButton circleRadioButton;
	private CustomRadioButton mineRadioButton;

	private CircleFragment circleFragment;
	private BoxFragment boxFragment;
	private HomeAppFragment homeAppFragment;
	/**
	 * The order of this list fixes the page indices: 0 home, 1 circle, 2 box, which switchTab,
	 * updateTabChecked, updateTabViews and setUserVisibleHint all assume.
	 */
	private ArrayList<Fragment> pageFragments=new ArrayList<Fragment>();

	private View settingView,giftView, downloadView, recordView, circleMsgView;// 右侧图标
	private TextView downloadNumText;// 下载数量
	private TextView recordNumText;// 兑换记录（未查看）数量
	private TextView circleMsgText;// 圈子消息数量

	/**
	 * Set in onCreate; onDestroy sends the difference to the destroy time, in milliseconds, as the
	 * duration statistic.
	 */
	private long startTime;// 做时长统计
	
	/**
	 * Set only when a logged-out user taps the record icon and the login page opens; the
	 * login-success broadcast checks it with GameAccountUtils.isWithinClickInterval to continue to
	 * the exchange record.
	 */
	private long recordClickTime=0;
	/**
	 * Same role as recordClickTime for the circle message icon; if both are within the interval,
	 * the record page wins because it is checked first.
	 */
	private long circleMsgClickTime=0;
	/**
	 * Makes the first onResume skip the visibility forward; every later resume calls
	 * setUserVisibleHint(true) for the current child page.
	 */
	private boolean skipFirstResume = true;//第一次resume 

	/**
	 * Time at which the most recently scheduled task request will fire, so the next one can be
	 * placed at least TASK_TIME_DELTA after it.
	 */
	private long lastTaskTime;// 最近一次任务时间（用以判断是否需要延时执行）
	/**
	 * Static and never reset here, so the download check in onResume runs at most once per
	 * process, on the first resume of any instance.
	 */
	public static boolean isFirstResumed;//游戏中心是否已经显示

	/**
	 * Incremented in onCreate and decremented in onDestroy; handleTaskResponse shows reward toasts
	 * only while it is above zero.
	 */
	public static int activeInstanceCount = 0;
	
	/**
	 * Never changed in this class, so HomeAppFragment is always created with false.
	 */
	private boolean showMineTab = false;
	
	public GameCenterFragment() {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeInstanceCount++;
		// Arguments are read before any view exists so that initViews can pass positionId and
		// pageId to the child pages.
		readArguments();
		initStatistics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout_ attributes on the layout's root are not
		// applied against a container.
		return inflater.inflate(R.layout.game_activity_gamecenter, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title bar is set up at once, while the pager and tabs wait for the message 1 and
		// message 2 chain.
		initTitleBar();
		
		//加载布局比较久，所以延迟
		sendEmptyMessageDelayed(1,100L);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 利用第一次resume标志，告诉子fragment现在可见
		if(skipFirstResume){
			skipFirstResume = false;
		}else{
			// setUserVisibleHint forwards the flag only to the child at pageIndex.
			setUserVisibleHint(true);
		}
		
		if(!isFirstResumed){
			isFirstResumed = true;
			// If the network is down on that first resume, the check is not retried later because
			// the static flag is already set.
			if (NetworkChecker.isNetworkAvailable(getActivity())){
				DownloadChecker.checkDownloads();
			}
		}
		
	}
	
	// 读取参数
    private void readArguments() {
        // A null bundle leaves the field defaults (0 and "0"); missing keys fall back to the same
        // values.
        Bundle args = getArguments();
        if (args != null) {
			positionId = args.getInt("KEY_POSITION_ID", 0);
			pageId = args.getString("KEY_PAGE_ID","0");
        }
    }
    
    /** 初始化相关统计信息 */
	private void initStatistics() {
		startTime = System.currentTimeMillis();
		GameCore.getInstance().init();
	}
	
	/**
	 * Sets jumpDelay to 1000 ms when ClickStatHelper.handleJump reports success and to 200 ms
	 * otherwise; with no or empty jumpJsonData it keeps its previous value. Only message 1 reads
	 * jumpDelay, so a call from onNewBundle changes no delay.
	 */
	private void handleJumpData(){
		Bundle args = getArguments();
		if (args != null && args.containsKey("jumpJsonData")) {
			String jsonData = args.getString("jumpJsonData");
			if (!TextUtils.isEmpty(jsonData)) {
				if (ClickStatHelper.handleJump(getActivity(), jsonData,1)) {
					// 跳转成功，延长初始化界面的延迟时间
					jumpDelay = 1000;
				}
				else{
					jumpDelay = 200;
				}
			}
		}
	}
	
	// 延迟一下初始化界面，等待数据加载完
	private void initViews() {
		// The check matters because initViews runs from a delayed message; if the view is gone by
		// then nothing is built, and the view fields stay null, which the badge and visibility
		// helpers guard against.
		if (getView() != null) {
			giftView=findView(R.id.btn_title_gift);
	    	settingView=findView(R.id.btn_title_setting);
	    	giftView.setOnClickListener(this);
	    	settingView.setOnClickListener(this);
	    	
	    	// The download view is also stored in a static AnimHelper field so that animations can
	    	// target it.
	    	downloadView = AnimHelper.downloadAnimView = findView(R.id.layout_title_downlad);
	    	downloadNumText = (TextView)findView(R.id.common_title_bar_tv_downlad_num);
	    	downloadView.setOnClickListener(this);
	    	
	    	recordView = findView(R.id.layout_title_record);
	    	recordNumText = (TextView)findView(R.id.common_title_bar_tv_num);
	    	recordView.setOnClickListener(this);
	    	
	    	circleMsgView = findView(R.id.layout_title_circle_msg);
	    	circleMsgText = (TextView)findView(R.id.comm_circle_msg_tip_count);
	    	circleMsgText.setVisibility(View.GONE);
	    	circleMsgView.setOnClickListener(this);

			mainViewPager = (MainTabViewPager) findView(R.id.viewpager);
	    	// With three pages, an offscreen limit of 2 keeps all three child fragments alive
	    	// whichever page is shown.
	    	mainViewPager.setOffscreenPageLimit(2);//缓存2页
	    	mainViewPager.setCanScroll(true);
	    	tabRadioGroup=(RadioGroup)findView(R.id.rg_home_tab);
	    	circleRadioButton=(CustomRadioButton)findView(R.id.rb_tab_circle);	    
			mineRadioButton = (CustomRadioButton) findView(R.id.rb_tab_mine);
	    	//新建并加载fragment
			pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
			homeAppFragment = HomeAppFragment.newInstance(showMineTab);
			homeAppFragment.setPositionId(positionId);
			homeAppFragment.setPageId(pageId);
	    	pageFragments.add(homeAppFragment);
	    	
	    	circleFragment = CircleFragment.newInstance();
	    	pageFragments.add(circleFragment);
	    	
	    	boxFragment = BoxFragment.newInstance();
			boxFragment.setPositionId(positionId);
	    	pageFragments.add(boxFragment);
	    	
	    	pagerAdapter.setFragments(pageFragments);
			mainViewPager.setAdapter(pagerAdapter);
	    	mainViewPager.setOnPageChangeListener(this);//viewpager选中监听器
	    	
	    	// Tab checks map to pages by id; together with onPageSelected this keeps the tabs and
	    	// the pager in step in both directions.
	    	tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rb_tab_play) {//第一个tab是游戏专区，viewpager展示游戏专区页面
						switchTab(0);
					}else if (checkedId == R.id.rb_tab_circle) {//第二个tab是圈子，viewpager展示圈子页面
						switchTab(1);
					}else if (checkedId == R.id.rb_tab_mine) {//第三个tab是我的，viewpager展示我的页面

						switchTab(2);
					}
				}
			});
	    	
	    	// If the arguments carry no pageIndex, the current field value is used, which may
	    	// already have been set by switchTab from onNewBundle or the title click.
	    	Bundle args = getArguments();
	    	if(args != null && args.containsKey("pageIndex")){
	    		pageIndex = args.getInt("pageIndex",0);
	    	}
	    	// switchTab also sets which title-bar icons are visible for the opening page.
	    	switchTab(pageIndex);
	    	
			AnimHelper.animImg = (ImageView)findView(R.id.img_anim);
			AnimHelper.animImg1 = (ImageView)findView(R.id.img_anim1);
			AnimHelper.animImg2 = (ImageView)findView(R.id.img_anim2);
			AnimHelper.animImg3 = (ImageView)findView(R.id.img_anim3);
			
			// The badge is filled once here; afterwards it changes only through the download
			// broadcasts handled in onReceive.
			updateDownloadBadge();
			
			// Startup statistics and task requests are queued only after the views exist, so they
			// never run before the first setup finishes.
			sendEmptyBackgroundMessage(17);
			
			GameCoreHelper.init(null);
		}
	}
	
	private void initTitleBar() {
    	setupTitleBar();
		getTitleDelegate().showBackButton();
		getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
		// Title click: on page 0, or before the pager exists, it releases the home page and
		// leaves; on pages 1 and 2 it returns to page 0 instead.
		getTitleDelegate().setOnTitleClickListener(
				new OnTitleClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onTitleClick(View v) {
						// 如果在游戏专区页面，退出游戏中心页面
						if(mainViewPager==null||mainViewPager.getCurrentItem() == 0){
							if(homeAppFragment!=null){
								homeAppFragment.release();
							}
							handleExit(getActivity());
							finish();
						}else{//圈子或者“我的”，返回游戏专区页面
							switchTab(0);
						}
					}
				});
		getTitleDelegate().setTitle("星乐园");
	}
	
	/** 发送启动相关的统计和任务请求 */
	private void sendStartupStatistics() {
		// 通知统计模块，dau统计
		Bundle args = getArguments();
		// Statistics are sent unless the arguments explicitly hold need_dau_statics as false; a
		// null bundle counts as true.
		if (args == null || args.getBoolean("need_dau_statics", true)) {
			GcStatisManager.sendDAUStatics();
		}

		if (GameCore.getInstance().getState() == 4) {
			sendItemStatistics(34);
		}

		// Two requests issued back to back here are spaced by sendTaskMessage: the second fires
		// 2000 ms after the first.
		if (UserEnvironment.getUserId() != 0) {
			// 开启游戏中心，做每日登录任务
			sendTaskMessage(1);

			// 玩游戏专区任务
			sendTaskMessage(2);
		}
		
		if(AppUtils.isTestVersion()){
			ToastHelper.show("该版本为测试版本，服务器地址不正确");
		}
	}
	
	/**
	 * pageIndex is stored even when the pager is still null, so a later initViews opens that page
	 * unless its arguments name another. An index outside 0 to 2 moves no page, and updateTabViews
	 * then hides every title icon.
	 */
	private void switchTab(int index){
		pageIndex = index;
		if (mainViewPager != null) {
			if (index == 0) {
				// setCurrentItem fires onPageSelected, which checks the matching tab, whose
				// listener calls switchTab again; the cycle stops because the pager and the group
				// report only a selection that actually changes.
				mainViewPager.setCurrentItem(0);
				GameNetworkUtils.checkNetwork(getActivity());
			} else if(index ==1) {
				circleRadioButton.setShowRedPoint(false);
				mainViewPager.setCurrentItem(1);
			}else if(index == 2){
				mainViewPager.setCurrentItem(2);
				showMineRedPoint(false);
			}
			updateTabViews(index);
		}
	}

	public MainTabViewPager getMainViewPager() {
		return mainViewPager;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Reached by swiping as well as by switchTab; checking the tab here lets the radio
		// listener run switchTab so the title icons follow the swipe.
		updateTabChecked(arg0);
	}
	
	/**更新顶部tab栏选中状态*/
	private void updateTabChecked(int index){
		// tabRadioGroup is not null-checked because this is reached only through the pager
		// listener, which initViews sets after finding the group.
		if (index == 0) {
			RadioButton rb=(RadioButton)tabRadioGroup.findViewById(R.id.rb_tab_play);
			rb.setChecked(true);
			mainViewPager.setCanScrollRight(true);
		}else if(index == 1) {
			circleRadioButton.setShowRedPoint(false);
			RadioButton rb=(RadioButton)tabRadioGroup.findViewById(R.id.rb_tab_circle);
			rb.setChecked(true);
		}
		else if(index == 2){
			RadioButton rb=(RadioButton)tabRadioGroup.findViewById(R.id.rb_tab_mine);
			rb.setChecked(true);
			showMineRedPoint(false);
			mainViewPager.setCanScrollLeft(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The download view is matched by identity and the others by id.
		if(v==downloadView){//下载管理
			Intent intent = new Intent(getActivity(),DownloadManageActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.layout_title_record) {//兑换记录
			// A user id of 0 is treated as logged out: the click time is stored and the login page
			// is opened, and onReceive resumes this target after login succeeds.
			if (UserEnvironment.getUserId() == 0) {//未登录先登录
				try {
					recordClickTime = System.currentTimeMillis();
					GameAccountUtils.openPage(getActivity(),29 ,"10",recordClickTime);
				} catch (Exception e) {
					showToast("打开登录页面失败");
				}
			}else{
				openExchangeRecord();
			}
		}else if(v.getId() == R.id.layout_title_circle_msg){//圈子消息
	    	GcStatisManager.sendStatistics(28, 82);

			if (UserEnvironment.getUserId() == 0) {//未登录先登录
				try {
					circleMsgClickTime = System.currentTimeMillis();
					GameAccountUtils.openPage(getActivity(),28 ,"16" ,circleMsgClickTime);
				} catch (Exception e) {
					showToast("打开登录页面失败");
				}
			}else{
				openCircleMessage();
			}
		}else if (v.getId() == R.id.btn_title_setting) {//设置
			startFragment(GameSettingFragment.class, null);
		}else if(v.getId() == R.id.btn_title_gift){//礼包
	    	GcStatisManager.sendStatistics(1, 123);
			GiftListFragment.launch();
		}
	}
	
	/**跳转消息列表页面*/
	private void openCircleMessage() {
		// The count is cleared only when the badge is showing; this fragment receives its own
		// broadcast and updateCircleMessageBadge(0) hides the badge.
		FragmentLauncher.launch(GameMessageFragment.class,null);
		
		// 消息红点置0
		if (circleMsgText.getVisibility() == View.VISIBLE) {
			// 消息个数置0
			Intent intent = new Intent("com.zaltatro.game.action_circle_message_num");
			intent.putExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
			BroadcastHelper.send(intent);
		}
		
		GcStatisManager.sendStatistics(28, 14);
	}
	
	/**跳转兑换记录*/
	private void openExchangeRecord() {
		startFragment(ExchangeRecordFragment.class,null);
	}

	@Override
	public void registerActions(ArrayList<String> actions) {
		// Each action added here has a branch in onReceive; an action left out of this list never
		// reaches it.
		super.registerActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_start_download_app");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.game.action_download_cache_inited");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_care_game");
		actions.add("com.zaltatro.game.action_care_special");
		actions.add("com.zaltatro.game.action_task_done");
		actions.add("com.zaltatro.game.action_exchange_record_changed");
		actions.add("com.zaltatro.game.action_circle_message_num");
		actions.add("com.zaltatro.android.user_logout");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		 String action = intent.getAction();
		 if ("com.zaltatro.game.action_start_download_app".equalsIgnoreCase(action)) {
			 String animImgKey = intent.getStringExtra("animImgKey");
			 
			 if (!TextUtils.isEmpty(animImgKey) && getView() != null) {
				 // The broadcast's animImgKey is matched against view tags inside this fragment's
				 // layout, and only an ImageView is animated.
				 View v = getView().findViewWithTag(animImgKey);
				 if (v != null && v instanceof ImageView) {
					 ImageView animImg = (ImageView) v;
					 AnimHelper.startAnim(animImg);
				 }
			 }
			 
		 }
		 else if("com.zaltatro.game.action_download_state_changed".equalsIgnoreCase(action) || "com.zaltatro.game.action_download_cache_inited".equalsIgnoreCase(action)){
			 updateDownloadBadge();
		 }
		 else if(action.equals("com.zaltatro.android.user_login_success")){
			 // After login the startup tasks are requested again, since sendStartupStatistics
			 // skipped them while the user id was 0; canDoTask filters the ones already recorded.
			 sendItemStatistics(38);
			 //登录成功，每日登陆任务
			 sendTaskMessage(1);
			 
			 sendTaskMessage(2);
			 
			 refreshRecordBadge();
			 
			 //跳转
			 if (GameAccountUtils.isWithinClickInterval(recordClickTime)) {
				openExchangeRecord();
			 } else if (GameAccountUtils.isWithinClickInterval(circleMsgClickTime)) {
				openCircleMessage();
			 }
		 }
		 else if(action.equals("com.zaltatro.game.action_app_install") || action.equals("com.zaltatro.game.action_care_game") || action.equals("com.zaltatro.game.action_care_special")){//安装完成
			 //安装游戏
			if (boxFragment != null) {
				 boxFragment.onReceive(context,intent);
			}
			
			if(action.equals("com.zaltatro.game.action_app_install") && intent!=null){
				String packageName = intent.getStringExtra("packageName");
				// The install task is requested only when AppUtils reports the installed package
				// as a game.
				if(AppUtils.isGameInstalled(packageName)){
					 //安装游戏任务
					 sendTaskMessage(3);
				}
			}
		 }
		 else if(action.equals("com.zaltatro.game.action_task_done")){
			 if(intent!=null&&intent.hasExtra("taskType")){
				 // The default of 1 is never used, because hasExtra is checked first.
				 int taskType = intent.getIntExtra("taskType",1);
				 sendTaskMessage(taskType);
			 }
		 }else if("com.zaltatro.game.action_exchange_record_changed".equals(action)){//兑换成功或者查看记录了
			 refreshRecordBadge();
		 }else if("com.zaltatro.game.action_circle_message_num".equals(action)){//收到消息了
			 int newMsgNums = intent.getIntExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
			 updateCircleMessageBadge(newMsgNums);
		 }else if("com.zaltatro.android.user_logout".equals(action)){//用户退出
			 //重置兑换记录无查看数量
			 updateRecordBadge(0);
		 }
	}
	
	// 下次检测任务时间间隔
	private static final long TASK_TIME_DELTA = 2000;
	
	/**
	 * 给服务器发送领取任务奖励请求
	 * @param taskType
	 */
	private void sendTaskMessage(int taskType) {
		// Delay example with TASK_TIME_DELTA 2000: the first call finds lastTaskTime 0, so delay
		// is 0. A call 500 ms later gets 2000 - 500 = 1500. A third call at that same moment sees
		// now - lastTaskTime = -1500, so delay is 3500. The requests fire at 0, 2000 and 4000 ms.
		int userId = UserEnvironment.getUserId();
		if(userId != 0 && canDoTask(taskType)){
			long delayTime = TASK_TIME_DELTA;
			long now = System.currentTimeMillis();
			
			// 处理最近一次任务时间：
			// 当前时间超过了最近一次任务的时间，则处理反馈时不需要延时；
			// 否则新的一次任务需要延时
			delayTime = delayTime - Math.min(now - lastTaskTime, TASK_TIME_DELTA);
			lastTaskTime = now + delayTime;
			
			Message msg = createMessage();
			msg.what = 18;
			msg.arg1 = taskType;
			sendMessageDelayed(msg, delayTime);
		}
	}
	
	/**
	 * 成功领取完任务处理
	 * @param rewardData
	 */
	private void handleTaskResponse(TaskRewardRequest.TaskRewardData rewardData) {
		// A null or unsuccessful reward only reaches the isAlreadyDone check, so a failed task
		// stays unrecorded and can be requested again later.
		if (rewardData != null) {
			if (rewardData.isSuccess()) {
				// Only task types 1, 3, 4 and 5 get a toast; the credit update and completed
				// broadcast below run whatever the instance count.
				if(activeInstanceCount>0){
					switch (rewardData.getTaskType()) {
					case 1:
						showToast("登录成功，积分+"+rewardData.getRewardCredit());
						break;
					case 3:
						showToast("成功安装游戏，积分+"+rewardData.getRewardCredit());
						break;
					case 4:
						showToast("成功点赞，积分+"+rewardData.getRewardCredit());
						break;
					case 5:
						showToast("成功评论，积分+"+rewardData.getRewardCredit());
						break;
					}
				}
				
				//更新积分和任务领取状态
				UserCreditManager.getInstance().setTaskCredit(rewardData.getCredit());
				Intent intent = new Intent("com.zaltatro.game.action_task_completed");
				BroadcastHelper.send(intent);

			} 
			// Recording on "already done" too stops canDoTask from sending the same request again.
			if(rewardData.isSuccess()||rewardData.isAlreadyDone()){
				//记录任务已处理
				recordTask(rewardData.getTaskType());
			}
		}
	}
	
	/**是否需要发送任务请求，已处理过的任务不再请求*/
	private boolean canDoTask(int taskType) {
		// Records have the form "userId|yyyyMMdd". Task 1 is skipped once the record belongs to the
		// same user id, whatever the date. Other tasks are skipped only for an exact user and today
		// match.
		int userId = UserEnvironment.getUserId();
		// The date comes from the device's local time zone, so "today" changes at local midnight.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String now_date = formatter.format(new java.util.Date(System.currentTimeMillis()));
		
		String taskStr = AppPreferences.getInstance().getTaskRecord(taskType);
		if(taskType == 1){//每日登录不判断日期
			// The trailing "|" keeps ids apart: for user 4, a record "42|..." does not start with
			// "4|", so the task is still allowed.
			return !taskStr.startsWith(userId + "|");
		}else{
			return !taskStr.equals(userId+"|"+now_date);
		}
	}
	
	/** 记录是否已经发过一个任务*/
	private void recordTask(int taskType) {
		int userId = UserEnvironment.getUserId();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String now_date = formatter.format(new java.util.Date(System.currentTimeMillis()));
		
		// Overwrites the single stored record for this task type, so only the latest user and date
		// are kept.
		AppPreferences.getInstance().setTaskRecord(taskType,userId + "|" + now_date);
	}
	
	/**
	 * Only message 1 reads jumpDelay, as the wait before message 2 builds the views.
	 */
	private long jumpDelay = 200;
	private int pageIndex = 0;
	private int positionId;
	private String pageId = "0";
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		//等待fragment显示
		case 1:
			//处理带过来的跳转数据
			handleJumpData();
			
			sendEmptyMessageDelayed(2, jumpDelay);//initViews，需要等待handleJumpData处理完
			break;
		case 2:
			initViews();
			break;
		// 后台处理完领取任务奖励返回的后续处理，更新ui
		case 3:
			// msg.obj is always a TaskRewardData here, because only the message 18 branch of
			// handleBackgroundMessage sends message 3.
			handleTaskResponse((TaskRewardRequest.TaskRewardData)msg.obj);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// 发送dau、第一次安装、领取每日登录和玩专区游戏的任务奖励
		case 17:
			sendStartupStatistics();
			break;
		// 处理任务奖励(与服务器对接判定任务完成)
		case 18:
			try {
				// Any exception is printed and dropped, and null or invalid results are never
				// forwarded, so in those cases nothing is recorded and a later trigger may retry.
				TaskRewardRequest taskRewardRequest = new TaskRewardRequest();
				TaskRewardRequest.TaskRewardData taskRewardData = taskRewardRequest
						.requestTaskReward(UserEnvironment.getUserId(),
								msg.arg1);
				if (taskRewardData != null && taskRewardData.isValid()) {
					// The result goes back as message 3 to handleMessage, where the toast and
					// preference updates happen.
					Message respMsg = obtainMessage();
					respMsg.what = 3;
					respMsg.obj = taskRewardData;
					respMsg.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 游戏专区动作统计
	 * 
	 * @param itemid
	 *            动作ID
	 */
	private void sendItemStatistics(int itemid) {
		GcStatisManager.sendStatistics(0/*positionid*/, 0/*positionid*/, itemid, "0", "0", "0", "0", 0/*errorcode*/);
	}

	/**
	 * 更新下载管理角标
	 */
	private void updateDownloadBadge() {
		if (downloadNumText != null) {
			// Example: 12 downloads shows "12"; 99 or more shows "99+" in a smaller text size,
			// using unit 1, which is TypedValue.COMPLEX_UNIT_DIP. An empty or null list hides the
			// badge.
			ArrayList<GameDownloadingInfo> list = DownloadChecker.getDownloadingFiles();
			if (list != null && list.size() > 0) {
				final int size = list.size();
				downloadNumText.setVisibility(View.VISIBLE);
                if (size < 99){
                	downloadNumText.setText(String.valueOf(size));
                }
                else{
                	downloadNumText.setText("99+");
                	downloadNumText.setTextSize(1,5);
                }
			} else {
				downloadNumText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示“圈子”的小标
	 */
	public void showCircleRedPoint() {
		// Public so other code can mark the circle tab; switching to page 1 clears the mark in
		// switchTab and updateTabChecked.
		if (circleRadioButton != null) {
			circleRadioButton.setShowRedPoint(true);
		}
	}
	
	/**
	 * 显示“我的”的小标
	 */
	public void showMineRedPoint(boolean isShow) {
		if (mineRadioButton != null) {
			mineRadioButton.setShowRedPoint(isShow);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown releases the shared helpers, stops AnimHelper animations and sends the session
		// duration statistic.
		GameCenterSync.getInstance(getActivity()).release();
		
		//同步完成
		Intent intent = new Intent("com.zaltatro.game.action_game_center_data_synchronized");
	    BroadcastHelper.send(intent);
	    
		// Matches the increment in onCreate; once it reaches 0, pending reward responses no longer
		// show toasts.
		--activeInstanceCount;

		AnimHelper.stopAnim();
		
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		AppUtils.release();
		
		LogUtil.debug("gc-statics", getClass().getSimpleName()+":sendPageDurationStatics");
		
	    long endTime = System.currentTimeMillis();
       	int page_id=51;
        int positionid=GameCore.getInstance().getState();
        int itemid=35;
        String latentid="0";
        String stattype="0";
        String boottime="0";
        // Example: created at 10000 ms and destroyed at 70000 ms gives a statvalue of "60000".
        String statvalue=""+(endTime-startTime);
        
        GcStatisManager.sendStatistics(page_id, positionid, itemid, latentid, boottime, stattype, statvalue,0);
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		// New arguments are pushed to the existing home and box pages, and the tab switches only
		// if pageIndex is present.
		if(args!=null){
			if (args != null) {
				positionId = args.getInt("KEY_POSITION_ID", 0);
				pageId = args.getString("KEY_PAGE_ID","0");
			}
			
			//刷新新的页面id给homeapp等子页面
			if(homeAppFragment!=null){
				homeAppFragment.setPositionId(positionId);
				homeAppFragment.setPageId(pageId);
			}
			//刷新新的页面id给子页面
			if(boxFragment!=null){
				boxFragment.setPositionId(positionId);
			}
			handleJumpData();
	
			if(args.containsKey("pageIndex")){
				int index = args.getInt("pageIndex",0);
				switchTab(index);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		// Back on page 1 or 2 returns to page 0 and is consumed; any other key event, including
		// back on page 0, releases the home page and then goes to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK && mainViewPager != null && mainViewPager.getCurrentItem()!=0){
			switchTab(0);
			handled=true;
		}
		else{
			if(homeAppFragment!=null){
				homeAppFragment.release();
			}
		}
		

		if(!handled){
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
    /**检查一下最新未读兑换记录数量,看看要不要更新*/
    private void refreshRecordBadge(){
    	int userId = UserEnvironment.getUserId();
		// The badge is shown only when the current user matches the stored login user id;
		// otherwise user data is refreshed and the badge is left unchanged.
		if(userId!=0&&userId == AppPreferences.getInstance().getLoginUserId()){
			int selfRecordNum = AppPreferences.getInstance().getUnreadRecordNum();
			updateRecordBadge(selfRecordNum);
		}else{//用户身份失效，刷新一下
			AppUtils.refreshUserData();
		}
    }
    
	/**更新兑换记录列表上未读数量*/
	private void updateRecordBadge(int selfRecordNum){
		// Example: 3 shows "3", 12 shows "9+", and 0 or a negative count hides the badge.
		if (recordNumText != null) {
			if (selfRecordNum > 0) {
				if (selfRecordNum < 10) {
					recordNumText.setText(String.valueOf(selfRecordNum));
				} else {
					recordNumText.setText("9+");
				}
				recordNumText.setVisibility(View.VISIBLE);
			} else {
				recordNumText.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * 根据当前tab切换标题栏按钮的显示
	 * @param index
	 */
	private void updateTabViews(int index){
		// Page 0 shows the gift and download icons, page 1 the circle message and settings icons,
		// and page 2 the settings and record icons.
		setGiftVisible(index == 0);
		setDownloadVisible(index == 0);
		setCircleMsgVisible(index == 1);
		setSettingVisible(index == 1 || index == 2 );
		setRecordVisible(index == 2);
	}
	
	/**礼包入口按钮是否显示*/
	private void setGiftVisible(boolean visible){
		if(giftView!=null){
			giftView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	/**设置按钮是否显示*/
	private void setSettingVisible(boolean visible){
		if(settingView!=null){
			settingView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	/**圈子消息按钮是否显示*/
	private void setCircleMsgVisible(boolean visible){
		if(circleMsgView!=null){
			circleMsgView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	/**兑换记录按钮是否显示*/
	private void setRecordVisible(boolean visible){
		if(recordView!=null){
			recordView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	/**下载按钮是否显示*/
	private void setDownloadVisible(boolean visible){
		if(downloadView!=null){
			downloadView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	/**更新圈子消息按钮数量*/
	private void updateCircleMessageBadge(int messageNum){
		// Example: 99 shows "99", 100 shows "99+", and 0 or below hides the badge; this threshold
		// differs from the download badge, where 99 already shows "99+".
		if (circleMsgText != null) {
			if (messageNum <= 0) {
				circleMsgText.setVisibility(View.GONE);
			} else {
				String messageNumStr = ""+messageNum;
				circleMsgText.setVisibility(View.VISIBLE);
				if (messageNum > 99) {
					messageNumStr = "99+";
				}
				circleMsgText.setText(messageNumStr);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存子fragment的状态
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the child at pageIndex is told; the other two pages keep whatever hint they last
		// received.
		super.setUserVisibleHint(isVisibleToUser);
		// 通知当前的页面可见与不可见
		switch (pageIndex) {
		case 0:
			if(homeAppFragment!=null){
				homeAppFragment.setUserVisibleHint(isVisibleToUser);
			}
			break;
		case 1:
			if(circleFragment!=null){
				circleFragment.setUserVisibleHint(isVisibleToUser);
			}
			break;
		case 2:
			if(boxFragment!=null){
				boxFragment.setUserVisibleHint(isVisibleToUser);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onRefreshData() {
		super.onRefreshData();
		// Re-sends the stored positionId to the home and box pages when data is refreshed.
		if(homeAppFragment!=null){
			homeAppFragment.setPositionId(positionId);
		}
		if(boxFragment!=null){
			boxFragment.setPositionId(positionId);
		}
	}
	
}
