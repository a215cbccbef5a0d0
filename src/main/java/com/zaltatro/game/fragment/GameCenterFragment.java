/*
 * Hosts a three-page tab screen: a ViewPager with a home page, a circle page and a box page, kept
 * in step with a bottom RadioGroup and a title bar whose extra controls change with the page.
 * Setup is staged through handler messages: onViewCreated builds the title bar and posts a message
 * that, after 100 ms, runs any jump data from the arguments and then, after a further 200 or 1000
 * ms, builds the pages and views. Broadcasts refresh the download, record and circle-message
 * badges, forward install and care events to the box page, and schedule task-credit requests.
 * Those requests run on the worker thread at least two seconds apart through lastTaskTime. Their
 * responses come back to the UI thread, which shows a toast and writes a per-user record in
 * GameInfoPrefs that blocks repeats.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.TaskCreditRequest;
import com.zaltatro.game.request.TaskCreditRequest.TaskCreditResponse;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DownloadAnimHelper;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ShortcutUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.CustomRadioButton;
import com.zaltatro.game.widgets.MainTabViewPager;
import com.zaltatro.game.widgets.ToastWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to its own ViewPager for page changes and to its title bar views for clicks; both are
 * wired in initViews, so neither fires before the delayed view setup has run.
 */
public class GameCenterFragment extends BaseWorkerFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 上次任务积分请求的计划时间
     */
    private long lastTaskTime;

    /**
     * All view fields below stay null until initViews runs from the delayed MSG_UI_INIT_VIEWS
     * message, which is why most helpers that touch them check for null first.
     */
    private RadioGroup tabGroup;
    private View downloadTitleBar;
    private TextView downloadNumText;

    private MainTabViewPager mainTabViewPager;

    private RelativeLayout recordLayout;
    private TextView recordCountText;

    private RelativeLayout circleMsgLayout;
    private TextView circleMsgTip;

    private ImageView settingIcon;

    private CustomRadioButton circleTabButton;

    private CustomRadioButton mineTabButton;

    private BaseViewPagerAdapter pagerAdapter;
    /**
     * Page list handed to the adapter: index 0 is home, 1 is circle and 2 is box, matching the
     * radio ids in onCheckedChanged and the cases in selectTab, updateTabForPage and
     * setUserVisibleHint.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private HomeAppFragment homeAppFragment;
    private CircleFragment circleFragment;
    private BoxFragment boxFragment;

    /**
     * Source position and page id from the arguments, defaulting to 0 and "0"; they are passed to
     * the home and box pages at creation, in onNewBundle and in logPause.
     */
    private int positionId;
    private String pageId = "0";
    /**
     * 进入页面的时间，用于统计页面时长
     */
    private long pageStartTime;

    /**
     * 游戏中心的实例个数
     */
    public static int instanceCount = 0;
    /**
     * 记录是否已经恢复过一次
     */
    public static boolean hasResumed = false;

    /**
     * 记录是否是启动以后第一次显示
     */
    private boolean firstResume = true;

    public GameCenterFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The instance is counted before the arguments are read and the session is started, so
     * handleTaskResponse sees a positive count from here on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        readArguments();
        beginPageSession();
    }

    /**
     * With no arguments both fields keep their defaults, 0 and "0".
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            positionId = args.getInt("KEY_POSITION_ID", 0);
            pageId = args.getString("KEY_PAGE_ID", "0");
        }
    }

    /**
     * 进入游戏中心的页面session
     */
    private void beginPageSession() {
        // Start time for the page-duration statistic that onDestroy sends.
        pageStartTime = System.currentTimeMillis();
        GameController.getInstance().init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only inflated here; they are looked up later in initViews, not in this method.
        View v = inflater.inflate(R.layout.game_activity_gamecenter, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // Defers jump handling and view setup: MSG_UI_HANDLE_JUMP_DATA fires after 100 ms and then
        // queues MSG_UI_INIT_VIEWS after jumpDelay.
        sendEmptyMessageDelayed(MSG_UI_HANDLE_JUMP_DATA, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes before initViews has created the pages, so only later resumes
        // pass the visible hint on to the current page through setUserVisibleHint.
        if (firstResume) {
            firstResume = false;
        } else {
            setUserVisibleHint(true);
        }
        if (!hasResumed) {
            hasResumed = true;
            // Downloads are resumed only if the device is on Wi-Fi at this first resume;
            // hasResumed is already set, so later resumes do not check again.
            if (NetworkUtils.isWifi(getActivity())) {
                DownloadInfoConverter.resumeWifiDownloads();
            }
        }
    }

    /**
     * UI-thread message codes, handled in onHandleMessage.
     */
    private static final int MSG_UI_INIT_VIEWS = 2;
    private static final int MSG_UI_HANDLE_JUMP_DATA = 1;
    private static final int MSG_UI_HANDLER_TASK_RESPONSE = 3;
    /**
     * Wait before initViews: 1000 ms when a jump was carried out, 200 ms when it was not; it keeps
     * its last value when the arguments hold no jump data.
     */
    private long jumpDelay = 200l;

    /**
     * Passes the jump JSON from the arguments to JumpHelper.jump with the value 1; only a
     * non-empty string changes jumpDelay. It is called from the delayed message and again from
     * onNewBundle.
     */
    private void handleJumpData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("jumpJsonData")) {
                String jumpJsonData = bundle.getString("jumpJsonData");
                if (!TextUtils.isEmpty(jumpJsonData)) {
                    boolean realjump = JumpHelper.jump(getActivity(), jumpJsonData, 1);
                    if (realjump) {
                        jumpDelay = 1000;
                    } else {
                        jumpDelay = 200;
                    }
                }
            }
        }
    }

    /**
     * 当前选中的游戏tab
     */
    private int currentPageIndex = 0;

    /**
     * Returns early if the fragment's view no longer exists when the delayed message arrives.
     */
    private void initViews() {
        if (getView() == null) {
            return;
        }

        settingIcon = (ImageView) findChildView(R.id.comm_setting_icon);
        settingIcon.setVisibility(View.VISIBLE);
        settingIcon.setOnClickListener(this);

        mainTabViewPager = (MainTabViewPager) findChildView(R.id.viewpager);
        // Keeps two pages on each side alive, so with three pages none is torn down while
        // switching.
        mainTabViewPager.setOffscreenPageLimit(2);
        mainTabViewPager.setCanScroll(true);

        //底部tab
        tabGroup = (RadioGroup) findChildView(R.id.rg_home_tab);

        downloadTitleBar = findChildView(R.id.common_title_bar_layout_downlad);
        // Shares the download title view with DownloadAnimHelper through a static field; onDestroy
        // calls DownloadAnimHelper.reset().
        DownloadAnimHelper.downloadTitleView = downloadTitleBar;
        downloadNumText = (TextView) findChildView(R.id.common_title_bar_tv_downlad_num);

        circleTabButton = (CustomRadioButton) findChildView(R.id.rb_tab_circle);

        mineTabButton = (CustomRadioButton) findChildView(R.id.rb_tab_mine);

        downloadTitleBar.setOnClickListener(this);
        downloadTitleBar.setVisibility(View.VISIBLE);

        recordLayout = (RelativeLayout) findChildView(R.id.common_title_bar_layout_record);

        circleMsgLayout = (RelativeLayout) findChildView(R.id.commmon_title_bar_circle_msg);
        circleMsgTip = (TextView) findChildView(R.id.comm_circle_msg_tip_count);
        // The circle message count stays hidden until an action_circle_message_num broadcast
        // arrives.
        circleMsgTip.setVisibility(View.GONE);
        circleMsgLayout.setOnClickListener(this);

        recordCountText = (TextView) findChildView(R.id.common_title_bar_tv_num);
        // Needs recordCountText assigned just above, since showRecordCount does nothing while it
        // is null.
        refreshRecordCount();

        recordLayout.setOnClickListener(this);

        // The adapter uses the child fragment manager, so the three pages are children of this
        // fragment.
        pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
        // A view made again (back on this page) gets new pages, not the ones of its last view.
        fragments.clear();
        // Home and box pages get the source position from the arguments; the circle page takes
        // none.
        homeAppFragment = HomeAppFragment.newInstance(homeFlag);
        homeAppFragment.setPositionFrom(positionId);
        homeAppFragment.setPositionPageId(pageId);
        fragments.add(homeAppFragment);

        circleFragment = new CircleFragment();
        fragments.add(circleFragment);

        boxFragment = BoxFragment.newInstance();
        boxFragment.setPositionFrom(positionId);
        fragments.add(boxFragment);

        pagerAdapter.setFragments(fragments);
        mainTabViewPager.setAdapter(pagerAdapter);
        mainTabViewPager.setOnPageChangeListener(this);
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("pageIndex")) {
                // An explicit pageIndex argument overrides the index; without it the value set
                // earlier by selectTab, or the default 0, is kept.
                currentPageIndex = bundle.getInt("pageIndex", 0);
            }
        }
        // 选中tab
        selectTab(currentPageIndex);

        // Maps each checked radio id to its page. Checking a button from updateTabForPage also
        // lands here, so swiping to a page runs selectTab for it as well; for page 0 that asks
        // ShortcutUtils for its dialog.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tab_play) {
                    selectTab(0);
                } else if (checkedId == R.id.rb_tab_circle) {
                    selectTab(1);
                } else if (checkedId == R.id.rb_tab_mine) {
                    selectTab(2);
                }
            }
        });

        // The four animation image views are handed to DownloadAnimHelper through static fields,
        // as the download title view is above.
        DownloadAnimHelper.animImage = (ImageView) findChildView(R.id.img_anim);
        DownloadAnimHelper.animImage1 = (ImageView) findChildView(R.id.img_anim1);
        DownloadAnimHelper.animImage2 = (ImageView) findChildView(R.id.img_anim2);
        DownloadAnimHelper.animImage3 = (ImageView) findChildView(R.id.img_anim3);
        refreshDownloadBadge();

        // 发送首次启动统计
        postEmptyMessage(MSG_DELAY_TIME_STATICS);

        RechargeManager.loadRatios(null);
    }

    /**
     * Runs from onViewCreated, before initViews, so the back callback can fire while
     * mainTabViewPager is still null; in that case it hides the keyboard and finishes.
     */
    private void initTitleBar() {
        initDelegate();
        getDelegate2().initTitleBar();
        getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
        getDelegate2().setBackCallback(new TitleBarDelegate.BackCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onBackClick(View v) {
                if (mainTabViewPager != null && mainTabViewPager.getCurrentItem() != 0) {
                    selectTab(0);
                } else {
                    hideKeyboard(getActivity());
                    finish();
                }
            }
        });

        getDelegate2().setTitle("星云乐园");
    }

    /**
     * Worker-thread message codes, handled in onWorkerMessage.
     */
    private static final int MSG_DELAY_TIME_STATICS = 17;
    private static final int MSG_DELAY_ALTERNATIVE_IP_REQUEST = 18;

    /**
     * Runs on the worker thread. DAU statistics are sent unless the arguments set need_dau_statics
     * to false, and not at all when there are no arguments, because the default true is only read
     * from an existing bundle.
     */
    private void sendStartupStatics() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("need_dau_statics", true)) {
                GcStatisManager.sendDAUStatics();
            }
        }
        if (GameController.getInstance().getGameCenterSourceId() == 4) {
            sendItemStatics(34);
        }

        // A user id of 0 means no one is logged in, here and in the rest of this class. Types 1
        // and 2 are scheduled back to back, so scheduleTask spaces the second two seconds after
        // the first.
        if (UserEnvironment.getUserId() != 0) {
            scheduleTask(1);
            scheduleTask(2);
        }

        if (!GameUtils.isAccountReady()) {
            ToastUtils.showToastAsync("该版本为测试版本，服务器地址不正确");
        }
    }

    /**
     * 切换tab
     *
     * @param index 对应的tab页：0、1、2
     */
    private void selectTab(int index) {
        // 记住当前选中的页面
        currentPageIndex = index;
        // Indexes outside 0 to 2 are stored but move no page. Tab 1 clears the circle red point,
        // tab 2 clears the mine red point, and tab 0 asks ShortcutUtils for its dialog every time
        // it is chosen.
        if (mainTabViewPager != null) {

            if (index == 0) {
                mainTabViewPager.setCurrentItem(0);
                ShortcutUtils.showShortcutDialog(getActivity());
            } else if (index == 1) {
                circleTabButton.setShowRedPoint(false);
                mainTabViewPager.setCurrentItem(1);
            } else if (index == 2) {
                mainTabViewPager.setCurrentItem(2);
                setMineRedPoint(false);
            }
        }
    }

    /**
     * Returns null until initViews has run.
     */
    public MainTabViewPager getMainTabViewPager() {
        return mainTabViewPager;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Fires for swipes and for setCurrentItem calls from selectTab alike.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabForPage(position);
    }

    /**
     * Keeps the radio group in step with the pager and sets the title bar. updateTabVisibility
     * takes its own code, not the page index: page 0 passes 1 (download bar), page 1 passes 0
     * (circle messages) and page 2 passes 2 (exchange record).
     */
    private void updateTabForPage(int position) {
        if (position == 0) {
            RadioButton rb = (RadioButton) tabGroup.findViewById(R.id.rb_tab_play);
            rb.setChecked(true);
            updateTabVisibility(1);
            mainTabViewPager.setCanScrollRight(true);
        } else if (position == 1) {
            circleTabButton.setShowRedPoint(false);
            RadioButton rb = (RadioButton) tabGroup.findViewById(R.id.rb_tab_circle);
            rb.setChecked(true);
            updateTabVisibility(0);
        } else if (position == 2) {
            RadioButton rb = (RadioButton) tabGroup.findViewById(R.id.rb_tab_mine);
            rb.setChecked(true);
            setMineRedPoint(false);
            updateTabVisibility(2);
            mainTabViewPager.setCanScrollLeft(true);
        }
    }

    private boolean homeFlag = false;

    /**
     * Shows exactly one of the three title bar extras for codes 0, 1 and 2; any other code hides
     * all three.
     */
    private void updateTabVisibility(int tabIndex) {
        setDownloadBarVisible(tabIndex == 1);
        setRecordLayoutVisible(tabIndex == 2);
        setCircleMsgVisible(tabIndex == 0);
    }

    /**
     * The record and circle-message buttons need a logged-in user. Without one they store the
     * click time and start login, and the login-success broadcast later checks that time with
     * LoginGate.isDuplicateClick to open the page the user asked for.
     */
    @Override
    public void onClick(View v) {
        if (v == downloadTitleBar) {
            // 下载管理
            startActivity(new Intent(getActivity(), DownloadManageActivity.class));
        } else if (v.getId() == R.id.common_title_bar_layout_record) {
            //查看兑换记录
            if (UserEnvironment.getUserId() == 0) {
                try {
                    recordOpenTime = System.currentTimeMillis();
                    LoginGate.startLogin(getActivity(), 29, "10", recordOpenTime);
                } catch (Exception ex) {
                    showToast("打开登录页面失败");
                }
            } else {
                openExchangeRecord();
            }
        } else if (v.getId() == R.id.commmon_title_bar_circle_msg) {
            //游戏圈消息
            GcStatisManager.sendStatistics(28, 82);
            if (UserEnvironment.getUserId() == 0) {
                try {
                    circleMsgOpenTime = System.currentTimeMillis();
                    LoginGate.startLogin(getActivity(), 28, "16", circleMsgOpenTime);
                } catch (Exception ex) {
                    showToast("打开登录页面失败");
                }
            } else {
                openCircleMessage();
            }
        } else if (v.getId() == R.id.comm_setting_icon) {
            startFragment(GameSettingFragment.class, null);
        }
    }

    /**
     * While the badge is showing, broadcasts a count of 0 on action_circle_message_num; this
     * fragment listens for that action too, so updateCircleMsgCount hides its own badge.
     */
    private void openCircleMessage() {
        FragmentLauncher.startFragment(GameMessageFragment.class, null);
        if (circleMsgTip.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent("com.zaltatro.game.action_circle_message_num");
            intent.putExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
            BroadcastHelper.sendBroadcast(intent);
        }
        GcStatisManager.sendStatistics(28, 14);
    }

    private void openExchangeRecord() {
        startFragment(ExchangeRecordFragment.class, null);
    }

    /**
     * Click times from onClick for the two login-gated buttons; 0 until the first click.
     */
    private long recordOpenTime = 0;
    private long circleMsgOpenTime = 0;

    /**
     * Adds the actions that onReceiveBroadcast below tests for, after those the base class adds.
     */
    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.android.user_login_success");
        // 开始下载时播放下载动画
        actions.add("com.zaltatro.game.action_start_download_app");
        //下载状态改变，更新下载管理badge
        actions.add("com.zaltatro.game.action_download_state_changed");
        //下载缓存初始化完毕，更新下载管理badge
        actions.add("com.zaltatro.game.action_download_cache_inited");
        //监听应用安装完成的广播
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_care_game");
        actions.add("com.zaltatro.game.action_care_special");
        actions.add("com.zaltatro.game.action_task_done");
        actions.add("com.zaltatro.game.action_exchange_record_changed");
        actions.add("com.zaltatro.game.action_circle_message_num");

        actions.add("com.zaltatro.android.user_logout");
    }

    /**
     * Branches on the action; the first two tests ignore case, the rest compare exactly.
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zaltatro.game.action_start_download_app".equalsIgnoreCase(action)) {
            // The animation plays on whichever ImageView in this fragment's tree carries the tag
            // sent as animImgKey; a missing key, no match or a match that is not an ImageView
            // plays nothing.
            String key = intent.getStringExtra("animImgKey");
            if (!TextUtils.isEmpty(key)) {
                View v = getView();
                if (v != null) {
                    View btn = v.findViewWithTag(key);
                    if (btn != null && btn instanceof ImageView) {
                        ImageView animImg = (ImageView) btn;
                        DownloadAnimHelper.playAnim(animImg);
                    }
                }
            }
        } else if ("com.zaltatro.game.action_download_state_changed".equalsIgnoreCase(action)
                || "com.zaltatro.game.action_download_cache_inited".equalsIgnoreCase(action)) {
            refreshDownloadBadge();
        } else if (action.equals("com.zaltatro.android.user_login_success")) {
            // After login this sends a statistic, schedules credit types 1 and 2, and re-reads the
            // record count. It then reopens at most one page, and the record page wins when both
            // click times pass isDuplicateClick.
            sendItemStatics(38);
            scheduleTask(1);
            scheduleTask(2);
            refreshRecordCount();
            if (LoginGate.isDuplicateClick(recordOpenTime)) {
                openExchangeRecord();
            } else if (LoginGate.isDuplicateClick(circleMsgOpenTime)) {
                openCircleMessage();
            }
        } else if (action.equals("com.zaltatro.game.action_app_install")
                || action.equals("com.zaltatro.game.action_care_game")
                || action.equals("com.zaltatro.game.action_care_special")) {
            // Install and care events go to the box page whether or not it is showing; it stays
            // null until initViews.
            if (boxFragment != null) {
                boxFragment.onReceiveBroadcast(context, intent);
            }

            if (action.equals("com.zaltatro.game.action_app_install")) {
                if (intent != null) {
                    String packageName = intent.getStringExtra("packageName");
                    // Only the install of a package that is in the download list schedules install
                    // credit, task type 3.
                    boolean isAppInner = GameUtils.containsDownloadingPackage(packageName);
                    if (isAppInner) {
                        scheduleTask(3);
                    }
                }
            }
        } else if (action.equals("com.zaltatro.game.action_task_done")) {
            // Without a taskType extra nothing is scheduled; any type that arrives still has to
            // pass canRunTask.
            if (intent != null && intent.hasExtra("taskType")) {
                int taskType = intent.getIntExtra("taskType", 1);
                scheduleTask(taskType);
            }
        } else if ("com.zaltatro.game.action_exchange_record_changed".equals(action)) {
            refreshRecordCount();
        } else if ("com.zaltatro.game.action_circle_message_num".equals(action)) {
            int num = intent.getIntExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
            updateCircleMsgCount(num);
        } else if ("com.zaltatro.android.user_logout".equals(action)) {
            // Logout hides the record count without changing the stored number; refreshRecordCount
            // decides what shows after the next login.
            showRecordCount(0);
        }
    }

    /**
     * Queues a credit request only for a logged-in user whose record allows this type; canRunTask
     * is checked at scheduling time, not when the request runs.
     */
    private void scheduleTask(int taskType) {
        int userId = UserEnvironment.getUserId();
        if (userId != 0) {
            if (canRunTask(taskType)) {
                long delayInterval = 2 * 1000;
                long now = System.currentTimeMillis();
                // Spaces requests two seconds apart: first call at t=10000 with lastTaskTime 0
                // gives delay 0; a call at 10500 gives 2000-500=1500 and runs at 12000; a call at
                // 10600 gives 2000-(-1400)=3400 and runs at 14000.
                long delayTime = delayInterval - Math.min(now - lastTaskTime, delayInterval);
                lastTaskTime = now + delayTime;
                // Goes to the worker thread, where onWorkerMessage reads arg1 as the task type.
                Message msg = obtainWorkerMessage();
                msg.what = MSG_DELAY_ALTERNATIVE_IP_REQUEST;
                msg.arg1 = taskType;
                postMessageDelayed(msg, delayTime);
            }
        }
    }

    /**
     * Runs on the UI thread. Success shows a toast for types 1, 3, 4 and 5 (any other type gets
     * none), stores the new total credit, broadcasts action_task_completed and records the run; an
     * already-done answer only records the run, so canRunTask then blocks that type.
     */
    private void handleTaskResponse(TaskCreditResponse resp) {
        if (resp != null) {
            if (resp.isSuccess()) {
                // instanceCount can reach zero while a response is in flight; the toast is then
                // skipped, but the credit is still stored and the run recorded.
                if (instanceCount > 0) {
                    switch (resp.getTaskType()) {
                        case 1:
                            // 登录
                            showToast("登录成功，积分+" + resp.getGetCredit());
                            break;
                        case 3:
                            // 安装
                            showToast("成功安装游戏，积分+" + resp.getGetCredit());
                            break;
                        case 4:
                            // 点赞
                            showToast("成功点赞，积分+" + resp.getGetCredit());
                            break;
                        case 5:
                            // 评论
                            showToast("成功评论，积分+" + resp.getGetCredit());
                            break;
                    }
                }
                AccountManager.getInstance().setTotalScore(resp.getCredit());
                Intent intent = new Intent("com.zaltatro.game.action_task_completed");
                BroadcastHelper.sendBroadcast(intent);
                recordTaskRun(resp.getTaskType());
            } else {
                if (resp.isAlreadyDone()) {
                    recordTaskRun(resp.getTaskType());
                }
            }
        }
    }

    /**
     * @param taskType
     * @return 是否可运行。
     */
    private boolean canRunTask(int taskType) {
        int userId = UserEnvironment.getUserId();
        // The day key is the local date as yyyyMMdd. For user 42, any record starting "42|" blocks
        // type 1, and "42|" plus today's key blocks other types until the key changes; the pipe
        // keeps user 4 from matching a "42|" record.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String flag = GameInfoPrefs.getInstance().getTaskRecord(taskType);
        if (taskType == 1) {
            // Login credit (type 1) counts as done if the stored record starts with this user's
            // "userId|", on any day. Other types repeat once per user per day.
            return !flag.startsWith(userId + "|");
        } else {
            return !flag.equals(userId + "|" + time);
        }
    }

    /**
     * Overwrites the one record kept for the type, so a run by another user replaces it and lets
     * the first user run that type again.
     */
    private void recordTaskRun(int taskType) {
        int userId = UserEnvironment.getUserId();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        GameInfoPrefs.getInstance().saveTaskRecord(taskType, userId + "|" + time);
    }

    /**
     * UI-thread messages: jump data first, view setup after jumpDelay, and task responses sent by
     * the worker.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_UI_HANDLE_JUMP_DATA:
                handleJumpData();
                // Queued after handleJumpData so that the delay it chose applies.
                sendEmptyMessageDelayed(MSG_UI_INIT_VIEWS, jumpDelay);
                break;
            case MSG_UI_INIT_VIEWS:
                initViews();
                break;
            case MSG_UI_HANDLER_TASK_RESPONSE:
                handleTaskResponse((TaskCreditResponse) msg.obj);
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        // Worker-thread messages, so statistics and the credit request stay off the UI thread.
        switch (msg.what) {
            case MSG_DELAY_TIME_STATICS:
                sendStartupStatics();
                break;
            case MSG_DELAY_ALTERNATIVE_IP_REQUEST:
                // An exception is printed and dropped: no response is posted and no record is
                // written, so a later scheduleTask for that type can try again.
                try {
                    TaskCreditRequest task = new TaskCreditRequest();
                    TaskCreditResponse resp = task.requestTaskCredit(UserEnvironment.getUserId(), msg.arg1);
                    // Only successful or already-done responses reach the UI thread, so
                    // handleTaskResponse receives no other failed or null responses from this path.
                    if (resp != null && (resp.isSuccess() || resp.isAlreadyDone())) {
                        Message message = obtainMessage();
                        message.what = MSG_UI_HANDLER_TASK_RESPONSE;
                        message.obj = resp;
                        message.sendToTarget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Does not call super and writes nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sends a statistic with only the item id set and every other field 0 or "0".
     */
    private void sendItemStatics(int itemid) {
        GcStatisManager.sendStatistics(0, 0, itemid, "0", "0", "0", "0", 0);
    }

    /**
     * Counts downloading and waiting files: 5 shows "5", 99 or more shows "99+" at 5 dip, none
     * hides the badge. Before initViews the text view is null and nothing happens.
     */
    private void refreshDownloadBadge() {
        if (downloadNumText == null) {
            return;
        }
        // 统计下载中和等待下载的任务数
        ArrayList<GameDownloadingInfo> files = DownloadInfoConverter.getDownloadingOrWaitingFiles();
        if (files != null && files.size() > 0) {
            int downloadCount = files.size();
            downloadNumText.setVisibility(View.VISIBLE);
            if (downloadCount < 99) {
                downloadNumText.setText(String.valueOf(downloadCount));
            } else {
                downloadNumText.setText("99+");
                downloadNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);
            }
        } else {
            downloadNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the circle tab's red point; selectTab(1) and paging to page 1 clear it.
     */
    public void showCircleRedPoint() {
        if (circleTabButton != null) {
            circleTabButton.setShowRedPoint(true);
        }
    }

    /**
     * Paging to page 2 and selectTab(2) clear this point by passing false.
     */
    public void setMineRedPoint(boolean show) {
        if (mineTabButton != null) {
            mineTabButton.setShowRedPoint(show);
        }
    }

    /**
     * Decrements instanceCount so late task responses skip their toasts, clears the adapter's
     * pages and backs up the download list. It sends the page duration in milliseconds, measured
     * from beginPageSession in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastWindow.getInstance(getActivity()).cancel();
        // 通知游戏中心的数据已同步
        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_game_center_data_synchronized"));
        instanceCount--;
        DownloadAnimHelper.reset();
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        GameUtils.backupDownloadList();
        // 发送页面时长统计

        LogUtil.debug("mira-statics", getClass().getSimpleName() + ":sendPageDurationStatics");
        long pageEndTime = System.currentTimeMillis();
        long pageDuration = pageEndTime - pageStartTime;
        GcStatisManager.sendStatistics(51, GameController.getInstance().getGameCenterSourceId(),
                35, "0", "0", "0", pageDuration + "", 0);
    }

    /**
     * Updates the source fields and pushes them to any existing pages, runs the new jump data and
     * switches to pageIndex if it is given; initViews is not queued again on this path.
     */
    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        if (arguments != null) {
            if (arguments != null) {
                positionId = arguments.getInt("KEY_POSITION_ID", 0);
                pageId = arguments.getString("KEY_PAGE_ID", "0");
            }
            if (homeAppFragment != null) {
                homeAppFragment.setPositionFrom(positionId);
                homeAppFragment.setPositionPageId(pageId);
            }
            if (boxFragment != null) {
                boxFragment.setPositionFrom(positionId);
            }
            handleJumpData();
            if (arguments.containsKey("pageIndex")) {
                int index = arguments.getInt("pageIndex", 0);
                selectTab(index);
            }
        }
    }

    /**
     * Back from page 1 or 2 returns to page 0 and consumes the key; on page 0, or before the pager
     * exists, the base class handles it, matching the title bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mainTabViewPager != null
                && mainTabViewPager.getCurrentItem() != 0) {
            selectTab(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the stored count only when a user is logged in and is the user the count was stored
     * for; otherwise it calls GameUtils.clearExchangeRecord and leaves the badge as it is.
     */
    private void refreshRecordCount() {
        int userId = UserEnvironment.getUserId();
        if (userId != 0 && userId == GameInfoPrefs.getInstance().getAddExchangeRecordUserId()) {
            int num = GameInfoPrefs.getInstance().getEarnGiftRecordNum();
            showRecordCount(num);
        } else {
            GameUtils.clearExchangeRecord();
        }
    }

    /**
     * 1 to 9 show the number, 10 or more show "9+", and zero or a negative count hides the text.
     */
    private void showRecordCount(int num) {
        if (recordCountText != null) {
            if (num > 0) {
                if (num < 10) {
                    recordCountText.setText(String.valueOf(num));
                } else {
                    recordCountText.setText("9+");
                }
                recordCountText.setVisibility(View.VISIBLE);
            } else {
                recordCountText.setVisibility(View.GONE);
            }
        }
    }

    private void setRecordLayoutVisible(boolean isShow) {
        if (recordLayout != null) {
            recordLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void setDownloadBarVisible(boolean isShow) {
        if (downloadTitleBar != null) {
            downloadTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For example 5 shows "5", 150 shows "99+", and 0 or less hides the tip.
     */
    private void updateCircleMsgCount(int messageNum) {
        if (circleMsgTip != null) {
            if (messageNum <= 0) {
                circleMsgTip.setVisibility(View.GONE);
            } else {
                String messageStr = "" + (messageNum);
                circleMsgTip.setVisibility(View.VISIBLE);
                if (messageNum > 99) {
                    messageStr = "99+";
                }
                circleMsgTip.setText(messageStr);
            }
        }
    }

    private void setCircleMsgVisible(boolean isShow) {
        if (circleMsgLayout != null) {
            circleMsgLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the hint only to the page at currentPageIndex; the other pages are not told.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        switch (currentPageIndex) {
            case 0:
                if (homeAppFragment != null) {
                    homeAppFragment.setUserVisibleHint(isVisibleToUser);
                }
                break;
            case 1:
                if (circleFragment != null) {
                    circleFragment.setUserVisibleHint(isVisibleToUser);
                }
                break;
            case 2:
                if (boxFragment != null) {
                    boxFragment.setUserVisibleHint(isVisibleToUser);
                }
                break;
        }
    }

    /**
     * Pushes the current positionId to the home and box pages again when the base class logs a
     * pause.
     */
    @Override
    protected void logPause() {
        super.logPause();
        if (homeAppFragment != null) {
            homeAppFragment.setPositionFrom(positionId);
        }
        if (boxFragment != null) {
            boxFragment.setPositionFrom(positionId);
        }
    }

}
