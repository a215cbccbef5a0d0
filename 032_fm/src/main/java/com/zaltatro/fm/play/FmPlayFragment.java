/*
 * Runs the FM radio play page: a pager of PlayItemFragment pages over the playback service's radio
 * queue, with play, previous and next buttons, a recognized-song panel and collect, favorite,
 * download and share actions. Local broadcasts reach PlayReceiver, which refreshes views and
 * re-arms a 15-second poll. A worker HandlerThread blurs the skin background, picks button colors,
 * checks favorites and triggers polls, then hands results to the main thread. Both handlers hold
 * the fragment weakly and drop messages once it is no longer alive. scrollSource records why the
 * pager moved, so onPageSelected tells the service to step only for user-driven moves and wraps
 * edge pages with a delayed jump.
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

import com.zaltatro.resource.R;
import com.zaltatro.android.app.player.widget.PlayerImageButton;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.PlayerPageCallback;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.event.FmPlayMoreEvent;
import com.zaltatro.common.module.fm.FmSongHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.skinpro.drawable.SkinBitmapDrawable;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.widget.CircleButton;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.fanxing.event.PlayerPageEvent;
import com.zaltatro.fm.config.FmConstants;
import com.zaltatro.fm.config.FmSettings;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.adapter.ControllerBarHelper;
import com.zaltatro.fm.play.adapter.PlayAdater;
import com.zaltatro.fm.play.adapter.PlayButtonController;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.play.data.RadioManager;
import com.zaltatro.fm.play.view.PlayViewPager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.program.ProgramDialog;
import com.zaltatro.fm.screenshot.ScreenshotUtil;
import com.zaltatro.fm.share.RadioShareHelper;
import com.zaltatro.fm.statistics.StatisticsLogger;
import com.zaltatro.fm.views.NoticeDialog;
import com.zaltatro.fm.views.Panel;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FmPlayFragment extends AbsFrameworkFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnTouchListener, PlayerPageCallback {
    
    /**
     * Static and shared with the dialogs: it holds the latest blurred background, is written by
     * worker message 4 and UI message 4, and is recycled in onDestroy, so a dialog still holding
     * it after that holds a recycled bitmap.
     */
    public static Bitmap blurBitmap;
    
    /**
     * UiHandler message code. The worker and UI handlers reuse the small what values 1, 3, 4 and 5
     * with different meanings, so a code only means something together with the handler it is sent
     * to.
     */
    private static final int UI_PLAY_CUR = 0x00010001;
    private static final int MSG_VIEWPAGER = 276;
    private static final int MSG_UPDATE_RADIO_DATA = 277;
    /**
     * One of these FROM_ values is stored in scrollSource just before a pager move, telling
     * onPageSelected who caused it: a service-driven refresh, the prev/next buttons, a touch
     * swipe, a freshly loaded queue, or the delayed edge wrap.
     */
    private static final int FROM_NOTIFICATION_BTN = 1;
    private static final int FROM_PREV_AND_NEXT_BTN = 2;
    private static final int FROM_TOUCH_SLIDE = 3;
    private static final int FROM_NEW_DATA_SOURCE = 4;
    private static final int FROM_HEAD_AND_BOTTOM = 5;
    /**
     * PlayReceiver answers these two actions by showing or hiding both control panes together, and
     * only acts when the main pane is currently in the opposite state.
     */
    public static final String ACTION_SHOW_CONTROLL_PANE = "com.zaltatro.fm.show.cntroll.pane";
    public static final String ACTION_HIDE_CONTROLL_PANE = "com.zaltatro.fm.hide.cntroll.pane";
    
    public static final String TAG = "FmPlayFragment";
    /**
     * Milliseconds between radio polls: worker message 5 is re-armed with this delay after each
     * matching poll broadcast and whenever the play state listener reports state 2.
     */
    public static final int POLLING_RADIO_INTERVAL = 15000;
    
    private PlayAdater pagerAdapter = null;
    private PlayViewPager viewPager = null;
    private ViewGroup pagerRoot = null;
    private CircleButton playImageButton = null;
    private CircleButton prevButton = null;
    private CircleButton nextButton = null;
    private PlayButtonController playButtonController = null;
    private final PollDataManager pollManager = PollDataManager.getInstance();
    private final RadioManager radioManager = RadioManager.getInstance();
    /**
     * Read from the activity intent's "play" extra in registerReceivers; refresh() starts or
     * resumes playback only when this is true.
     */
    private boolean autoPlay = false;
    private PlayReceiver receiver = null;
    private ControllerBarHelper controllerBarHelper = null;
    private String title = "";
    private ViewGroup titleBar = null;
    private TextView titleText;

    private UiHandler uiHandler;
    private WorkerHandler workerHandler;
    protected HandlerThread workerThread;
    private TextView customTitleText;
    private ImageButton titleBackButton;

    private ImageButton favoriteButton;
    private ImageButton downloadButton;
    private ImageView downloadSpan;
    private ImageButton lyricButton;
    private TextView songNameText;
    private TextView songDistinguishText;
    private TextView reDistinguishText;
    private RelativeLayout distinguishSongInfoLayout;
    private RelativeLayout songOperateLayout;
    private RelativeLayout reDistinguishLayout;
    private LinearLayout downloadLayout;
    private ImageView singerImage;
    private LinearLayout distinguishLoading;
    private LinearLayout reDistinguishLoading;
    private Panel lyricPanel;
    private Button panelHandle;
    private View panelContent;
    private ImageView moreButton;
    
    private LinearLayout reDistinguishChildLayout;
    private TextView reDistinguishEntry;

    private boolean favorited = false;
    private boolean distinguishDone = false;

    private View backgroundView;
    private View miniTitleShadow;
    private View lyricMiniShadow;

    private int dominantColor = 0;
    private int secondaryColor = 0;
    /**
     * Index 0 is the top title shadow and index 1 the bottom lyric shadow; createShadows fills
     * both before updateColorsOnUi reads them.
     */
    private Drawable[] shadowDrawables;

    /**
     * Category labels indexed by the saved "radio_fm_class_selected_position" preference; the
     * download handler puts the label into the song's source path, falling back to "未知" when the
     * index is -1 or past the fifteenth entry.
     */
    private String[] classNames = { "热播榜", "附近", "最近", "收藏", "音乐", "新闻",
            "娱乐", "情感", "生活", "网络", "交通", "财经", "外语", "体育", "方言" };

    private Drawable queueBackground;

    /**
     * Page index the fragment treats as current; onPageSelected compares the new position with it
     * to choose previous or next, and holds it back while an edge wrap is pending.
     */
    private volatile int currentPosition = 0;

    private PlayDialog playDialog;

    /**
     * Set when a move lands on an edge page so a wrap jump is pending; it keeps onPageSelected
     * from adopting the edge index as currentPosition and is cleared within the same call.
     */
    private boolean ignorePageChange = false;

    private int scrollSource = 0;

    /**
     * Page count from the adapter, refreshed when the queue is reloaded; a count of 3 turns off
     * scrolling and hides prev/next, and the wrap targets 1 and pagerCount - 2 are derived from
     * it.
     */
    private int pagerCount;
    /** 上一次点击某些按钮的时间。 主要用于为了防止高频率操作. */
    private long lastClickTime = 0;
    /**
     * lastShareClickTime gates collect, more and the title-bar share together (1000 ms);
     * lastPrevNextTime gates prev and next together (800 ms); each distinguish time gates its own
     * re-recognize control (1000 ms).
     */
    private long lastShareClickTime = 0;
    private long lastPrevNextTime = 0;
    private long lastDistinguishTime = 0;
    private long lastReDistinguishTime = 0;
    /**
     * True from a user-triggered recognition until the next poll broadcast for the current
     * channel, which then shows a success or failure toast and clears it.
     */
    private boolean distinguishRequested = false;

    private long lastUpdateTime;
    private final boolean enabled;

    private AudioManager audioManager;
    
    private ProgramDialog programDialog;
    
    private KGTransImageButton shareButton;
    private View collectView;
    private ImageView hasCollectIcon;
    private ImageView noCollectIcon;
    private PlayerImageButton mBottomMenuPlayBackBtn;
    private PlayerImageButton mBottomMenuDownloadBtn;
    private PlayerImageButton mBottomMenuShareBtn;//底部分享按钮
    
    private View controlPane; //控制区域父view;
    private View extraControlPane;
    
    private ImageView playingAnim;

    private ViewTreeObserverRegister mViewTreeObserverRegister;
    
    public FmPlayFragment(){
        enabled = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a resource field is missing at runtime the NoSuchFieldError is caught, so the view
        // may come back null (inflation failed) or with its background unset; onViewCreated skips
        // all setup when it is null.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fm_fragment_play, container, false);
            backgroundView = view.findViewById(R.id.fm_play_pager_background);
            miniTitleShadow = view.findViewById(R.id.player_mini_title_shadow);
            lyricMiniShadow = view.findViewById(R.id.player_lyric_mini_shadow);
            backgroundView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
                    SkinResources.FM_PLAY_BACKGROUND));
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receivers are registered and the pager is built before fitTitleBar and initSongInfo run,
        // because both use views that initPager looks up.
        if (view != null) {
            registerReceivers();
            initViews(view);
            initPager(view);
            NetworkUtils.fitTitleBar(titleBar, getActivity(),
                    (int) getResources().getDimension(
                            R.dimen.fm_player_title_bar_height), 0, 0, 0, 0);
            // Does nothing when there is no current radio yet.
            initSongInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            // The first call creates the UiHandler here, on the main thread, binding it to the
            // main looper; getUiHandler is later called from the worker thread, where a first call
            // would bind the handler to the worker looper instead.
            getUiHandler();
            // A worker left from an earlier activity creation is stopped before a new one starts,
            // so only one worker looper serves workerHandler.
            if (workerThread != null) {
                workerThread.quit();
            }
            workerThread = new HandlerThread("activity worker:"
                    + this.getClass().getSimpleName());
            workerThread.start();
            workerHandler = new WorkerHandler(workerThread.getLooper(), this);
            // Worker message 1 reads the current radio and posts it back as MSG_UPDATE_RADIO_DATA,
            // which sets the title and collect icons.
            workerHandler.sendEmptyMessage(1);
            queueBackground = getResources().getDrawable(
                    R.drawable.bg_player_queue_back);

            // Posts a PlayerPageEvent with code 276 to the default EventBus; onSlideCallback posts
            // code 275 when the page slides out.
            EventBus.getDefault().post(new PlayerPageEvent(276));
        }
    }

    @Override
    public void onSlideCallback(boolean isSlidOut) {
        super.onSlideCallback(isSlidOut);
        if (isSlidOut) {
            EventBus.getDefault()
                    .post(new PlayerPageEvent(275));
        }
    }

    public View getTitleBar() {
        return titleBar;
    }

    /**
     * Empty or null titles fall back to "直播电台"; the TextView is only touched when the text
     * changes, so two polls naming the same station cause one setText. titleText must already have
     * been found by initPager.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "直播电台";
        }
        if (!this.title.equals(title)) {
            this.title = title;
            titleText.setText(this.title);
        }
    }

    /**
     * Dispatches on the action string; each branch updates views found in initPager and uses
     * workerHandler, which onActivityCreated creates. The receiver stays registered until
     * onDestroy.
     */
    private class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LogUtil.DEBUG) {
				LogUtil.i("dev log fm播放页接收到广播"+ action);
			}

            if ("android.kugou.fm.poll.newdatas".equals(action)) {
                if (getCurrentItemFragment() != null) {
                    // The entry in "pollData" replaces the current page's entry; when absent, the
                    // page's own entry is used. If the chosen entry has no program name it is
                    // re-read from the same extra. Only an entry whose channel equals the radio
                    // manager's current channel updates the page, title and recognized-song panel.
                    RadioEntry entry = (RadioEntry) intent.getExtras().get("pollData");
                    if (entry == null) {
                        entry = getCurrentItemFragment().getRadioEntry();
                    } else {
                        getCurrentItemFragment().setRadioEntry(entry);
                    }
                    if (entry != null) {
                        if (TextUtils.isEmpty(entry.getProgramName())) {
                            entry = intent.getParcelableExtra("pollData");
                        }
                        if (radioManager != null && entry != null
                                && entry.getChannelId() == radioManager.getCurrentChannelId()) {
                            if (getCurrentItemFragment() != null) {
                                PlayItemFragment fragment = getCurrentItemFragment();
                                if (fragment != null) {
                                    fragment.setProgramName(entry.getProgramName());
                                    fragment.updateProgram(entry.getProgramInfo(), entry.getProgramName());
                                }
                            }
                            if (radioManager.getCurrentRadio() != null) {
                                setTitle(entry.getName());
                                SongEntry songEntry = radioManager.getCurrentRadio().getSongEntry();
                                // A recognized title means recognition succeeded; otherwise the
                                // panel switches to the re-recognize view. A pending user request
                                // then gets a failure toast, and if the previous state was a
                                // success the panel closes after 1 s.
                                if (songEntry != null && !TextUtils.isEmpty(songEntry.getRecognizedTitle())) {
                                    refreshSuccessSongView(songEntry);
                                } else {
                                    reDistinguishEntry.setText(R.string.fm_re_distinguish);
                                    reDistinguishEntry.setGravity(Gravity.CENTER);
                                    reDistinguishLoading.setVisibility(View.GONE);
                                    distinguishSongInfoLayout.setVisibility(View.GONE);
                                    songOperateLayout.setVisibility(View.GONE);
                                    reDistinguishLayout.setVisibility(View.VISIBLE);
                                    if (distinguishRequested) {
                                        Toast.makeText(getActivity(),
                                                R.string.fm_distinguish_fail,
                                                Toast.LENGTH_SHORT).show();
                                        distinguishRequested = false;
                                    } else if (distinguishDone) {
                                        getUiHandler().removeCallbacks(hidePanelTask);
                                        getUiHandler().postDelayed(hidePanelTask, 1000);
                                    }
                                    distinguishDone = false;
                                }
                                // Each matching poll result pushes the next worker poll 15 s out,
                                // replacing any earlier one, so polls chain while results keep
                                // arriving.
                                if (workerHandler != null) {
                                    workerHandler.removeMessages(5);
                                    workerHandler.sendEmptyMessageDelayed(5, POLLING_RADIO_INTERVAL);
                                }
                            }
                        }
                    }
                }
            } else if ("android.kugou.fm.playdata.complete.refresh".equals(action)) {
            	
                Log.i("playfragment", "come braodcast refresh");
                
                // Only fm_from values 0 and 2 move the pager to the service's queue position;
                // tagging the move FROM_NOTIFICATION_BTN tells onPageSelected the service has
                // already switched, so it does not step again.
                int from = intent.getIntExtra("fm_from", -1);
                if (from != 1 && (from == 0 || from == 2)) {
                    scrollSource = FROM_NOTIFICATION_BTN;
                    viewPager.setCurrentItem(KGFmPlaybackServiceUtil.getKGFmQueuePosition(),true);
                }
            } else if ("android.kugou.fm.quality.stream.change".equals(action)) {
            	// A quality change reloads the data source at the new quality, then refreshes the
            	// quality label.
            	restartPlayback();
            	updateQualityTitle();
            } else if ("android.kugou.fm.playdata.complete.init".equals(action)) {
                try {
                    // Replaces all pages with the service queue and jumps to its position tagged
                    // FROM_NEW_DATA_SOURCE, so onPageSelected only records the index. Any
                    // exception is swallowed and leaves the pager as the failing step left it.
                    pagerAdapter.clear();
                    pagerAdapter.setData(KGFmPlaybackServiceUtil.getKGFmQueue());
                    pagerAdapter.notifyDataSetChanged();
                    scrollSource = FROM_NEW_DATA_SOURCE;
                    pagerCount = pagerAdapter.getCount();
                    viewPager.setCurrentItem(KGFmPlaybackServiceUtil.getKGFmQueuePosition(),true);

                    // With exactly 3 pages only page 1 lies between the edge pages 0 and 2, so
                    // swiping and prev/next are turned off; any other count turns them back on.
                    if (pagerCount != 3) {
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
            } else if (ACTION_SHOW_CONTROLL_PANE.equals(action)) {
                if (controlPane.getVisibility() == View.GONE) {
                    showControlPane();
                }
            } else if (ACTION_HIDE_CONTROLL_PANE.equals(action)) {
                if (controlPane.getVisibility() == View.VISIBLE) {
                    hideControlPane();
                }
            } else if ("android.kugou.fm.msg.update.fav.btn".equals(action)) {
                // 立即更新当前正在播放的喜欢按钮状态
                setFavoriteIcon(true);
            } else if ("android.kugou.fm.msg.update.favd.btn".equals(action)) {
                // 立即更新播放页收藏歌曲的按钮状态
                setFavoriteIcon(false);
            } else if ("android.kugou.fm.msg.update.singer.img".equals(action)) {
                if (radioManager.getCurrentRadio() != null) {
                    loadSingerImage(radioManager.getCurrentRadio().getSongEntry());
                }
            } else if ("com.zaltatro.android.update_fav_btn_state".equals(action)) {
                // Collect icons are updated only while the activity is not finishing and both
                // icons exist; a favorite re-check is queued on the worker (message 3) in either
                // case.
                PlayItemFragment fragment = null;
                if (!NetworkUtils.isActivityFinishing(getActivity())) {
                    fragment = getCurrentItemFragment();
                }

                if (fragment != null && fragment.getRadioEntry() != null&&hasCollectIcon!=null&&noCollectIcon!=null) {
                    if(CollectManager.getInstance().isCollect(fragment.getRadioEntry().getChannelId())){
                        hasCollectIcon.setVisibility(View.VISIBLE);
                        noCollectIcon.setVisibility(View.INVISIBLE);
                    }else{
                        hasCollectIcon.setVisibility(View.INVISIBLE); 
                        noCollectIcon.setVisibility(View.VISIBLE);
                    }
                }

                if (workerHandler != null) {
                    workerHandler.removeMessages(3);
                    workerHandler.sendEmptyMessage(3);
                }
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)){
                // Worker message 3 re-reads whether the recognized song is a favorite and posts
                // the icon state back to the UI.
                workerHandler.removeMessages(3);
                workerHandler.sendEmptyMessage(3);
            } else if ("KG_ACTION_COLLECT_DATA".equals (action)) {
                if(getCurrentItemFragment().getRadioEntry()!=null&&hasCollectIcon!=null&&noCollectIcon!=null){
                    if(CollectManager.getInstance().isCollect(getCurrentItemFragment().getRadioEntry().getChannelId())){
                        hasCollectIcon.setVisibility(View.VISIBLE);
                        noCollectIcon.setVisibility(View.INVISIBLE);
                    }else{
                        hasCollectIcon.setVisibility(View.INVISIBLE); 
                        noCollectIcon.setVisibility(View.VISIBLE);
                    }    
                }

            } else if ("com.zaltatro.android.user_logout".equals(action) || "com.zaltatro.android.user_login_success".equals(action)) {
                updateDownloadIcon();
            }
        }
    };

    private void registerReceivers() {
        // autoPlay is re-read on every call, while the receiver itself is registered only once.
        autoPlay = getActivity().getIntent().getBooleanExtra("play", false);
        if (receiver == null) {
            receiver = new PlayReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.kugou.fm.poll.newdatas");
            filter.addAction("android.kugou.fm.playdata.complete.refresh");
            filter.addAction("android.kugou.fm.quality.stream.change");
            filter.addAction("android.kugou.fm.playdata.complete.init");
            filter.addAction(ACTION_SHOW_CONTROLL_PANE);
            filter.addAction(ACTION_HIDE_CONTROLL_PANE);
            filter.addAction("android.kugou.fm.msg.update.fav.btn");
            filter.addAction("android.kugou.fm.msg.update.favd.btn");
            filter.addAction("android.kugou.fm.msg.update.singer.img");
            filter.addAction("com.zaltatro.android.update_fav_btn_state");
            filter.addAction("com.zaltatro.android.cloud_music_delete_success");
            filter.addAction("KG_ACTION_COLLECT_DATA");
            filter.addAction("com.zaltatro.android.user_login_success");
            filter.addAction("com.zaltatro.android.user_logout");
            BroadcastHelper.registerReceiver(receiver, filter);
        }
    }
    
    private void initViews(View view) {
    	viewPager = (PlayViewPager) view.findViewById(R.id.fm_view_pager);
        pagerRoot = (ViewGroup) view.findViewById(R.id.fm_play_pager_root);
        playImageButton = (CircleButton) view.findViewById(R.id.fm_play_img_id);
        prevButton = (CircleButton) view.findViewById(R.id.fm_play_prev);
        nextButton = (CircleButton) view.findViewById(R.id.fm_play_next);
	}
    
    /**
     * Builds most of the page. The pager opens at the radio manager's current position without
     * animation and keeps 2 pages alive on each side; touches anywhere on pagerRoot are forwarded
     * to the pager by onTouch.
     */
    private void initPager(View view) {
        pagerAdapter = new PlayAdater(getChildFragmentManager(), this);
        pagerAdapter.setData(KGFmPlaybackServiceUtil.getKGFmQueue());
        pagerCount = pagerAdapter.getCount();
        currentPosition = RadioManager.getInstance().getCurrentPosition();
        
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.fm_page_margin));
        viewPager.setCurrentItem(radioManager.getCurrentPosition(), false);
        viewPager.setCanScroll(true);
        viewPager.setOnPageChangeListener(this);
        pagerRoot.setOnTouchListener(this);
        playImageButton.setOnClickListener(this);
        titleBackButton = (ImageButton) view.findViewById(R.id.fm_play_title_back_image);
        if (titleBackButton != null) {
            titleBackButton.setOnClickListener(this);
        }
        playingAnim =(ImageView)view.findViewById(R.id.fm_playing_anim);
        playButtonController = new PlayButtonController(playImageButton,
                getActivity(),
                R.drawable.player_pause,
                R.drawable.player_play,
                0,
                0,
                (ImageView)view.findViewById(R.id.fm_loading),
                R.anim.fm_play_page_loading_rotate,
                playingAnim,
                new PlayStateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // State 2 schedules the next worker poll after 15 s; every other state
                        // cancels a pending one, so polling only continues while the controller
                        // reports state 2.
                        if (state == 2) {
                            workerHandler.removeMessages(5);
                            workerHandler.sendEmptyMessageDelayed(5, POLLING_RADIO_INTERVAL);
                        } else {
                            workerHandler.removeMessages(5);
                        }
                    }
                });
        // titleBar is looked up a few lines further down, so the bar is found directly here.
        controllerBarHelper = new ControllerBarHelper(getActivity(),
                (ViewGroup) view.findViewById(R.id.fm_common_title_bar));
        if (autoPlay) {
            Log.i("playfragment", "set auto play");
        }

        // Scrolling was just enabled above, so only the 3-page case needs handling here, matching
        // the rule used on queue reload.
        if (pagerCount == 3) {
            viewPager.setCanScroll(false);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleBar = (ViewGroup) view.findViewById(R.id.fm_common_title_bar);
        titleText = (TextView) titleBar.findViewById(R.id.fm_common_title_txt);
        lyricPanel = (Panel) view.findViewById(R.id.fm_distinguishSong);
        panelHandle = (Button) view.findViewById(R.id.fm_panelHandle);
        songDistinguishText = (TextView) view.findViewById(R.id.fm_play_song_distinguish);
        songNameText = (TextView) view.findViewById(R.id.fm_play_song_name);
        panelContent = (View) view.findViewById(R.id.fm_panelContent);
        downloadButton = (ImageButton) view.findViewById(R.id.fm_download);
        downloadSpan = (ImageView)view.findViewById(R.id.player_list_download_span);
        favoriteButton = (ImageButton) view.findViewById(R.id.fm_favorite);
        lyricButton = (ImageButton) view.findViewById(R.id.fm_lyric);
        reDistinguishText = (TextView) view.findViewById(R.id.fm_re_distinguish);
        reDistinguishChildLayout = (RelativeLayout) view.findViewById(R.id.fm_re_distinguish_child_layout);
        reDistinguishEntry = (TextView) view
				.findViewById(R.id.fm_re_distinguish_entry);
        distinguishSongInfoLayout = (RelativeLayout) view
                .findViewById(R.id.fm_distinguish_song_info);
        songOperateLayout = (RelativeLayout) view
                .findViewById(R.id.fm_play_song_operate);
        reDistinguishLayout = (RelativeLayout) view
                .findViewById(R.id.fm_re_distinguish_layout);
        singerImage = (ImageView) view.findViewById(R.id.fm_play_song_singer);
        distinguishLoading = (LinearLayout) view
                .findViewById(R.id.fm_distinguish_loading);
        reDistinguishLoading = (LinearLayout) view
                .findViewById(R.id.fm_re_distinguish_loading);
        moreButton = (ImageView) view.findViewById(R.id.fm_play_more);
        downloadLayout  = (LinearLayout)view.findViewById(R.id.fm_download_layout);
        panelContent.setOnClickListener(this);
        panelContent.setClickable(true);
        moreButton.setOnClickListener(this);
        // The panel starts closed; the layout listener below or showPanelTask opens it once a song
        // is recognized.
        lyricPanel.setOpen(false, true);
        downloadButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        reDistinguishText.setOnClickListener(this);
        reDistinguishChildLayout.setOnClickListener(this);
		reDistinguishEntry.setOnClickListener(this);
        distinguishSongInfoLayout.setOnClickListener(this);
        addIgnoredView(lyricPanel);
        // Starts true, allowing one automatic panel open on the next successful recognition;
        // refreshSuccessSongView sets it false and onPageSelected sets it back to true.
        UserEnvironment.getInstance().putValue(FmConstants.KEY_PANEL_AUTO_OPEN, true);
        
        shareButton = (KGTransImageButton)view.findViewById(R.id.fm_play_page_share_btn);
        collectView = view.findViewById(R.id.fm_play_collect);
        collectView.setOnClickListener(this);
        hasCollectIcon = (ImageView)view.findViewById(R.id.fm_play_has_collect_icon);
        noCollectIcon = (ImageView)view.findViewById(R.id.fm_play_no_collect_icon);
        
        controlPane = (View) view.findViewById(R.id.fm_play_controll_pane);
        extraControlPane = (View) view.findViewById(R.id.fm_play_extra_controll_pane);
        lyricPanel.setBIStatisticListener(new Panel.BIStatisticListener(){
            @Override
            public void onStateChanged(boolean isOpen) {
            }
        });
        customTitleText = (TextView)view.findViewById(R.id.fm_play_page_custom_title_bar_title);
        customTitleText.setOnClickListener(this);
        updateQualityTitle();
        mViewTreeObserverRegister = new ViewTreeObserverRegister();
        // Stays registered until the background has a non-zero size. Then it queues worker message
        // 4 to blur and recolor, opens the panel with setOpen(true, false) if a song is already
        // recognized, and unregisters itself so later layouts do nothing.
        mViewTreeObserverRegister.observe(backgroundView,
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (backgroundView.getHeight() > 0 && backgroundView.getWidth() > 0) {
                            if (workerHandler != null) {
                                workerHandler.sendEmptyMessage(4);
                            }
                            RadioEntry entry = radioManager.getCurrentRadio();
                            if (entry != null) {
                                SongEntry songEntry = entry.getSongEntry();
                                if (songEntry != null && !TextUtils.isEmpty(songEntry.getRecognizedTitle())) {
                                    lyricPanel.setOpen(true, false);
                                }
                            }
                            if (mViewTreeObserverRegister != null) {
                                mViewTreeObserverRegister.destroy();
                                mViewTreeObserverRegister = null;
                            }
                        }
                    }
                });
        mBottomMenuPlayBackBtn = (PlayerImageButton)view.findViewById(R.id.fm_play_bottom_menu_play_back_btn);
        mBottomMenuDownloadBtn = (PlayerImageButton)view.findViewById(R.id.fm_play_bottom_menu_download_btn);
        mBottomMenuShareBtn = (PlayerImageButton)view.findViewById(R.id.fm_play_bottom_menu_share_btn);
        mBottomMenuPlayBackBtn.setOnClickListener(this);
        mBottomMenuDownloadBtn.setOnClickListener(this);
        mBottomMenuShareBtn.setOnClickListener(this);
    }
    
    //换肤监听
    @Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// API levels above 16 use setBackground, older ones setBackgroundDrawable; worker message
		// 4 then recomputes the blur and colors from the new skin image.
		if(Build.VERSION.SDK_INT > 16) {
			backgroundView.setBackground(SkinManager.getInstance().getDrawable(
					SkinResources.FM_PLAY_BACKGROUND));
		} else {
			backgroundView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
					SkinResources.FM_PLAY_BACKGROUND));
		}
		workerHandler.sendEmptyMessage(4);
	}
    
    /**
     * Target of MSG_UPDATE_RADIO_DATA; a null entry leaves the title and collect icons unchanged.
     */
    private void setTitle( RadioEntry entry) {
    	if(entry!=null){
    		setTitle(entry.getName());
    		 if(CollectManager.getInstance().isCollect(entry.getChannelId())){
                 hasCollectIcon.setVisibility(View.VISIBLE);
                 noCollectIcon.setVisibility(View.INVISIBLE);
             }else{
                 hasCollectIcon.setVisibility(View.INVISIBLE); 
                 noCollectIcon.setVisibility(View.VISIBLE);
             }
    	}
    }

    private void updateDownloadIcon(){
        boolean on = true;
        if(radioManager.getCurrentRadio()!= null) {
            SongEntry current = radioManager.getCurrentRadio().getSongEntry();
            // Download counts as free unless the song has a hash and MusicFeesUtils says otherwise;
            // with no song at all, the normal icon is shown.
            if(current != null && !TextUtils.isEmpty(current.getHash())) {
                on = MusicFeesUtils.isFreeDownload(current.getHash(),current.getFeeType(),current.getPrivilege());
            }
        }
        if(on) {
            downloadButton.setImageResource(R.drawable.svg_kg_common_btn_download);
        } else {
            downloadButton.setImageResource(R.drawable.svg_kg_common_btn_download_vip);
        }
    }

    /**
     * Lazily creates the handler on the calling thread's looper; onActivityCreated makes the first
     * call from the main thread.
     */
    private Handler getUiHandler() {
        if (uiHandler == null) {
        	if (LogUtil.DEBUG) {
				LogUtil.traceError();
			}
            uiHandler = new UiHandler(this);
        }
        return uiHandler;
    }
    
    /**
     * Main-thread end of the worker pipeline: MSG_VIEWPAGER performs the delayed edge-wrap jump,
     * MSG_UPDATE_RADIO_DATA sets title and icons, 1 shows the recognizing state (arg1 picks the
     * control), 3 shows a singer bitmap, 4 publishes a blur result, 5 sets the favorite icon from
     * arg1.
     */
    static class UiHandler extends Handler {
        private final WeakReference<FmPlayFragment> fragmentRef;

        public UiHandler(FmPlayFragment fragment) {
            fragmentRef = new WeakReference<FmPlayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FmPlayFragment playFragment = fragmentRef.get();

            // Messages arriving after the fragment is collected or no longer alive are dropped, so
            // late results never reach released views.
            if (playFragment == null || !playFragment.isAlive()) {
                return; // activity has finished
            }

            switch (msg.what) {
                case UI_PLAY_CUR:
                    if (playFragment.isPagerDragging()) {
                    }
                    break;
                case MSG_VIEWPAGER : 
                    // Tagging the wrap jump FROM_HEAD_AND_BOTTOM makes onPageSelected adopt the
                    // new index without telling the service to step again; the jump is not
                    // animated.
                    playFragment.setScrollSource(FROM_HEAD_AND_BOTTOM);
                    playFragment.setCurrentPage(msg.arg1, false);
                    break;
                case MSG_UPDATE_RADIO_DATA :
                    playFragment.setTitle((RadioEntry)msg.obj);
                    break;
                case 1:
                    playFragment.showRecognizing(msg.arg1);
                    break;
                case 3:
                    playFragment.setSingerBitmap((Bitmap)msg.obj);
                    break;
                case 4:
                    Bitmap bitmap = (Bitmap)msg.obj;

                    // A null or recycled result, for example from a failed blur, clears the shared
                    // blurBitmap and leaves both dialogs as they were.
                    if (bitmap == null || bitmap.isRecycled()) {
                        blurBitmap = null;
                        break;
                    }

                    blurBitmap = bitmap;
                    // The result goes to the current page fragment's dialog and, when one exists,
                    // to this fragment's own dialog.
                    PlayDialog itemDialog = playFragment
                            .getCurrentItemFragment().getPlayDialog();
                    if (itemDialog != null) {
                        itemDialog.setBlurBackground(bitmap);
                    }
                    if (playFragment.playDialog != null) {
                        playFragment.playDialog.setBlurBackground(bitmap);
                    }
                    break;
                case 5:
                    if (msg.arg1 == 1) {
                        playFragment.setFavoriteIcon(true);
                    } else {
                        playFragment.setFavoriteIcon(false);
                    }
                    break;
            }
        }
    }

    private void setCurrentPage(int index, Boolean animaiton) {
        viewPager.setCurrentItem(index,animaiton);
    }

    private Boolean isPagerDragging() {
        return viewPager.isDragging();
    }

    private void setLoadingForMPlayStateAdapter() {
        playButtonController.showLoadingState();
    }

    private void setPlayForMPlayStateAdapter() {
        playButtonController.showStoppedState();
    }

    private void toggleForMPlayStateAdapter() {
    	playButtonController.toggle(getActivity());
    }

    private int getmCurPosition() {
        return currentPosition;
    }

    /**
     * Runs on workerThread's looper, so bitmap work, favorite lookups and poll calls stay off the
     * main thread. Cases 1 to 3 post their results to UiHandler after removing any queued message
     * with the same code, so only the newest is delivered; case 4 uses runOnUiThread and case 5
     * only polls.
     */
    static class WorkerHandler extends Handler {
        private final WeakReference<FmPlayFragment> fragmentRef;

        public WorkerHandler(Looper looper, FmPlayFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<FmPlayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FmPlayFragment playFragment = fragmentRef.get();

            if (playFragment == null || !playFragment.isAlive()) {
                return; // activity has finished
            }

            switch (msg.what) {
            	case 1:
            		RadioEntry entry = RadioManager.getInstance().getCurrentRadio();
            		if (entry != null) {
            			Message message = playFragment.getUiHandler().obtainMessage();
            			message.what = MSG_UPDATE_RADIO_DATA;
            			message.obj = entry;
            			// Removing first keeps at most one pending title update on the UI queue.
            			playFragment.getUiHandler().removeMessages(MSG_UPDATE_RADIO_DATA);
            			playFragment.getUiHandler().sendMessage(message);
            		}
            		break;
            	case 2:
            		// The background must be a SkinBitmapDrawable; its source bitmap is blurred.
            		// Example: 1080 x 1920 scales to 33 x 60 by integer division by 32 before
            		// BlurUtils.blur with 3. A side under 32 px scales to 0, which
            		// createScaledBitmap rejects; the catch leaves result null and the UI clears
            		// blurBitmap.
            		SkinBitmapDrawable drawable = (SkinBitmapDrawable) playFragment.backgroundView
            		.getBackground();
            		Bitmap bitmap = drawable.getSourceBitmap();
            		Bitmap result = null;

            		if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            			// Locking on the class serializes the bitmap work across the worker
            			// threads of separate fragment instances.
            			synchronized (FmPlayFragment.class) {
            				try {
            					Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
            							bitmap.getWidth() / 32,
            							bitmap.getHeight() / 32,
            							true);
            					// 0x0b is SDK level 11; below it the scaled bitmap is left unused
            					// and result stays null.
            					if (Build.VERSION.SDK_INT >= 0x0000000b) {
            						result = BlurUtils.blur(playFragment.getActivity(), scaled, 3);
            					}
            				} catch (Exception e) {
            					e.printStackTrace();
            				} catch (OutOfMemoryError e) {
            					e.printStackTrace();
            				}
            			}
            		}
            		playFragment.getUiHandler().removeMessages(4);
            		playFragment.getUiHandler().obtainMessage(4, result)
            		.sendToTarget();
            		break;
            	case 3:
                    // Only a recognized song has a favorite state; arg1 1 means favorite and 0
                    // not, which UiHandler case 5 turns into the icon.
                    if (playFragment.radioManager.getCurrentRadio() != null) {
                        SongEntry songEntry = playFragment.radioManager.getCurrentRadio()
                                .getSongEntry();
                        if (songEntry != null
                                && !TextUtils.isEmpty(songEntry.getRecognizedTitle())) {
                            playFragment.favorited = FmSongHelper
                                    .isFavorite(playFragment.getActivity(), songEntry);
                            playFragment.getUiHandler().removeMessages(5);
                            if (playFragment.favorited) {
                                playFragment.getUiHandler()
                                        .obtainMessage(5, 1, 0)
                                        .sendToTarget();
                            } else {
                                playFragment.getUiHandler()
                                        .obtainMessage(5, 0, 0)
                                        .sendToTarget();
                            }
                        }
                    }
                    break;
                case 4:
                    // Downscales by 8 per side unless a side is 8 px or less, e.g. 1080 x 1920
                    // becomes 135 x 240 and 6 x 1920 becomes 6 x 240, blurs with 5 into
                    // blurBitmap, then takes dominantColor from the vibrant swatch, else the dark
                    // vibrant swatch, else BitmapUtil.getMainColor, and derives secondaryColor
                    // from it. Any Throwable keeps the previous colors.
                    SkinBitmapDrawable drawable1 = (SkinBitmapDrawable) playFragment.backgroundView
                            .getBackground();
                    Bitmap bitmap1 = drawable1.getSourceBitmap();
                    if (bitmap1 != null && !bitmap1.isRecycled() && bitmap1.getWidth() > 0  && bitmap1.getHeight() > 0) {
                        synchronized (FmPlayFragment.class) {
                            try {
                                int width = bitmap1.getWidth();
                                int height = bitmap1.getHeight();
                                blurBitmap = BlurUtils.blur(
                                        playFragment.getActivity(),
                                        Bitmap.createScaledBitmap(bitmap1,
                                                width > 8 ? width / 8 : width,
                                                height > 8 ? height / 8 : height,
                                                true), 5);
                                Palette.Swatch swatch = Palette.generate(blurBitmap)
                                        .getVibrantSwatch();
                                if (swatch == null) {
                                    swatch = Palette.generate(blurBitmap)
                                            .getDarkVibrantSwatch();
                                }
                                if (swatch == null) {
                                    playFragment.dominantColor = BitmapUtil
                                            .getMainColor(blurBitmap, 1);
                                } else {
                                    playFragment.dominantColor = BitmapUtil.adjustColor(swatch
                                            .getRgb(), 1);
                                }
                                playFragment.secondaryColor = BitmapUtil
                                        .getSecondaryColor(playFragment.dominantColor);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Shadows and colors are re-applied even when the bitmap was missing or the
                    // color step failed, using the last colors set (0 before any success).
                    playFragment.createShadows();
                    playFragment.updateColorsOnUi();
                    break;
                case 5:
	    			// The poll tick scheduled by PlayReceiver and the play state listener.
	    			if(playFragment.pollManager != null){
	    				playFragment.pollManager.pollNow();
	    			} 
                    break;
            }
        }
    }

    /**
     * Color #66000000 is black at alpha 0x66 (102 of 255, about 40 %). The top gradient fades from
     * it to transparent and the bottom from transparent to it; each length is a resource fraction
     * of element 1 of the screen size, e.g. 0.1 x 1920 = 192 px, and MIRROR tiling reflects the
     * gradient beyond that length.
     */
    void createShadows() {
        int color = Color.parseColor("#66000000");
        float titleBfrAlpha = getResources().getFraction(R.fraction.fm_player_nor_title_title_shadow_h,1,1);
        float shadowAlpha = getResources().getFraction(R.fraction.fm_player_nor_mini_shadow_h,1,1);
        int[] screenSize = NetworkUtils.getScreenSize(getActivity());
        
        ShapeDrawable topShadow = new ShapeDrawable(new RectShape());
        LinearGradient gradient = new LinearGradient(0, 0, 0, (int) (titleBfrAlpha * screenSize[1]),
                new int[] { color, 0 }, new float[] { 0, 1 }, Shader.TileMode.MIRROR);
        topShadow.getPaint().setShader(gradient);
        
        ShapeDrawable bottomShadow = new ShapeDrawable(new RectShape());
        LinearGradient gradient2 = new LinearGradient(0, 0, 0, (int) (screenSize[1] * shadowAlpha),
                new int[] { 0, color }, new float[] { 0, 1 }, Shader.TileMode.MIRROR);
        bottomShadow.getPaint().setShader(gradient2);
        
        shadowDrawables = new Drawable[2];
        shadowDrawables[0] = topShadow;
        shadowDrawables[1] = bottomShadow;
    }

    /**
     * Called from the worker thread, so the view changes are posted to the UI thread;
     * createShadows must have run first or shadowDrawables is null. An open program dialog also
     * receives secondaryColor and the current blurBitmap.
     */
    private void updateColorsOnUi() {
    	getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	playImageButton.setColor(dominantColor);
            	prevButton.setColor(dominantColor);
            	nextButton.setColor(dominantColor);

            	miniTitleShadow.setBackgroundDrawable(shadowDrawables[0]);
            	lyricMiniShadow.setBackgroundDrawable(shadowDrawables[1]);

            	if (programDialog != null && programDialog.isShowing()) {
            		programDialog.setThemeColor(secondaryColor);
            		programDialog.setBlurBackground(blurBitmap);
            	}
            	
            	if(LogUtil.DEBUG){
            		LogUtil.i("dev log FM播放页按钮颜色"+dominantColor);
            	}
            }
        });
    }
    
    /**
     * 音质变化后重新设置播放数据源
     */
    private void restartPlayback() {
    	// When nothing is playing or buffering, only the data source is replaced and playback is
    	// not started; otherwise playback is paused, the button shows loading, and the radio list
    	// and position are set and played again.
    	if(!KGFmPlaybackServiceUtil.isKGFmPlaying() && !KGFmPlaybackServiceUtil.isKGFmBuffering()){
    		KGFmPlaybackServiceUtil.setKGFmDataSource(radioManager.getRadioList(), radioManager.getCurrentPosition());
    	}else {
    		KGFmPlaybackServiceUtil.pauseKGFm();
    		if(playButtonController!=null){
    			playButtonController.showLoadingState() ;
    		}
    		KGFmPlaybackServiceUtil.setKGFmDataSource(radioManager.getRadioList(), radioManager.getCurrentPosition());
    		KGFmPlaybackServiceUtil.playKGFm() ;
    	}
    }
    
    
    /**
     * Acts only when radio data is ready and autoPlay was requested. On a "wifi" network an idle
     * player shows loading, a player already on the current channel is left alone, and every other
     * case calls playKGFm. On other networks an idle player is toggled through the button
     * controller, a buffering one shows loading and plays, the same channel playing is left alone,
     * and any other playing state plays.
     */
    private void refresh() {
    	if(radioManager.isDataReady()){
			if(LogUtil.DEBUG){
				LogUtil.d("mof", "re fresh");
			}
			Log.i("playfragment", "refresh");
			if(autoPlay ){
				if(LogUtil.DEBUG){
					LogUtil.d("playfragment", "auto play");
				}
				if(NetworkUtils.getNetworkType(KGCommonApplication.getContext()).equals("wifi")){
					if(LogUtil.DEBUG){
						LogUtil.d("playfragment", "auto play wifi");
					}
					if(!KGFmPlaybackServiceUtil.isKGFmPlaying() && !KGFmPlaybackServiceUtil.isKGFmBuffering()){
						playButtonController.showLoadingState();
						
					}else if(KGFmPlaybackServiceUtil.isKGFmPlaying() && KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == radioManager.getCurrentChannelId()){
						if(LogUtil.DEBUG){
							LogUtil.d("playfragment", "相同电台，不做处理");
						}
						
						return;
					}
					KGFmPlaybackServiceUtil.playKGFm() ;
									
				}else{
					if(!KGFmPlaybackServiceUtil.isKGFmPlaying() && !KGFmPlaybackServiceUtil.isKGFmBuffering()){
						if(LogUtil.DEBUG){
							LogUtil.d("playfragment", "auto play 2g/3g toggle");
						}
						playButtonController.toggle(getActivity());
					}else{
						
						if(KGFmPlaybackServiceUtil.isKGFmBuffering()){
							if(LogUtil.DEBUG){
								LogUtil.d("playfragment", "a setLoading");
							}
							playButtonController.showLoadingState();
						}else if(KGFmPlaybackServiceUtil.isKGFmPlaying() && KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == radioManager.getCurrentChannelId()){
							return;					
						}
						KGFmPlaybackServiceUtil.playKGFm() ;
					}
				}
			}else{
				Log.i("playfragment", "no auto play");
			}
		}
	}

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll callback marks the move as a touch slide, so a source tag set before
        // setCurrentItem only lasts until the pager reports scrolling.
        scrollSource = FROM_TOUCH_SLIDE;
    }
    
    /**
     * 跳页处理
     * @param source
     */
    private void setScrollSource(int source) {
        scrollSource = source;
    }

    /**
     * Closes the panel, cancels pending open and close tasks and re-allows one auto-open for the
     * new page. For a real page change it updates title and collect icons from the page, then
     * handles the move according to scrollSource.
     */
    @Override
    public void onPageSelected(int position) {
        lyricPanel.setOpen(false, false);
        getUiHandler().removeCallbacks(showPanelTask);
        getUiHandler().removeCallbacks(hidePanelTask);
        UserEnvironment.getInstance().putValue(FmConstants.KEY_PANEL_AUTO_OPEN, true);
        if (currentPosition != position) {
            RadioEntry entry = getCurrentItemFragment().getRadioEntry();
            if (entry != null) {
                setTitle (entry.getName());
                if(CollectManager.getInstance().isCollect(entry.getChannelId())){
                    hasCollectIcon.setVisibility(View.VISIBLE);
                    noCollectIcon.setVisibility(View.INVISIBLE);
                }else{
                    hasCollectIcon.setVisibility(View.INVISIBLE); 
                    noCollectIcon.setVisibility(View.VISIBLE);
                }    
            }
            // New queue data and the delayed wrap jump only record the index, because the service
            // already points at that entry.
            if (scrollSource == FROM_NEW_DATA_SOURCE) { // 直接设置了viewPager的位置
                scrollSource = FROM_TOUCH_SLIDE;
                currentPosition = position;

            } else if (scrollSource == FROM_HEAD_AND_BOTTOM) {
                scrollSource = FROM_TOUCH_SLIDE;
                currentPosition = position;
            } else {
                // Swipes and prev/next buttons step the service by one in the direction of travel;
                // a service-driven move skips this because the service moved first.
                if (scrollSource != FROM_NOTIFICATION_BTN) {
                    scrollSource = FROM_TOUCH_SLIDE;
                    if (currentPosition > position) {
                        KGFmPlaybackServiceUtil.prevKGFm(1);
                    } else if (currentPosition < position) {
                        KGFmPlaybackServiceUtil.nextKGFm(1);
                    }
                }

                // Edge wrap, e.g. with pagerCount 5: moving from page 1 to 0 steps the service
                // back, keeps currentPosition at 1 through ignorePageChange and schedules a jump
                // to page 3 after 600 ms; moving from 3 to 4 schedules a jump to 1. The jump
                // arrives as MSG_VIEWPAGER, and onPageSelected then sets currentPosition without
                // stepping again. A newer wrap replaces a pending one.
                if (currentPosition == 1 && position == 0) {
                    ignorePageChange = true;
                    Message message = getUiHandler().obtainMessage();
                    message.what = MSG_VIEWPAGER;
                    message.arg1 = pagerCount - 2;
                    getUiHandler().removeMessages(MSG_VIEWPAGER);
                    getUiHandler().sendMessageDelayed(message, 600);
                }

                if (currentPosition == pagerCount - 2 && position == pagerCount - 1) {
                    ignorePageChange = true;
                    Message message = getUiHandler().obtainMessage();
                    message.what = MSG_VIEWPAGER;
                    message.arg1 = 1;
                    getUiHandler().removeMessages(MSG_VIEWPAGER);
                    getUiHandler().sendMessageDelayed(message, 600);
                    
                }
                if (ignorePageChange) {
                    ignorePageChange = false;
                } else {
                    currentPosition = position;
                }
            }
        }
    }

    /**
     * Only visibility changes; the panel keeps its open or closed state.
     */
    public void hideLyricPannel() {
        if (lyricPanel != null) {
            lyricPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void showLyricPannel() {
        if (lyricPanel != null) {
            lyricPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches clicks from every view wired in initPager. Play, prev and next act only after the
     * online check and the traffic confirmation both pass.
     */
    public void onClickImplOnFmPlayFragment(View v) {
    	int id = v.getId();
        if (id == R.id.fm_play_img_id) {
            if (radioManager.isDataReady()) {
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                } else if (NetworkUtils.needTrafficConfirm(getActivity())) {
                    NetworkUtils.showTrafficDialog(getActivity(), "继续播放");
                } else {
                    // Taps within 500 ms of the last accepted one are ignored, with 0 meaning none
                    // yet; a tap while not playing also polls immediately. animateView still runs
                    // for ignored taps.
                    if (lastClickTime == 0 || System.currentTimeMillis() - lastClickTime > 500) {
                    	if (!KGFmPlaybackServiceUtil.isKGFmPlaying()) {
    						pollManager.pollNow();
    					}
                        playButtonController.toggle(getActivity());
                    	lastClickTime = System.currentTimeMillis();
                    }
                    animateView(v);
                }
            }
        } else if (id == R.id.fm_play_title_back_image) {
            finish();
            animateView(v);
        } else if (id == R.id.fm_play_prev) {
            // A press within 800 ms of the last prev or next is ignored. An ongoing drag is
            // stopped so the programmatic move takes over; moving to currentPosition - 1 can land
            // on edge page 0, which onPageSelected wraps. Exceptions from setCurrentItem are
            // swallowed.
            if (lastPrevNextTime ==0 || System.currentTimeMillis() - lastPrevNextTime >= 800) {
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                } else if (NetworkUtils.needTrafficConfirm(getActivity())) {
                    NetworkUtils.showTrafficDialog(getActivity(), "继续播放");
                } else {
	                lastPrevNextTime = System.currentTimeMillis();
	                if (viewPager.isDragging()) {
	                	viewPager.stopDragging();
					}
	                try {
	                	scrollSource = FROM_PREV_AND_NEXT_BTN;
	                	viewPager.setCurrentItem(currentPosition - 1, true);
					} catch (Exception e) {
					}
	                animateView(v);
                }
            }
        } else if (id == R.id.fm_play_next) {
            // Mirrors the prev branch, moving to currentPosition + 1, which can land on the last
            // edge page and wrap to page 1.
            if (lastPrevNextTime ==0 || System.currentTimeMillis() - lastPrevNextTime >= 800) {
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                } else if (NetworkUtils.needTrafficConfirm(getActivity())) {
                    NetworkUtils.showTrafficDialog(getActivity(), "继续播放");
                } else {
                	lastPrevNextTime = System.currentTimeMillis();
                	if (viewPager.isDragging()) {
                    	viewPager.stopDragging();
    				}
                	try {
                		scrollSource = FROM_PREV_AND_NEXT_BTN;
                		viewPager.setCurrentItem(currentPosition + 1,true);
    				} catch (Exception e) {
    				}
                	animateView(v);
                }
            }
        } else if (id == R.id.fm_panelContent) {
        } else if (id == R.id.fm_play_collect) {
            // No zero check here: the first press passes because the current time is far past 1000
            // ms, and a press of collect, more or the title-bar share blocks the other two for 1
            // s.
            if (System.currentTimeMillis() - lastShareClickTime >= 1000) {
                lastShareClickTime = System.currentTimeMillis();
                
                toggleCollect();
                animateView(v);
            }
        } else if (id == R.id.fm_play_more) {
            if (System.currentTimeMillis() - lastShareClickTime >= 1000) {
                lastShareClickTime = System.currentTimeMillis();
                EventBus.getDefault().post(new FmPlayMoreEvent());
                animateView(v);
            }
        } else if (id == R.id.fm_play_page_share_btn) {
            if (System.currentTimeMillis() - lastShareClickTime >= 1000) { // 防止频繁点击
                lastShareClickTime = System.currentTimeMillis();
                if (!UserEnvironment.isOnline()) {
                        NetworkUtils.showOfflineTip(getActivity());
                        return;
                } else {
                    ServiceUtil.postStatistics(new StatisticsEvent(getActivity(),
                            StatisticsKeys.FM_PLAY_PAGE_SHARE));
                    {
                        postShare(v);
                    }
                }
            }
        } else if (id ==R.id.fm_download_layout || id == R.id.fm_download) {
            if(!checkNetworkAndLogin()) {
                return;
            }
            if(radioManager.getCurrentRadio()!= null) {
                SongEntry entry = radioManager.getCurrentRadio().getSongEntry();
                // Example: saved position 2 gives "最近", so a song on a station named X gets source
                // "收音机/最近分类/X" and source type 3; position -1 or 15 and above gives "未知". With no
                // current radio nothing is downloaded, while a null song entry is still passed to
                // the helper.
                int position = PreferenceUtils.getInt(getActivity(),"radio_fm_class_selected_position",-1);
                String className = "未知";
                if(position != -1 && position < classNames.length){
                    className = classNames[position];
                }
                String radioName = radioManager.getCurrentRadio().getName();
                if(entry != null) {
                    entry.setSource("收音机/"+className+"分类/"+radioName);
                    entry.setSourceType(3);
                }
                FmSongHelper.download(getActivity(), entry);
            }
            animateView(v);
        } else if (id == R.id.fm_lyric) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.fm_no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            if (radioManager.getCurrentRadio() != null) {
            	// Without a network a toast is shown instead; otherwise the stop-animation
            	// broadcast goes out before the lyric dialog opens for the current radio.
            	BroadcastHelper.sendBroadcast(new Intent("fm_play_page_stop_animition_action"));
                LyricDialog lyricDialog = new LyricDialog(getActivity(),
                        radioManager.getCurrentRadio());
                lyricDialog.show();
            }
            animateView(v);
        } else if (id == R.id.fm_favorite) {
            if (radioManager.getCurrentRadio() != null) {
                SongEntry entry = radioManager.getCurrentRadio().getSongEntry();
                // The favorite state is re-read rather than taken from the field; removing
                // switches to the unfavorite icon at once, while adding leaves the icon to a later
                // update such as the fav broadcast or worker message 3.
                favorited = FmSongHelper.isFavorite(getActivity(), entry);
                final boolean f = favorited;
                if (!f) {
                     FmSongHelper.addFavorite(getActivity(), entry);
                } else {
                	setFavoriteIcon(false);
                    FmSongHelper.removeFavorite(getActivity(), entry);
                }
            }
            animateView(v);
        } else if (id == R.id.fm_re_distinguish || id == R.id.fm_re_distinguish_child_layout) {
			// Both re-recognize controls poll at once, mark the request so the next poll result
			// toasts success or failure, and show the recognizing state through UI message 1 with
			// arg1 0 for the text control and 1 for the entry control. Each control has its own
			// 1000 ms gate.
			if (radioManager.isDataReady() && checkNetworkAndLogin()) {
				if (lastDistinguishTime == 0
						|| System.currentTimeMillis() - lastDistinguishTime > 1000) {
					pollManager.pollNow();
					lastDistinguishTime = System.currentTimeMillis();
					distinguishRequested = true;
					getUiHandler().removeMessages(1);
					getUiHandler().obtainMessage(1, 0, 0).sendToTarget();
				}
				animateView(v);
			}
		} else if (id == R.id.fm_re_distinguish_entry) {
			if (RadioManager.getInstance().isDataReady() && checkNetworkAndLogin()) {
                if (lastReDistinguishTime == 0
						|| System.currentTimeMillis() - lastReDistinguishTime > 1000) {
					pollManager.pollNow();
					lastReDistinguishTime = System.currentTimeMillis();
					distinguishRequested = true;
					getUiHandler().removeMessages(1);
					getUiHandler().obtainMessage(1, 1, 0).sendToTarget();
                }
                animateView(v);
            }
        } else if (id == R.id.fm_distinguish_song_info) {
            if (checkNetworkAndLogin()) {
                if (radioManager.getCurrentRadio() != null) {
                    FmSongHelper.showSongInfo(getActivity(),
                            getCurrentFragment(), radioManager.getCurrentRadio().getSongEntry());
                }
            }
        } else if (id == R.id.fm_play_page_custom_title_bar_title) {
            // Shares lastClickTime with the play button and the bottom share button, so a recent
            // tap on either also holds this dialog back for up to 1 s.
            if (System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                TitleDialog sharedialog = new TitleDialog(getActivity());
                sharedialog.show();
            }
        } else if (id == R.id.fm_play_bottom_menu_play_back_btn) {
            // Hands off to the external FM app's launch intent and stops in-app FM playback. If
            // anything throws, for instance when getLaunchIntentForPackage returns null because
            // the package is absent, a NoticeDialog of type 2 appears once the network and login
            // checks pass; the download button below does the same with type 3.
            try {
                Intent intent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(intent);
                KGFmPlaybackServiceUtil.stopKGFm();
            } catch (Exception e) {
			    if(checkNetworkAndLogin()) {
			        NoticeDialog dialog = new NoticeDialog(getActivity(), 2);
			        dialog.show();
			    }
            }
        } else if (id == R.id.fm_play_bottom_menu_download_btn) {
            try {
                Intent intent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(intent);
                KGFmPlaybackServiceUtil.stopKGFm();
            } catch (Exception e) {
                if(checkNetworkAndLogin()) {
                    NoticeDialog dialog = new NoticeDialog(getActivity(), 3);
                    dialog.show();
                }
            }
        } else if (id == R.id.fm_play_bottom_menu_share_btn) {
            if (System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                    return;
                } else {
                    // 150 ms later the repeat-click guard is applied to shareButton rather than
                    // the tapped view, matching the delay postShare uses.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NetworkUtils.preventRepeatClick(shareButton, 400);
                        }
                    }, 150);
                    postShare(v);
                }
            }
        }
    }
    
    /**
     * Returns false after telling the user why: a toast when there is no connection, otherwise the
     * offline tip when UserEnvironment reports not online. Connectivity is checked first.
     */
    private boolean checkNetworkAndLogin()
    {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.fm_no_network, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!UserEnvironment.isOnline()) {
            NetworkUtils.showOfflineTip(getActivity());
            return false;
        }
        return true;
    }
    
    private void animateView(View v)
    {
        NetworkUtils.preventRepeatClick(v, 400);
    }

    private void setFavoriteIcon(boolean favorited) {
        if (favorited) {
            favoriteButton.setImageResource(R.drawable.svg_kg_common_btn_favor);
        } else {
            favoriteButton.setImageResource(R.drawable.svg_kg_common_btn_unfavor);
        }
    }
    
    /**
     * from 0 comes from the re-recognize text control and any other value from the entry control;
     * that control's label and spinner switch to the recognizing state until a poll result redraws
     * the panel.
     */
    private void showRecognizing(int from) {
        if(from == 0) {
            reDistinguishText.setGravity(Gravity.LEFT);
            reDistinguishText.setText(" 识别中");
            distinguishLoading.setVisibility(View.VISIBLE);
        } else {
			reDistinguishEntry.setText("   识别中");
			reDistinguishEntry.setGravity(Gravity.CENTER_VERTICAL);
			reDistinguishLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Target side is 41 dp rounded to pixels, e.g. density 3 gives 123.5, truncated to 123. The
     * bitmap is scaled, rounded and cropped to that square, then the intermediates and the passed
     * bitmap are recycled, so the caller must not use it afterwards. Null or recycled input does
     * nothing.
     */
    private void setSingerBitmap(Bitmap bitmap) {
        int size = (int) (getActivity().getApplicationContext()
                .getResources().getDisplayMetrics().density * 41.0F + 0.5F);
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap result = BitmapUtil.scale(bitmap, size, size);
            Bitmap tmp = BitmapUtil.createRoundBitmap(result, 0.5f, 0, 0);
            Bitmap output2 = BitmapUtil.crop(tmp, 0, 0, size, size);
            if (!output2.isRecycled()) {
                singerImage.setImageBitmap(output2);
            }
            result.recycle();
            tmp.recycle();
            bitmap.recycle();
        }
    }

    /**
     * The image view is passed to the helper as well; only a non-null bitmap returned directly is
     * set here.
     */
    private void loadSingerImage(SongEntry songEntry) {
        Bitmap bitmap = FmSongHelper
                .loadSingerBitmap(getActivity().getApplicationContext(),
                        songEntry, singerImage);
        if (bitmap != null) {
            if (singerImage != null) {
                singerImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playButtonController != null) {
        	playButtonController.onPause();
        }
        if (controllerBarHelper != null) {
            controllerBarHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        // Re-syncs the button with the service on return: playing, else buffering, else stopped,
        // since playback may have changed while paused.
        super.onResume();
        if (playButtonController != null) {
        	playButtonController.onResume();
        	if (KGFmPlaybackServiceUtil.isKGFmPlaying()) {
        		playButtonController.showPlayingState();
			}else if (KGFmPlaybackServiceUtil.isKGFmBuffering()) {
				playButtonController.showLoadingState();
			}else {
				playButtonController.showStoppedState();
			}
        }
        if (controllerBarHelper != null) {
            controllerBarHelper.onResume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister errors are ignored; quitting the worker looper ends its thread, and the
        // static blurBitmap is recycled for every holder.
        if (receiver != null) {
            try {
                BroadcastHelper.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }

        if (workerHandler != null) {
            if (workerHandler.getLooper() != null) {
                workerHandler.getLooper().quit();
            }
        }

        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        
        if(playDialog !=null ){
        	playDialog.dismiss();
        }
    }

    /**
     * Without a pager or with no pages it returns a new detached PlayItemFragment, so callers can
     * call getRadioEntry directly. Otherwise it asks the adapter for the item at the pager's
     * current index, wrapped in startUpdate and finishUpdate as the PagerAdapter contract expects.
     */
    private PlayItemFragment getCurrentItemFragment() {
    	PlayItemFragment playItemFragment;
        if (viewPager == null) {
            return new PlayItemFragment();
        } else {
            if (pagerAdapter.getCount() > 0) {
                pagerAdapter.startUpdate(viewPager);
                playItemFragment =  (PlayItemFragment) pagerAdapter.instantiateItem(viewPager,
                        viewPager.getCurrentItem());
                pagerAdapter.finishUpdate(viewPager);
                return playItemFragment;
            } else{
                return new PlayItemFragment();
            }
        }
    }
    
    private void initSongInfo() {
        if (radioManager.getCurrentRadio() == null) {
            return;
        }
        SongEntry songEntry = radioManager.getCurrentRadio().getSongEntry();
        if (songEntry != null && !TextUtils.isEmpty(songEntry.getRecognizedTitle())) {
            refreshSuccessSongView(songEntry);
        }
    }

    /**
     * Switches the panel to the recognized-song view and gives a pending user request its success
     * toast. distinguishDone lets a later failed poll close the panel. Auto-open happens at most
     * once per page: it needs a laid-out panel and the flag absent or true, then posts
     * showPanelTask after 1 s and clears the flag.
     */
    private void refreshSuccessSongView(SongEntry songEntry) {
        favorited = FmSongHelper
                .isFavorite(getActivity(), songEntry);
        setFavoriteIcon(favorited);
        loadSingerImage(songEntry);
        if (!TextUtils.isEmpty(songEntry.getSongName())) {
            songNameText.setText(songEntry.getSongName());
        }
        if (!TextUtils.isEmpty(songEntry.getRecognizedTitle())) {
            songDistinguishText.setText(songEntry.getRecognizedTitle());
        }
        songDistinguishText.setTextColor(getResources().getColor(
                R.color.white));
        songNameText.setTextColor(getResources().getColor(
                R.color.fm_play_panel_song_name_color));
        reDistinguishText.setGravity(Gravity.CENTER);
        reDistinguishText
                .setText(R.string.fm_re_distinguish);
        distinguishLoading.setVisibility(View.GONE);
        distinguishSongInfoLayout.setVisibility(View.VISIBLE);
        songOperateLayout.setVisibility(View.VISIBLE);
        reDistinguishLayout.setVisibility(View.GONE);
        if (distinguishRequested) {
            Toast.makeText(getActivity(), R.string.fm_distinguish_success,
                    Toast.LENGTH_SHORT).show();
            distinguishRequested = false;
        }
        distinguishDone = true;
        if(lyricPanel.getHeight() > 0
                && (!UserEnvironment.getInstance().containsKey(FmConstants.KEY_PANEL_AUTO_OPEN) 
                    || UserEnvironment.getInstance().get(FmConstants.KEY_PANEL_AUTO_OPEN).equals(true))) {
        	getUiHandler().removeCallbacks(showPanelTask);
            getUiHandler().postDelayed(showPanelTask, 1000);
            UserEnvironment.getInstance().putValue(FmConstants.KEY_PANEL_AUTO_OPEN, false) ;
        }
        
        updateDownloadIcon();
    }

    /**
     * Posted by refreshSuccessSongView and cancelled in onPageSelected, so a page change within
     * the 1 s delay keeps the panel closed.
     */
    Runnable showPanelTask = new Runnable() {
        @Override
        public void run() {
            lyricPanel.setOpen(true, true);
        }
    };

    /**
     * Posted 1 s after a failed poll that follows a success, and cancelled by a new success or a
     * page change.
     */
    Runnable hidePanelTask = new Runnable() {
        @Override
        public void run() {
            lyricPanel.setOpen(false, true);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onControl = false;
        switch (keyCode) {
        // Back finishes the page and dismisses this fragment's dialog and the current page's
        // dialog; the key is consumed, while other keys go to the base class.
        case KeyEvent.KEYCODE_BACK:
        	finish();
        	if(playDialog != null){
        		playDialog.dismiss();
        	}
        	PlayItemFragment playItemFragment = getCurrentItemFragment();
        	if(playItemFragment.getPlayDialog()!=null){
        		playItemFragment.getPlayDialog().dismiss();
        	}
        	onControl = true;
        	break;
        }
        if (!onControl) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }


    /**
     * Flips play and pause through the button controller; before initPager has run it does
     * nothing.
     */
    public void toggle() {
    	if( playButtonController != null ){
    		playButtonController.toggle(getActivity());
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the back button between enabled and disabled.
     */
    private void controlBackgroudViewClick(){
        if(titleBackButton != null){
            titleBackButton.setEnabled(!titleBackButton.isEnabled());
        }
    }

	/**
	 * DataCollector failures are swallowed so they never stop the touch; the event is then
	 * forwarded to the pager, which makes touches on pagerRoot swipe pages.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		try {
			DataCollector.getInstance().onTouch(v, ev);
		} catch (Throwable e) {
		}
		return onTouchImplOnFmPlayFragment(v, ev);
	}
    public boolean onTouchImplOnFmPlayFragment(View v, MotionEvent ev) {
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * DataCollector failures are swallowed so the click is always dispatched.
     */
    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        onClickImplOnFmPlayFragment(v);
    }

    /**
     * Flips the collected state of the current page's channel, updates the icons, shows a toast
     * and logs event 5 with a last argument of 1 for collect and 2 for cancel; with no entry
     * nothing happens.
     */
    private void toggleCollect(){
        RadioEntry entry = getCurrentItemFragment().getRadioEntry(); 
        if(entry!=null){
            if(CollectManager.getInstance().isCollect(entry.getChannelId())){
                CollectManager.getInstance().setCollect(entry, false, 0);
                hasCollectIcon.setVisibility(View.INVISIBLE);
                noCollectIcon.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(),R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();
                StatisticsLogger.getInstance(getActivity()).log(5, 0L, 0L, 0, 2);
            }else{
                CollectManager.getInstance().setCollect(entry, true, 0);
                hasCollectIcon.setVisibility(View.VISIBLE);
                noCollectIcon.setVisibility(View.INVISIBLE);
                
                Toast.makeText(getActivity(),R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();
                StatisticsLogger.getInstance(getActivity()).log(5, 0L, 0L, 0, 1);
            }
        }
    }
    
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }
    
    @Override
    public void onPersistentFragmentRestart() {
        super.onPersistentFragmentRestart();
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // The index is re-synced with the service queue position and scrollSource reset, so the
        // next page change is judged against the service's state rather than values from before
        // the fragment was hidden.
        currentPosition = KGFmPlaybackServiceUtil.getKGFmQueuePosition();
        scrollSource = FROM_TOUCH_SLIDE;
        RadioEntry entry = getCurrentItemFragment().getRadioEntry();
        if (entry != null) {
            setTitle(entry.getName());
        		      
            if(CollectManager.getInstance().isCollect(entry.getChannelId())){
                hasCollectIcon.setVisibility(View.VISIBLE);
                noCollectIcon.setVisibility(View.INVISIBLE);
            } else {
                hasCollectIcon.setVisibility(View.INVISIBLE); 
                noCollectIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }
    /**
     * doShare runs 150 ms after the tap, on the view's message queue.
     */
    private void postShare(View v){
        v.postDelayed(new Runnable(){
            @Override
            public void run() {
                doShare();
            }
        }, 150);
    }
    
    /**
     * Network and online state are checked again because the delayed share may run after they
     * changed. The share helper gets the current page's entry and a map holding the from-play-page
     * flag, the screenshot path and fixed apmTab and apmPara values.
     */
    final void doShare(){   
    	//没网提示
    	if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
    		Toast.makeText(KGCommonApplication.getContext(),
    				R.string.comm_no_network, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if (!UserEnvironment.isOnline()) {
    		NetworkUtils.showOfflineTip(KGCommonApplication.getContext());
    		return;
    	}
    	
        // The screenshot is expected to be written to CommonConstants.PLAY_PAGE_SCREENSHOT_PATH, which is
        // passed to the share helper.
        ScreenshotUtil.capture(getActivity(),getActivity().findViewById(R.id.fm_play_pager_id));
        String path = CommonConstants.PLAY_PAGE_SCREENSHOT_PATH;
        RadioEntry entry = getCurrentItemFragment()
                .getRadioEntry();
        
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("from_play_page", true);
        map.put("play_page_screenshot_path", path);
        map.put("apmTab", "11");
        map.put("apmPara", "18");
        new RadioShareHelper(entry, map).share(
                getActivity());
    }
    
    private void showControlPane(){
        controlPane.setVisibility(View.VISIBLE);
        extraControlPane.setVisibility(View.VISIBLE);
    }
    
    private void hideControlPane(){
        controlPane.setVisibility(View.GONE);
        extraControlPane.setVisibility(View.GONE);
    }

    /**
     * Auto quality shows the high-quality label on Wi-Fi and the normal label otherwise; an
     * unrecognized quality value leaves the text as it was.
     */
    private void updateQualityTitle() {
    	String quality = FmSettings.getInstance().getQuality();
    	if (quality.equals(FmConstants.QUALITY_NORMAL)) {
    		customTitleText.setText("普通音质");
    	}else if (quality.equals(FmConstants.QUALITY_HIGH)) {
    		customTitleText.setText("高音质");
		}else if (quality.equals(FmConstants.QUALITY_AUTO)) {
			if(NetworkUtils.isWifi(getActivity())){
    			customTitleText.setText("高音质");
    		} else {
    			customTitleText.setText("普通音质");
    		}
		}
    }

    @Override
    public void onPlayerReady() {

    }
    
}
