/*
 * Plays one recorded opus, chosen by the "PLAY_OPUS_ID_KEY" argument, and shows its owner, guests,
 * counts and a comment or praise list beneath a header player. loadOpus calls fetchOpusInfo, which
 * leads to onOpusInfoLoaded. That method starts PlayerFacade on the opus hash, fetches song and
 * lyric data, binds the header, sets up the danmu overlay and fetches the first comment page.
 * Playback status comes from PlayerFacade. initPlayer attaches this page's listeners, and
 * progressUpdater polls position every 300 ms on the shared handler. Receivers and a phone-state
 * listener registered in onViewCreated pause or resume playback and are removed in onDestroyView.
 * Per-list loading flags and load modes stop overlapping requests and decide whether a page
 * replaces or extends a list.
 */
package com.zaltatro.ktv.android.playopus;

import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import android.widget.ListView;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.framework.lyric.LyricLoader;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.friend.FocusProtocol;
import com.zaltatro.ktv.android.friend.FocusStatusProtocol;
import com.zaltatro.ktv.android.opus.AddOpusCommentApi;
import com.zaltatro.ktv.android.opus.OpusCommentListApi;
import com.zaltatro.ktv.android.opus.OpusInfoApi;
import com.zaltatro.ktv.android.opus.OpusPraiseListApi;
import com.zaltatro.ktv.android.opus.OpusPrivateInfoApi;
import com.zaltatro.ktv.android.opus.PraiseOpusApi;
import com.zaltatro.ktv.android.opus.PraiseStatusApi;
import com.zaltatro.ktv.android.opus.RecordOpusListenApi;
import com.zaltatro.ktv.android.player.AuthIconProtocol;
import com.zaltatro.ktv.android.song3.SongSpecifyApi;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.anim.PraiseAnimation;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.ClipPopupWindow;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.playopus.adapter.PlayOpusAdapter;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuMessage;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuView;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.ZoneTextHelper;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.KtvPlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.proto.sing.Friend;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.proto.sing.Scommon;
import com.zaltatro.proto.sing.song.Songs;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every header, bottom-bar and error view registered with
 * setOnClickListener(this), and avatar taps forwarded by PlayOpusAdapter, in one onClick or
 * onAvatarClick dispatch.
 */
