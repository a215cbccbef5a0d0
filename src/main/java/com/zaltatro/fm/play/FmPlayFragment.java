/*
 * Drives a radio play page: a wrap-around ViewPager of per-station fragments, play/prev/next
 * buttons tinted from the skin background, a song recognition panel and a station collect toggle.
 * Lifecycle callbacks build the views first and then start a worker HandlerThread. On that worker,
 * BackgroundHandler loads the current station, blurs the background, picks theme colors, checks
 * favorites and restarts polling, and it hands results to the main-thread UiHandler or to
 * runOnUiThread. PlayStateReceiver turns broadcast actions into page, panel, icon and playback
 * updates. scrollState records what started each page change, so onPageSelected knows whether to
 * switch stations and whether to send swipe statistics.
 */
package com.zaltatro.fm.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.FmSongHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.drawable.SkinBitmapDrawable;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.CircleButton;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.prefs.QualityConstants;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.adapter.FmPlayStateAdapter;
import com.zaltatro.fm.play.adapter.PlayAdater;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.play.adapter.PlayStateImageController;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.play.view.PlayViewPager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.program.ProgramListDialog;
import com.zaltatro.fm.share.RadioShareAction;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.fm.views.CoolConfirmDialog;
import com.zaltatro.fm.views.Panel;
import com.zaltatro.resource.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 播放页
 */
