package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseDownloadFragment;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.dialog.CancelCollectDialog;
import com.zaltatro.game.dialog.CollectSuccessDialog;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.VideoInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.GameDetailRequest;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.AsyncGifLoader;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.GameFitGridRelativeLayout;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.MainTabViewPager;
import com.zaltatro.game.widgets.TipsLayout;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.gif.GifView;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 游戏详情主页面
 */
public class GameDetailFragment extends BaseDownloadFragment implements View.OnClickListener {

    /**
     * 启动参数
     */
    private int positionFrom;
    private int tabIndex;
    private long zoneId;
    private String pageFromId;
    private AppInfo appInfo;
    private VideoInfo videoInfo;
    private String jumpImageUrl;
    private String bannerUrl;

    /**
     * top tip layout
     */
    private TipsLayout tipsLayout;

    /**
     * 第一层布局内容
     */
    private RelativeLayout contentLayout;

    /**
     * 判断关注
     */
    private boolean careInProgress = false;

    /**
     * 关注相关
     */
    private RelativeLayout heartLayout;
    private ImageView titleRightImage;

    /**
     * banner 区域
     */
    private GameFitGridRelativeLayout bannerLayout;
    private NetworkImageView bannerImage;

    /**
     * tab 区域
     */
    private LinearLayout tabLayout;
    private MainTabViewPager viewPager;
    private TabPageIndicator tabIndicator;

    private UnderlinePageIndicatorEx underlineIndicator;

    /**
     * appInfo区域
     */
    private GifView appIconView;
    private RelativeLayout deleteLayout;
    private ImageButton deleteButton;
    private TextView nameText;
    private TextView typeText;
    private TextView fileSizeText;
    private TextView versionText;
    private TextView careText;
    private View divider1;
    private View downloadLayout;
    private View bottomLayout;
    private View dividerView;
    private DownloadProgressBar progressBar;
    private MagicButton magicButton;
    private MagicButton bottomMagicButton;

    /**
     * tab数据
     */
    private HashMap<String, Integer> tabPositions;

    /**
     * intro sub data
     */
    private final ArrayList<Bundle> introBundles = new ArrayList<Bundle>();

    /**
     * gift sub data
     */
    private final ArrayList<Bundle> giftBundles = new ArrayList<Bundle>();


    //自动关注逻辑
    private final  ArrayList<Bundle> autoCareBundles = new ArrayList<Bundle>();




    /**
     * tab 适配器
     */
    private CommonViewPagerAdapter pagerAdapter;

    /**
     * loaders
     */
    private AsyncGifLoader iconLoader;
    private ImageLoader imageLoader;//跳转的大图片