public class PlayOpusFragment extends KtvBaseTitleFragment implements View.OnClickListener,
        PlayOpusAdapter.OnAvatarClickListener {

    /**
     * How a successful list fetch is merged: NORMAL and REFRESH make fetchComments or fetchPraises
     * replace the adapter's list, while LOADMORE, set only by the pull-up handler, makes them
     * append the new page.
     */
    private enum LoadMode {
        NORMAL, REFRESH, LOADMORE
    }

    /**
     * Which list the adapter shows. switchTab styles COMMENT and PRAISE with an arrow and dark
     * text. FORWARDING hides every arrow and greys both labels.
     */
    public enum Tab {
        COMMENT, FORWARDING, PRAISE
    }

    /**
     * Mutually exclusive page states. Exactly one of the three is VISIBLE after showLoadingState,
     * showContentState or showErrorState.
     */
    private View dataView, loadingView, errorView;
    private View headerView;
    private View playerLayout, controlLayout, playLoadingView;
    private ImageView singerImage;
    private SingleRowLyricView lyricView;
    /**
     * Drives lyric timing. progressUpdater, the seek listener and syncProgress feed it positions
     * in milliseconds, but only when hasSong is true.
     */
    private LyricManager lyricController;
    /**
     * Header photo slideshow. It is started with the owner id on resume and after info loads. It
     * is stopped when the page pauses, navigates away or the header scrolls out of view.
     */
    private PhotoSlideshow photoSwitcher;
    private KtvPullToRefreshListView refreshListView; // 可刷新列表
    /**
     * The inner ListView of refreshListView. Header views, the spacer footer and scroll offsets
     * all belong to it rather than to the pull-to-refresh wrapper.
     */
    private ListViewCompat listView;

    /**** 弹幕相关 ****/
    private DanmuView danmuView;
    private TextView danmuButton;

    /**** play control view ****/
    private KGSeekBar seekBar;
    /**
     * Thin progress bar shown in place of controlLayout. The player-area click and
     * hidePlayControls always swap the two, so only one is visible.
     */
    private ProgressBar playProgress;// 进度条
    private View gestureProgressPrompt;// 快进和快退控制UI的容器
    private ImageView speedBackImage;// 快进和快退类型指示器
    private TextView progressText;// 进度条进度文本
    private TextView totalText;// 进度条总时长文本
    private View playButton;// 播放按钮
    private View pauseButton;// 暂停按钮
    private TextView startTimeText;
    private TextView endTimeText;

    /**** head view ****/
    private NetworkImageView headImage; // 作品主头像
    private NetworkImageView authImage; // 认证图标
    private TextView nicknameText; // 作品主昵称
    private ImageView sexImage; // 性别
    private ImageView followImage; // 关注
    private TextView describeText; // 作品简介
    private TextView createTimeText; // 作品创建时间
    private TextView playCountText; // 收听数量
    private TextView forwardCountText; // 转发数量
    private TextView feedbackText; // 反馈
    private View guests1Layout, guests2Layout, guests3Layout, guests4Layout, guests5Layout;
    private NetworkImageView guests1Image, guests2Image, guests3Image, guests4Image, guests5Image;
    private TextView guestsEmptyText;

    private View footerView;

    /**** float tab view ****/
    private View floatTabView;
    private View floatTabLayout;
    /**
     * Each tab label exists twice: float* lives in floatTabView, the second list header, and top*
     * lives in floatTabLayout, the pinned overlay. updateCounts and switchTab keep both copies
     * identical.
     */
    private TextView floatCommentText, floatPraiseText, topCommentText, topPraiseText;
    private ImageView floatArrow1, floatArrow3, topArrow1, topArrow3;

    /**** bottom bar ****/
    private View bottomBar;
    private View commentBar, forwardBar, praiseBar, singBar;
    private ImageView praiseIcon;
    private TextView praiseText;

    /**
     * Holds the comment and praise lists plus their loaded and error flags. It is reset when a
     * different opus is loaded or the list is pulled down.
     */
    private PlayOpusAdapter opusAdapter; // 作品页列表数据适配器
    /**
     * Read in onViewCreated before initHeaderViews, because the player area height is derived from
     * the width. screenHeight feeds the footer padding in adjustFooterHeight.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_playopus_fragment, container, false);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args != null) {
            long newOpusId = args.getLong("PLAY_OPUS_ID_KEY", 0);
            if (newOpusId != 0 && newOpusId != opusId) {
                opusId = newOpusId;
                LogUtil.debug("PlayOpusFragment onNewBundle newOpusId" + newOpusId);
                PlayerFacade.pausePlay();
                if (opusAdapter != null) {
                    opusAdapter.reset();
                }
                loadOpus();
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 256:
                hidePlayControls();
                break;
            default:
                break;
        }
    }

    /**
     * Starts as COMMENT, so the first switchTab(Tab.COMMENT) call sees no change and leaves the
     * label styling as inflated from the layout.
     */
    private Tab currentTab = Tab.COMMENT; // 当前显示tab列表

    /**
     * True while the user drags the seek bar. progressUpdater then skips its update so the polled
     * position does not pull the thumb back under the finger.
     */
    private boolean seeking = false;
    private boolean progressUpdatePaused = false;
    /**
     * Total length in milliseconds, refreshed from PlayerFacade when the player is prepared and in
     * syncProgress.
     */
    private long duration;
    private TelephonyManager telephonyManager2;
    private ImageLoader imageLoader;
    private String placeholderText = "";
    private long opusId = 0; // 作品id
    private int songId = 0; // 歌曲id

    /**
     * Sentinel value. onOpusInfoLoaded compares the server's song hash with this same literal, and
     * an equal value means hasSong stays false.
     */
    private String songHash = "kgsingqc"; // 歌曲hash
    private String opusHash; // 作品hash
    /**
     * Gates lyric updates and decides which startRecord overload the sing button uses. It is set
     * only from the song hash comparison in onOpusInfoLoaded.
     */
    private boolean hasSong = false; // 是否有伴奏，根据songhash判断
    /**
     * Server value. 0 makes the follow button send a follow request (type 0), and any other value
     * sends type 1. Values 1 and 2 pick distinct drawables.
     */
    private int followState = 0; // 关注状态
    /**
     * Zero until bindOpusInfo reads the owner. Resume and login only query follow and praise state
     * once it is above 0, and it also selects the danmu background and the share text.
     */
    private int opusOwnerId = 0; // 作品主id
    private boolean isPraised = false; // 是否已经赞了

    private Opus.OpusBaseInfo baseInfo; // 作品信息
    private Songs.Song song = null; // 作品歌曲信息
    /**
     * The three counts come from the info response and are then bumped locally by sendComment and
     * praiseOpus without refetching.
     */
    private int commentCount = 0; // 评论数
    private int forwardCount = 0; // 转发数
    private int praiseCount = 0; // 赞数

    /**
     * Each list keeps its own merge mode and in-flight flag. While a flag is true, the matching
     * fetch method returns without sending, and the tab click handlers show the footer spinner
     * only for a load-more in flight.
     */
    private LoadMode commentLoadMode = LoadMode.NORMAL;
    private LoadMode forwardLoadMode = LoadMode.NORMAL;
    private LoadMode praiseLoadMode = LoadMode.NORMAL;
    private boolean commentLoading = false;
    private boolean forwardLoading = false;
    private boolean praiseLoading = false;
    /**
     * List scroll offsets saved per tab when scrolling goes idle, and reapplied by the floating
     * tab labels with listView.scrollTo.
     */
    private int commentScrollX = 0;
    private int commentScrollY = 0;
    private int forwardScrollX = 0;
    private int forwardScrollY = 0;
    private int praiseScrollX = 0;
    private int praiseScrollY = 0;
    /**
     * Last top of floatTabView seen in onScroll. The pinned tab labels use it as the
     * setSelectionFromTop offset, falling back to -1 when it is not positive.
     */
    private int floatTabTop = 0;

    /**
     * Set when another play page broadcasts its arrival. onDestroyView then leaves the player
     * alone instead of pausing the newcomer's playback. onFragmentResume clears it.
     */
    private boolean hasNewOpus = false;

    /**
     * guestLayouts and guestImages are parallel lists of exactly five slots filled in
     * initHeaderViews. guests may hold more players, but updateGuests shows only the first five.
     */
    private List<View> guestLayouts = new ArrayList<View>();
    private List<NetworkImageView> guestImages = new ArrayList<NetworkImageView>();
    private List<Scommon.PlayerBase> guests = new ArrayList<Scommon.PlayerBase>();

    private CommentInputFragment commentDialog;

    /**
     * Creation timestamp used only in log lines, to tell apart instances whose callbacks
     * interleave.
     */
    private long viewCreatedTime = 0;
    /**
     * Playback position in milliseconds saved by networkReceiver. The prepared callback seeks to
     * it once and resets it to 0, and a non-zero value also triggers stopConvert when the network
     * returns.
     */
    private long resumePosition = 0;
    /**
     * Whether danmu is shown. It is loaded from the "DANMU_SWITCH" preference, forced off below
     * API 14 and flipped by toggleDanmu.
     */
    private boolean danmuEnabled = true;

    /**
     * Threshold against the wrapped adapter count below which adjustFooterHeight adds filler so a
     * short list can still scroll the header away.
     */
    private int pageSize = 10;

    private boolean hasLoaded = false;
    private int lastPlayPosition = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreatedTime = System.currentTimeMillis();
        LogUtil.debug("PlayOpusFragment onViewCreated()" + viewCreatedTime);
        opusId = getArguments().getLong("PLAY_OPUS_ID_KEY", 0);
        // A missing id or an unsupported app state closes the page.
        if (opusId == 0) {
            finish();
        }
        if (!AppState.isSupported()) {
            finish();
        }
        // Sent before registerReceivers2. LocalBroadcastManager picks the receivers when
        // sendBroadcast is called, so this page's own stopPlayReceiver is not among them, and only
        // older play pages react.
        broadcastPausePlay();
        screenHeight = DeviceUtils.getScreenHeight(hostActivity);
        screenWidth = DeviceUtils.getScreenWidth(hostActivity);
        imageLoader = new ImageLoader(hostActivity, "ktv_record");
        imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_148);
        lyricController = new LyricManager();

        // Listens for call-state changes so playback can stop for a call. onDestroyView removes
        // the listener by passing 0.
        telephonyManager2 = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager2.listen(phoneStateListener2, PhoneStateListener.LISTEN_CALL_STATE);

        initViews(view);
        initHeaderViews();
        initFooterView();
        initTabListeners();
        initListListeners();
        initPlayer();

        applyLayerType();
        disableFeaturesForOldApi();

        // The adapter is reset before being attached so the list starts from empty comment and
        // praise data.
        opusAdapter = new PlayOpusAdapter(hostActivity, imageLoader);
        opusAdapter.setAvatarClickListener(this);
        opusAdapter.reset();
        refreshListView.setAdapter(opusAdapter);
        switchTab(Tab.COMMENT);
        registerReceivers2();
        // Makes the hardware volume keys adjust the music stream while this page is in front.
        hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Analytics.onEvent(hostActivity, "ktv_av_play"); // 打开播放页

        // Applies ListViewUtil's setup to the inner list after its headers, footer and adapter are
        // in place.
        ListViewUtil.setup(listView);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyLayerType() {
        // 歌词控件在 API 11-19 上使用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            lyricView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Below API 14 danmu is disabled for the whole visit, its button is removed and the lyric view
     * is also put on a software layer.
     */
    private void disableFeaturesForOldApi() {
        // API 14 以下关闭弹幕
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            danmuEnabled = false;
            setDanmuState(false);
            danmuButton.setVisibility(View.GONE);
            lyricView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadOpus();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogUtil.debug("PlayOpusFragment onFragmentResume()" + viewCreatedTime);
        refreshListView((AbsListView) listView);
        restorePlayback();
        if (GlobalUser2.isKtvLoggedIn() && opusOwnerId > 0) {
            fetchFocusState(GlobalUser2.getKtvUserId(), opusOwnerId);
            fetchPraiseState(opusId, GlobalUser2.getKtvUserId());
        }
        hasNewOpus = false;
        updatePhotoSwitcher();
        if (danmuEnabled) {
            danmuView.resume();
        }
    }

    @Override
    public void startFragment(Class<? extends Fragment> cls, Bundle args) {
        pausePhotoSwitcher();
        danmuView.pause();
        super.startFragment(cls, args);
    }

    @Override
    protected void onSkinChanged(int skinIndex) {
        super.onSkinChanged(skinIndex);
        if (skinIndex == 2 || skinIndex == 0) {
            if (playProgress != null && seekBar != null) {
                playProgress.setProgressDrawable(DeviceUtils.createProgressDrawable(hostActivity));
                seekBar.onSkinChanged(hostActivity);
            }
            updatePraiseButton();
        }
    }

    private void updatePhotoSwitcher() {
        if (photoSwitcher != null) {
            photoSwitcher.start(opusOwnerId);
        }
    }

    private void pausePhotoSwitcher() {
        if (photoSwitcher != null) {
            photoSwitcher.stop();
        }
    }

    /**
     * Runs one second later on the shared handler. initPlayer first re-attaches this page's
     * listeners. Status 3, which updatePlayButtons treats as playing, re-renders. Status 4 goes
     * through startPlayback. Any other status restarts the opus from its hash. The
     * remove-then-post keeps a single progressUpdater loop.
     */
    private void restorePlayback() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtil.debug("PlayOpusFragment resumePlay");
                initPlayer();
                if (PlayerFacade.getPlayStatus() == 3) {
                    LogUtil.debug("PlayOpusFragment onFragmentResume() continue play" + viewCreatedTime);
                    PlayerFacade.render();
                    updateMediaNotification();
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 300);
                } else if (PlayerFacade.getPlayStatus() == 4) {
                    startPlayback();
                    updateMediaNotification();
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 300);
                } else {
                    LogUtil.debug("PlayOpusFragment onFragmentResume() restart play" + viewCreatedTime);
                    playCurrentOpus();
                }
            }
        }, 1000);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogUtil.debug("PlayOpusFragment onFragmentPause()" + viewCreatedTime);
        pausePhotoSwitcher();
        danmuView.pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug("PlayOpusFragment onHiddenChanged()->ishidden->" + hidden);
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        LogUtil.debug("PlayOpusFragment onFragmentStop()" + viewCreatedTime);
    }

    /**
     * init main view elements
     *
     * @param view
     */
    private void initViews(View view) {
        dataView = view.findViewById(R.id.data_view);
        loadingView = view.findViewById(R.id.ktv_loading_view);
        errorView = view.findViewById(R.id.ktv_error_view);
        errorView.setOnClickListener(this);
        initTitleBar();
        getTitleBar().getTitleBarView().setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
        getTitleBar().setTitleBarFixed(false);
        getTitleBar().getTitleBarView().bringToFront();

        View backView = view.findViewById(R.id.ktv_common_title_back);
        // Back pauses playback before finishing, the same as the hardware back key in onKeyDown.
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.debug("PlayOpusFragment BACK ");
                PlayerFacade.pausePlay();
                finish();
            }
        });

        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.playopus_listview);
        listView = refreshListView.getRefreshableView();
        // Load-more and pull modes start off. fetchComments and fetchPraises enable load-more only
        // after a full page arrives.
        refreshListView.setLoadMoreEnable(false);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        floatTabLayout = view.findViewById(R.id.playopus_floattab_layout);
        topCommentText = (TextView) view.findViewById(R.id.float_comment);
        topPraiseText = (TextView) view.findViewById(R.id.float_praise);
        topArrow1 = (ImageView) floatTabLayout.findViewById(R.id.float_arrow1);
        topArrow3 = (ImageView) floatTabLayout.findViewById(R.id.float_arrow3);
        // The comment tab is the default, so only its arrow shows at first.
        topArrow3.setVisibility(View.GONE);

        /**** init bottom bar ****/
        bottomBar = view.findViewById(R.id.bottom_bar);
        commentBar = view.findViewById(R.id.bar_comment);
        forwardBar = view.findViewById(R.id.bar_forwarding);
        praiseBar = view.findViewById(R.id.bar_praise_text);
        singBar = view.findViewById(R.id.bar_sing);
        praiseIcon = (ImageView) view.findViewById(R.id.bar_praise_img);
        praiseText = (TextView) view.findViewById(R.id.bar_praise_tv);

        initDanmuView(view);

        commentBar.setOnClickListener(this);
        forwardBar.setOnClickListener(this);
        praiseBar.setOnClickListener(this);
        singBar.setOnClickListener(this);

        // 列表项点击：赞列表进入个人主页，评论列表回复评论
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

                if (currentTab == Tab.PRAISE) {
                    Opus.PraiseInfo pi = (Opus.PraiseInfo) adapter.getItemAtPosition(position);

                    if (pi != null && pi.getPlayerBase() != null) {
                        LogUtil.debug("item click nick:" + pi.getPlayerBase().getNickname());
                        openZone(pi.getPlayerBase().getPlayerId());
                    }
                } else if (currentTab == Tab.COMMENT) {
                    Opus.CommentData cd = (Opus.CommentData) adapter.getItemAtPosition(position);

                    if (cd != null) {
                        int time = cd.getAirTime() == 0 ? (int) PlayerFacade.getPlayPositionMs() : cd.getAirTime() + 100;
                        showCommentInput(cd.getCommentId(), cd.getPlayerId(), cd.getPlayerNick(), time);
                    }
                }
            }
        });

        // Long-pressing a comment offers a copy popup anchored at the row's horizontal middle, one
        // row height up. Returning true consumes the press so no item click follows, and any other
        // tab or row returns false.
        refreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (currentTab == Tab.COMMENT) {
                    final Opus.CommentData cd = (Opus.CommentData) parent.getItemAtPosition(position);
                    if (cd != null) {
                        ClipPopupWindow clipPopupWindow = ClipPopupWindow.getInstance(hostActivity);
                        clipPopupWindow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager cmb = (ClipboardManager) hostActivity
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(cd.getContent());
                                ToastUtils.showShort(hostActivity, "已复制");
                            }
                        });
                        clipPopupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight());
                        return true;
                    }

                }

                return false;
            }
        });

    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showContentState() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        dataView.setVisibility(View.GONE);
    }

    /**
     * init list header view
     */
    private void initHeaderViews() {
        headerView = hostActivity.getLayoutInflater().inflate(R.layout.ktv_playopus_head_player, null);

        playerLayout = headerView.findViewById(R.id.playopus_player_layout);
        controlLayout = headerView.findViewById(R.id.playopus_playcontroll_layout);
        playerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, screenWidth * 3 / 4));

        singerImage = (ImageView) headerView.findViewById(R.id.singer_pictures);
        playLoadingView = headerView.findViewById(R.id.play_loading_view);
        playLoadingView.setVisibility(View.VISIBLE);

        lyricView = (SingleRowLyricView) headerView.findViewById(R.id.lyric_view);
        lyricView.setRowMargin(NetworkUtils.dipToPx(hostActivity, 10.0F));
        lyricView.setTextSize(NetworkUtils.dipToPx(hostActivity, 20.0F));
        lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));

        lyricView.setBackgroundColor(Color.WHITE);
        // Registering the view with lyricController lets later setCurrentTime and refresh calls
        // redraw this lyric row.
        lyricController.addLyricView(lyricView);

        gestureProgressPrompt = headerView.findViewById(R.id.ktv_gesture_progress_prompt);
        speedBackImage = (ImageView) headerView.findViewById(R.id.speed_and_back);
        progressText = (TextView) headerView.findViewById(R.id.progress);
        totalText = (TextView) headerView.findViewById(R.id.total);
        playButton = headerView.findViewById(R.id.play_btn);
        pauseButton = headerView.findViewById(R.id.pause_btn);
        startTimeText = (TextView) headerView.findViewById(R.id.start_tv);
        endTimeText = (TextView) headerView.findViewById(R.id.end_tv);
        seekBar = (KGSeekBar) headerView.findViewById(R.id.play_seek);
        playProgress = (ProgressBar) headerView.findViewById(R.id.play_progressbar);
        playProgress.setProgressDrawable(DeviceUtils.createProgressDrawable(hostActivity));
        seekBar.onSkinChanged(hostActivity);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playerLayout.setOnClickListener(this);

        headImage = (NetworkImageView) headerView.findViewById(R.id.user_head_img);
        authImage = (NetworkImageView) headerView.findViewById(R.id.user_auth_img);
        nicknameText = (TextView) headerView.findViewById(R.id.nickname_text);
        sexImage = (ImageView) headerView.findViewById(R.id.sex_img);
        followImage = (ImageView) headerView.findViewById(R.id.follow_btn);
        describeText = (TextView) headerView.findViewById(R.id.user_describe);
        createTimeText = (TextView) headerView.findViewById(R.id.create_time);
        playCountText = (TextView) headerView.findViewById(R.id.play_count);
        forwardCountText = (TextView) headerView.findViewById(R.id.forward_count);
        feedbackText = (TextView) headerView.findViewById(R.id.feedback);

        headImage.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        followImage.setOnClickListener(this);
        feedbackText.setOnClickListener(this);

        guests1Layout = headerView.findViewById(R.id.playopus_guests1_layout);
        guests2Layout = headerView.findViewById(R.id.playopus_guests2_layout);
        guests3Layout = headerView.findViewById(R.id.playopus_guests3_layout);
        guests4Layout = headerView.findViewById(R.id.playopus_guests4_layout);
        guests5Layout = headerView.findViewById(R.id.playopus_guests5_layout);

        guests1Image = (NetworkImageView) headerView.findViewById(R.id.playopus_guests1_img);
        guests2Image = (NetworkImageView) headerView.findViewById(R.id.playopus_guests2_img);
        guests3Image = (NetworkImageView) headerView.findViewById(R.id.playopus_guests3_img);
        guests4Image = (NetworkImageView) headerView.findViewById(R.id.playopus_guests4_img);
        guests5Image = (NetworkImageView) headerView.findViewById(R.id.playopus_guests5_img);
        guestsEmptyText = (TextView) headerView.findViewById(R.id.playopus_guests_empty);

        guests1Image.setOnClickListener(this);
        guests2Image.setOnClickListener(this);
        guests3Image.setOnClickListener(this);
        guests4Image.setOnClickListener(this);
        guests5Image.setOnClickListener(this);
        guestsEmptyText.setOnClickListener(this);

        // guest集合
        guestLayouts.add(guests1Layout);
        guestLayouts.add(guests2Layout);
        guestLayouts.add(guests3Layout);
        guestLayouts.add(guests4Layout);
        guestLayouts.add(guests5Layout);

        // guest头像集合
        guestImages.add(guests1Image);
        guestImages.add(guests2Image);
        guestImages.add(guests3Image);
        guestImages.add(guests4Image);
        guestImages.add(guests5Image);

        listView.addHeaderView(headerView);

        // 浮动 tab 布局
        floatTabView = hostActivity.getLayoutInflater().inflate(R.layout.ktv_playopus_floattab, null);
        floatTabView.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dipToPx(hostActivity, 50.0F)));
        listView.addHeaderView(floatTabView);

        floatCommentText = (TextView) floatTabView.findViewById(R.id.float_comment);
        floatPraiseText = (TextView) floatTabView.findViewById(R.id.float_praise);

        floatArrow1 = (ImageView) floatTabView.findViewById(R.id.float_arrow1);
        floatArrow3 = (ImageView) floatTabView.findViewById(R.id.float_arrow3);
        floatArrow3.setVisibility(View.GONE);

        photoSwitcher = new PhotoSlideshow(hostActivity, imageLoader,
                headerView.findViewById(R.id.photo_switch_layout),
                (ImageSwitcher) headerView.findViewById(R.id.photo_switcher));
        addIgnoredView(playerLayout);

    }

    /**
     * The stored preference defaults to 1, which means on. toggleDanmu writes 2 for off, and any
     * value other than 1, or an API below 14, starts danmu off. It needs imageLoader, so it runs
     * after onViewCreated creates it.
     */
    private void initDanmuView(View view) {
        danmuButton = (TextView) view.findViewById(R.id.ktv_danmu_btn);
        danmuButton.setOnClickListener(this);
        danmuButton.setMaxHeight(getTitleBar().getTitleBarView().getHeight());

        danmuView = new DanmuView(this, imageLoader);

        int switchDanmu = getActivity().getSharedPreferences("DANMU_SWITCH", getActivity().MODE_PRIVATE).getInt(
                "DANMU_SWITCH", 1);

        if (switchDanmu == 1 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            danmuEnabled = true;
            setDanmuState(true);
        } else {
            danmuEnabled = false;
            setDanmuState(false);
        }
    }

    /**
     * Posted to the handler so the lyric view and the title bar have been laid out and report real
     * heights for the padding. Existing children are removed first, so reloading the opus does not
     * stack a second DanmuView in the frame.
     */
    private void setupDanmuView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout layout = (FrameLayout) headerView.findViewById(R.id.ktv_danmu);
                    layout.bringToFront();
                    danmuView.loadOpus(opusId);
                    danmuView.setPaddingBottom(lyricView.getHeight());
                    danmuView.setPaddingTop(getTitleBar().getTitleBarView().getHeight());
                    danmuView.setOpusOwerId(opusOwnerId);
                    if (layout.getChildCount() > 0) {
                        layout.removeAllViews();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        layout.addView(danmuView, FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        danmuButton.setVisibility(View.GONE);
                        danmuView.stopAnimation();
                    }
                }
            });
        }
    }

    /**
     * Persists the new choice before flipping danmuEnabled, so the preference and the flag agree
     * afterwards. The button text and background describe the state being switched to.
     */
    private void toggleDanmu() {
        if (danmuEnabled) {
            danmuButton.setText("弹幕OFF");
            danmuButton.setBackgroundResource(R.drawable.ktv_danmu_off);

            getActivity().getSharedPreferences("DANMU_SWITCH", getActivity().MODE_PRIVATE).edit()
                    .putInt("DANMU_SWITCH", 2).commit();
            danmuView.pause();
        } else {
            danmuButton.setText("弹幕ON");
            danmuButton.setBackgroundResource(R.drawable.ktv_danmu_on);

            getActivity().getSharedPreferences("DANMU_SWITCH", getActivity().MODE_PRIVATE).edit()
                    .putInt("DANMU_SWITCH", 1).commit();
            danmuView.resume();
        }
        danmuEnabled = !danmuEnabled;
    }

    /**
     * Changes only the button and the DanmuView. It neither persists the choice nor touches
     * danmuEnabled, which callers set themselves.
     */
    private void setDanmuState(boolean swit) {
        if (!swit) {
            danmuButton.setText("弹幕OFF");
            danmuButton.setBackgroundResource(R.drawable.ktv_danmu_off);
            danmuView.pause();
        } else {
            danmuButton.setText("弹幕ON");
            danmuButton.setBackgroundResource(R.drawable.ktv_danmu_on);
            danmuView.resume();
        }
    }

    /**
     * Shows the current user's own comment or praise as a local danmu item, with a different
     * background when the user owns the opus. The reply name may be null for a plain comment or a
     * praise.
     */
    private void addDanmuItem(String str, String author, String reply) {
        DanmuMessage item = new DanmuMessage();
        if (GlobalUser2.getKtvUserId() == opusOwnerId) {
            item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_1);
        } else {
            item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_2);
        }
        item.setIconPath(GlobalUser2.avatarUrl);
        item.setUserId((long) GlobalUser2.getKtvUserId());
        item.setText(str);
        item.setReplyUserName(reply);
        item.setUserName(author);
        item.setType(1);
        danmuView.addItem(item);
    }

    /**
     * Spacer row added as the list footer. It starts at height 0 and is later sized by
     * adjustFooterHeight.
     */
    private void initFooterView() {
        footerView = new View(hostActivity);
        setFooterHeight(0);
        footerView.setBackgroundColor(hostActivity.getResources().getColor(R.color.ktv_bg_white));
        listView.addFooterView(footerView);
    }

    /**
     * Called from onViewCreated and again from every restorePlayback, so this page's listeners
     * replace any set before. The stub callbacks can arrive off the main thread, so view work is
     * moved with runOnUiThread.
     */
    private void initPlayer() {
        LogUtil.debug("PlayOpusFragment initPlayer" + viewCreatedTime);
        PlayerFacade.setLocalMode(false);
        PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.debug("PlayOpusFragment setOnPreparedListener..." + viewCreatedTime);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() // 放到ui线程
                    {
                        updateMediaNotification();
                        duration = PlayerFacade.getPlayDurationMs();
                        LogUtil.debug("PlayOpusFragment setOnPreparedListener:" + duration);
                        // A saved resumePosition is applied once, on the first prepare after it
                        // was stored, and then cleared so later prepares start from the beginning.
                        if (resumePosition != 0) {
                            PlayerFacade.seekTo((int) resumePosition);
                            resumePosition = 0;
                        }
                        syncProgress();
                        handler.removeCallbacks(progressUpdater);
                        handler.postDelayed(progressUpdater, 300);
                    }
                });
                // The listen report fires 5000 ms after prepare, unless onDestroyView's
                // removeCallbacksAndMessages drops it first.
                handler.postDelayed(new Runnable() { // 延迟5s
                    public void run() {
                        reportPlayStart();
                    }
                }, 5000);
                StatisticsUtil.reportSuccess(getActivity(), 10023);
            }
        });
        PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.debug("PlayOpusFragment playOnCompletion");
                // On completion the same hash is started again, so the opus loops, and the danmu
                // track is reset to match.
                playCurrentOpus();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        danmuView.reset();
                    }
                });
                StatisticsUtil.reportSuccess(getActivity(), 10024);
            }
        });
        PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(final int what, final int extra) throws RemoteException {
                LogUtil.error("RecordFragment Player Error:what=" + what + ",extra=" + extra);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 104 with no SD card gets the SD card message. Otherwise the
                        // toast depends on network availability, and with no network the loading
                        // spinner is left showing.
                        if (what == 104 && !com.zaltatro.common.utils.NetworkUtils.isSdCardAvailable()) {
                            ToastUtils.showLong(hostActivity, "未检测到SD卡，请检查是否正确插入");
                        } else if (DeviceUtils.isNetworkAvailable(getActivity())) {
                            String errmsg = "作品播放失败！";
                            if (!com.zaltatro.common.utils.NetworkUtils.isSdCardAvailable()) {
                                errmsg = "未检测到SD卡，请检查是否正确插入";
                            }
                            ToastUtils.showLong(hostActivity, errmsg);
                            if (playLoadingView.getVisibility() == View.VISIBLE) {
                                playLoadingView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showLong(hostActivity, "未找到可用网络连接");
                            playLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                StatisticsUtil.reportFailure(getActivity(), 10023);
            }
        });
        // 检测播放器缓冲状态
        PlayerFacade.setPlaybackListener(new KtvPlayerBufferListener.Stub() {
            @Override
            public void onBufferEnd() throws RemoteException {
                LogUtil.debug("PlayOpusFragment onBufferEnoughStart()");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playLoadingView.getVisibility() == View.VISIBLE) {
                            playLoadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onBufferStart() throws RemoteException {
                LogUtil.debug("PlayOpusFragment onBufferNotEnoughPause()");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playLoadingView.getVisibility() == View.GONE) {
                            playLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onBufferUpdate(int args) throws RemoteException {
            }
        });
    }

    /**
     * Shows "nickname - opus name" with the owner's 160-pixel thumbnail in the media notification.
     * It does nothing while baseInfo is null.
     */
    private void updateMediaNotification() {
        String displayString = null;
        String headUrl = "";

        if (baseInfo != null) {
            if (baseInfo.getPlayer() != null) {
                headUrl = UrlUtils.getThumb160Url(baseInfo.getPlayer().getHeadImg());
            }

            displayString = baseInfo.getPlayer().getNickname() + " - " + baseInfo.getOpusName();
            KtvNotificationManager.getInstance()
                    .refreshNotification(imageLoader, displayString, headUrl, true);
        }
    }

    /**
     * Runs after prepare. The lyric is reset to the seek bar's current value, and both bars get
     * the new duration with the position set to 0.
     */
    private void syncProgress() {
        if (hasSong) {
            lyricController.reset();
            lyricController.setCurrentTime(seekBar.getProgress());
            lyricController.refresh();
        }
        duration = PlayerFacade.getPlayDurationMs();
        updateProgress((int) duration, 0);
        updatePlayButtons();
    }

    /**
     * Both bars share one millisecond range, so max and progress are set on each. For example,
     * duration 215000 makes 215000 the maximum of both.
     */
    private void updateProgress(int duration, int position) {
        seekBar.setMax(duration);
        playProgress.setMax(duration);
        seekBar.setProgress(position);
        playProgress.setProgress(position);
        endTimeText.setText(String.format("%s", TimeUtils.formatMillisDuration(duration)));
    }

    /**
     * Reposts itself every 300 ms for as long as isAlive() holds. Callers remove it before
     * posting, so repeated resumes or prepares do not start parallel loops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isAlive()) {
                if (!seeking && !progressUpdatePaused) {
                    long postion = PlayerFacade.getPlayPositionMs();
                    if (hasSong) {
                        lyricController.setCurrentTime(postion);
                        lyricController.refresh();
                    }
                    updateProgress((int) PlayerFacade.getPlayDurationMs(), (int) postion);
                    updatePlayButtons();
                }
                handler.postDelayed(this, 300);
            }
        }
    };

    /**
     * The labels inside the list restore that tab's saved scroll offset. The pinned labels jump to
     * list position 1 so the tab strip sits at floatTabTop. A tab's list is fetched only the first
     * time it is opened.
     */
    private void initTabListeners() {
        floatCommentText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                switchTab(Tab.COMMENT);
                if (commentLoadMode == LoadMode.LOADMORE && commentLoading) {
                    refreshListView.showFootLoading();
                } else {
                    refreshListView.hiddenFootLoading();
                }
                adjustFooterHeight();
                listView.scrollTo(commentScrollX, commentScrollY);
                if (!opusAdapter.isCommentLoaded()) {
                    fetchComments(opusId, 0, 0);
                }
            }
        });
        floatPraiseText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                switchTab(Tab.PRAISE);
                if (praiseLoadMode == LoadMode.LOADMORE && praiseLoading) {
                    refreshListView.showFootLoading();
                } else {
                    refreshListView.hiddenFootLoading();
                }
                adjustFooterHeight();
                listView.scrollTo(praiseScrollX, praiseScrollY);
                if (!opusAdapter.isPraiseLoaded()) {
                    fetchPraises(opusId, 0);
                }
            }
        });
        topCommentText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                switchTab(Tab.COMMENT);
                if (commentLoadMode == LoadMode.LOADMORE && commentLoading) {
                    refreshListView.showFootLoading();
                } else {
                    refreshListView.hiddenFootLoading();
                }
                adjustFooterHeight();
                // A floatTabTop of 0 or less falls back to an offset of -1.
                listView.setSelectionFromTop(1, floatTabTop > 0 ? floatTabTop : -1);
                if (!opusAdapter.isCommentLoaded()) {
                    fetchComments(opusId, 0, 0);
                }
            }
        });
        topPraiseText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                switchTab(Tab.PRAISE);
                if (praiseLoadMode == LoadMode.LOADMORE && praiseLoading) {
                    refreshListView.showFootLoading();
                } else {
                    refreshListView.hiddenFootLoading();
                }
                adjustFooterHeight();
                listView.setSelectionFromTop(1, floatTabTop > 0 ? floatTabTop : -1);
                if (!opusAdapter.isPraiseLoaded()) {
                    fetchPraises(opusId, 0);
                }
            }
        });

        // lastProgress tracks the thumb, and releasing it seeks there. When the status is 4 and
        // the thumb was dragged to the very end, the opus is started again. Lyrics follow the
        // thumb only while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerFacade.seekTo(lastProgress);
                seeking = false;
                LogUtil.debug("onStopTrackingTouch lastprogress:" + lastProgress);
                LogUtil.debug("onStopTrackingTouch max:" + seekBar.getMax());
                if (PlayerFacade.getPlayStatus() == 4 && lastProgress == seekBar.getMax()) {
                    playCurrentOpus();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
                startTimeText.setText(String.format("%s", TimeUtils.formatMillisDuration(progress)));
                if (seeking && hasSong) {
                    lyricController.setCurrentTime(progress);
                    lyricController.refresh();
                }
            }
        });
    }

    /**
     * The adapter is told the tab on every call, but arrows and colours are restyled only when the
     * tab actually changes.
     */
    private void switchTab(Tab state) {
        opusAdapter.setCurrentTab(state);
        if (currentTab != state) {
            currentTab = state;
            if (Tab.COMMENT == state) {
                floatArrow1.setVisibility(View.VISIBLE);
                floatArrow3.setVisibility(View.GONE);
                topArrow1.setVisibility(View.VISIBLE);
                topArrow3.setVisibility(View.GONE);
                floatCommentText.setTextColor(Color.parseColor("#333333"));
                floatPraiseText.setTextColor(Color.parseColor("#848484"));
                topCommentText.setTextColor(Color.parseColor("#333333"));
                topPraiseText.setTextColor(Color.parseColor("#848484"));
            } else if (Tab.FORWARDING == state) {
                floatArrow1.setVisibility(View.GONE);
                floatArrow3.setVisibility(View.GONE);
                topArrow1.setVisibility(View.GONE);
                topArrow3.setVisibility(View.GONE);
                floatCommentText.setTextColor(Color.parseColor("#848484"));
                floatPraiseText.setTextColor(Color.parseColor("#848484"));
                topCommentText.setTextColor(Color.parseColor("#848484"));
                topPraiseText.setTextColor(Color.parseColor("#848484"));
            } else if (Tab.PRAISE == state) {
                floatArrow1.setVisibility(View.GONE);
                floatArrow3.setVisibility(View.VISIBLE);
                topArrow1.setVisibility(View.GONE);
                topArrow3.setVisibility(View.VISIBLE);
                floatCommentText.setTextColor(Color.parseColor("#848484"));
                floatPraiseText.setTextColor(Color.parseColor("#333333"));
                topCommentText.setTextColor(Color.parseColor("#848484"));
                topPraiseText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Saves per-tab scroll offsets when scrolling goes idle. onScroll decides whether the pinned
     * tab strip, the solid title bar, danmu and the slideshow apply. The paused flag from the base
     * class skips all of this while the page is paused.
     */
    private void initListListeners() {
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (currentTab == Tab.COMMENT) {
                        commentScrollX = listView.getScrollX();
                        commentScrollY = listView.getScrollY();
                    } else if (currentTab == Tab.FORWARDING) {
                        forwardScrollX = listView.getScrollX();
                        forwardScrollY = listView.getScrollY();
                    } else if (currentTab == Tab.PRAISE) {
                        praiseScrollX = listView.getScrollX();
                        praiseScrollY = listView.getScrollY();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (paused) {
                    return;
                }
                floatTabTop = floatTabView.getTop();
                // Once the header row has scrolled fully out, the pinned tab strip and a solid
                // title bar take over, and danmu and the slideshow stop.
                if (firstVisibleItem > 0) {
                    floatTabLayout.setVisibility(View.VISIBLE);
                    floatTabLayout.bringToFront();
                    getTitleBar().getTitleBarView().setBackgroundColor(SkinManager.getThemeColor());
                    danmuView.pause();
                    pausePhotoSwitcher();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        danmuButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    floatTabLayout.setVisibility(View.GONE);
                    View v = view.getChildAt(0);
                    if (v != null) {
                        int top = v.getTop();
                        // The photo counts as visible while the header has moved less than the
                        // player height minus the lyric, control and title bar heights. For
                        // example, 810 - 120 - 100 - 150 = 440, so a header top of -300 keeps the
                        // transparent title bar.
                        if (Math.abs(top) < playerLayout.getHeight() - lyricView.getHeight()
                                - controlLayout.getHeight() - getTitleBar().getTitleBarView().getHeight()) {
                            getTitleBar().getTitleBarView().setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
                            if (danmuEnabled) {
                                danmuView.resume();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                danmuButton.setVisibility(View.VISIBLE);
                            }

                            updatePhotoSwitcher();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                danmuButton.setVisibility(View.INVISIBLE);
                            }
                            danmuView.pause();
                            getTitleBar().getTitleBarView().setBackgroundColor(SkinManager.getThemeColor());
                        }
                    }
                    // As soon as the in-list tab strip slides under the title bar, the pinned copy
                    // is shown over it so the tabs never disappear.
                    v = view.getChildAt(1);
                    if (v != null) {
                        int top = v.getTop();
                        if (top < getTitleBar().getTitleBarView().getHeight()) {
                            floatTabLayout.setVisibility(View.VISIBLE);
                            floatTabLayout.bringToFront();
                        }
                    }
                }
            }
        });

        // Pull-down pauses playing audio, returns to the comment tab, clears the lists and reloads
        // the info without the full-screen loading view.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.debug("PlayOpusFragment onPullDownToRefresh");
                if (PlayerFacade.getPlayStatus() == 3) {
                    PlayerFacade.pausePlay();
                }
                switchTab(Tab.COMMENT);
                opusAdapter.reset();
                fetchOpusInfo(opusId, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.debug("PlayOpusFragment onPullUpToRefresh");
                // Pull-up loads more only when the current list holds at least 100 items, the page
                // size requested. The cursor is the last comment's id, or the last praise's time.
                if (currentTab == Tab.COMMENT && !commentLoading) { // 加载更多评论
                    int size = opusAdapter.getCommentList().size();
                    if (size >= 100) {
                        commentLoadMode = LoadMode.LOADMORE;
                        fetchComments(opusId,
                                opusAdapter.getCommentList().get(size - 1).getCommentId(), 0);
                    }
                } else if (currentTab == Tab.PRAISE && !praiseLoading) {
                    int size = opusAdapter.getPraiseList().size();
                    if (size >= 100) {
                        praiseLoadMode = LoadMode.LOADMORE;
                        fetchPraises(opusId,
                                opusAdapter.getPraiseList().get(size - 1).getPraiseTime());
                    }
                } else {
                    refreshListView.setLoadMoreEnable(false);
                    refreshListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Runs from the delayed message 256 and does nothing if the controls were already collapsed by
     * hand.
     */
    private void hidePlayControls() {
        if (controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            playProgress.setVisibility(View.VISIBLE);
        }
    }

    /** A new load of the work starts its comment, forward and praise lists from the first page. */
    private void resetLoadState() {
        commentLoadMode = forwardLoadMode = praiseLoadMode = LoadMode.NORMAL;
        commentLoading = forwardLoading = praiseLoading = false;
    }

    /**
     * Clears the per-list modes and flags before a full load with the loading view. The pull-down
     * path calls fetchOpusInfo directly instead.
     */
    private void loadOpus() {
        resetLoadState();
        fetchOpusInfo(opusId, true);
    }

    /**
     * isShowLoading is true for the first load, a new opus and an error retry. If the page is no
     * longer alive when the response arrives, it is closed instead of bound.
     */
    private void fetchOpusInfo(long opusId, boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingState();
        }
        LogUtil.debug("PlayOpusFragment getOpusInfo()");
        OpusInfoApi getOpusInfoV3Protocol = new OpusInfoApi(hostActivity);
        getOpusInfoV3Protocol.getOpusInfo(opusId, new OpusInfoApi.OpusInfoCallback() {
            @Override
            public void onSuccess(Opus.SGetOpusInfo_V3 object) {
                LogUtil.debug("PlayOpusFragment getOpusInfo() success");
                if (!isAlive()) {
                    LogUtil.debug("PlayOpusFragment isAlive false");
                    finish();
                } else {
                    onOpusInfoLoaded(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("getOpusInfo() fail:" + msg);
                onOpusInfoFailed(msg, type);
            }
        });
    }

    /**
     * Status 0 or -1 shows a dialog and stops here. Otherwise playback starts, song and lyric
     * loading begins, the header, danmu and guests are bound, follow and praise state is fetched,
     * and the first comment page is requested. A null body only completes the refresh.
     */
    private void onOpusInfoLoaded(Opus.SGetOpusInfo_V3 object) {
        refreshListView.onRefreshComplete();
        if (object != null && object.getBaseInfo() != null) {
            LogUtil.debug("getOpusInfo success");
            showContentState();
            if (object.getBaseInfo().getStatus() == 0 || object.getBaseInfo().getStatus() == -1) {
                // 作品已删除或违规
                showOpusUnavailable(object.getBaseInfo().getStatus());
                return;
            }

            baseInfo = object.getBaseInfo();
            opusHash = object.getBaseInfo().getOpusHash();
            // Without an opus hash nothing can play, so a toast reports the failure while the rest
            // of the info is still shown.
            if (!TextUtils.isEmpty(opusHash)) {
                playCurrentOpus();
            } else {
                ToastUtils.showLong(hostActivity, "获取作品信息失败!");
            }

            getTitleBar().setTitle(baseInfo.getOpusName());
            songId = object.getBaseInfo().getSongId();
            songHash = object.getBaseInfo().getSongHash();
            if ("kgsingqc".equals(songHash)) {
                hasSong = false;
            } else {
                hasSong = true;
                fetchSongInfo(songId, songHash);
            }

            // 显示基本 信息
            bindOpusInfo(object);
            // 设置弹幕
            setupDanmuView();

            // 初始化贵宾数据
            guests.clear();
            if (object.getPlayerinfoList() != null) {
                guests.addAll(object.getPlayerinfoList());
            }
            updateGuests();

            // 获取关注和点赞状态
            fetchFocusAndPraiseState();

            // 评论，转发，赞数
            commentCount = object.getCommentNum(); // 评论数
            forwardCount = object.getForwardNum(); // 转发数
            praiseCount = object.getPraiseNum(); // 赞数
            updateCounts();
            fetchComments(object.getBaseInfo().getOpusId(), 0, 0);
            updatePhotoSwitcher();
            listView.invalidate();
        }
    }

    private void onOpusInfoFailed(String msg, ErrorType type) {
        LogUtil.debug("getOpusInfo fail:" + msg);
        refreshListView.onRefreshComplete();
        showErrorState();
    }

    private void showOpusUnavailable(int status) {

        String str = "作品被主人狠心的删除啦";
        if (status == -1) {

            str = "作品违规,被送进小黑屋出不来啦";
        }
        DialogUtils.showConfirmDialogNoTitle(hostActivity, str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Fills the owner row, description, relative creation time and counts. Sex 0 shows the female
     * icon and any other value the male icon. The follow button is hidden when the viewer owns the
     * opus.
     */
    private void bindOpusInfo(Opus.SGetOpusInfo_V3 object) {
        baseInfo = object.getBaseInfo();
        if (baseInfo != null) {
            if (baseInfo.getPlayer() != null) {
                Scommon.PlayerBase pb = baseInfo.getPlayer();
                opusOwnerId = pb.getPlayerId();
                nicknameText.setText(pb.getNickname());
                loadHeadImage(headImage, imageLoader, pb.getHeadImg(), R.drawable.ktv_circular_head_size_148);
                if (pb.getSex() == 0) {
                    sexImage.setImageResource(R.drawable.ktv_female_icon);
                } else {
                    sexImage.setImageResource(R.drawable.ktv_male_icon);
                }
                if (GlobalUser2.getKtvUserId() == opusOwnerId) {
                    followImage.setVisibility(View.GONE);
                }
                loadAuthIcon(baseInfo.getPlayer().getAuthState());
            }

        }

        if (baseInfo != null) {
            getTitleBar().setTitle(baseInfo.getOpusName());
            ZoneTextHelper.setText(hostActivity, describeText, "简介:" + baseInfo.getDescr());
            createTimeText.setText(TimeUtils.formatRelativeTime(baseInfo.getCreateTime()));
        }
        // A listen count of 0 is shown as 1.
        int listenCount = object.getListenNum() == 0 ? 1 : object.getListenNum();// 收听数最少显示1
        playCountText.setText(StringUtils.formatCount((long) listenCount) + "人听过"); // 播放次数
        forwardCountText.setText(StringUtils.formatCount((long) object.getForwardNum()) + "次转发"); // 转发次数
    }

    /**
     * get user follow state and praise state
     */
    private void fetchFocusAndPraiseState() {
        if (GlobalUser2.isKtvLoggedIn()) {
            LogUtil.debug("getFocusAndPraiseState()");
            OpusPrivateInfoApi getOpusPrivateInfoProtocol = new OpusPrivateInfoApi(hostActivity);
            getOpusPrivateInfoProtocol.getOpusPrivateInfo(opusId, GlobalUser2.getKtvUserId(),
                    new OpusPrivateInfoApi.OpusPrivateInfoCallback() {
                @Override
                public void onSuccess(Opus.SGetOpusPrivateInfo object) {
                    LogUtil.debug("getFocusAndPraiseState() success");
                    if (object != null) {
                        isPraised = object.getIsPraise();
                        updatePraiseButton();
                        followState = object.getIsFocus();
                        updateFollowButton();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    LogUtil.debug("getFocusAndPraiseState() fail:" + msg);
                    ToastUtils.showShort(hostActivity, "获取作品的关注和点赞状态失败！");
                }
            });
        }
    }

    private void updateFollowButton() {
        if (followState == 1) {
            followImage.setImageResource(R.drawable.ktv_follow_one);
        } else if (followState == 2) {
            followImage.setImageResource(R.drawable.ktv_follow_each);
        } else {
            followImage.setImageResource(R.drawable.ktv_follow_none);
        }
    }

    /**
     * Shows up to five guest avatars. With 3 guests, slots 0 to 2 become visible and slots 3 and 4
     * INVISIBLE, keeping their space. With 0 guests only the empty text shows. With 7 guests only
     * the first five appear.
     */
    private void updateGuests() {
        int visibleCount = Math.min(guests.size(), 5);
        LogUtil.debug("PlayOpusFragment guest size:" + visibleCount);
        if (visibleCount == 0) {
            guestsEmptyText.setVisibility(View.VISIBLE);
        } else {
            guestsEmptyText.setVisibility(View.GONE);
        }
        for (int i = 0; i < visibleCount; i++) {
            guestLayouts.get(i).setVisibility(View.VISIBLE);
            loadHeadImage(guestImages.get(i), imageLoader, guests.get(i).getHeadImg(), R.drawable.ktv_circular_head_size_96);
        }
        int unVisibleCount = 5 - visibleCount;
        if (unVisibleCount > 0) {
            for (int j = visibleCount; j < guestLayouts.size(); j++) {
                guestLayouts.get(j).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the in-list and pinned tab labels showing the same comment and praise numbers.
     */
    private void updateCounts() {
        topCommentText.setText("评论 " + commentCount);
        topPraiseText.setText("赞 " + praiseCount);
        floatCommentText.setText("评论 " + commentCount);
        floatPraiseText.setText("赞 " + praiseCount);
    }

    /**
     * The praised state uses the skin's theme colours, so onSkinChanged calls this again to
     * recolour it.
     */
    private void updatePraiseButton() {
        if (isPraised) {
            praiseText.setText("已赞");
            praiseIcon.setImageResource(R.drawable.ktv_opus_praised);
            praiseIcon.setColorFilter(SkinManager.getThemeIconColor());
            praiseText.setTextColor(SkinManager.getThemeColor());
        } else {
            praiseText.setText("点赞");
            praiseIcon.setImageResource(R.drawable.ktv_playopus_praise_selector);
            praiseText.setTextColor(hostActivity.getResources().getColor(
                    R.color.ktv_playopus_bottombar_text_selector));
        }
    }

    /**
     * Does nothing until onOpusInfoLoaded has stored a non-empty hash, which makes early calls
     * from restorePlayback or onCompletion harmless.
     */
    private void playCurrentOpus() {
        if (!TextUtils.isEmpty(opusHash)) // 如果不为空，开始播放
        {
            LogUtil.debug("PlayOpusFragment play:" + opusHash);
            PlayerFacade.startPlayByHash(opusHash);
        }
    }

    /**
     * On success the song is kept for the sing button and its lyric is loaded. On failure song
     * stays null, and the sing button then reports the accompaniment as unavailable.
     */
    private void fetchSongInfo(int songId, String songHash) {
        LogUtil.debug("getSongInfo");
        SongSpecifyApi sp = new SongSpecifyApi(hostActivity);
        sp.fetchSongSpecify(songId, songHash, new SongSpecifyApi.SongSpecifyCallback() {

            @Override
            public void onSuccess(Songs.RespSongSpecify object) {
                LogUtil.debug("getSongInfo success");
                if (object != null) {
                    song = object.getSong();
                    loadLyric(song);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("getSongInfo fail:" + msg);
            }
        });
    }

    /**
     * Loads the lyric file returned by SongHelper. A NoClassDefFoundError from the loader leaves
     * info null, and nothing changes. Parsed data goes to both the controller and the view, and
     * danmu's bottom padding is refreshed to the lyric's height.
     */
    private void loadLyric(Songs.Song song) {
        LogUtil.debug("loadLyric");
        SongHelper.getLyric(hostActivity, song.getSongId(), song.getSingerName(), song.getSongName(), song.getPlayTime(),
                song.getHashKey(),
                new SongHelper.LyricListener() {
                    public void onLyricError(int errorCode) {

                    }

                    public void onLyricReady(String krcFilePath, String lyricId) {
                        LogUtil.debug("loadLyric success filePath:" + krcFilePath);
                        LyricLoader loader = new LyricLoader();
                        LyricInfo info = null;
                        try {
                            info = loader.load(krcFilePath);
                        } catch (java.lang.NoClassDefFoundError e) {
                        }

                        if (info != null) {
                            LyricData lyricData = info.lyricData;
                            if (lyricData == null) {
                                ToastUtils.showShort(hostActivity, "歌词解析失败");
                                LogUtil.debug("loadLyric parse fail errorLine:" + info.errorLine);
                                LogUtil.debug("loadLyric parse fail errorLineNum:" + info.errorLineNum);
                            } else {
                                lyricController.setLyricData(lyricData);
                                lyricView.setLyricData(info.lyricData);
                                danmuView.setPaddingBottom(lyricView.getHeight());

                                String[][] words = lyricData.getWords();
                                lyricData.getRowBeginTime();
                                lyricData.getWordBeginTime();

                                for (int i = 0; i < words.length; i++) {
                                    String[] wordLine = words[i];
                                    for (int j = 0; j < wordLine.length; j++) {
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * set user follow state
     *
     * @param friendId follow target id
     * @param type follow or not 0 for follow, other for not follow
     */
    private void followUser(int friendId, final int type) {
        Object tag = followImage.getTag(R.id.ktv_view_clickable_tag);
        if (tag != null && tag instanceof Integer) { // 防止多次点击
            if ((int) (Integer) tag == 0) {
                return;
            }
        }
        followImage.setTag(R.id.ktv_view_clickable_tag, 0);
        LogUtil.info("关注：" + type);
        FocusProtocol fp = new FocusProtocol(hostActivity);
        fp.requestFocus(friendId, type, new FocusProtocol.FocusCallback() {
            @Override
            public void onSuccess(Friend.SFocus object) {
                followImage.setTag(R.id.ktv_view_clickable_tag, 1); // 恢复点击
                if (object != null && object.getResult() == 0) {
                    if (type == 1) {
                        ToastUtils.showLong(hostActivity, "取消关注成功");
                    } else {
                        ToastUtils.showLong(hostActivity, "关注成功");
                    }

                    followState = object.getIsFocus();
                    updateFollowButton();
                } else {
                    if (type == 1) {
                        ToastUtils.showLong(hostActivity, "取消关注失败");
                    } else {
                        ToastUtils.showLong(hostActivity, "关注失败");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType t) {
                followImage.setTag(R.id.ktv_view_clickable_tag, 1);// 恢复点击
                if (type == 1) {
                    ToastUtils.showShort(hostActivity, TextUtils.isEmpty(msg) ? "取消关注失败" : msg);
                } else {
                    ToastUtils.showShort(hostActivity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
                }
            }
        });
    }

    /**
     * get opus comments
     *
     * @param opusId opus id
     * @param lastCommentId id of the last loaded comment
     * @param lastTime time stamp for user list order
     */
    private void fetchComments(long opusId, long lastCommentId, long lastTime) {
        LogUtil.debug("getOpusCommentList");
        if (!commentLoading) {
            commentLoading = true;
            OpusCommentListApi cp = new OpusCommentListApi(hostActivity);
            cp.getOpusCommentList(opusId, 100, lastCommentId, lastTime, 0,
                    new OpusCommentListApi.OpusCommentListCallback() {
                        @Override
                        public void onSuccess(List<Opus.CommentData> object) {
                            LogUtil.debug("getOpusCommentList success:" + (object == null ? 0 : object.size()));
                            opusAdapter.setCommentLoaded(true);
                            opusAdapter.setCommentError(false);
                            if (object != null) {
                                if (currentTab == Tab.COMMENT) {
                                    refreshListView.setLoadMoreEnable(object.size() >= 100);
                                }
                                if (commentLoadMode == LoadMode.NORMAL
                                        || commentLoadMode == LoadMode.REFRESH) {
                                    opusAdapter.setCommentList(object);
                                } else {
                                    opusAdapter.appendCommentList(object);
                                }
                            }
                            if (currentTab == Tab.COMMENT) {
                                refreshListView.onRefreshComplete();
                            }
                            commentLoading = false;
                            adjustFooterHeight();
                            listView.invalidate();
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ErrorType type) {
                            LogUtil.debug("getOpusCommentList fail:" + msg);
                            opusAdapter.setCommentLoaded(true);
                            opusAdapter.setCommentError(true);
                            opusAdapter.notifyDataSetChanged();

                            commentLoading = false;
                            if (currentTab == Tab.COMMENT) {
                                refreshListView.onRefreshComplete();
                            }
                            adjustFooterHeight();
                            listView.invalidate();
                        }
                    });
        }
    }

    /**
     * get opus praisers
     *
     * @param opusId opus id
     * @param lastTime time stamp for user list order
     */
    private void fetchPraises(long opusId, long lastTime) {
        LogUtil.debug("getOpusPraiseList");
        if (!praiseLoading) {
            praiseLoading = true;
            OpusPraiseListApi opp = new OpusPraiseListApi(hostActivity);
            opp.getOpusPraiseList(opusId, lastTime, 100, new OpusPraiseListApi.OpusPraiseListCallback() {
                @Override
                public void onSuccess(List<Opus.PraiseInfo> object) {
                    LogUtil.debug("getOpusPraiseList success:" + (object == null ? 0 : object.size()));
                    opusAdapter.setPraiseLoaded(true);
                    opusAdapter.setPraiseError(false);
                    if (object != null) {
                        if (currentTab == Tab.PRAISE) {
                            refreshListView.setLoadMoreEnable(object.size() >= 100);
                        }
                        if (praiseLoadMode == LoadMode.NORMAL || praiseLoadMode == LoadMode.REFRESH) {
                            opusAdapter.setPraiseList(object);
                        } else {
                            opusAdapter.appendPraiseList(object);
                        }
                    }
                    refreshListView.onRefreshComplete();
                    praiseLoading = false;
                    adjustFooterHeight();
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    LogUtil.debug("getOpusPraiseList fail:" + msg);
                    opusAdapter.setPraiseLoaded(true);
                    opusAdapter.setPraiseError(true);
                    opusAdapter.notifyDataSetChanged();
                    praiseLoading = false;
                    if (currentTab == Tab.PRAISE) {
                        refreshListView.onRefreshComplete();
                    }
                    adjustFooterHeight();
                }
            });
        }
    }

    /**
     * report play action
     */
    private void reportPlayStart() {
        RecordOpusListenApi rp = new RecordOpusListenApi(hostActivity);
        rp.recordOpusListen(opusId, songId, songHash, null);
    }

    /**
     * 获取关注状态
     */
    private void fetchFocusState(int playerId, int friendId) {
        LogUtil.debug("getFocusState");
        FocusStatusProtocol fp = new FocusStatusProtocol(hostActivity);
        fp.requestFocusStatus(playerId, friendId, new FocusStatusProtocol.FocusStatusCallback() {
            @Override
            public void onSuccess(Friend.SGetFocusStatus object) {
                LogUtil.debug("getFocusState success");
                if (object != null) {
                    followState = object.getIsFocus();
                    updateFollowButton();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("getFocusState fail:" + msg);
            }
        });
    }

    /**
     * Requires loaded info with type 1 or more and sends type - 1, so type 1 becomes 0. On a true
     * result the viewer is prepended to the guests and the praise list, a heart danmu is added and
     * the count rises by one. Every outcome makes the praise controls clickable again.
     */
    private void praiseOpus() {
        LogUtil.debug("praiseOpus");
        if (baseInfo == null || !(baseInfo.getType() >= 1)) {
            praiseBar.setClickable(true);
            guestsEmptyText.setClickable(true);
            praiseIcon.setImageResource(R.drawable.ktv_playopus_praise_selector);
            return;
        }
        PraiseOpusApi pp = new PraiseOpusApi(hostActivity);
        pp.praiseOpus(opusId, baseInfo.getType() - 1, 0, new PraiseOpusApi.PraiseOpusCallback() {
            @Override
            public void onSuccess(Boolean object) {
                LogUtil.debug("praiseOpus success");
                if (object) {
                    isPraised = true;
                    updatePraiseButton();
                    Scommon.PlayerBase.Builder builder = Scommon.PlayerBase.newBuilder();
                    builder.setNickname(GlobalUser2.getPlayerInfo().nickName);
                    builder.setHeadImg(GlobalUser2.getPlayerInfo().avatarUrl);
                    builder.setPlayerId(GlobalUser2.getPlayerInfo().playerId);
                    guests.add(0, builder.build());
                    updateGuests();

                    Opus.PraiseInfo.Builder builder11 = Opus.PraiseInfo.newBuilder();
                    builder11.setPlayerBase(builder.build());
                    opusAdapter.getPraiseList().add(0, builder11.build());
                    opusAdapter.notifyDataSetChanged();
                    if (danmuEnabled) {
                        addDanmuItem("[/爱心]", GlobalUser2.getPlayerInfo().nickName, null);
                    }

                    praiseCount++;
                    updateCounts();
                }
                praiseBar.setClickable(true);
                guestsEmptyText.setClickable(true);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("praiseOpus fail:" + msg);
                praiseBar.setClickable(true);
                guestsEmptyText.setClickable(true);
                praiseIcon.setImageResource(R.drawable.ktv_playopus_praise_selector);
                ToastUtils.showShort(hostActivity, "点赞失败：" + msg);
            }
        });
    }

    /**
     * Whitespace-only text is rejected before the dialog closes. On success a locally built
     * comment is put at the top of the list with the count raised by one. The success toast shows
     * only when danmu is off, since danmu otherwise displays the comment.
     */
    private void sendComment(final String content, long commentId, int replyPlayerId, final String playerNick, int airTime) {
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.showShort(hostActivity, "什么都没写呢");
            return;
        }
        final String text = content;
        commentDialog.dismiss();
        AddOpusCommentApi cp = new AddOpusCommentApi(hostActivity);
        cp.addComment(opusId, text, commentId, GlobalUser2.getKtvUserId(), replyPlayerId, 2, airTime,
                new AddOpusCommentApi.AddOpusCommentCallback() {

                    @Override
                    public void onSuccess(Opus.SAddOpusComment object) {
                        if (object.getCommentId() > 0 && !danmuEnabled) {
                            ToastUtils.makeText(hostActivity, R.drawable.ktv_feedback_success,
                                    "评论成功", Toast.LENGTH_SHORT).show();
                        }

                        Opus.CommentData.Builder builder = Opus.CommentData.newBuilder();
                        builder.setPlayerId(GlobalUser2.getPlayerInfo().playerId);
                        builder.setContent(text);
                        builder.setPlayerHeadimg(GlobalUser2.getPlayerInfo().avatarUrl);
                        builder.setPlayerNick(GlobalUser2.getPlayerInfo().nickName);
                        builder.setTime(System.currentTimeMillis());

                        if (!TextUtils.isEmpty(playerNick)) {
                            Scommon.PlayerBase.Builder pb = Scommon.PlayerBase.newBuilder();
                            pb.setNickname(playerNick);
                            builder.setReplyPlayerBase(pb.build());
                        }

                        opusAdapter.getCommentList().add(0, builder.build());
                        opusAdapter.notifyDataSetChanged();
                        if (danmuEnabled) {
                            addDanmuItem(content, GlobalUser2.getPlayerInfo().nickName, playerNick);
                        }
                        commentCount++;
                        updateCounts();
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType t) {
                        ToastUtils.showShort(hostActivity, "评论失败:" + msg);
                    }
                });
    }

    /**
     * Updates only the praise button. Failures are ignored.
     */
    private void fetchPraiseState(long opusId, int playerId) {
        LogUtil.debug("getPraiseState ->opusId =" + opusId + ",playerId=" + playerId);
        PraiseStatusApi sp = new PraiseStatusApi(hostActivity);
        sp.getPraiseStatus(opusId, playerId, new PraiseStatusApi.PraiseStatusCallback() {
            @Override
            public void onSuccess(Opus.SPraiseStatus object) {
                if (object != null) {
                    isPraised = object.getIsPraise();
                    updatePraiseButton();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {

            }
        });
    }

    /**
     * When the wrapped adapter, which also counts the two headers and the footer, has fewer than
     * pageSize rows, the footer fills the rest of the screen. For example, 1920 - 600 rows - 150
     * tab - 75 status - 144 bar - 150 title gives 801 px.
     */
    private void adjustFooterHeight() {
        int h = 0;
        if (listView.getAdapter().getCount() < pageSize) {
            int itemHeight = measureListHeight(listView);
            if (itemHeight < screenHeight) {
                h = screenHeight
                        - itemHeight
                        - floatTabView.getHeight()
                        - DeviceUtils.getStatusBarHeight(hostActivity)
                        - bottomBar.getHeight()
                        - getTitleBar().getTitleBarView().getHeight();
            }
        }
        setFooterHeight(h);
    }

    /**
     * New layout params are set each time so the list row picks up the new height.
     */
    private void setFooterHeight(int h) {
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, h));
        footerView.invalidate();
    }

    /**
     * Skips header and footer positions, inflates every remaining row without a recycled view and
     * adds up their unconstrained measured heights. The work grows with the number of rows.
     */
    public int measureListHeight(ListViewCompat listview) {
        ListAdapter mAdapter = listview.getAdapter();
        int listViewElementsHeight = 0;
        int items = mAdapter.getCount();
        int headViewCount = listview.getHeaderViewsCount();
        int footViewCount = listview.getFooterViewsCount();
        for (int i = headViewCount; i < items - footViewCount; i++) {
            View childView = mAdapter.getView(i, null, refreshListView);
            if (childView != null) { // 累加 item 的高度
                childView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                listViewElementsHeight += childView.getMeasuredHeight();
            }
        }
        return listViewElementsHeight;
    }

    /**
     * Single dispatch by view id for every view that registered this fragment as its click
     * listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
            startPlayback();
            updateMediaNotification();
        } else if (id == R.id.pause_btn) {
            pausePlayback();
        } else if (id == R.id.playopus_player_layout) {
            LogUtil.debug("play layout click");
            // Tapping the player area toggles the full controls. Each expansion re-arms a 3000 ms
            // message 256, and removeMessages first cancels any earlier timer.
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
                playProgress.setVisibility(View.GONE);
                handler.removeMessages(256);
                handler.sendEmptyMessageDelayed(256, 3000);
            } else {
                controlLayout.setVisibility(View.GONE);
                playProgress.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.follow_btn) {
            Analytics.onEvent(hostActivity, "ktv_av_follow");// 用户点击关注
            LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
                @Override
                public void run() {
                    // followState 0 sends a follow request. Any other state sends type 1.
                    if (followState == 0) {
                        followUser(opusOwnerId, 0);
                    } else {
                        followUser(opusOwnerId, 1);
                    }
                }
            });
        } else if (id == R.id.user_head_img) {
            openZone(opusOwnerId);
        } else if (id == R.id.nickname_text) {
            openZone(opusOwnerId);
        } else if (id == R.id.feedback) {
            Bundle args = new Bundle();
            args.putInt("report_cate", 1);
            args.putLong("PLAY_OPUS_ID_KEY", opusId);
            startFragment(FeedBackFragment.class, args, false);
        } else if (id == R.id.playopus_guests1_img) {
            // Each guest slot opens that guest's zone only if the list is long enough. The
            // analytics event is sent either way.
            if (guests.size() > 0 && guests.get(0) != null) {
                openZone(guests.get(0).getPlayerId());
            }
            Analytics.onEvent(hostActivity, "ktv_av_vip"); // 用户点击VIP头像
        } else if (id == R.id.playopus_guests2_img) {
            if (guests.size() > 1 && guests.get(1) != null) {
                openZone(guests.get(1).getPlayerId());
            }
            Analytics.onEvent(hostActivity, "ktv_av_vip"); // 用户点击VIP头像
        } else if (id == R.id.playopus_guests3_img) {
            if (guests.size() > 2 && guests.get(2) != null) {
                openZone(guests.get(2).getPlayerId());
            }
            Analytics.onEvent(hostActivity, "ktv_av_vip"); // 用户点击VIP头像
        } else if (id == R.id.playopus_guests4_img) {
            if (guests.size() > 3 && guests.get(3) != null) {
                openZone(guests.get(3).getPlayerId());
            }
            Analytics.onEvent(hostActivity, "ktv_av_vip"); // 用户点击VIP头像
        } else if (id == R.id.playopus_guests5_img) {
            if (guests.size() > 4 && guests.get(4) != null) {
                openZone(guests.get(4).getPlayerId());
            }
            Analytics.onEvent(hostActivity, "ktv_av_vip"); // 用户点击VIP头像
        } else if (id == R.id.playopus_guests_empty) {
            LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
                @Override
                public void run() {
                    if (baseInfo == null) {
                        ToastUtils.showShort(hostActivity, "获取作品信息失败");
                    } else {
                        guestsEmptyText.setClickable(false);
                        praiseOpus();
                    }
                }
            });
        } else if (id == R.id.bar_comment) {
            // The bottom comment bar starts a top-level comment, with commentId 0 and no reply
            // target, stamped with the current play position.
            showCommentInput(0, 0, "", (int) PlayerFacade.getPlayPositionMs());
        } else if (id == R.id.bar_forwarding) {
            LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
                @Override
                public void run() {
                    shareOpus();
                }
            });
        } else if (id == R.id.bar_praise_text) {
            // The praised icon and animation show at once, before the request finishes. praiseOpus
            // restores the normal icon on failure, and the bar stays unclickable until the request
            // ends.
            if (isPraised) {
                ToastUtils.showShort(hostActivity, "你已经赞过啦!");
            } else {
                LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
                    @Override
                    public void run() {
                        praiseBar.setClickable(false);
                        praiseIcon.setImageResource(R.drawable.ktv_opus_praised);
                        praiseIcon.setColorFilter(SkinManager.getThemeIconColor());

                        PraiseAnimation.play(praiseIcon);
                        praiseOpus();
                    }
                });
            }
        } else if (id == R.id.bar_sing) {
            Analytics.onEvent(hostActivity, "ktv_av_sing");// 用户进入唱歌页
            // The player is released before recording begins. With an accompaniment the fetched
            // song is passed along, and a missing song produces a toast instead.
            if (hasSong) {// 有伴奏，开始演唱
                if (song == null) {
                    ToastUtils.showLong(hostActivity, "该伴奏已下架");
                } else {
                    LogUtil.debug("PlayOpusFragment ->I sing -> stop play");
                    PlayerFacade.release();
                    startRecord(this, song);
                }
            } else {// 无伴奏
                PlayerFacade.release();
                startRecord(this);
            }
        } else if (id == R.id.ktv_error_view) {
            loadOpus();
        } else if (id == R.id.ktv_danmu_btn) {
            try {
                toggleDanmu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timestamps for the 1500 ms debounce in shareOpus and showCommentInput.
     */
    long shareClickTime = 0;
    long commentClickTime = 0;

    /**
     * Rejected taps do not update the timestamp. A tap at 10000 ms followed by one at 11000 ms is
     * refused, and a tap at 11600 ms is accepted. Item 1 of the share dialog opens the forward
     * page with the serialized base info.
     */
    private void shareOpus() {
        if (System.currentTimeMillis() - shareClickTime < 1500) {
            ToastUtils.showShort(hostActivity, "点的太频繁啦");
        } else {
            shareClickTime = System.currentTimeMillis();
            if (baseInfo == null) {
                ToastUtils.showShort(hostActivity, "作品信息有误");
            } else {
                ShareDialog shareDialog = new ShareDialog(hostActivity, 2, 0, new ShareDialog.ShareItemListener() {

                    @Override
                    public void onClick(int id) {
                        if (id == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putByteArray(KtvIntent.songMainTabAltKey, baseInfo.toByteArray());
                            startFragment(ForwardOpusFragment.class, bundle, false);
                        }
                    }
                });
                ShareModel sm = ShareModel.fromOpusInfo(baseInfo);
                sm.setWebpageUrl(ImageUrlUtils.getOpusShareUrl(baseInfo.getOpusId(), 0));
                if (GlobalUser2.getKtvUserId() != opusOwnerId) { // 非自己的作品使用挑战文案
                    sm.setContent(ShareModel.buildShareDesc(baseInfo.getOpusName()));
                }
                shareDialog.setShareCallback(sm);
                shareDialog.show();
            }
        }
    }

    /**
     * Player ids below 1, such as the default 0 of an unset field, are ignored.
     */
    private void openZone(int playerId) {
        if (playerId >= 1) {
            Bundle args = new Bundle();
            args.putInt("zone_player_id", playerId);
            args.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, args);
        }
    }

    /**
     * Debounced like sharing and gated on login. The dialog keeps the reply target and air time
     * for sendComment, and shows a reply hint when a nickname is given.
     */
    private void showCommentInput(final long commentId, final int replyPlayerId,
            final String playerNick, final int airTime) {
        if (System.currentTimeMillis() - commentClickTime < 1500) {
            ToastUtils.showShort(hostActivity, "点的太频繁啦");
        } else {
            commentClickTime = System.currentTimeMillis();
            LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {

                @Override
                public void run() {
                    FragmentManager manager = getFragmentManager();
                    if (manager != null) {
                        commentDialog = CommentInputFragment.newInstance(hostActivity,
                                new CommentInputDialog.OnCommentSendListener() {
                                    @Override
                                    public void onClick(View v, String content) {
                                        sendComment(content, commentId, replyPlayerId, playerNick,
                                                airTime);
                                    }
                                });
                        if (!TextUtils.isEmpty(playerNick)) {
                            commentDialog.setHintText(hostActivity.getString(
                                    R.string.ktv_reply_commend_hint, playerNick));
                        }
                        commentDialog.show(manager, "dialog");
                    }
                }
            });

        }
    }

    /**
     * Stops through PlayerFacade.release and pauses danmu. The buttons are refreshed 50 ms later
     * so they read the updated play status.
     */
    public void pausePlayback() {
        PlayerFacade.release();
        danmuView.pause();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50);
    }

    /**
     * Resumes through PlayerFacade.render, restarting danmu only when it is enabled. The button
     * refresh is delayed for the same reason as in pausePlayback.
     */
    public void startPlayback() {
        PlayerFacade.render();
        if (danmuEnabled) {
            danmuView.resume();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50);
    }

    /**
     * Status 3 shows the pause button and hides the buffering spinner, and any other status shows
     * the play button. The null checks let early calls through listeners pass before the header
     * exists.
     */
    private void updatePlayButtons() {
        if (playButton != null && pauseButton != null && playLoadingView != null) {
            if (PlayerFacade.getPlayStatus() == 3) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                if (playLoadingView.getVisibility() == View.VISIBLE) {
                    playLoadingView.setVisibility(View.GONE);
                }
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.debug("PlayopusFragment keyback");
            PlayerFacade.pausePlay();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("PlayOpusFragment:onDestroyView");
        LogUtil.info("PlayOpusFragment:onDestroyView mHaveNewFlayOpus is " + hasNewOpus);
        if (!hasNewOpus) {
            PlayerFacade.pausePlay();

        }
        unregisterReceivers2();
        if (lyricController != null) {
            lyricController.release();
        }
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader.pause();
        }
        telephonyManager2.listen(phoneStateListener2, 0);
        handler.removeCallbacksAndMessages(null);
        pausePhotoSwitcher();
        handler.removeCallbacks(progressUpdater);
        danmuView.stopAnimation();

    }

    /**
     * Local broadcast that tells any other open play page to stop its playback before this one
     * starts.
     */
    private void broadcastPausePlay() {
        Intent intent = new Intent("PAUSE_PLAY_ACTION");
        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
    }

    /**
     * The pause signal uses the local broadcast manager. Connectivity, network-mode and
     * service-creation broadcasts go through the activity. Every one must be undone in
     * unregisterReceivers2.
     */
    public void registerReceivers2() {
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(stopPlayReceiver,
                new IntentFilter("PAUSE_PLAY_ACTION"));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.action.net_mode_changed");
        hostActivity.registerReceiver(networkReceiver, filter);

        hostActivity.registerReceiver(serviceCreateReceiver,
                new IntentFilter("com.zaltatro.ktv.action.service_create"));
    }

    /**
     * Mirrors registerReceivers2 receiver for receiver.
     */
    public void unregisterReceivers2() {
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(stopPlayReceiver);
        hostActivity.unregisterReceiver(networkReceiver);
        hostActivity.unregisterReceiver(serviceCreateReceiver);

    }

    /**
     * When a call rings or is answered, records whether audio was playing (status 3) and releases
     * it. When the call ends, playback resumes after one second if it was playing, and the buttons
     * refresh in both cases.
     */
    private PhoneStateListener phoneStateListener2 = new PhoneStateListener() {
        boolean wasPlaying = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (wasPlaying) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayerFacade.render();
                            }
                        }, 1000);
                    }
                    updatePlayButtons();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    wasPlaying = (PlayerFacade.getPlayStatus() == 3);
                    if (wasPlaying) {
                        PlayerFacade.release();
                    }
                    updatePlayButtons();
                    break;
            }
        }
    };

    /**
     * Receives the pause broadcast from a newly opened play page. It marks hasNewOpus so
     * onDestroyView will not pause the newcomer, and releases this page's audio if it is playing.
     */
    private BroadcastReceiver stopPlayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug("PlayOpusFragment stopPlayReceiver pausePlay "
                    + PlayerFacade.getPlayStatus());
            hasNewOpus = true; // 标识有新作品要播放
            if (PlayerFacade.getPlayStatus() == 3) {
                LogUtil.debug("PlayOpusFragment stopPlayReceiver pausePlay " + viewCreatedTime);
                PlayerFacade.release();
            }

        }
    };

    /**
     * 网络状态及联网模式变化监听器
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    LogUtil.info("PlayOpusFragment:网络连接");
                    if (!isUserLoggedIn()) {
                        resumePosition = PlayerFacade.getPlayPositionMs();
                        pausePlayback();
                    } else {
                        if (resumePosition != 0) {
                            LogUtil.info("PlayOpusFragment:retryPlayCurrentSong");
                            PlayerFacade.stopConvert();
                        }
                    }
                } else {
                    LogUtil.info("PlayOpusFragment:网络断开");
                }
            } else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {
                LogUtil.info("PlayOpusFragment:联网模式改变");
                if (AccountManager.isOnlineMode()) {
                    LogUtil.info("PlayOpusFragment:online");
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (PlayerFacade.getPlayStatus() != 3) {
                            PlayerFacade.stopConvert();
                        }
                    }
                }
            }
        }
    };

    /**
     * 检测是否处于联网模式，不是则给出提示
     *
     * @return
     */
    public boolean isUserLoggedIn() {
        if (!AccountManager.isOnlineMode()) {
            NetworkUtils.showOfflineDialog(hostActivity);
            return false;
        }
        return true;
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        LogUtil.debug("userLoginSuccess() ");
        if (GlobalUser2.isKtvLoggedIn() && opusOwnerId > 0) {
            if (GlobalUser2.getKtvUserId() == opusOwnerId) {
                followImage.setVisibility(View.GONE);
            } else {
                followImage.setVisibility(View.VISIBLE);
                fetchFocusState(GlobalUser2.getKtvUserId(), opusOwnerId);
            }
            fetchPraiseState(opusId, GlobalUser2.getKtvUserId());
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        LogUtil.debug("userLogoutSuccess() ");
        followImage.setVisibility(View.VISIBLE);
        followState = 0;
        updateFollowButton();

        isPraised = false;
        updatePraiseButton();
    }

    @Override
    public void onAvatarClick(int playerId) {
        openZone(playerId);
    }

    /**
     * Shows the placeholder at once and uses it as the default and error image, rounding the view.
     * A remote load starts only when both a loader and a non-empty path exist.
     */
    private void loadHeadImage(NetworkImageView image, ImageLoader imageLoader, String imageUrl,
            int resId) {
        if (image != null) {
            image.setImageRound(true);
            image.setImageResource(resId);
            image.setDefaultImageResId(resId);
            image.setErrorImageResId(resId);
            if (imageLoader != null) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    image.setImageUrl(UrlUtils.toFullUrl(imageUrl), imageLoader);
                }
            }

        }
    }

    /**
     * On this broadcast playback is restored through the delayed restorePlayback, unless the page
     * is paused.
     */
    private BroadcastReceiver serviceCreateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug("PlayOpusFragment:ktvServiceCreateReceiver");
            if (paused) {
                return;
            }
            restorePlayback();
        }
    };

    /**
     * Auth type 0 means no icon request. The icon becomes visible only when a non-empty link comes
     * back, so on failure it stays as inflated.
     */
    private void loadAuthIcon(int authType) {
        if (authType != 0) {
            AuthIconProtocol p = new AuthIconProtocol(hostActivity);
            p.requestAuthIcon(authType, new AuthIconProtocol.Callback() {

                @Override
                public void onSuccess(Player.SAuthIcon object) {
                    String iconLink = object != null ? object.getIconLinks() : null;
                    if (object != null && !TextUtils.isEmpty(iconLink)) {
                        LogUtil.info("PlayOpusFragment:getAuthIcon iconlink " + iconLink);
                        authImage.setVisibility(View.VISIBLE);
                        authImage.setImageUrl(UrlUtils.toFullUrl(iconLink), imageLoader);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    LogUtil.info("PlayOpusFragment:getAuthIcon fail " + msg + " " + type);
                }
            });
        }
    }

}