public class FmPlayFragment extends AbsFrameworkFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
        PlayerCard.OnCardChangeListener {
    public FmPlayFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /** 页面切换来源 */
    private static final int SCROLL_IDLE = 0;
    /**
     * Assigned just before a page change so onPageSelected knows its cause. REFRESH comes from the
     * refresh broadcast, BUTTON from prev/next and SWIPE from scrolling; SWIPE is also the state
     * after a change. INIT follows an adapter reload and FORCE marks the delayed jump off an edge
     * page.
     */
    private static final int SCROLL_REFRESH = 1;
    private static final int SCROLL_BUTTON = 2;
    private static final int SCROLL_SWIPE = 3;
    private static final int SCROLL_INIT = 4;
    private static final int SCROLL_FORCE = 5;

    /**
     * Static, so all instances and the program list dialog share one blurred background. The
     * worker writes it under the FmPlayFragment.class lock in MSG_COMPUTE_COLOR,
     * MSG_UPDATE_BACKGROUND replaces or clears it on the UI thread, and onDestroy recycles it and
     * sets it to null.
     */
    public static Bitmap blurBitmap;
    /**
     * 当前主题色
     */
    private int themeColor;
    /**
     * 当前主题色的文字颜色
     */
    private int themeTextColor;
    private PlayAdater pagerAdapter = null;
    private PlayViewPager viewPager = null;
    private ViewGroup pagerRoot = null;
    private CircleButton playImageButton = null;
    private PlayStateImageController playButtonHelper = null;

    /**
     * Replaced in each onActivityCreated after the old one is quit; its looper backs
     * backgroundHandler, so every BackgroundHandler message runs off the main thread.
     */
    protected HandlerThread workerThread;
    private BackgroundHandler backgroundHandler;
    /**
     * Created in onActivityCreated with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that runs that callback, and worker results are posted through it.
     */
    private UiHandler uiHandler;

    private ImageView moreImage;
    private RelativeLayout songOperateLayout;
    private ImageView singerImage;
    private TextView songNameText;
    private TextView songDistinguishText;
    private LinearLayout distinguishLoading;
    private RelativeLayout redistinguishChildLayout;
    private TextView redistinguishText;
    private TextView redistinguishEntry;
    private RelativeLayout redistinguishLayout;
    private RelativeLayout distinguishSongInfoLayout;
    private LinearLayout redistinguishLoading;

    private final PollDataManager pollDataManager = PollDataManager
            .getInstance();
    private final RadioManager playerManager = RadioManager.getInstance();

    private AudioManager audioManager;

    /**
     * Read from the activity intent's "play" extra each time registerReceiver runs; in this class
     * it only decides whether a log line is written.
     */
    private boolean autoPlay = false;
    private PlayStateReceiver receiver = null;
    private FmPlayStateAdapter playPageHelper = null;
    /**
     * Starts empty, so the first setRadioName call always differs and writes the title, even when
     * it falls back to the default name.
     */
    private String radioName = "";
    private ViewGroup titleBar = null;
    private TextView radioTitleText;
    /**
     * Last known favorite state of the recognized song; written on the main thread by the receiver
     * and the favorite click, and on the worker by MSG_BACKGROUND_UPDATE_FAVORITE.
     */
    private boolean liked = false;
    /**
     * True while the last poll result carried a recognized song. A later poll without a result
     * uses it to schedule hidePanelTask, and the redistinguish clicks use it to choose between two
     * statistics keys.
     */
    private boolean distinguishSucceeded = false;
    /**
     * 分类名称
     */
    private String[] classNames = {"热播榜", "附近", "最近", "收藏", "音乐", "新闻", "娱乐", "情感",
            "生活", "网络", "交通", "财经", "外语", "体育", "方言"};

    private Panel distinguishPanel;
    private ImageLoader imageLoader;
    private Button panelHandle;
    private View panelContent;
    private ImageButton downloadImageButton;
    private ImageButton favoriteButton;
    /**
     * Pager position the fragment treats as current. onPageSelected compares it with the new
     * position to tell prev from next, and it lags behind during the edge-page jump;
     * onCardSwitched resyncs it to the registry's play index.
     */
    private volatile int currentPage = 0;

    /**
     * Set when a change lands on an edge page, so that currentPage keeps its old value until the
     * delayed MSG_SWITCH_TO_PAGE jump is selected.
     */
    private boolean skipPageChange = false;
    private int scrollState = SCROLL_IDLE;
    /**
     * Click timestamps for throttling, where zero means no accepted click yet. lastClickTime is
     * shared by the play button (500 ms), the quality title and the bottom share (1000 ms).
     * lastCollectTime is shared by collect, more and the top share button (1000 ms), and
     * lastSwitchTime by prev and next (800 ms).
     */
    private long lastClickTime = 0;
    private long lastCollectTime = 0;
    private long lastSwitchTime = 0;
    private long lastRedistinguishTime = 0;
    private long lastRedistinguishClick = 0;

    private LinearLayout downloadLayout;

    private ImageButton lyricButton;
    private ImageView playingAnimImage;
    private ImageView noCollectIcon;
    private ImageView hasCollectIcon;
    private View collectView;
    private CircleButton prevButton;
    private CircleButton nextButton;

    private Drawable queueBackDrawable;

    /**
     * Adapter item count, including the two edge pages used for wrap-around. A value of 3 leaves
     * one real station, so swiping and the prev/next buttons are turned off.
     */
    private int pageCount;
    /**
     * Set by either redistinguish click so that the next poll result shows a success or failure
     * toast once; the receiver clears it after showing it.
     */
    private boolean redistinguishRequested = false;
    private View controlPane;
    private View extraControlPane;
    private TextView customTitleText;

    private View backgroundView;
    private View miniTitleShadowView;
    private View lyricMiniShadowView;
    /**
     * Two gradients built by createShadowDrawables. Index 0 backs the title shadow and runs from
     * dark at the top to clear; index 1 backs the lyric mini shadow and runs from clear to dark.
     */
    private Drawable[] shadowDrawables;

    private final boolean enabled = true;
    /**
     * Radio key of the station whose ProgramListDialog was shown last; a more click on the same
     * station reuses programDialog instead of building a new one.
     */
    private long lastProgramId;
    private ProgramListDialog programDialog;
    private ImageButton titleBackButton;
    private KGTransImageButton playBackButton;
    private KGTransImageButton downloadBottomButton;
    private KGTransImageButton shareBottomButton;
    private KGTransImageButton shareButton;
    private PlayMenuDialog playDialog;

    /**
     * Opens the recognition panel with animation. It is posted one second after a successful
     * recognition, and onPageSelected cancels it if still pending.
     */
    Runnable showPanelTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            distinguishPanel.setOpen(true, true);
        }
    };

    /**
     * Closes the panel with animation one second after a poll loses a result that was shown
     * before; onPageSelected cancels it if still pending.
     */
    Runnable hidePanelTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            distinguishPanel.setOpen(false, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        try {
            // Catching NoSuchFieldError means a field such as a resource id that cannot be
            // resolved leaves view null; onViewCreated and onActivityCreated both check for null
            // and then skip all setup.
            view = inflater.inflate(R.layout.fm_fragment_play, container, false);
            backgroundView = view.findViewById(R.id.fm_play_pager_background);
            miniTitleShadowView = view.findViewById(R.id.player_mini_title_shadow);
            lyricMiniShadowView = view.findViewById(R.id.player_lyric_mini_shadow);
            // The player background must be a SkinBitmapDrawable, because the color and blur
            // messages cast getBackground() to that type to read its bitmap.
            backgroundView.setBackgroundDrawable(SkinManager.getInstance().getSkinDrawable(
                            SkinResources.PLAYER_BACKGROUND));
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        if (view != null) {
            // initViews must run before initPagerAndControls, which uses the pager, play button
            // and prev/next buttons found there.
            registerReceiver();
            initViews(view);
            // Sets titleBar, which NetworkUtils.fitTitleBar needs on the next line.
            initPagerAndControls(view);
            NetworkUtils.fitTitleBar(titleBar, getActivity(), (int) getResources()
                    .getDimension(R.dimen.fm_player_title_bar_height), 0, 0, 0, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }

        // The UI handler has to exist before the worker runs, because the first background
        // message, MSG_BACKGROUND_LOAD_RADIO, posts straight to getUiHandler().
        this.uiHandler = new UiHandler(this);
        // Quits a worker left from an earlier call, so repeated activity creation leaves only one
        // worker running.
        if (this.workerThread != null) {
            this.workerThread.quit();
        }
        this.workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName()); //$NON-NLS-1$
        this.workerThread.start();
        this.backgroundHandler = new BackgroundHandler(workerThread.getLooper(), this);
        // Loads the current station off the main thread; MSG_UPDATE_RADIO_INFO then fills in the
        // title and collect icons on the UI thread.
        this.backgroundHandler.sendEmptyMessage(MSG_BACKGROUND_LOAD_RADIO);

        queueBackDrawable = getResources().getDrawable(
                R.drawable.bg_player_queue_back);
    }

    /**
     * A null or empty name shows a fixed default station title, and the TextView is only written
     * when the name differs from the last one shown. radioTitleText is found in
     * initPagerAndControls, so this must not run before onViewCreated.
     */
    public void setRadioName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "直播电台";
        }
        if (radioName.equals(name) == false) {
            radioName = name;
            radioTitleText.setText(radioName);
        }
    }

    private void registerReceiver() {
        // autoPlay is refreshed on every call, while the receiver is built and registered only
        // once; onDestroy unregisters it and sets it back to null.
        autoPlay = getActivity().getIntent().getBooleanExtra(
                "play", false);
        if (receiver == null) {
            receiver = new PlayStateReceiver();
            IntentFilter filter = new IntentFilter();
            // The actions cover poll data, pager refresh and reload, stream quality, control pane
            // show and hide, favorite icon states, singer image, station collect state and cloud
            // delete. onReceive matches each one by exact string.
            filter.addAction("android.kugou.fm.poll.newdatas");
            filter.addAction("android.kugou.fm.playdata.complete.refresh");
            filter.addAction("android.kugou.fm.quality.stream.change");
            filter.addAction("android.kugou.fm.playdata.complete.init");
            filter.addAction("com.zaltatro.fm.show.cntroll.pane");
            filter.addAction("com.zaltatro.fm.hide.cntroll.pane");
            filter.addAction("android.kugou.fm.msg.update.fav.btn");
            filter.addAction("android.kugou.fm.msg.update.favd.btn");
            filter.addAction("android.kugou.fm.msg.update.singer.img");
            filter.addAction("com.zaltatro.android.update_fav_btn_state");
            filter.addAction("com.zaltatro.android.cloud_music_delete_success");
            filter.addAction("KG_ACTION_COLLECT_DATA");
            BroadcastHelper.registerReceiver(receiver, filter);
        }
    }

    private void initViews(View view) {
        viewPager = (PlayViewPager) view.findViewById(R.id.fm_view_pager);
        pagerRoot = (ViewGroup) view.findViewById(R.id.fm_play_pager_root);
        playImageButton = (CircleButton) view
                .findViewById(R.id.fm_play_img_id);

        prevButton = (CircleButton) view
                .findViewById(R.id.fm_play_prev);
        nextButton = (CircleButton) view
                .findViewById(R.id.fm_play_next);
    }

    private void initPagerAndControls(View view) {
        // The loader and adapter are built here, and the pager is moved to the player's current
        // index without animation, so the first page shown matches the playing station.
        imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
        pagerAdapter = new PlayAdater(getChildFragmentManager(),
                getActivity(), imageLoader);
        pagerAdapter.setRadioEntries(AppListenerRegistry.getRadioEntries());
        pageCount = pagerAdapter.getCount();
        // Seeded from the same singleton index the pager is set to below, so later selections
        // compare against the station actually shown.
        currentPage = RadioManager.getInstance().getCurrentIndex();
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so neighbours and edge pages are
        // not rebuilt on every step.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.fm_page_margin));
        viewPager.setCurrentItem(playerManager.getCurrentIndex(), false);

        viewPager.setCanScroll(true);
        // Attached after setCurrentItem, so the initial jump never reaches onPageSelected and
        // cannot switch stations.
        viewPager.setOnPageChangeListener(this);

        // Touches anywhere on the pager root are forwarded to the pager by onTouch, so the whole
        // area swipes pages.
        pagerRoot.setOnTouchListener(this);
        playImageButton.setOnClickListener(this);

        titleBackButton = (ImageButton) view
                .findViewById(R.id.fm_play_title_back_image);
        if (titleBackButton != null) {
            titleBackButton.setOnClickListener(this);
        }
        playingAnimImage = (ImageView) view.findViewById(R.id.fm_playing_anim);
        // Drives the play button's pause and play images, its loading spinner and the playing
        // animation. The callback schedules a listener-count poll 15 seconds after state 2,
        // replacing a pending one, and cancels the pending poll on any other state.
        playButtonHelper = new PlayStateImageController(playImageButton,
                getActivity(), R.drawable.fm_player_pause,
                R.drawable.fm_player_play,
                0, 0, (ImageView) view.findViewById(R.id.fm_loading),
                R.anim.fm_play_page_loading_rotate, playingAnimImage, new FmPlayStateChangeListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onPlayStateChanged(int state) {
                        if(state==2){
                            backgroundHandler.removeMessages(MSG_UPDATE_LISTENER_COUNT);
                            backgroundHandler.sendEmptyMessageDelayed(MSG_UPDATE_LISTENER_COUNT, 15000L);
                        }else{
                            backgroundHandler.removeMessages(MSG_UPDATE_LISTENER_COUNT);
                        }

                    }
                });
        playPageHelper = new FmPlayStateAdapter(getActivity(), titleBar);
        if (autoPlay) {
            Log.i("playfragment", "set auto play");
        }

        // Three pages leave only one real station between the two edge pages, so swiping and
        // prev/next are turned off; the reload broadcast re-applies the same rule whenever the
        // list changes.
        if (pageCount == 3) {
            viewPager.setCanScroll(false);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        titleBar = (ViewGroup) view.findViewById(R.id.fm_common_title_bar);
        radioTitleText = (TextView) titleBar
                .findViewById(R.id.fm_common_title_txt);

        distinguishPanel = (Panel) view.findViewById(R.id.fm_distinguishSong);
        panelHandle = (Button) view.findViewById(R.id.fm_panelHandle);

        songDistinguishText = (TextView) view
                .findViewById(R.id.fm_play_song_distinguish);
        songNameText = (TextView) view.findViewById(R.id.fm_play_song_name);
        panelContent = view.findViewById(R.id.fm_panelContent);
        downloadImageButton = (ImageButton) view.findViewById(R.id.fm_download);
        favoriteButton = (ImageButton) view.findViewById(R.id.fm_favorite);
        lyricButton = (ImageButton) view.findViewById(R.id.fm_lyric);
        redistinguishText = (TextView) view
                .findViewById(R.id.fm_re_distinguish);
        redistinguishChildLayout = (RelativeLayout) view.findViewById(R.id.fm_re_distinguish_child_layout);
        redistinguishEntry = (TextView) view
                .findViewById(R.id.fm_re_distinguish_entry);
        distinguishSongInfoLayout = (RelativeLayout) view
                .findViewById(R.id.fm_distinguish_song_info);
        songOperateLayout = (RelativeLayout) view
                .findViewById(R.id.fm_play_song_operate);
        redistinguishLayout = (RelativeLayout) view
                .findViewById(R.id.fm_re_distinguish_layout);
        singerImage = (ImageView) view.findViewById(R.id.fm_play_song_singer);
        distinguishLoading = (LinearLayout) view
                .findViewById(R.id.fm_distinguish_loading);
        redistinguishLoading = (LinearLayout) view
                .findViewById(R.id.fm_re_distinguish_loading);

        moreImage = (ImageView) view.findViewById(R.id.fm_play_more);
        downloadLayout = (LinearLayout) view.findViewById(R.id.fm_download_layout);
        panelContent.setOnClickListener(this);
        panelContent.setClickable(true);
        moreImage.setOnClickListener(this);
        // Starts closed without animation; onGlobalLayout or a successful poll opens it later.
        distinguishPanel.setOpen(false, true);
        downloadImageButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        redistinguishText.setOnClickListener(this);
        redistinguishChildLayout.setOnClickListener(this);
        redistinguishEntry.setOnClickListener(this);
        distinguishSongInfoLayout.setOnClickListener(this);
        addIgnoredView(distinguishPanel);

        // Arms the one-shot panel auto-open. The next successful recognition opens the panel and
        // sets this key to false, and onPageSelected arms it again.
        UserEnvironment.getInstance().putValue(QualityConstants.KEY_PANEL_AUTO_OPEN, true);
        shareButton = (KGTransImageButton) view.findViewById(R.id.fm_play_page_share_btn);
        collectView = view.findViewById(R.id.fm_play_collect);
        collectView.setOnClickListener(this);
        hasCollectIcon = (ImageView) view.findViewById(R.id.fm_play_has_collect_icon);
        noCollectIcon = (ImageView) view.findViewById(R.id.fm_play_no_collect_icon);
        controlPane = view.findViewById(R.id.fm_play_controll_pane);
        extraControlPane = view.findViewById(R.id.fm_play_extra_controll_pane);
        // Each open and close of the panel is reported as its own statistics event.
        distinguishPanel.setBIStatisticListener(new Panel.BIStatisticListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPanelToggled(boolean isPannelOpen) {
                if (isPannelOpen) {
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(),
                            StatisticsKeys.FM_PANEL_OPEN));
                } else {
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(),
                            StatisticsKeys.FM_PANEL_CLOSE));
                }
            }
        });
        customTitleText = (TextView) view.findViewById(R.id.fm_play_page_custom_title_bar_title);
        customTitleText.setOnClickListener(this);
        // Sets the quality label from the stored stream preference; customTitleText must already
        // be assigned at this point.
        updateQualityTitle();

        // Waits for the first layout in which the background has a non-zero size. It then asks the
        // worker for theme colors and, if the playing song already has a recognition result, opens
        // the panel without animation. The listener removes itself only after that pass, so it
        // runs once, and earlier passes with zero size keep it attached.
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onGlobalLayout() {
                        if (backgroundView.getHeight() > 0 && backgroundView.getWidth() > 0) {
                            backgroundHandler.sendEmptyMessage(MSG_COMPUTE_COLOR);
                            RadioEntry radioEntry = playerManager.getCurrentRadio();
                            if (radioEntry != null) {
                                SongEntry songEntry = playerManager
                                        .getCurrentRadio().getSongEntry();
                                if (songEntry != null
                                        && !TextUtils.isEmpty(songEntry.getDistinguishResult())) {
                                    distinguishPanel.setOpen(true, false);
                                }
                            }
                            backgroundView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        playBackButton = (KGTransImageButton) view.findViewById(R.id.fm_play_bottom_menu_play_back_btn);
        downloadBottomButton = (KGTransImageButton) view.findViewById(R.id.fm_play_bottom_menu_download_btn);
        shareBottomButton = (KGTransImageButton) view.findViewById(R.id.fm_play_bottom_menu_share_btn);
        playBackButton.setOnClickListener(this);
        downloadBottomButton.setOnClickListener(this);
        shareBottomButton.setOnClickListener(this);

    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // API levels above JELLY_BEAN use setBackground and the rest use setBackgroundDrawable;
        // both install the same skin drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(SkinManager.getInstance().getSkinDrawable(
                            SkinResources.PLAYER_BACKGROUND));
        } else {
            backgroundView.setBackgroundDrawable(SkinManager.getInstance().getSkinDrawable(
                            SkinResources.PLAYER_BACKGROUND));
        }
        // A new skin changes the background bitmap, so theme color, shadows and blurBitmap are
        // recomputed on the worker.
        backgroundHandler.sendEmptyMessage(MSG_COMPUTE_COLOR);
    }

    /**
     * Runs on the UI thread from MSG_UPDATE_RADIO_INFO; a null entry leaves the title and icons
     * unchanged. Exactly one of the two collect icons is visible, chosen by whether CollectManager
     * holds the station's radio key.
     */
    private void updateRadioInfo(RadioEntry radioEntry) {
        if (radioEntry != null) {
            setRadioName(radioEntry.getRadioName());
            if (CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                hasCollectIcon.setVisibility(View.VISIBLE);
                noCollectIcon.setVisibility(View.INVISIBLE);
            } else {
                hasCollectIcon.setVisibility(View.INVISIBLE);
                noCollectIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    private Handler getUiHandler() {
        return uiHandler;
    }

    private Boolean isSmoothScrolling() {
        return viewPager.isSmoothScroller();
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so a queued message does not keep the
     * fragment reachable. Messages are dropped once it is gone or isAlive() returns false.
     */
    static class UiHandler extends Handler {
        private final WeakReference<FmPlayFragment> fragmentRef;

        public UiHandler(FmPlayFragment fragment) {
            super();
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.fragmentRef = new WeakReference<FmPlayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FmPlayFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isAlive() == false) {
                return;
            }
            switch (msg.what) {
                // arg1 0 shows the recognizing state on the button inside the song info panel,
                // while 1 shows it on the entry in the failure layout; see showRedistinguishing.
                case MSG_SHOW_DISTINGUISHING:
                    int arg1 = msg.arg1;
                    fragment.showRedistinguishing(arg1);
                    break;
                // arg1 1 shows the favorited icon and any other value shows the plain one.
                case MSG_FAVORITE_UPDATE_IF_NOT_FAVORITE:
                    if (msg.arg1 == 1) {
                        fragment.updateFavoriteIcon(true);
                        break;
                    } else {
                        fragment.updateFavoriteIcon(false);
                        break;
                    }

                case MSG_WINDOW_HAS_FOCUS_CHANGED:
                    if (fragment.isSmoothScrolling().booleanValue()) {
                    }
                    break;
                // The delayed wrap-around jump. SCROLL_FORCE makes onPageSelected adopt the new
                // page without switching stations, and the move is not animated.
                case MSG_SWITCH_TO_PAGE:
                    fragment.setScrollState(SCROLL_FORCE);
                    int circlePosition = msg.arg1;
                    fragment.setPageItem(circlePosition, Boolean.valueOf(false));
                    break;
                case MSG_UPDATE_RADIO_INFO:
                    RadioEntry radioEntry = (RadioEntry) msg.obj;
                    fragment.updateRadioInfo(radioEntry);
                    break;
                case MSG_SET_SINGERT_INFO:
                    Bitmap obj = (Bitmap) msg.obj;
                    fragment.setSingerImage(obj);
                    break;
                // A usable bitmap becomes the shared blurBitmap and the menu background of both
                // the current page's dialog and playDialog. A null or recycled bitmap only clears
                // blurBitmap.
                case MSG_UPDATE_BACKGROUND:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if(bitmap != null && bitmap.isRecycled() == false) {
                        FmPlayFragment.blurBitmap = bitmap;
                        PlayMenuDialog dialog = fragment.getCurrentPlayItem().getDialog();
                        if(dialog != null) {
                            dialog.setMenuBackground(bitmap);
                        }
                        if(fragment.playDialog != null) {
                            fragment.playDialog.setMenuBackground(bitmap);
                        }
                    } else {
                        FmPlayFragment.blurBitmap = null;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * UI message codes are only meaningful on UiHandler; values such as 0x3, 0x4 and 0x5 also
     * appear among the background codes, which are sent only to backgroundHandler.
     */
    private static final int MSG_SHOW_DISTINGUISHING = 0x1;
    private static final int MSG_FAVORITE_UPDATE_IF_NOT_FAVORITE = 0x5;
    private static final int MSG_WINDOW_HAS_FOCUS_CHANGED = 0x10001;
    private static final int MSG_SWITCH_TO_PAGE = 0x114;
    private static final int MSG_UPDATE_RADIO_INFO = 0x115;
    private static final int MSG_SET_SINGERT_INFO = 0x3;
    private static final int MSG_UPDATE_BACKGROUND = 0x4;

    /**
     * Runs on workerThread's looper, so bitmap scaling, blurring, palette work and favorite
     * lookups stay off the main thread. Results go back through getUiHandler() or, for theme
     * colors, through applyThemeColor.
     */
    static class BackgroundHandler extends Handler {
        private final WeakReference<FmPlayFragment> fragmentRef;

        public BackgroundHandler(Looper looper, FmPlayFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<FmPlayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FmPlayFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isAlive() == false) {
                return;
            }

            switch (msg.what) {
                // Removes any pending radio update before sending, so only the latest entry is
                // applied; nothing is sent when no station is current.
                case MSG_BACKGROUND_LOAD_RADIO: {
                    RadioEntry radioEntry = RadioManager.getInstance().getCurrentRadio();
                    if (radioEntry != null) {
                        Message uiMsg = fragment.getUiHandler().obtainMessage();
                        uiMsg.what = MSG_UPDATE_RADIO_INFO;
                        uiMsg.obj = radioEntry;
                        fragment.getUiHandler().removeMessages(MSG_UPDATE_RADIO_INFO);
                        fragment.getUiHandler().sendMessage(uiMsg);
                    }
                    break;
                }
                // Scales the skin background down by 32 with integer division and blurs it with
                // radius 3 on API 11 and up, holding the same class lock as MSG_COMPUTE_COLOR. A
                // 720 x 1280 bitmap becomes 22 x 40 before blurring. A side under 32 px gives a
                // zero size, so createScaledBitmap throws; the catch then leaves blurredBitmap
                // null, and the UI side clears blurBitmap.
                case MSG_BACKGROUND_LOAD_BACKGROUND: {
                    SkinBitmapDrawable backgroundDrawable = (SkinBitmapDrawable) fragment.backgroundView.getBackground();
                    Bitmap bitmap = backgroundDrawable.getBitmap();
                    Bitmap blurredBitmap = null;
                    if(bitmap != null && bitmap.isRecycled() == false && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        synchronized (FmPlayFragment.class) {
                            try {
                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 32, bitmap.getHeight() / 32, true);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    blurredBitmap = BlurUtils.blur(fragment.getActivity(), bitmap, 3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    fragment.getUiHandler().removeMessages(MSG_UPDATE_BACKGROUND);
                    fragment.getUiHandler().obtainMessage(MSG_UPDATE_BACKGROUND, blurredBitmap).sendToTarget();
                    break;
                }
                // The favorite state is looked up only when the playing song has a recognition
                // result. The answer is stored in liked and posted as arg1 1 or 0, replacing a
                // pending icon update.
                case MSG_BACKGROUND_UPDATE_FAVORITE: {
                    if (fragment.playerManager.getCurrentRadio() == null) {
                        break;
                    }
                    SongEntry songEntry = fragment.playerManager.getCurrentRadio().getSongEntry();
                    if (songEntry != null) {
                        if (!TextUtils.isEmpty(songEntry.getDistinguishResult())) {
                            boolean liked = FmSongHelper
                                    .isFavorite(fragment.getActivity(), songEntry);
                            fragment.liked = liked;
                            fragment.getUiHandler().removeMessages(MSG_FAVORITE_UPDATE_IF_NOT_FAVORITE);
                            if (liked) {
                                fragment.getUiHandler().obtainMessage(
                                        MSG_FAVORITE_UPDATE_IF_NOT_FAVORITE, 1, 0)
                                        .sendToTarget();
                            } else {
                                fragment.getUiHandler().obtainMessage(
                                        MSG_FAVORITE_UPDATE_IF_NOT_FAVORITE, 0, 0)
                                        .sendToTarget();
                            }
                        }
                    }
                    break;
                }
                // Scales the background down by 8 (sizes of 8 or less are kept), blurs it with
                // radius 5, and picks the theme color from the vibrant swatch. The dark vibrant
                // swatch is the fallback, and BitmapUtil is the fallback after that. For example,
                // 720 x 1280 becomes 90 x 160.
                case MSG_COMPUTE_COLOR: {
                    SkinBitmapDrawable drawable = (SkinBitmapDrawable) fragment.backgroundView.getBackground();
                    Bitmap fileBmp = drawable.getBitmap();
                    if(fileBmp != null && fileBmp.isRecycled() == false && fileBmp.getWidth() > 0 && fileBmp.getHeight() > 0) {
                        synchronized (FmPlayFragment.class) {
                            try {
                            int oriWidth = fileBmp.getWidth();
                            int oriHeight = fileBmp.getHeight();
                            FmPlayFragment.blurBitmap = BlurUtils.blur(fragment.getActivity(),
                                    Bitmap.createScaledBitmap(fileBmp, oriWidth > 8 ? oriWidth / 8 : oriWidth,
                                        oriHeight > 8 ? oriHeight / 8 : oriHeight, true),
                                    5);
                            Palette palette = Palette.generate(FmPlayFragment.blurBitmap);
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch == null) {
                                swatch = Palette.generate(FmPlayFragment.blurBitmap).getDarkVibrantSwatch();
                            }
                            if(swatch == null) {
                                fragment.themeColor = BitmapUtil.getThemeColor(FmPlayFragment.blurBitmap, BitmapUtil.ColorStyle.BUTTON);
                            } else {
                                fragment.themeColor = BitmapUtil.adjustThemeColor(swatch.getRgb(), BitmapUtil.ColorStyle.BUTTON);
                            }
                            fragment.themeTextColor = BitmapUtil.getContrastColor(fragment.themeColor);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    // Runs whether or not a color was computed, so a pass with an unusable bitmap
                    // applies themeColor as it stands, which is 0 until a computation succeeds.
                    fragment.createShadowDrawables();
                    fragment.applyThemeColor();
                    break;
                }
                // Sent with a 15 second delay after playback state 2 or after each poll result,
                // and restarts polling.
                case MSG_UPDATE_LISTENER_COUNT:
                    if(fragment.pollDataManager!= null) {
                        fragment.pollDataManager.startPolling();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static final int MSG_BACKGROUND_LOAD_RADIO = 0X1;
    private static final int MSG_BACKGROUND_LOAD_BACKGROUND = 0x2;
    private static final int MSG_BACKGROUND_UPDATE_FAVORITE = 0x3;
    private static final int MSG_COMPUTE_COLOR = 0x4;
    private static final int MSG_UPDATE_LISTENER_COUNT = 0x5;

    private class PlayStateReceiver extends BroadcastReceiver {

        PlayStateReceiver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent i) {

            String action = i.getAction();
            LogUtil.debug("dev log fm播放页接收到广播" + action);
            // Poll data is handled only when a page fragment can be obtained. An entry from the
            // pollData extra is stored on the page before the checks below decide whether it
            // describes the playing station.
            if ("android.kugou.fm.poll.newdatas".equals(action)) {
                if (FmPlayFragment.this.getCurrentPlayItem() != null) {
                    RadioEntry radioEntry = (RadioEntry) i.getExtras().get(
                            "pollData");
                    // With no poll payload, the entry the page already holds is used. Otherwise
                    // the payload replaces it on the page when it belongs to the playing radio.
                    if (radioEntry == null) {
                        radioEntry = getCurrentPlayItem().getRadioEntry();
                    } else if (radioEntry.getRadioKey() == playerManager.getCurrentRadioId()) {
                        getCurrentPlayItem().setRadioEntry(radioEntry);
                    }
                    if (radioEntry != null) {
                        // An entry without a program name is replaced by the pollData extra read
                        // again as a parcelable. The next checks then drop it when it is null or
                        // belongs to a station other than the playing one.
                        if (TextUtils.isEmpty(radioEntry.getProgramName())) {
                            radioEntry = (RadioEntry) i
                                    .getParcelableExtra("pollData");
                        }
                        if (playerManager == null) {
                            return;
                        }
                        if (radioEntry == null) {
                            return;
                        }

                        if (radioEntry.getRadioKey() != playerManager.getCurrentRadioId()) {
                            return;
                        }
                        if (getCurrentPlayItem() != null) {
                            PlayItemFragment pif = getCurrentPlayItem();
                            if (pif != null) {
                                // The page gets the program name and the anchor from the poll
                                // entry.
                                pif.setProgramName(radioEntry.getProgramName());
                                pif.setAnchorAndProgram(radioEntry.getAnchor(),
                                        radioEntry.getProgramName());
                            }
                        }
                        if (playerManager.getCurrentRadio() != null) {
                            setRadioName(radioEntry.getRadioName());
                            SongEntry songEntry = playerManager.getCurrentRadio().getSongEntry();
                            // A non-empty recognition result switches the panel to song info, with
                            // name, result text, singer image and favorite icon. An empty one
                            // shows the redistinguish layout instead.
                            if (songEntry != null && !TextUtils.isEmpty(songEntry.getDistinguishResult())) {
                                liked = FmSongHelper
                                        .isFavorite(getActivity(), songEntry);
                                updateFavoriteIcon(liked);
                                loadSingerImage(songEntry);
                                if (!TextUtils.isEmpty(songEntry.getSongName())) {
                                    songNameText
                                            .setText(songEntry.getSongName());
                                }
                                if (!TextUtils.isEmpty(songEntry.getDistinguishResult())) {
                                    songDistinguishText
                                            .setText(songEntry.getDistinguishResult());
                                }
                                songDistinguishText.setTextColor(getResources().getColor(R.color.white));
                                songNameText.setTextColor(getResources().getColor(R.color.fm_play_panel_song_name_color));
                                redistinguishText
                                        .setGravity(Gravity.CENTER);
                                redistinguishText
                                        .setText(R.string.fm_re_distinguish);
                                distinguishLoading.setVisibility(View.GONE);
                                distinguishSongInfoLayout
                                        .setVisibility(View.VISIBLE);
                                songOperateLayout.setVisibility(View.VISIBLE);
                                redistinguishLayout
                                        .setVisibility(View.GONE);
                                // The toast appears only for a recognition the user asked for;
                                // clearing the flag keeps later polls silent.
                                if (redistinguishRequested) {
                                    Toast.makeText(FmPlayFragment.this.getActivity(), R.string.fm_distinguish_success, Toast.LENGTH_SHORT).show();
                                    redistinguishRequested = false;
                                }
                                distinguishSucceeded = true;
                                // Auto-open happens once per arming. It needs a laid-out panel and
                                // a KEY_PANEL_AUTO_OPEN value that is missing or TRUE; it then
                                // opens after one second and sets the key to false.
                                if (distinguishPanel.getHeight() > 0 && (!UserEnvironment.getInstance().containsKey(QualityConstants.KEY_PANEL_AUTO_OPEN) || UserEnvironment.getInstance().get(QualityConstants.KEY_PANEL_AUTO_OPEN).equals(Boolean.TRUE))) {
                                    uiHandler.removeCallbacks(showPanelTask);
                                    uiHandler.postDelayed(showPanelTask, 1000);
                                    UserEnvironment.getInstance().putValue(QualityConstants.KEY_PANEL_AUTO_OPEN, false);
                                }
                            } else {
                                redistinguishEntry
                                        .setText(R.string.fm_re_distinguish);
                                redistinguishEntry.setGravity(Gravity.CENTER);
                                redistinguishLoading
                                        .setVisibility(View.GONE);
                                distinguishSongInfoLayout
                                        .setVisibility(View.GONE);
                                songOperateLayout.setVisibility(View.GONE);
                                redistinguishLayout
                                        .setVisibility(View.VISIBLE);
                                // A failed recognition that the user asked for shows a toast.
                                // Otherwise, if the previous poll had a result, the panel closes
                                // after one second.
                                if (redistinguishRequested) {
                                    Toast.makeText(FmPlayFragment.this.getActivity(), R.string.fm_distinguish_fail, Toast.LENGTH_SHORT).show();
                                    redistinguishRequested = false;
                                } else if (distinguishSucceeded) {
                                    uiHandler.removeCallbacks(hidePanelTask);
                                    uiHandler.postDelayed(hidePanelTask, 1000);
                                }
                                distinguishSucceeded = false;
                            }
                            // Each poll result moves the next listener-count poll to 15 seconds
                            // out, replacing any pending one.
                            if(backgroundHandler != null) {
                                backgroundHandler.removeMessages(MSG_UPDATE_LISTENER_COUNT);
                                backgroundHandler.sendEmptyMessageDelayed(MSG_UPDATE_LISTENER_COUNT,15000L);
                            }
                        }
                    }
                }
            } else if ("android.kugou.fm.playdata.complete.refresh"
                    .equals(action)) {
                Log.i("playfragment", "come braodcast refresh");
                // Only fm_from values 0 and 2 move the pager, animated, to the registry's play
                // index; a missing extra (-1) and 1 are ignored. SCROLL_REFRESH makes
                // onPageSelected change the page without switching stations.
                int from = i.getIntExtra("fm_from", -1);
                if (from != 1 && (from == 0 || from == 2)) {
                    scrollState = SCROLL_REFRESH;
                    viewPager.setCurrentItem(AppListenerRegistry.getPlayIndex(), true);
                }
            } else if ("android.kugou.fm.quality.stream.change"
                    .equals(action)) {
                // A stream quality change restarts playback so the new stream is used, then
                // updates the quality label.
                restartPlayback();
                updateQualityTitle();
            } else if ("android.kugou.fm.playdata.complete.init"
                    .equals(action)) {
                // Reloads the adapter from the registry and moves to the play index with
                // SCROLL_INIT, then applies the three-page rule again. Any exception in this block
                // is swallowed.
                try {
                    pagerAdapter.clearRadioEntries();
                    pagerAdapter.setRadioEntries(AppListenerRegistry
                            .getRadioEntries());
                    pagerAdapter.notifyDataSetChanged();
                    scrollState = SCROLL_INIT;
                    pageCount = pagerAdapter.getCount();
                    viewPager.setCurrentItem(AppListenerRegistry.getPlayIndex(), true);
                    if (pageCount != 3) {
                        viewPager.setCanScroll(true);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        viewPager.setCanScroll(false);
                        prevButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }

            } else if ("com.zaltatro.fm.show.cntroll.pane"
                    .equals(action)) {
                // Both panes change together, and only when controlPane is not already in the
                // requested state.
                if (controlPane.getVisibility() == View.GONE) {
                    showControlPane();
                }
            } else if ("com.zaltatro.fm.hide.cntroll.pane"
                    .equals(action)) {
                if (controlPane.getVisibility() == View.VISIBLE) {
                    hideControlPane();
                }
            } else if ("android.kugou.fm.msg.update.fav.btn"
                    .equals(action)) {
                updateFavoriteIcon(true);
            } else if ("android.kugou.fm.msg.update.favd.btn"
                    .equals(action)) {
                updateFavoriteIcon(false);
            } else if ("android.kugou.fm.msg.update.singer.img"
                    .equals(action)) {
                // Reloads the singer image for the current station's song; with no current station
                // nothing happens.
                if (playerManager.getCurrentRadio() != null) {
                    loadSingerImage(playerManager.getCurrentRadio()
                            .getSongEntry());
                }
            } else if ("com.zaltatro.android.update_fav_btn_state"
                    .equals(action)) {
                // Refreshes the collect icons from CollectManager for the page's station, then
                // queues a favorite recheck on the worker, replacing a queued one.
                if(getCurrentPlayItem().getRadioEntry() != null && hasCollectIcon != null && noCollectIcon != null) {
                    if(CollectManager.getInstance().isCollect(getCurrentPlayItem().getRadioEntry().getRadioKey())) {
                        hasCollectIcon.setVisibility(View.VISIBLE);
                        noCollectIcon.setVisibility(View.INVISIBLE);
                    } else {
                        hasCollectIcon.setVisibility(View.INVISIBLE);
                        noCollectIcon.setVisibility(View.VISIBLE);
                    }
                }


                backgroundHandler.removeMessages(MSG_BACKGROUND_UPDATE_FAVORITE);
                backgroundHandler
                        .sendEmptyMessage(MSG_BACKGROUND_UPDATE_FAVORITE);

            } else if("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
                // Only queues a favorite recheck on the worker, replacing one already queued.
                backgroundHandler.removeMessages(MSG_BACKGROUND_UPDATE_FAVORITE);
                backgroundHandler
                        .sendEmptyMessage(MSG_BACKGROUND_UPDATE_FAVORITE);

            } else if("KG_ACTION_COLLECT_DATA".equals(action)) {
                // Refreshes the collect icons the same way as the favorite-state action, without a
                // favorite recheck.
                if(getCurrentPlayItem().getRadioEntry() != null && hasCollectIcon != null && noCollectIcon != null) {
                    if(CollectManager.getInstance().isCollect(getCurrentPlayItem().getRadioEntry().getRadioKey())) {
                        hasCollectIcon.setVisibility(View.VISIBLE);
                        noCollectIcon.setVisibility(View.INVISIBLE);
                    } else {
                        hasCollectIcon.setVisibility(View.INVISIBLE);
                        noCollectIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    private void updateFavoriteIcon(boolean liked) {
        if (liked) {
            favoriteButton
                    .setImageResource(R.drawable.fm_distinguish_favorited);
        } else {
            favoriteButton
                    .setImageResource(R.drawable.fm_distinguish_favorite);
        }
    }

    /**
     * arg1 0 targets the redistinguish button inside the song info panel, left-aligned with its
     * loading indicator shown. Any other value targets the entry in the failure layout, centered
     * vertically. The poll receiver restores both texts and hides the indicators.
     */
    private void showRedistinguishing(int arg1) {
        if (arg1 == 0) {
            redistinguishText.setGravity(Gravity.LEFT);
            redistinguishText.setText(" 识别中");
            distinguishLoading.setVisibility(View.VISIBLE);
        } else {
            redistinguishEntry.setText("   识别中");
            redistinguishEntry.setGravity(Gravity.CENTER_VERTICAL);
            redistinguishLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scales the image to a square of 41 dp, rounded to whole pixels: density 1.5 gives 61.5 +
     * 0.5, so 62 px. It takes ownership of the bitmap passed in, which is recycled along with both
     * intermediates after the result is set. A null or recycled input changes nothing.
     */
    private void setSingerImage(Bitmap bitmap) {
        float density = getActivity().getApplicationContext().getResources()
                .getDisplayMetrics().density;
        int size = (int) (41 * density + 0.5f);
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap tempBitmap = BitmapUtil.zoomBitmap(bitmap, size, size);
            Bitmap cornerBitmap = BitmapUtil.getRoundedCornerBitmap(tempBitmap, 0.5f, 0, 0);
            Bitmap result = BitmapUtil.cropCircle(cornerBitmap, 0, 0,
                    size, size);
            if (!result.isRecycled()) {
                singerImage.setImageBitmap(result);
            }
            tempBitmap.recycle();
            cornerBitmap.recycle();
            bitmap.recycle();
        }
    }

    /**
     * The image comes from FmSongHelper at call time; a null return or a missing singerImage
     * leaves the current image.
     */
    private void loadSingerImage(SongEntry songEntry) {
        Bitmap bitmap = FmSongHelper.getSingerBitmap(getActivity().getApplicationContext(), songEntry, singerImage);
        if (bitmap != null && singerImage != null) {
            singerImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Any reported scroll movement sets SCROLL_SWIPE, overwriting whatever cause was stored
        // before.
        scrollState = SCROLL_SWIPE;
    }

    private void setScrollState(int state) {
        scrollState = state;
    }

    private void setPageItem(int circlePosition, Boolean smooth) {
        viewPager.setCurrentItem(circlePosition, smooth.booleanValue());

    }

    /**
     * Every selection first closes the panel without animation, cancels the pending show and hide
     * tasks, and arms panel auto-open again.
     */
    public void onPageSelected(int arg0) {
        distinguishPanel.setOpen(false, false);
        uiHandler.removeCallbacks(showPanelTask);
        uiHandler.removeCallbacks(hidePanelTask);

        UserEnvironment.getInstance().putValue(QualityConstants.KEY_PANEL_AUTO_OPEN, true);
        // Selecting the page that is already current does nothing more.
        if (currentPage != arg0) {
            RadioEntry radioEntry = getCurrentPlayItem().getRadioEntry();
            if (radioEntry != null) {
                setRadioName(radioEntry.getRadioName());
                if(CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                    hasCollectIcon.setVisibility(View.VISIBLE);
                    noCollectIcon.setVisibility(View.INVISIBLE);
                } else {
                    hasCollectIcon.setVisibility(View.INVISIBLE);
                    noCollectIcon.setVisibility(View.VISIBLE);
                }

            }

            // After a reload or a forced jump, the new page is adopted without switching stations
            // or sending statistics.
            if (scrollState == SCROLL_INIT) {
                scrollState = SCROLL_SWIPE;
                currentPage = arg0;
            } else if (scrollState == SCROLL_FORCE) {
                scrollState = SCROLL_SWIPE;
                currentPage = arg0;
            } else {
                // Only swipes are counted, as prev or next by comparing the old and new positions.
                if (scrollState == SCROLL_SWIPE) {
                    if (currentPage > arg0) {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_SWIPE_PREV));
                    } else if (currentPage < arg0) {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_SWIPE_NEXT));
                    }
                }
                // Swipes and prev/next move the player one station in the matching direction. A
                // refresh changes only the page and leaves scrollState at SCROLL_REFRESH.
                if (scrollState != SCROLL_REFRESH) {
                    scrollState = SCROLL_SWIPE;
                    if (currentPage > arg0) {
                        AppListenerRegistry.switchToPrevious(1);
                    } else if (currentPage < arg0) {
                        AppListenerRegistry.switchToNext(1);
                    }
                }

                // 循环列表：滑到首尾的占位页时跳回对应的真实页
                if (currentPage == 1 && arg0 == 0) {
                    // With pageCount 5, moving from page 1 to page 0 schedules a jump to page 3
                    // after 600 ms, and moving from 3 to 4 schedules a jump to page 1. currentPage
                    // stays at 1 or 3 until that jump arrives with SCROLL_FORCE.
                    skipPageChange = true;
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_SWITCH_TO_PAGE;
                    msg.arg1 = pageCount - 2;
                    uiHandler
                            .removeMessages(MSG_SWITCH_TO_PAGE);
                    uiHandler.sendMessageDelayed(msg, 600);
                }

                if (currentPage == pageCount - 2
                        && arg0 == pageCount - 1) {
                    skipPageChange = true;
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_SWITCH_TO_PAGE;
                    msg.arg1 = 1;
                    uiHandler
                            .removeMessages(MSG_SWITCH_TO_PAGE);
                    uiHandler.sendMessageDelayed(msg, 600);
                }
                if (skipPageChange) {
                    skipPageChange = false;
                } else {
                    currentPage = arg0;
                }
            }
        }
    }

    /**
     * Dispatches by view id. Most actions check online mode, and playback actions also check
     * traffic confirmation. Repeats are throttled with the timestamps above, and the view is then
     * disabled for 400 ms.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fm_play_img_id) {
            // Nothing happens until the player's data is ready; offline mode or a needed traffic
            // confirmation shows a dialog instead of playing.
            if (RadioManager.getInstance().isDataReady()) {
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineDialog(getActivity());
                } else {
                    if(NetworkUtils.needsTrafficConfirm(getActivity())) {
                        NetworkUtils.showTrafficConfirmDialog(getActivity(), "继续播放");
                    } else {
                        // A click within 500 ms of the last accepted one is ignored but still
                        // disables the button briefly. Polling starts when nothing is playing yet,
                        // before the helper toggles playback.
                        if(lastClickTime == 0 ||System.currentTimeMillis() - lastClickTime > 500) {
                            if (!AppListenerRegistry.isPlaying()) {
                                pollDataManager.startPolling();
                            }
                            playButtonHelper.handleClick(getActivity());
                            lastClickTime = System.currentTimeMillis();
                            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_PLAY_CLICK));
                        }
                        disableViewBriefly(v);
                    }
                }
            }
        } else if (id == R.id.fm_play_title_back_image) {
            if (isFMPlayerFragmentShowing()) {
                hidePlayerFragmentToRight(true);
            }
            disableViewBriefly(v);
        } else if (id == R.id.fm_play_prev) {
            // Prev and next share lastSwitchTime, so either one is ignored within 800 ms of the
            // other. A smooth-scrolling pager is switched to its slow scroller and moved one page
            // from currentPage, and any exception from the move is swallowed.
            if (lastSwitchTime == 0 || System.currentTimeMillis() - lastSwitchTime >= 800) {
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineDialog(getActivity());
                } else {
                    if(NetworkUtils.needsTrafficConfirm(getActivity())) {
                        NetworkUtils.showTrafficConfirmDialog(getActivity(), "继续播放");
                    } else {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_PREV_CLICK));
                        lastSwitchTime = System.currentTimeMillis();
                        if (viewPager.isSmoothScroller()) {
                            viewPager.useSlowScroller();
                        }
                        try {
                            scrollState = SCROLL_BUTTON;
                            viewPager.setCurrentItem(currentPage - 1, true);
                        } catch (Exception e) {
                        }
                        disableViewBriefly(v);
                    }
                }
            }
        } else if (id == R.id.fm_play_next) {
            if (lastSwitchTime == 0 || System.currentTimeMillis() - lastSwitchTime >= 800) {
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineDialog(getActivity());
                } else {
                    if(NetworkUtils.needsTrafficConfirm(getActivity())) {
                        NetworkUtils.showTrafficConfirmDialog(getActivity(), "继续播放");
                    } else {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_NEXT_CLICK));
                        lastSwitchTime = System.currentTimeMillis();

                        if (viewPager.isSmoothScroller()) {
                            viewPager.useSlowScroller();
                        }
                        try {
                            scrollState = SCROLL_BUTTON;
                            viewPager.setCurrentItem(currentPage + 1, true);
                        } catch (Exception e) {
                        }
                        disableViewBriefly(v);
                    }
                }
            }
        } else if (id == R.id.fm_panelContent) {

        } else if (id == R.id.fm_play_collect) {
            // Collect shares its 1000 ms window with more and the top share button.
            if(System.currentTimeMillis() - lastCollectTime >= 1000) {
                lastCollectTime = System.currentTimeMillis();
                toggleCollect();
                disableViewBriefly(v);
            }

        } else if (id == R.id.fm_play_more) {
            // An open program dialog is dismissed first. For the page's station, programDialog is
            // reused when the radio key matches lastProgramId and rebuilt otherwise; either way it
            // gets the current theme text color and blurBitmap before it is shown.
            if (System.currentTimeMillis() - lastCollectTime >= 1000) {
                StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_PROGRAM_LIST_CLICK));
                lastCollectTime = System.currentTimeMillis();
                if (programDialog != null) {
                    if (programDialog.isShowing()) {
                        programDialog.dismiss();
                        disableViewBriefly(v);
                    }
                }
                RadioEntry mRadioEntry = getCurrentPlayItem().getRadioEntry();
                if(mRadioEntry != null) {
                    if (!UserEnvironment.isOnlineMode()){
                        NetworkUtils.showOfflineDialog(getActivity());
                        return;
                    }
                    if(lastProgramId== mRadioEntry.getRadioKey()) {
                        if(programDialog!= null) {
                            programDialog.setTextColor(themeTextColor);
                            programDialog.setQueueListImage(blurBitmap);
                            programDialog.show();
                        } else {
                            programDialog = new ProgramListDialog(getActivity(), mRadioEntry);
                            programDialog.setTextColor(themeTextColor);
                            programDialog.setQueueListImage(blurBitmap);
                            programDialog.show();
                        }
                    } else {
                        programDialog = new ProgramListDialog(getActivity(), mRadioEntry);
                        programDialog.setTextColor(themeTextColor);
                        programDialog.setQueueListImage(blurBitmap);
                        programDialog.show();
                    }
                    lastProgramId = mRadioEntry.getRadioKey();
                }
                disableViewBriefly(v);
            }

        } else if (id == R.id.fm_play_page_share_btn) {
            // The share runs 150 ms later through delayedShare, after the click has been counted.
            if (System.currentTimeMillis() - lastCollectTime >= 1000) {
                lastCollectTime = System.currentTimeMillis();
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineDialog(getActivity());
                } else {
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_SHARE_CLICK));
                    delayedShare(v);
                }
            }
        } else if (id == R.id.fm_download_layout
                || id == R.id.fm_download) {

            // The song source is tagged with the category chosen in the radio list and the station
            // name. Index -1 or one past the end of classNames falls back to a fixed unknown
            // label; index 4, for example, picks the fifth name.
            if (checkNetworkAvailable()) {
                if (playerManager.getCurrentRadio() != null) {
                    SongEntry songEntry = playerManager.getCurrentRadio().getSongEntry();
                    String className;
                    int classNameIndex = PreferenceUtils.getInt(getActivity(), "radio_fm_class_selected_position", -1);
                    if (classNameIndex != -1 && classNameIndex < classNames.length) {
                        className = classNames[classNameIndex];
                    } else {
                        className = "未知";
                    }
                    String radioName = playerManager.getCurrentRadio().getRadioName();
                    if (songEntry != null) {
                        songEntry.setSource("收音机/" + className + "分类/" + radioName);
                    }
                    FmSongHelper
                            .downloadSong(getActivity(), songEntry);
                }
                // The statistics event is sent even when no station is current.
                StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_SONG_DOWNLOAD_CLICK));
                disableViewBriefly(v);
            }
        } else if (id == R.id.fm_lyric) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(
                        getActivity()
                                .getApplicationContext(),
                        R.string.fm_no_network,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (playerManager.getCurrentRadio() != null) {
                    // The stop-animation broadcast goes out before LyricDialog opens for the
                    // current station.
                    BroadcastHelper.sendBroadcast(new Intent("fm_play_page_stop_animition_action"));
                    LyricDialog fmSongLrcDialog = new LyricDialog(getActivity(), playerManager.getCurrentRadio());
                    fmSongLrcDialog.show();
                }
                StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_LYRIC_CLICK));
                disableViewBriefly(v);

            }
        } else if (id == R.id.fm_favorite) {
            // The toggle follows the helper's current answer rather than the cached liked field. A
            // removal resets the icon at once; an add does not change the icon here.
            if (playerManager.getCurrentRadio() != null) {
                SongEntry songEntry = playerManager.getCurrentRadio().getSongEntry();
                liked = FmSongHelper
                        .isFavorite(getActivity(), songEntry);
                if (!liked) {
                    FmSongHelper.addFavorite(getActivity(), songEntry);
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_FAVORITE_ADD));
                } else {
                    updateFavoriteIcon(false);
                    FmSongHelper.removeFavorite(getActivity(),
                            songEntry);
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_FAVORITE_REMOVE));
                }
            }
            disableViewBriefly(v);
        } else if (id == R.id.fm_re_distinguish || id == R.id.fm_re_distinguish_child_layout) {
            // Two buttons have two throttles. This button, inside the song info panel, uses
            // lastRedistinguishTime and shows recognizing with arg1 0; the entry in the failure
            // layout uses lastRedistinguishClick and arg1 1. Both restart polling and set
            // redistinguishRequested so the next poll result shows a toast.
            if (RadioManager.getInstance().isDataReady() && checkNetworkAvailable()) {
                if(lastRedistinguishTime == 0 || System.currentTimeMillis() - lastRedistinguishTime > 1000) {
                    pollDataManager.startPolling();
                    lastRedistinguishTime = System.currentTimeMillis();
                    redistinguishRequested = true;
                    getUiHandler().removeMessages(MSG_SHOW_DISTINGUISHING);
                    getUiHandler().obtainMessage(MSG_SHOW_DISTINGUISHING, 0, 0).sendToTarget();
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_CLICK));
                    if(distinguishSucceeded) {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_AFTER_SUCCESS));
                    } else {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_AFTER_FAIL));
                    }
                }
                disableViewBriefly(v);
            }
        } else if( id == R.id.fm_re_distinguish_entry) {
            if (RadioManager.getInstance().isDataReady() && checkNetworkAvailable()) {
                if(lastRedistinguishClick == 0 || System.currentTimeMillis() - lastRedistinguishClick > 1000) {
                    pollDataManager.startPolling();
                    lastRedistinguishClick = System.currentTimeMillis();
                    redistinguishRequested = true;
                    getUiHandler().removeMessages(MSG_SHOW_DISTINGUISHING);
                    getUiHandler().obtainMessage(MSG_SHOW_DISTINGUISHING, 1, 0).sendToTarget();
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_CLICK));
                    if(distinguishSucceeded) {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_AFTER_SUCCESS));
                    } else {
                        StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_REDISTINGUISH_AFTER_FAIL));
                    }
                }
                disableViewBriefly(v);
            }
        } else if (id == R.id.fm_distinguish_song_info) {
            // Opens the detail page for the current station's song when the network and online
            // mode checks pass.
            if (checkNetworkAvailable()) {
                if (playerManager.getCurrentRadio() != null) {
                    FmSongHelper
                            .openSongDetail(getActivity(), getCurrentFragment(),
                                    playerManager.getCurrentRadio().getSongEntry());
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_SONG_INFO_CLICK));

                }
            }
        } else if(id == R.id.fm_play_page_custom_title_bar_title) {
            // The quality title shares lastClickTime with the play button and the bottom share,
            // using a 1000 ms window.
            if(System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                FlowQualityDialog dialog = new FlowQualityDialog(getActivity());
                dialog.show();
                StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_QUALITY_CLICK));
            }
        } else if(id == R.id.fm_play_bottom_menu_play_back_btn) {
            try {
                // Opens the FM app's launch activity. When the package has no launch intent,
                // startActivity receives null and throws, and the catch shows CoolConfirmDialog
                // mode 2 if the network checks pass.
                Intent openMainPageIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(openMainPageIntent);
                AppListenerRegistry.onFmAppLaunched();
            } catch (Exception e) {
                if (!checkNetworkAvailable()) {
                    return;
                }
                CoolConfirmDialog dialog = new CoolConfirmDialog(getActivity(), 2);
                dialog.show();
            }
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_OPEN_APP_CLICK));
        } else if(id == R.id.fm_play_bottom_menu_download_btn) {
            try {
                // Same launch attempt as the play-back button; the fallback dialog uses mode 3.
                Intent openMainPageIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(openMainPageIntent);
                AppListenerRegistry.onFmAppLaunched();
            } catch (Exception e) {
                if (!checkNetworkAvailable()) {
                    return;
                }
                CoolConfirmDialog dialog = new CoolConfirmDialog(getActivity(), 3);
                dialog.show();
            }
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_DOWNLOAD_APP_CLICK));
        } else if(id == R.id.fm_play_bottom_menu_share_btn) {
            // Runs the same delayed screenshot share as the top button, throttled through
            // lastClickTime instead of lastCollectTime.
            if(System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineDialog(getActivity());
                } else {
                    StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_BOTTOM_SHARE_CLICK));
                    v.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            shareScreenshot();
                        }
                    }, 150);
                }
            }
        }
    }

    /**
     * Returns true only with a network connection and online mode. Each failing case shows its own
     * toast or dialog, so callers add no message of their own.
     */
    private boolean checkNetworkAvailable() {
        boolean flag = false;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(
                    getActivity().getApplicationContext(),
                    R.string.fm_no_network,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!UserEnvironment.isOnlineMode()) {
                NetworkUtils.showOfflineDialog(getActivity());
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Disables the view for 400 ms so double taps are swallowed; a null view is ignored.
     */
    private void disableViewBriefly(final View v) {
        if (v != null) {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 400);
        }
    }

    /**
     * Gradient heights are fractions of the screen height: a 1920 px screen with a fraction of 0.1
     * gives a 192 px shadow. getFraction with base and pbase 1 returns the raw fraction. This runs
     * on the worker, and applyThemeColor must come after it because it reads shadowDrawables.
     */
    void createShadowDrawables() {
        int c = Color.parseColor("#66000000");
        float titleShadowF = getResources().getFraction(R.fraction.fm_player_nor_title_title_shadow_h, 1, 1);
        float miniShadowF = getResources().getFraction(R.fraction.fm_player_nor_mini_shadow_h, 1, 1);
        int displayH = NetworkUtils.getScreenSize(getActivity())[1];
        int titleShadowHeight = (int) (displayH * titleShadowF);
        int miniShadowHeight = (int) (displayH * miniShadowF);
        ShapeDrawable topDrawable = new ShapeDrawable(new RectShape());
        LinearGradient shader1 = new LinearGradient(0, 0, 0, titleShadowHeight,
                new int[] {c, 0},
                new float[] {0.0f, 1.0f}, Shader.TileMode.MIRROR);
        topDrawable.getPaint().setShader(shader1);

        ShapeDrawable bottomDrawable = new ShapeDrawable(new RectShape());
        LinearGradient shader2 = new LinearGradient(0, 0, 0, miniShadowHeight,
                new int[] {0, c},
                new float[] {0.0f, 1.0f}, Shader.TileMode.MIRROR);
        bottomDrawable.getPaint().setShader(shader2);

        shadowDrawables = new Drawable[] {topDrawable, bottomDrawable};
    }

    /**
     * Called from the worker thread, so the view changes are posted to the UI thread. An open
     * program dialog also gets the new text color and blurBitmap.
     */
    private void applyThemeColor() {
        getActivity().runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                playImageButton.setColor(themeColor);
                prevButton.setColor(themeColor);
                nextButton.setColor(themeColor);

                miniTitleShadowView.setBackgroundDrawable(shadowDrawables[0]);
                lyricMiniShadowView.setBackgroundDrawable(shadowDrawables[1]);
                if(programDialog != null && programDialog.isShowing()) {
                    programDialog.setTextColor(themeTextColor);
                    programDialog.setQueueListImage(blurBitmap);
                }
                LogUtil.debug("dev log FM播放页按钮颜色" + themeColor);
            }
        });

    }

    /**
     * While playing or buffering, playback is stopped, the button shows loading, and the list is
     * reset at the current index and played again. Otherwise only the list is reset, so the next
     * play uses the current stream setting.
     */
    private void restartPlayback() {
        if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
            AppListenerRegistry.stop();
            if (playButtonHelper != null) {
                playButtonHelper.showLoading();
            }
            AppListenerRegistry.setPlayList(RadioManager.getInstance().getRadioArray(), RadioManager.getInstance().getCurrentIndex());
            AppListenerRegistry.play();
        } else {
            AppListenerRegistry.setPlayList(RadioManager.getInstance().getRadioArray(), RadioManager.getInstance().getCurrentIndex());
        }

    }

    /**
     * State listeners are detached while paused and attached again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playButtonHelper != null) {
            playButtonHelper.removeStateListener();
        }
        if (playPageHelper != null) {
            playPageHelper.unregisterStateListener();
        }
    }

    /**
     * The button is resynced on resume, because changes made while paused were not delivered.
     * Playing maps to showPaused, buffering to showLoading and anything else to showStopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playButtonHelper != null) {
            playButtonHelper.addStateListener();
            if (AppListenerRegistry.isPlaying()) {
                playButtonHelper.showPaused();
            } else if (AppListenerRegistry.isBuffering()) {
                playButtonHelper.showLoading();
            } else {
                playButtonHelper.showStopped();
            }
        }
        if (playPageHelper != null) {
            playPageHelper.registerStateListener();
        }
    }

    /**
     * A failure to unregister the receiver is swallowed. Quitting the handler's looper ends the
     * worker thread. blurBitmap is static, so recycling and clearing it here applies to every
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null) {
            try {
                BroadcastHelper.unregisterReceiver(receiver);
            } catch(Exception e) {

            }
            receiver = null;
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader.shutdown();
        }
        if(backgroundHandler != null && backgroundHandler.getLooper() != null) {
            backgroundHandler.getLooper().quit();
        }

        if(blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if(playDialog != null) {
            playDialog.dismiss();
        }
    }

    /**
     * Asks the adapter for the fragment at the pager's current item, wrapped in startUpdate and
     * finishUpdate as PagerAdapter expects. Without a pager or with an empty adapter, a new
     * unattached PlayItemFragment is returned, so callers always get an object.
     */
    private PlayItemFragment getCurrentPlayItem() {
        PlayItemFragment pif = null;
        if (viewPager == null) {
            pif = new PlayItemFragment();
        } else {
            if (pagerAdapter.getCount() > 0) {
                pagerAdapter.startUpdate(viewPager);
                pif = (PlayItemFragment) pagerAdapter.instantiateItem(viewPager,
                        viewPager.getCurrentItem());
                pagerAdapter.finishUpdate(viewPager);
            } else {
                pif = new PlayItemFragment();
            }
        }
        return pif;
    }

    /**
     * Back hides this player fragment if it is showing and dismisses playDialog and the page's
     * dialog. It always reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFMPlayerFragmentShowing()) {
                    hidePlayerFragmentToRight(true);
                }
                if(playDialog != null) {
                    playDialog.dismiss();
                }
                PlayItemFragment fragment = getCurrentPlayItem();
                if(fragment.getDialog() != null) {
                    fragment.getDialog().dismiss();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands every touch on the pager root to the pager and returns the pager's answer as consumed
     * or not.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return viewPager.dispatchTouchEvent(arg1);
    }

    /**
     * Flips the collected state of the page's station, updates the icons at once, shows a toast
     * and reports a KPI event whose last argument is 2 on removal and 1 on add. A null entry does
     * nothing.
     */
    private void toggleCollect() {
        RadioEntry radioEntry = getCurrentPlayItem().getRadioEntry();
        if (radioEntry != null) {
            if (CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                CollectManager.getInstance().setCollect(radioEntry, false, 0);
                hasCollectIcon.setVisibility(View.INVISIBLE);
                noCollectIcon.setVisibility(View.VISIBLE);
                Toast.makeText(
                        this.getActivity(),
                        R.string.fm_collect_cancel_tip,
                        Toast.LENGTH_SHORT).show();
                KpiStatistics
                        .getInstance(getActivity())
                        .report(5, 0L, 0L, 0,
                                2);
            } else {
                CollectManager.getInstance().setCollect(radioEntry, true, 0);
                hasCollectIcon.setVisibility(View.VISIBLE);
                noCollectIcon.setVisibility(View.INVISIBLE);
                Toast.makeText(
                        this.getActivity(),
                        R.string.fm_collect_success_tip,
                        Toast.LENGTH_SHORT).show();
                KpiStatistics
                        .getInstance(getActivity())
                        .report(5, 0L, 0L, 0,
                                1);
            }
        }
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onCardScrolled(PlayerCard playerCard, int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Entering card 1 from card 0 or card 2 resyncs currentPage to the registry's play index and
     * counts an enter event.
     */
    @Override
    public void onCardSwitched(PlayerCard playerCard, int oldCard, int newCard) {
        if(oldCard == 0 && newCard == 1) {
            currentPage = AppListenerRegistry.getPlayIndex();
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CARD_ENTER));
        } else if(oldCard == 2 && newCard == 1) {
            currentPage = AppListenerRegistry.getPlayIndex();
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CARD_ENTER));
        }

    }

    @Override
    public void onCardSelected(PlayerCard playerCard, int oldCard, int newCard) {
        // Resets scrollState to SCROLL_SWIPE, refreshes the title and collect icons for the
        // current page, and counts a leave event only for a move from card 1 to card 0.
        scrollState = SCROLL_SWIPE;
        RadioEntry radioEntry = getCurrentPlayItem().getRadioEntry();
        if (radioEntry != null) {
            setRadioName(radioEntry.getRadioName());
            if(CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                hasCollectIcon.setVisibility(View.VISIBLE);
                noCollectIcon.setVisibility(View.INVISIBLE);
            } else {
                hasCollectIcon.setVisibility(View.INVISIBLE);
                noCollectIcon.setVisibility(View.VISIBLE);
            }

        }
        if(oldCard == 1 && newCard == 0) {
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CARD_LEAVE));
        }

    }

    @Override
    public void onCardStateChanged(PlayerCard playerCard, int state) {

    }

    /**
     * Posts shareScreenshot to run 150 ms later on the view's queue.
     */
    private void delayedShare(View v) {
        v.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                shareScreenshot();
            }
        }, 150);
    }

    /**
     * Checks the network and online mode again when it runs. The pager area is captured to the
     * fixed screenshot path, and that path is passed with from_play_page to RadioShareAction for
     * the page's station.
     */
    private void shareScreenshot() {
        if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            Toast.makeText(KGCommonApplication.getContext(), R.string.comm_no_network,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!UserEnvironment.isOnlineMode()) {
                NetworkUtils.showOfflineDialog(KGCommonApplication.getContext());
            } else {
                DeviceUtils.captureViewToFile(getActivity(), getActivity().findViewById(R.id.fm_play_pager_id));
                String pic = CommonConstants.PLAY_PAGE_SCREENSHOT_PATH;
                RadioEntry radioEntry = getCurrentPlayItem().getRadioEntry();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("from_play_page", true);
                map.put("play_page_screenshot_path", pic);
                RadioShareAction action = new RadioShareAction(radioEntry, map);
                action.share(getActivity());
            }
        }
    }

    private void showControlPane() {
        controlPane.setVisibility(View.VISIBLE);
        extraControlPane.setVisibility(View.VISIBLE);
    }

    private void hideControlPane() {
        controlPane.setVisibility(View.GONE);
        extraControlPane.setVisibility(View.GONE);
    }

    /**
     * LOW shows the normal-quality label and HIGH the high-quality one. AUTO shows high on wifi
     * and normal otherwise, and any other value leaves the text unchanged.
     */
    private void updateQualityTitle() {
        String stream = MessagePrefs.getPreferences().getFlowStream();
        if(stream.equals(QualityConstants.QUALITY_LOW)) {
            customTitleText.setText("普通音质");
        }
         else if(stream.equals(QualityConstants.QUALITY_HIGH)) {
            customTitleText.setText("高音质");
        } else if(stream.equals(QualityConstants.QUALITY_AUTO)) {
            if(NetworkUtils.isWifi(getActivity())) {
                customTitleText.setText("高音质");
            } else {
                customTitleText.setText("普通音质");
            }

        }
    }
}