    /**
     * 跳转图片相关
     */
    private LinearLayout jumpLayout;
    private ImageView jumpImage;
    private Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmManager.getInstance().startTiming(ApmDataEnum.GAME_DETAIL, -2L);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_activity_game_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initViews();
        bindListeners();
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            appInfo = args.getParcelable("appInfo");
            tabIndex = args.getInt("tabIndex", 0);
            positionFrom = args.getInt("positionFrom", 0);
            zoneId = args.getLong("zoneId", 0);
            pageFromId = args.getString("pageFromId", "0");
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        initDelegate();
        getDelegate2().initTitleBar();
        getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
        // appInfo is dereferenced without a null check, so this fragment requires an "appInfo"
        // argument; without one, view creation fails here before any later null guards are
        // reached.
        if (!TextUtils.isEmpty(appInfo.getAppName())) {
            getDelegate2().setTitle(appInfo.getAppName());
        }
    }

    /**
     * init views
     */
    private void initViews() {
        // content layout
        contentLayout = (RelativeLayout) findChildView(R.id.layout_content);

        // top tip
        tipsLayout = (TipsLayout) findChildView(R.id.tipslayout);

        // care
        heartLayout = (RelativeLayout) findChildView(R.id.layout_heart);
        titleRightImage = (ImageView) findChildView(R.id.common_title_bar_iv_right);

        // banner
        bannerLayout = (GameFitGridRelativeLayout) findChildView(R.id.layout_banner);
        bannerImage = (NetworkImageView) findChildView(R.id.iv_banner);

        // tabs
        tabLayout = (LinearLayout) findChildView(R.id.layout_tab);
        viewPager = (MainTabViewPager) findChildView(R.id.viewpager);
        // Keeping two pages on each side alive means up to all four tabs stay loaded without being
        // recreated when switching.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator = (TabPageIndicator) findChildView(R.id.tabindicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findChildView(R.id.underlineindicator);

        // app info
        appIconView = (GifView) findChildView(R.id.iv_app_icon);
        deleteLayout = (RelativeLayout) findChildView(R.id.ll_delete);
        deleteButton = (ImageButton) findChildView(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        nameText = (TextView) findChildView(R.id.tv_app_name);
        typeText = (TextView) findChildView(R.id.tv_app_type);
        divider1 = findChildView(R.id.iv_divider1);
        fileSizeText = (TextView) findChildView(R.id.tv_app_filesize);
        versionText = (TextView) findChildView(R.id.tv_app_version);
        progressBar = (DownloadProgressBar) findChildView(R.id.pb_downloading);
        downloadLayout = findChildView(R.id.layout_download);
        bottomLayout = findChildView(R.id.layout_bottom);
        dividerView = findChildView(R.id.view_divider);
        careText = (TextView) findChildView(R.id.tv_care);
        magicButton = (MagicButton) findChildView(R.id.btn_magic);
        magicButton.setShowUnionFreeImg(true);
        magicButton.setShowProgress(true);
        bottomMagicButton = (MagicButton) findChildView(R.id.btn_bottom_magic);

        // set circle id
        magicButton.setCircleId(zoneId);
        bottomMagicButton.setCircleId(zoneId);

        // screen width adjust
        int[] pixs = GameUtils.getScreenPixels(KGCommonApplication.getContext());
        // On screens 480 pixels wide or narrower, the download area is shrunk to 80 percent of its
        // layout width. For example, 300 becomes 240. This only works if the layout gives it a
        // fixed width.
        if (pixs[0] <= 480) {
            ViewGroup.LayoutParams params = downloadLayout.getLayoutParams();
            params.width = (int) (params.width * 0.8f);
            downloadLayout.setLayoutParams(params);
        }

        // jump image
        jumpLayout = (LinearLayout) findChildView(R.id.layout_game_detail_jump);
        jumpImage = (ImageView) findChildView(R.id.iv_jump);
        closeButton = (Button) findChildView(R.id.btn_close);

        // image loader
        iconLoader = new AsyncGifLoader();
        imageLoader = new ImageLoader(getActivity(), GameDirs.IMAGE_DIR);

        // The detail fetch is only started for a positive app id. Otherwise the page keeps the
        // values passed in the arguments and never shows content or error tips. The 500 ms delay
        // posts what 1 to the worker side, where onWorkerMessage runs the request.
        if (appInfo != null && appInfo.getAppId() > 0) {
            // 延时加载详情数据
            postEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * 监听事件绑定
     */
    private void bindListeners() {
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (appInfo != null && appInfo.getAppId() > 0) {
                    postEmptyMessage(1);
                }
            }

        });
        heartLayout.setOnClickListener(this);
        careText.setOnClickListener(this);
        jumpImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void logResume() {
        super.logResume();
        String appid2 = String.valueOf(this.zoneId);
        if (this.appInfo != null) {
            // Unreleased games report under page 36 for both page and position. Other games report
            // page 2 with the caller's position. The zone id is always sent as the second id.
            if (appInfo.getIsPublish() == 1) {
                GcStatisManager.sendPVStatistics(36, 36, "" + appInfo.getAppId(), appid2, pageFromId);
            } else {
                GcStatisManager.sendPVStatistics(2, positionFrom, "" + appInfo.getAppId(), appid2, pageFromId);
            }
        } else {
            GcStatisManager.sendPVStatistics(2, positionFrom, appid2, pageFromId);
        }
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        if (appInfo != null) {
            // toolbar
            getDelegate2().setTitle(appInfo.getAppName());

            // bind data
            bindAppInfo();

            // banner
            updateBannerStyle();

            // tabs
            setupTabs();
        }

        // load jump image
        loadJumpImage();

        // 如果有pending的自动关注，尝试执行
        autoCareIfPending();
    }

    /**
     * 绑定appInfo数据
     */
    private void bindAppInfo() {
        nameText.setText(appInfo.getAppName());

        // 游戏类型
        if (TextUtils.isEmpty(appInfo.getClassName())) {
            divider1.setVisibility(View.GONE);
        } else {
            typeText.setText(appInfo.getClassName());
        }

        appInfo.setPositionFrom(positionFrom);
        magicButton.setTag(appInfo);
        bottomMagicButton.setTag(appInfo);
        updateDownloadState();

        // Release state 1 is a game that is not yet out. It shows the collect count and countdown
        // instead of size and version, and the collect text replaces the heart.
        // updateDownloadState has already hidden the download area for this state.
        if (appInfo.getIsPublish() == 1) {
            // 待上线游戏
            // 隐藏免流量按钮
            magicButton.setVisibility(View.GONE);
            // fileSizeText 显示
            fileSizeText.setText(appInfo.getFocusNum() + "人收藏");
            //version text
            long hour = appInfo.getHowLongToPublish();
            // Only the larger unit is shown. For example, 50 hours shows 2 days, while 20 hours
            // shows 20 hours. Zero or negative hours leave versionText unchanged.
            if (hour > 0) {
                long day = hour / 24;
                long newhour = hour % 24;
                if (day > 0) {
                    versionText.setText(Html.fromHtml("还剩" + "<font color=#ff5b5b>" + day + "</font>" + "天上线"));
                } else {
                    versionText.setText(Html.fromHtml("还剩" + "<font color=#ff5b5b>" + newhour + "</font>" + "小时上线"));
                }
            }
            //设置收藏
            heartLayout.setVisibility(View.GONE);
            careText.setText(appInfo.getIsFocus() == 1 ? "取消收藏" : "收藏");

        } else {
            // Activate state 1 swaps size and version for subtitle and player count and hides the
            // heart. This branch is independent of the free-flow check below.
            if (appInfo.getActivateState() == 1) {
                // 不显示关注
                heartLayout.setVisibility(View.GONE);
                versionText.setText(appInfo.getSubtitle());
                fileSizeText.setText(GameUtils.formatDownloadCount(appInfo.getPlayerCount()) + "人在玩");
            } else {
                // 是否关注
                heartLayout.setVisibility(View.VISIBLE);
                titleRightImage.setImageResource(appInfo.getIsFocus() == 1 ? R.drawable.game_img_heart_solid : R.drawable.game_img_heart_white);
                versionText.setText("版本" + appInfo.getVersionName());
                fileSizeText.setText(GameUtils.formatFileSize(appInfo.getFileSize()) + "");
            }
            if (appInfo.getFreeFlowState() == 1) {
                // 免流游戏
                magicButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                magicButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // icon image
        String iconUrl = appInfo.getIconUrl();
        // 加载应用和游戏图标
        iconLoader.loadGifInto(appIconView, iconUrl, R.drawable.game_img_default_icon);
        GameUtils.fadeInView(KGCommonApplication.getContext(), appIconView, 500);
    }

    /**
     * 更新banner区域style
     */
    private void updateBannerStyle() {
        // When a banner URL is present, the header text is drawn in light colors over the image.
        // Without one, it uses skin colors with reduced alpha, so every text view's color is set
        // on both paths.
        if (!TextUtils.isEmpty(bannerUrl)) {
            // 显示白色styles
            bannerLayout.setVisibility(View.VISIBLE);
            bannerImage.setImageUrl(bannerUrl, KGCommonApplication.getImageLoader());
            nameText.setTextColor(getResources().getColor(R.color.common_white));
            typeText.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
            typeText.setAlpha(1);
            fileSizeText.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
            fileSizeText.setAlpha(1);
            divider1.setBackgroundColor(getResources().getColor(R.color.common_gray_more_lighter));
            divider1.setAlpha(1);
            versionText.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
        } else {
            // 显示普通style
            bannerLayout.setVisibility(View.GONE);
            nameText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            typeText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            typeText.setAlpha(0.3f);
            fileSizeText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            fileSizeText.setAlpha(0.3f);
            divider1.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            divider1.setAlpha(0.3f);
            versionText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        }
    }

    /**
     * 配置tab
     */
    private void setupTabs() {
        // init 初始化
        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        tabPositions = new HashMap<String, Integer>();

        // detail
        titles.add("详情");
        fragments.add(GameDetailIntroFragment.newInstance(appInfo, videoInfo));
        tabPositions.put(GameDetailIntroFragment.class.getSimpleName(),
                fragments.size() - 1);

        // gift if possible
        if (appInfo.getGiftInfos() != null && appInfo.getGiftInfos().size() > 0) {
            titles.add("礼包");
            fragments.add(GameDetailGiftListFragment.newInstance(appInfo));
            tabPositions.put(GameDetailGiftListFragment.class.getSimpleName(),
                    fragments.size() - 1);
        }

        // info if possible
        if (appInfo.getNews() != null && appInfo.getNews().size() > 3) {
            titles.add("资讯");
            fragments.add(GameDetailInfoListFragment.newInstance(appInfo));
            tabPositions.put(GameDetailInfoListFragment.class.getSimpleName(),
                    fragments.size() - 1);
        }
        // same category games if possible
        if (appInfo.getSameGames() != null && appInfo.getSameGames().size() > 0) {
            titles.add("同类游戏");
            fragments.add(GameDetailGameListFragment.newInstance(appInfo));
            tabPositions.put(GameDetailGameListFragment.class.getSimpleName(),
                    fragments.size() - 1);
        }

        // update pager
        pagerAdapter.setFragments(fragments, titles.toArray(new String[titles.size()]));
        viewPager.setAdapter(pagerAdapter);
        // With a single tab the strip is hidden and selectTab is not called, so the pager stays on
        // the details page.
        if (fragments.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(underlineIndicator);
            underlineIndicator.setWidth(-1);
            underlineIndicator.setViewPager(viewPager);
            underlineIndicator.setFades(false);
            underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // tabIndex holds the tab type (0 to 3) of the selected page, the same scheme
                    // selectTab uses, so a later refresh reopens the same tab.
                    tabIndex = getCurrentTabType();
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });

            // 选择页面
            selectTab(tabIndex);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载跳转图片
     */
    private void loadJumpImage() {
        // 检查跳转大图链接是否存在
        if (GameCenterFragment.instanceCount <= 0&& !TextUtils.isEmpty(jumpImageUrl)) {
            imageLoader.loadImage(jumpImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        Bitmap bmp = response.getBitmap();
                        // A recycled bitmap cannot be drawn, so such responses are dropped.
                        if (bmp != null && !bmp.isRecycled()) {
                            setJumpImage(bmp);
                        }
                    }
                }
            });
        }
    }

    private void autoCareIfPending() {
        if (autoCareBundles != null && autoCareBundles.size() > 0) {
            // Only the first pending entry is consumed, and it is removed whether or not it
            // triggers. A page refresh after login therefore runs the auto-collect at most once
            // per click made while logged out. It is skipped if the game is already collected.
            Bundle actionBundle = autoCareBundles.remove(0);
            boolean isAutoCare = actionBundle.getBoolean("isAutoCare");
            if (isAutoCare && appInfo.getIsFocus() == 0) {
                // 执行关注逻辑
                toggleCare();
            }
        }
    }

    private void setJumpImage(Bitmap bitmap) {
        jumpImage.setImageBitmap(bitmap);
        jumpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                // 刷新页面
                contentLayout.setVisibility(View.VISIBLE);
                tipsLayout.hideTips();
                refreshContent();
                break;
            case 2:
                // 加载失败
                tipsLayout.showTips(2);
                break;
            case 3:
                // 更新关注状态
                if (appInfo.getIsFocus() == 1) {
                    careText.setText("取消收藏");
                    // The success dialog appears only when notices are enabled. The cancel dialog
                    // in toggleCare uses the same preference.
                    if (GameInfoPrefs.getInstance().isNotice()) {
                        showCareSuccessDialog();
                    }
                } else {
                    careText.setText("收藏");
                }
                //更新关注红心
                titleRightImage.setImageResource(appInfo.getIsFocus() == 1 ? R.drawable.game_img_heart_solid : R.drawable.game_img_heart_white);
                // 发送广播更新其他页面UI
                Intent intent = new Intent("com.zaltatro.game.action_care_game");
                intent.putExtra("className", this.getClass()
                        .getSimpleName());
                intent.putExtra("appId", appInfo.getAppId());
                intent.putExtra("isFocus", appInfo.getIsFocus());
                BroadcastHelper.sendBroadcast(intent);
                break;
            case 4:
                // 显示网络请求错误
                ToastUtils.showToastAsync("收藏失败，请重试");
                break;
            case 5:
                // 加载中
                tipsLayout.showTips(1);
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message message) {
        super.onWorkerMessage(message);
        switch (message.what) {
            // 加载数据
            case 1:
                // 显示加载页面
                sendEmptyMessage(5);
                GameDetailRequest gameDetailRequest;
                GameDetailRequest.GameDetailResponse detailResponse;

                boolean success = false;
                // 加载详情并更新UI
                try {
                    gameDetailRequest = new GameDetailRequest();
                    detailResponse = gameDetailRequest.fetchGameDetail(appInfo
                            .getAppId());
                    if (detailResponse != null && detailResponse.isOk()) {
                        // 跳转链接
                        jumpImageUrl = detailResponse.getJumpImgUrl();
                        bannerUrl = detailResponse.getHeadBannerUrl();
                        videoInfo = detailResponse.getVideoInfo();
                        // 应用信息
                        AppInfo detail = detailResponse.getAppInfo();
                        // Success requires both a successful response and a non-null AppInfo. Any
                        // other case, including an exception, falls through to the failure branch,
                        // so the APM timing started in onCreate is ended exactly once per fetch.
                        if (detail != null) {
                            ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_DETAIL, true);
                            ApmManager.getInstance().endTiming(ApmDataEnum.GAME_DETAIL, -2);
                            GcStatisManager.sendStatistics(2, 65);
                            // 更新UI
                            appInfo = detail;
                            sendEmptyMessage(1);
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 显示网络错误
                if (!success) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_DETAIL, false);
                    ApmManager.getInstance().endTiming(ApmDataEnum.GAME_DETAIL, -2);
                    sendEmptyMessage(2);
                }
                break;
            case 2:
                // 更新用户关注请求, 不显示对话框
                if (null != appInfo) {
                    try {
                        UserFocusTask task = new UserFocusTask();
                        UserFocusTask.FocusResult result = task.requestFocus(UserEnvironment.getUserId(),
                                2,
                                appInfo.getAppId(), message.arg1);

                        if (result != null && result.isOk()) {
                            if (result.isSucceed()) {
                                if (message.arg1 == 1) {
                                    appInfo.setIsFocus(1);
                                } else {
                                    appInfo.setIsFocus(0);
                                }
                                Message msg = this.obtainMessage();
                                msg.what = 3;
                                msg.arg1 = message.arg1;
                                msg.sendToTarget();
                            } else {
                                Message msg = this.obtainMessage();
                                msg.what = 4;
                                msg.arg1 = message.arg1;
                                msg.sendToTarget();
                            }
                        } else {
                            sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyMessage(4);
                    } finally {
                        careInProgress = false;
                    }
                }
                break;
        }
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // 安装状态操作
        actions.add("com.zaltatro.game.action_install_state_changed");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_remove");
        actions.add("com.zaltatro.game.action_download_state_changed");
        actions.add("com.zaltatro.android.user_login_success");
        actions.add(KgUserLoginAndRegActivity.ACTION_LOGIN_EXIT);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        // 安装状态, 下载状态
        if ("com.zaltatro.game.action_app_install".equals(action)
                || "com.zaltatro.game.action_app_remove".equals(action)
                || "com.zaltatro.game.action_install_state_changed".equals(action)
                || "com.zaltatro.game.action_download_state_changed".equals(action)) {
            updateDownloadState();
        }

        // 登陆状态
        if ("com.zaltatro.android.user_login_success".equals(action)) {
            // 用户登录之后
            postEmptyMessage(1);
        }

        // Abandoning login drops queued pending actions, so a later unrelated login does not
        // replay them.
        if (TextUtils.equals(action, KgUserLoginAndRegActivity.ACTION_LOGIN_EXIT)) {
            if (introBundles != null) {
                introBundles.clear();
            }
            if (giftBundles != null) {
                giftBundles.clear();
            }
            if(autoCareBundles != null){
                autoCareBundles.clear();
            }

        }
    }

    @Override
    public void updateProgress(final GameDownloadingInfo downloadingInfo) {
        String fileHash = downloadingInfo.getKey();
        // Progress callbacks for other downloads are ignored by matching the file hash. Values
        // outside 0 to 99 hide the bar instead of showing a full or invalid value.
        if (!TextUtils.isEmpty(fileHash) && appInfo != null && fileHash.equals(appInfo.getFileHash())) {
            int progress = DownloadInfoConverter.getProgress(downloadingInfo);
            int dummyProgress = DownloadInfoConverter.getVirtualProgress(downloadingInfo);
            String progressText = DownloadInfoConverter.getProgressText(downloadingInfo);

            if (progress >= 0 && progress < 100) {
                // 下载中
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.setSecondaryProgress(dummyProgress);
                bottomMagicButton.setText(progressText + "%");
            } else {
                // 下载状态无有效值，不显示进度
                progressBar.setVisibility(View.GONE);
            }

            //update magicbutton no matter the state
            magicButton.refreshState();
        }
    }

    @Override
    public void onDownloadStateChanged(GameDownloadingInfo downloadingInfo, int fileStateOld, int errorCode) {
        updateDownloadState();
    }

    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            showDeleteDialog();
            GcStatisManager.sendStatistics(2, 0, 10, "" + appInfo.getAppId(), "0", "0", "0", 0);
        } else if (view == heartLayout || view == careText) {
            if (UserEnvironment.getUserId() > 0) {
                //避免重复点击
                if (careInProgress) {
                    ToastUtils.showToastAsync("正在进行操作，请稍候…");
                    return;
                }
                toggleCare();
            } else {
                // 清空其他关注数据
                autoCareBundles.clear();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAutoCare", true);
                autoCareBundles.add(bundle);
                // 转到登陆页面
                showToast("登录后可进行收藏操作");
                try {
                    LoginGate.startLogin(getActivity(), 2, "3");
                } catch (Exception e) {
                    showToast("打开登录页面失败");
                }
            }
        } else if (view == jumpImage) {
            // 跳转广告点击
            sendItemStatistics(64);
            JumpHelper.openGameCenter(0, 2);
        } else if (view == closeButton) {
            // 隐藏跳转广告
            jumpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 关注/取消关注
     */
    private void toggleCare() {
        sendCareStatistics();
        // This is a cancel request. When notices are enabled, the lock is set only once the dialog
        // is confirmed, so dismissing the dialog leaves the button usable.
        if (appInfo.getIsFocus() == 1) {
            // 取消关注
            if (GameInfoPrefs.getInstance().isNotice()) {
                showCancelCareDialog();
            } else {
                // 直接取消关注
                careInProgress = true;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = -1;
                postMessage(msg);
            }
        } else {
            // 开启关注
            careInProgress = true;
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            postMessage(msg);
        }
    }

    /**
     * 发送统计：关注/取消关注
     */
    private void sendCareStatistics() {
        int itemid = 0;
        if (appInfo.getIsFocus() == 1) {
            // 取消关注
            itemid = 41;
        } else {
            // 开启关注
            itemid = 40;
        }
        sendItemStatistics(itemid);
    }

    /**
     * 发送item点击统计
     *
     * @param itemid
     */
    private void sendItemStatistics(int itemid) {
        int positionid = 0;
        // Unreleased games use position 36 and all others use position 2. The remaining arguments
        // are identical.
        if (appInfo.getIsPublish() == 1) {
            positionid = 36;
            GcStatisManager.sendStatistics(positionid,appInfo.getStatisticsSource(), itemid, "" + this.appInfo.getAppId(), "0", "0", "0", 0);
        } else {
            positionid = 2;
            GcStatisManager.sendStatistics(positionid,appInfo.getStatisticsSource(), itemid, "" + this.appInfo.getAppId(), "0", "0", "0", 0);
        }

    }

    /**
     * 弹出删除下载的对话框
     */
    private void showDeleteDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.game_dialog_delete_download_task, null);

        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setPositiveText("确定");
        dialog.setShowTitle(false);
        dialog.setButtonMode(2);
        dialog.setBodyView(view);
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                // 执行删除
                String fileHash = appInfo.getFileHash();
                GameDownloadingInfo downloadingInfo = DownloadCache
                        .get(fileHash);
                if (downloadingInfo != null) {
                    DownloadManager.cancelDownload(downloadingInfo,
                            true);
                    updateDownloadState();
                }
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {
            }

            @Override
            public void onNegativeClick() {

            }

        });
        dialog.show();
    }

    /**
     * 弹出取消关注对话框
     */

    private void showCancelCareDialog() {
        if (GameUtils.isActivityAlive(getActivity())) {
            final CancelCollectDialog careCancelDialog = new CancelCollectDialog(
                    getActivity());
            careCancelDialog.setDialogCallback(new DialogCallback() {

                @Override
                public void onPositiveClick() {
                    //取消收藏
                    careInProgress = true;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = -1;
                    postMessage(msg);
                }

                @Override
                public void onNegativeClick() {
                    careCancelDialog.dismiss();
                }

                @Override
                public void onOptionClick(DialogOption dialogOption) {
                }
            });

            careCancelDialog.setMessage("取消收藏，你将接收不到最新游戏动态，是否取消收藏？");
            careCancelDialog.show();
        }
    }

    /**
     * 游戏收藏成功对话框
     */
    private void showCareSuccessDialog() {
        if (GameUtils.isActivityAlive(getActivity())) {
            if (GameInfoPrefs.getInstance().isNotice()) {
                final CollectSuccessDialog dialog = new CollectSuccessDialog(getActivity());
                dialog.setTitle("收藏成功!");

                CharSequence content = "最新游戏动态(上线、礼包、活动等)，将通过广播及";
                CharSequence msgSpannable = GameUtils.buildMessageSpannable(KGCommonApplication.getContext(), content);

                dialog.setMessage(msgSpannable);
                dialog.show();
            }
        }
    }

    /**
     * Tab types are fixed: 0 details, 1 gifts, 2 news, 3 similar games. Types with no matching
     * page, or unknown values, leave the pager position unchanged via showTabByName.
     */
    public void selectTab(int tab) {
        switch (tab) {
            case 0: // details
                showTabByName(GameDetailIntroFragment.class.getSimpleName());
                break;
            case 1: // 礼包
                showTabByName(GameDetailGiftListFragment.class
                        .getSimpleName());
                break;
            case 2: // 资讯
                showTabByName(GameDetailInfoListFragment.class
                        .getSimpleName());
                break;
            case 3: // 同类游戏
                showTabByName(GameDetailGameListFragment.class
                        .getSimpleName());
                break;
            default:
                showTabByName(GameDetailIntroFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * This maps the current pager page back to the same 0 to 3 type scheme used by selectTab. It
     * returns 0 before the tabs are built.
     */
    public int getCurrentTabType() {
        int type = 0;
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof GameDetailGameListFragment) {
                type = 3;
            } else if (fragment instanceof GameDetailInfoListFragment) {
                type = 2;
            } else if (fragment instanceof GameDetailGiftListFragment) {
                type = 1;
            }
        }

        return type;
    }

    public void showTabByName(String name) {
        if (tabPositions != null && tabPositions.containsKey(name)) {
            int position = tabPositions.get(name);
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState() {
        // Each call resets the collect text, delete area and progress bar before applying the
        // cached download state. This means broadcasts and state callbacks can call it repeatedly
        // without leaving stale views.
        if (appInfo.getIsPublish() == 1) {
            downloadLayout.setVisibility(View.GONE);
            careText.setVisibility(View.VISIBLE);
        } else {
            //每次更新先隐藏
            careText.setVisibility(View.GONE);
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.GONE);
            }
            magicButton.refreshState();
            bottomMagicButton.refreshState();

            String fileHash = appInfo.getFileHash();
            GameDownloadingInfo downloadingInfo = DownloadCache.get(fileHash);
            if (downloadingInfo != null) {
                if (null != deleteLayout) {
                    // init
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);

                    if (downloadingInfo.getState() == DownloadState.DOWNLOADING ||
                            downloadingInfo.getState() == DownloadState.WAITING) {
                        progressBar.setVisibility(View.VISIBLE);
                        String show = DownloadInfoConverter.getProgressText(downloadingInfo);
                        bottomMagicButton.setText(show+"%");
                        int progress = DownloadInfoConverter.getProgress(downloadingInfo);

                        // Zero and 100 are shown as empty progress while downloading or waiting.
                        // The percentage text is still written to the bottom button.
                        if (progress > 0 && progress < 100) {
                            progressBar.setProgress(progress);
                        } else {
                            progressBar.setProgress(0);
                        }
                    } else if (downloadingInfo.getState() == DownloadState.PAUSED) {
                        deleteLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public ArrayList<Bundle> getIntroBundles() {
        return introBundles;
    }

    public ArrayList<Bundle> getGiftBundles() {
        return giftBundles;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setPageId(2);
        params.setPageType(1);
        if (appInfo != null) {
            params.setAppId("" + appInfo.getAppId());
        }
        params.setPositionFrom(positionFrom);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止图片下载
        if (imageLoader != null) {
            imageLoader.stopAll();
            // release all
            imageLoader.releaseAll();
        }
    }

    /**
     * This uses a new-instance flag of true and a page-from id of "0", the same default
     * loadArguments falls back to.
     */
    public static Bundle newArguments(AppInfo appInfo, int positionFrom,
                                      int tabIndex, long zoneId) {
        return newArgumentsWithInstance(appInfo, positionFrom, tabIndex,
                zoneId, true, "0");
    }

    public static Bundle newArgumentsWithInstance(AppInfo appInfo, int positionFrom,
                                                  int tabIndex, long zoneId,
                                                  boolean isNew, String pageFromId) {
        // Position 33 marks the source on the passed AppInfo itself before it is stored, so the
        // caller's object changes too. Callers must pass a non-null appInfo.
        if (positionFrom == 33) {
            appInfo.setSourceFlag(1);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag_new_instance", isNew);
        bundle.putParcelable("appInfo", appInfo);
        bundle.putInt("positionFrom", positionFrom);
        bundle.putInt("tabIndex", tabIndex);
        bundle.putLong("zoneId", zoneId);
        bundle.putString("pageFromId", pageFromId);

        return bundle;
    }
}
