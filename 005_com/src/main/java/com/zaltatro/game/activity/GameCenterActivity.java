/*
 * Hosts the main game-center screen: three tabs (play, circle, mine) in a view pager, with
 * title-bar badges for running downloads and prize records. Start-up is split across two handlers.
 * onCreate parses any jump data, queues TASK_STARTUP on the background handler and posts UI
 * message 2, which builds the views after jumpDelay. Point tasks go from postTask to TASK_RUN_TASK
 * on the background handler and come back as UI message 1, and per-task records in GamePreferences
 * limit how often each may run. Broadcasts drive badge refreshes, download animations and further
 * tasks.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.BaseViewPagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.core.CoreInitializer;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.core.UserManager;
import com.zaltatro.game.delegate.TitleDelegate;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.GoodsClassInfo;
import com.zaltatro.game.fragment.BoxFragment;
import com.zaltatro.game.fragment.CircleFragment;
import com.zaltatro.game.fragment.HomeAppFragment;
import com.zaltatro.game.preference.GamePreferences;
import com.zaltatro.game.request.GoodsListTask;
import com.zaltatro.game.request.TaskRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AnimUtils;
import com.zaltatro.game.util.AsyncImageLoader;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.GameJumper;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ShortcutUtils;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.widgets.CustomRadioButton;
import com.zaltatro.game.widgets.MainTabViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GameCenterActivity extends BaseWorkerFragmentActivity implements OnPageChangeListener, OnClickListener {
	/**
	 * what codes for the background handler; UI messages use the plain values 1 and 2 instead.
	 */
	private static final int TASK_STARTUP = 17;
	private static final int TASK_RUN_TASK = 18;

	private static final int TASK_CHECK_LOTTERY = 19;
	/**
	 * Static, so it holds for the whole process: only the first onResume of any instance may
	 * resume downloads.
	 */
	public static boolean hasResumed = false;

	public static boolean isAppRunning = false;

	/** 第一张tab; */
	private static final int TAB_PLAY = 0;

	/** 圈子tab; */
	private static final int TAB_CIRCLE = 1;

	/** 个人tab; */
	private static final int TAB_MINE = 2;

	private View titleDownloadLayout;
	private TextView downloadNumText;
	/** tab作为viewpager的切换按钮。 */
	private RadioGroup tabGroup;

	/** 圈子和个人标签。 */
	private CustomRadioButton circleTab, mineTab;

	/** viewpager适配器 */
	private BaseViewPagerAdapter pagerAdapter;

	/** 主页面的viewpager. */
	private MainTabViewPager mainViewPager;

	/** 兑换记录布局 */
	private RelativeLayout recordLayout;

	/** 兑换记录的有更新数目 */
	private TextView recordNumText;

	/**
	 * Read in onDestroy to report how long the screen was open, in milliseconds.
	 */
	private long startTime;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private boolean firstTabLoad = true;

	/** 等待设置兑换记录 */
	private boolean pendingRecordOpen;

	/**
	 * Kept apart from the fragment list so install and care broadcasts can be forwarded to it.
	 */
	private BoxFragment boxFragment;

	private boolean needDauStatics = false;

	/**
	 * Keeps the requested tab even before the pager exists, so initViews opens the tab that an
	 * earlier onNewIntent asked for.
	 */
	private int currentIndex = 0;

	/**
	 * 1000 ms when an intent jump was started, else 0; the view build waits this long.
	 */
	private long jumpDelay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseJumpData();
		initStatistics();
		// Views are built only when UI message 2 is handled, so until then mainViewPager and the
		// other view fields are null, which is why selectTab, onKeyDown and the badge setters
		// check for null.
		sendEmptyUiMessageDelayed(2, jumpDelay);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasResumed) {
			hasResumed = true;
			if (NetworkUtils.isWifi(this)) {
				DownloadManager.resumeDownloads();
			}
		}
		// A login started from the record button sets pendingRecordOpen; records open here only if
		// a user id is set by now, and the flag is cleared either way so a cancelled login never
		// opens them later.
		if (UserEnvironment.getUserId() != 0) {
			if (pendingRecordOpen) {
				openExchangeRecord();
			}
		}
		pendingRecordOpen = false;
	}

	/**
	 * 解析跳转链接
	 */
	private void parseJumpData() {
		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("jumpJsonData")) {
				String jsonData = intent.getStringExtra("jumpJsonData");
				if (!TextUtils.isEmpty(jsonData)) {
					// A jump that jumpByJson reports as started delays the views by one second; a
					// missing or empty extra leaves jumpDelay at 0.
					if (GameJumper.jumpByJson(this, jsonData, 1)) {
						jumpDelay = 1000;
					} else {
						jumpDelay = 0;
					}
				}
			}
		}
	}

	/**
	 * 统计数据
	 */
	private void initStatistics() {
		GameController.getInstance().init();
		startTime = System.currentTimeMillis();
		// handleStartupTasks runs on the background handler, after GameController has been
		// initialised here.
		sendEmptyBackgroundMessage(TASK_STARTUP);
		isAppRunning = true;
	}

	private void initViews() {
		setContentView(R.layout.game_activity_gamecenter);
		initTitleBar();
		mainViewPager = (MainTabViewPager) findViewById(R.id.viewpager);
		// A limit of 2 keeps all three tab fragments alive while switching.
		mainViewPager.setOffscreenPageLimit(2);
		mainViewPager.setCanScroll(true);
		tabGroup = (RadioGroup) findViewById(R.id.rg_home_tab);
		// The chained assignment also publishes the view to the static AnimUtils field; onDestroy
		// clears it only while it still points at this view.
		titleDownloadLayout = AnimUtils.downloadLayout = findViewById(R.id.common_title_bar_layout_downlad);
		downloadNumText = (TextView) findViewById(R.id.common_title_bar_tv_downlad_num);
		circleTab = (CustomRadioButton) findViewById(R.id.rb_tab_circle);
		mineTab = (CustomRadioButton) findViewById(R.id.rb_tab_mine);
		titleDownloadLayout.setOnClickListener(this);
		titleDownloadLayout.setVisibility(View.VISIBLE);
		recordLayout = (RelativeLayout) this.findViewById(R.id.common_title_bar_layout_record);
		recordNumText = (TextView) this.findViewById(R.id.common_title_bar_tv_num);
		// The badge shows a cached count at once or triggers a request for one.
		refreshRecordBadge();
		recordLayout.setOnClickListener(this);

		pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager());
		// The flag is read from the intent here, the same way handleStartupTasks reads it on the
		// background thread.
		fragments.add(HomeAppFragment.newInstance(getIntent().getBooleanExtra("need_dau_statics", true)));
		fragments.add(CircleFragment.newInstance());
		boxFragment = BoxFragment.newInstance();
		fragments.add(boxFragment);
		pagerAdapter.setFragments(fragments);
		mainViewPager.setAdapter(pagerAdapter);
		mainViewPager.setOnPageChangeListener(this);

		// Opens the tab in currentIndex: 0 by default, or the pageIndex from an earlier
		// onNewIntent.
		selectTab(currentIndex);

		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_tab_play) {
					selectTab(TAB_PLAY);
				} else if (checkedId == R.id.rb_tab_circle) {
					selectTab(TAB_CIRCLE);
				} else if (checkedId == R.id.rb_tab_mine) {
					selectTab(TAB_MINE);
				}
			}
		});
		// Static image views that AnimUtils uses for download animations; onDestroy clears them
		// together with downloadLayout.
		AnimUtils.imgAnim = (ImageView) findViewById(R.id.img_anim);
		AnimUtils.imgAnim1 = (ImageView) findViewById(R.id.img_anim1);
		AnimUtils.imgAnim2 = (ImageView) findViewById(R.id.img_anim2);
		AnimUtils.imgAnim3 = (ImageView) findViewById(R.id.img_anim3);

		refreshDownloadBadge();
	}

	private void initTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().enableBack();
		getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				// On any tab but play, the title back button returns to play; only on play does it
				// run prepareFinish and close.
				if (mainViewPager.getCurrentItem() != TAB_PLAY) {
					selectTab(TAB_PLAY);
				} else {
					prepareFinish();
					finish();
				}
			}
		});
		getTitleDelegate().setTitle("酷狗游戏");
	}

	private void handleStartupTasks() {
		Intent intent = getIntent();
		if (intent != null) {
			// A shortcut launch sets source id 4, which further down sends statistics item 34.
			if (intent.getBooleanExtra("fromShortcut", false)) {
				GameController.getInstance().setGameCenterSourceId(4);
			}
		}

		// Defaults to true, so DAU statistics are sent unless the launcher passes false.
		needDauStatics = getIntent().getBooleanExtra("need_dau_statics", true);
		if (needDauStatics) {
			GcStatisManager.sendDAUStatics();
		}

		CoreInitializer.init(null);
		int sourceId = GameController.getInstance().getGameCenterSourceId();
		if (sourceId == 4) {
			sendStatistics(34);
		}

		// For a logged-in user, the login task is queued now and the start task 2 s later;
		// postTask itself drops tasks already recorded.
		if (UserEnvironment.getUserId() != 0) {
			postTask(1, 0);
			postTask(2, 2000);
		}
		if (!CommonUtils.isOfficialServer()) {
			ToastHandler.showToast("该版本为测试版本，服务器地址不正确");
		}
	}

	private void selectTab(int index) {
		// Stored even when the pager is not built yet, so the choice survives until initViews.
		currentIndex = index;
		if (mainViewPager != null) {
			if (index == TAB_PLAY) {
				mainViewPager.setCurrentItem(0);
			} else if (index == TAB_CIRCLE) {
				// Moving the pager fires onPageSelected, which checks the matching radio button
				// and switches the title entries.
				circleTab.setShowRedPoint(false);
				mainViewPager.setCurrentItem(1);
				firstTabLoad = false;
			} else if (index == TAB_MINE) {
				mainViewPager.setCurrentItem(2);
				setMineRedPoint(false);
				firstTabLoad = false;
				// On devices whose brand string contains the checked text, the shortcut prompt and
				// its counter are skipped entirely.
				if (Build.BRAND.contains("vivo")) {
					return;
				}
				// Prompt counter: 0 just becomes 1 with no dialog, 1 shows the dialog and becomes
				// 2, and from 2 on nothing happens; so the prompt appears once, on the second
				// visit to this tab.
				int times = GamePreferences.getInstance().getShortcutTipTimes();
				if (times < 2) {
					if (times == 1) {
						View v = LayoutInflater.from(this).inflate(R.layout.game_view_dialog_shortcut, null);
						TextView mTvTips = (TextView) v.findViewById(R.id.tv_content);
						HashMap<String, Integer> images = new HashMap<String, Integer>();
						images.put(":img0", R.drawable.kg_gamecenter_toast_img);
						mTvTips.setText(buildImageText(images, "添加:img0“酷狗游戏”快捷方式，\n找游戏更方便！"));
						ActionDialog dialog = new ActionDialog(this.getActivity(), 1);
						dialog.setCustomView(v);
						dialog.setPositiveButton("好", new OnClickListener() {
							@Override
							public void onClick(View v) {

								sendShortcutStatistics();
								// The shortcut is made only when CommonUtils reports it can, and
								// statistics are sent whether or not it is made.
								if (CommonUtils.canCreateShortcut(GameCenterActivity.this)) {
									ShortcutUtils.createShortcut(GameCenterActivity.this);
								} else {
									showToast("创建快捷方式失败");
								}
							}
						});
						dialog.setNegativeButton("下次再说", null);
						dialog.show();
					}
					GamePreferences.getInstance().setShortcutTipTimes(++times);
				}

			}
		}
	}

	public MainTabViewPager getViewPager() {
		return mainViewPager;
	}

	/**
	 * 构建带图文本内容
	 * 
	 * @param images
	 *            图片
	 * @param message
	 *            文本
	 */
	private Spannable buildImageText(HashMap<String, Integer> images, String message) {
		String newMessage = message;
		SpannableStringBuilder builder = new SpannableStringBuilder(newMessage);
		// With an empty map the message comes back as plain text with no spans.
		if (images.size() > 0) {
			// Scans for ':' and tries each key there; for ":img0" (length 5) found at i, the span
			// covers i to i+5 and i moves on by 4, so the loop's ++ resumes right after the key.
			for (int i = 0; i < builder.length(); i++) {
				if (Character.toString(builder.charAt(i)).equals(":")) {
					for (Map.Entry<String, Integer> pairs : images.entrySet()) {
						int length = pairs.getKey().length();
						// A key that would run past the end is skipped instead of throwing.
						if (i + length > builder.length())
							continue;
						if (builder.subSequence(i, i + length).toString().equals(pairs.getKey())) {
							Drawable d = getResources().getDrawable(pairs.getValue());
							// Multiplying and dividing by 10.0 leaves the size unchanged, so the
							// image is drawn at its intrinsic size.
							d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 10.0 / 10.0),
									(int) (d.getIntrinsicHeight() * 10.0 / 10.0));
							ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
							builder.setSpan(span, i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							i += length - 1;
							break;
						}
					}
				}
			}
		}
		return builder;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Fires for swipes and for setCurrentItem from selectTab, so the tab buttons and title
		// entries follow the pager either way.
		updateTabSelection(index);
	}

	/**
	 * 更新tab当前选择
	 * 
	 * @param index
	 */
	private void updateTabSelection(int index) {
		if (index == TAB_PLAY) {
			((RadioButton) tabGroup.findViewById(R.id.rb_tab_play)).setChecked(true);
			// Play and circle show the download entry; only mine shows the record entry.
			setRecordLayoutVisible(false);
			mainViewPager.setCanScrollRight(true);
			// Swipe-back is enabled only on the play tab.
			setSwipeBackEnabled(true);
		} else if (index == TAB_CIRCLE) {
			circleTab.setShowRedPoint(false);
			((RadioButton) tabGroup.findViewById(R.id.rb_tab_circle)).setChecked(true);
			setRecordLayoutVisible(false);
			setSwipeBackEnabled(false);
		} else if (index == TAB_MINE) {
			((RadioButton) tabGroup.findViewById(R.id.rb_tab_mine)).setChecked(true);
			setMineRedPoint(false);
			setRecordLayoutVisible(true);
			mainViewPager.setCanScrollLeft(true);
			setSwipeBackEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The download layout is matched by reference, the record layout by id.
		if (v == titleDownloadLayout) {
			startActivity(new Intent(this, DownloadManageActivity.class));
		} else if (v.getId() == R.id.common_title_bar_layout_record) {
			if (UserEnvironment.getUserId() == 0) {
				try {
					// pendingRecordOpen is set only after startLogin returns, so a failed launch
					// leaves it false.
					CommonUtils.startLogin(this, 29, "10");
					pendingRecordOpen = true;
				} catch (Exception e) {
					showToast("打开登陆页面失败");
				}
			} else {
				openExchangeRecord();
			}
		}
	}

	private void openExchangeRecord() {
		startActivity(ExchangeRecordActivity.newIntent(this));
	}

	@Override
	public void addBroadcastActions(ArrayList<String> actions) {
		super.addBroadcastActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_start_download_app");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.game.action_download_cache_inited");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_care_game");
		actions.add("com.zaltatro.game.action_care_special");
		actions.add("com.zaltatro.game.action_task_done");
		actions.add("com.zaltatro.game.action_exchange_record_changed");
	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent) {
		super.onBroadcastReceive(context, intent);

		String action = intent.getAction();
		// The extra names the tag of an image view in this window; if one is found, AnimUtils
		// animates it.
		if ("com.zaltatro.game.action_start_download_app".equalsIgnoreCase(action)) {
			String key = intent.getStringExtra("animImgKey");
			if (!TextUtils.isEmpty(key)) {
				View v = getWindow().getDecorView().findViewWithTag(key);
				if (v != null && v instanceof ImageView) {
					ImageView imgView = (ImageView) v;
					AnimUtils.startAnim(imgView);

				}
			}
		} else if ("com.zaltatro.game.action_download_state_changed".equalsIgnoreCase(action)
				|| "com.zaltatro.game.action_download_cache_inited".equalsIgnoreCase(action)) {
			refreshDownloadBadge();
		} else if (action.equals("com.zaltatro.android.user_login_success")) {
			sendStatistics(38);
			postTask(1, 0);
			postTask(2, 2000);
			refreshRecordBadge();
		} else if (action.equals("com.zaltatro.game.action_app_install")
				|| action.equals("com.zaltatro.game.action_care_game")
				|| action.equals("com.zaltatro.game.action_care_special")) {
			// Null until initViews, so these broadcasts are not forwarded before the views exist.
			if (boxFragment != null) {
				boxFragment.onBroadcastReceive(context, intent);
			}
			if (action.equals("com.zaltatro.game.action_app_install")) {
				if (intent != null) {
					String packageName = intent.getStringExtra("packageName");
					// Only installs of game packages queue task 3, 3 s later.
					if (CommonUtils.isGamePackage(packageName)) {
						postTask(3, 3000);
					}
				}
			}
		} else if (action.equals("com.zaltatro.game.action_task_done")) {
			if (intent != null && intent.hasExtra("taskType")) {
				// The extra is checked first, so 4 is only a fallback for the read.
				int taskType = intent.getIntExtra("taskType", 4);
				postTask(taskType, 0);
			}
		} else if ("com.zaltatro.game.action_exchange_record_changed".equals(action)) {
			refreshRecordBadge();
		}
	}

	private void postTask(int taskType, int delayTime) {
		int userId = UserEnvironment.getUserId();
		// Nothing is sent for a logged-out user or for a task shouldRunTask rejects; otherwise
		// arg1 carries the task type to the background handler.
		if (userId != 0 && shouldRunTask(taskType)) {
			Message msg = obtainBackgroundMessage();
			msg.what = TASK_RUN_TASK;
			msg.arg1 = taskType;
			sendBackgroundMessageDelayed(msg, delayTime);
		}
	}

	/**
	 * 异步任务处理结果
	 * 
	 * @param response
	 */
	private void handleTaskResponse(TaskRequest.TaskResponse response) {
		if (response != null) {
			if (response.isTaskCompleted()) {
				// Only the toast depends on the type; any completed type still updates points,
				// broadcasts and is recorded.
				switch (response.getTaskType()) {
				case 1:
					showToast("登陆成功，" + "积分+" + response.getAwardPoints());
					break;
				case 2:
					showToast("启动游戏中心" + "，积分+" + response.getAwardPoints());
					break;
				case 3:
					showToast("成功安装游戏，积分+" + response.getAwardPoints());
					break;
				case 4:
					showToast("成功点赞，" + "积分+" + response.getAwardPoints());
					break;
				default:
					break;
				}
				// The server's total replaces the stored points. A task is recorded by
				// markTaskDone only when the server reports it completed.
				UserManager.getInstance().setPoints(response.getTotalPoints());
				Intent in = new Intent("com.zaltatro.game.action_task_completed");
				sendBroadcast(in);
				markTaskDone(response.getTaskType());
			}
		}
	}

	/**
	 * 是否执行任务，登陆任务每个用户只执行一次，其它任务则每天执行一次
	 */
	private boolean shouldRunTask(int taskType) {

		int userId = UserEnvironment.getUserId();
		// Formats in the default time zone, so the day boundary follows local midnight.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String time = sf.format(new Date(System.currentTimeMillis()));
		String taskRecord = GamePreferences.getInstance().getTaskRecord(taskType);
		// Login checks that the stored string starts with "userId|", so once recorded for a user
		// it holds on any day. The record is overwritten by markTaskDone, so it keeps only the latest user. Other
		// tasks need an exact "userId|yyyyMMdd" match, for example "123|20240101", so they run
		// again the next day or for another user.
		if (taskType == 1) {
			// 登陆任务每个用户只执行一次
			return !taskRecord.startsWith(userId + "|");
		} else {
			// 其它任务每天执行一次
			return !taskRecord.equals(userId + "|" + time);
		}
	}

	/**
	 * 标识任务为完成
	 * 
	 * @param taskType
	 */
	private void markTaskDone(int taskType) {
		int userId = UserEnvironment.getUserId();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String time = sf.format(new Date(System.currentTimeMillis()));

		// Overwrites the previous record for this type with "userId|yyyyMMdd", the format
		// shouldRunTask compares against.
		GamePreferences.getInstance().setTaskRecord(taskType, userId + "|" + time);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Message 1 carries a TaskResponse posted by TASK_RUN_TASK; message 2 is the delayed view
		// build from onCreate.
		case 1:
			handleTaskResponse((TaskRequest.TaskResponse) msg.obj);
			break;
		case 2:
			initViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case TASK_STARTUP:
			handleStartupTasks();
			break;
		case TASK_RUN_TASK:
			try {
				TaskRequest taskRequest = new TaskRequest();
				TaskRequest.TaskResponse taskResponse = taskRequest.request(UserEnvironment.getUserId(), msg.arg1);
				// Only OK responses reach the UI side; others are dropped with no retry.
				if (taskResponse != null && taskResponse.isOk()) {
					Message message = obtainUiMessage();
					message.what = 1;
					message.obj = taskResponse;
					message.sendToTarget();
				}
				// Reached only on success; a thrown exception skips this break and falls into the
				// next case.
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 任务请求出错时继续加载奖品图片
		case TASK_CHECK_LOTTERY:
			try {
				// Fetches the goods list and starts loading each item's image into
				// GameDirs.IMAGE_DIR, under a file name taken from its URL.
				GoodsListTask task = new GoodsListTask();

				GoodsListTask.GoodsListResponse response = task.request();
				if (response != null) {
					if (response.isOk()) {
						AsyncImageLoader imageLoader = new AsyncImageLoader();
						ArrayList<GoodsClassInfo> lotteryList = response.getGoodsList();
						for (GoodsClassInfo info : lotteryList) {
							String savePath = GameDirs.IMAGE_DIR + CommonUtils.getFileName(info.getImageUrl());
							imageLoader.loadImage(this, "", info.getImageUrl(), savePath, null);
						}
					}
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
	 * 发送统计数据
	 */
	private void sendStatistics(int itemid) {
		GcStatisManager.sendStatistics(0, 0, itemid, "0", "0", "0", "0", 0);
	}

	/**
	 * 设置下载数目
	 */
	private void refreshDownloadBadge() {
		if (downloadNumText != null) {
			ArrayList<GameDownloadingInfo> infos = DownloadManager.getDownloadingFiles();
			if (infos != null && infos.size() > 0) {
				int size = infos.size();
				// Counts up to 98 show as is; 99 or more show "99+".
				if (size < 99) {
					downloadNumText.setText(String.valueOf(size));
				} else {
					downloadNumText.setText("99+");
				}
				downloadNumText.setVisibility(View.VISIBLE);
				downloadNumText.setBackgroundResource(R.drawable.game_img_download_notice);
			} else {
				// A null or empty list hides the badge.
				downloadNumText.setVisibility(View.GONE);
			}
		}
	}

	public void setMineRedPoint(boolean show) {
		if (mineTab != null) {
			mineTab.setShowRedPoint(show);
		}
	}

	public void scheduleTask() {
		// Queues the goods image check on the background handler 2 s from now.
		sendEmptyBackgroundMessageDelayed(TASK_CHECK_LOTTERY, 2000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared AnimUtils views only while they still belong to this instance, so
		// those of a newer instance are kept.
		if (AnimUtils.downloadLayout == titleDownloadLayout) {
			AnimUtils.downloadLayout = null;
			AnimUtils.imgAnim = null;
			AnimUtils.imgAnim1 = null;
			AnimUtils.imgAnim2 = null;
			AnimUtils.imgAnim3 = null;
		}
		isAppRunning = false;
		CommonUtils.onExit();
		long exitTime = System.currentTimeMillis();
		// Time open in milliseconds, sent as a string field of the statistics call.
		long value = exitTime - startTime;

		GcStatisManager.sendStatistics(51, GameController.getInstance().getGameCenterSourceId(), 35, "0", "0", "0",
				value + "", 0);
	}

	/**
	 * Because super is not called, the base class stores none of the view or fragment state
	 * either.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	private void sendShortcutStatistics() {
		GcStatisManager.sendStatistics(44, 0, 32, "0", "0", "0", "0", 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A pageIndex extra switches tab; before the views exist it only sets currentIndex.
		if (intent != null && intent.hasExtra("pageIndex")) {
			int index = intent.getIntExtra("pageIndex", TAB_PLAY);
			selectTab(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mainViewPager != null) {
			// Back on a non-play tab returns to play and consumes the key; on play, or before the
			// views exist, default handling runs.
			if (mainViewPager.getCurrentItem() != TAB_PLAY) {
				selectTab(TAB_PLAY);
				result = true;
			}else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void refreshRecordBadge() {
		int userId = UserEnvironment.getUserId();
		// The cached count is used only when it was stored for the current logged-in user;
		// otherwise a fresh count is requested and the badge is left as it is here.
		if (userId != 0 && userId == GamePreferences.getInstance().getRecordUserId()) {
			int num = GamePreferences.getInstance().getRecordNum();
			setRecordNum(num);
		} else {
			CommonUtils.requestRecordNum((Context) this);
		}

	}

	/**
	 * 设置兑换记录的个数 个数为0 隐藏Num控件
	 * 
	 * @param num
	 */
	private void setRecordNum(int num) {
		if (recordNumText != null) {
			if (num > 0) {
				// 1 to 9 show as is, 10 or more show "9+", and 0 or less hides the badge.
				if (num < 10) {
					recordNumText.setText(String.valueOf(num));
				} else {
					recordNumText.setText("9+");
				}
				recordNumText.setVisibility(View.VISIBLE);
				recordNumText.setBackgroundResource(R.drawable.game_img_download_notice);
			} else {
				recordNumText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 用于显示兑换记录布局和下载布局的切换
	 * 
	 * @param isShow
	 */
	private void setRecordLayoutVisible(boolean isShow) {
		// Exactly one of the record and download entries is visible at a time.
		if (isShow) {
			recordLayout.setVisibility(View.VISIBLE);
			titleDownloadLayout.setVisibility(View.GONE);
		} else {
			titleDownloadLayout.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
		}
	}
}
