/*
 * Lets the user preview and save a clip of one song as a call, notification or alarm ringtone, or
 * hand the song to a web page or an external ringtone app for editing. Startup is a chain of
 * messages: initData queues climax-range, cover-URL and switch-config jobs on WorkHandler's
 * background looper, each job posts a result code to uiHandler, and onClimaxRangeLoaded then loads
 * the local file, starts a download, or opens the second switch page. Once loadSoundFile has built
 * the SoundFile and the RingtonePlayer, the waveform is set up and the content view replaces the
 * loading view. Playback and saving both read the shared climaxStartMs/climaxEndMs range. Saving
 * writes the clip on TaskExecutor, records it in the ringtone database and applies it by type, and
 * onDestroy releases the player, timer, receiver, temporary decrypted file and work looper.
 */
package com.zaltatro.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.search.SearchRingConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.PlayerPauseHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.preference.CommonSettings;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.avatar.protocol.AlbumCoverProtocol;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.netmusic.bills.protocol.SingerInfoProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.rotate.RotateController;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.dialog.ProgressListener;
import com.zaltatro.ringtone.dialog.RingtoneDialog;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;
import com.zaltatro.ringtone.model.ClimaxRange;
import com.zaltatro.ringtone.model.ClipSegment;
import com.zaltatro.ringtone.model.RingtoneTransInfo;
import com.zaltatro.ringtone.model.SwitchCfgInfo;
import com.zaltatro.ringtone.player.RingtonePlayer;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.soundfile.SoundFile;
import com.zaltatro.ringtone.util.BrowserUtils;
import com.zaltatro.ringtone.util.DateUtil;
import com.zaltatro.ringtone.util.RingFileTransfer;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtoneNotifier;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.FitClimaxWaveformView;
import com.zaltatro.ringtone.widget.KGRingMakeAvatarImageView;
import com.zaltatro.ringtone.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for a single song: title back clicks arrive at onBackClick, and slow work is split
 * between WorkHandler on a background looper and uiHandler on the main thread.
 */
@com.zaltatro.common.base.annotation.FragmentRegistration(id = 426164999)
public class KGTingDiyActivity extends ModuleDelegateActivity implements TitleDelegate.OnBackClickListener {
    /**
     * Ringtone type codes; ringtoneType read from the intent uses the same values, and
     * applyRingtone maps 0, 1 and 2 to the call, notification and alarm flags.
     */
    protected static int TYPE_CALL = 0;
    protected static int TYPE_NOTIFY = 1;
    protected static int TYPE_ALARM = 2;
    // 工作线程消息
    protected static final int WORK_LOAD_SOUND_FILE = 257;
    /**
     * Codes handled by WorkHandler on the background looper; they only need to differ from each
     * other, since uiHandler switches on its own set.
     */
    protected static final int WORK_DOWN_LOAD_SONG = 261;
    protected static final int WORK_SAVE_RINGTONE = 272;
    protected static final int WORK_REQUEST_POPUP = 273;
    protected static final int WORK_REQUEST_WIFI_POPUP = 274;
    protected static final int WORK_LOAD_CLIMAX_RANGE = 277;
    protected static final int WORK_LOAD_COVER_URL = 278;
    protected static final int WORK_LOAD_SWITCH_CFG_INFO = 279;
    // UI线程消息
    protected static final int UI_FINISH_LOADING = 513;
    /**
     * Codes handled by uiHandler on the main thread; sendUniqueMessage removes queued messages by
     * code, so each code must stand for one kind of update.
     */
    protected static final int UI_READ_ERROR = 514;
    protected static final int UI_INIT_WAVE_FORM = 515;
    protected static final int UI_SHOW_PROGRESS_DLG = 520;
    protected static final int UI_HIDE_PROGRESS_DLG = 521;
    protected static final int UI_SHOW_MSG_DIALOG = 528;
    protected static final int UI_SET_RING_SUCCESS = 534;
    protected static final int UI_DOWNLOAD_PROGRESS = 533;
    protected static final int UI_DOWNLOAD_ERROR = 535;
    protected static final int UI_OPEN_SWITCH_2_PAGE = 536;
    protected static final int UPDATE_CLIMAX_RANGE = 537;
    protected static final int UPDATE_AVATAR_URL = 544;
    protected static final int UPDATE_APP_CFG_INFO = 545;
    protected static final int UI_INPUTE_ERROR = 546;
    protected static final int UI_NO_NETWORK = 547;
    /**
     * Handled by uiHandler like the UI codes; the message carries a ProgressListener in obj and
     * the progress value in arg1.
     */
    protected static final int PROGRESS_CHANGED = 123456;
    private RingtoneDialog tipDialog;
    private WorkHandler workHandler;
    protected LinearLayout animatorCategoryLayout;
    /**
     * 波形
     */
    public FitClimaxWaveformView waveformView;
    /**
     * 铃声路径
     */
    public String filePath;
    /**
     * Set by prepareSourceFile only when filePath was replaced by a decrypted copy; onDestroy then
     * deletes filePath and clears the flag.
     */
    public boolean isTempFile;

    RelativeLayout quantityLayout;
    /**
     * 副标题
     */
    public TextView pageDescView;
    public TextView ringNameView;
    public TextView durationView;
    public TextView singerNameView;
    TextView quantityClipView;
    TextView quantityClipDescView;
    public ImageView pauseButton;
    public KGCommonButton diyButton;
    public KGCommonButton setRingButton;
    public LinearLayout makeContentLayout;
    public TextView progressText;
    public TextView uncColorTipView;
    public ImageView loadingSongView;
    KGRingMakeAvatarImageView avatarView;
    KGRingMakeAvatarImageView defaultAvatarView;
    /**
     * 切换窗口配置项
     */
    SwitchCfgInfo switchConfig;
    private View loadingView;
    private View downloadProgressLayout;
    /**
     * 旋转逻辑
     */
    private RotateController rotateController;
    private long startTime;
    private boolean loadingStarted;
    private SoundFile soundFile;
    private File sourceFile;
    private String outputName;
    private String defaultName;
    private String fileExtension;
    private String pendingPath;
    private Uri dataUri;
    private boolean isSaved;
    private int waveformEndX;
    private int waveformMaxWidth;
    private int pendingPosition;
    private int playbackStartX;
    private int playbackEndX;
    private int scrollOffset;
    private int lastScrollOffset;
    private int touchOffset;
    private int playStartMs;
    /**
     * Added to the player's reported position in updatePlaybackPosition; startPlayback resets it
     * to 0, so the player's position is used unchanged.
     */
    private int playBaseOffset;
    /**
     * 播放结束时间
     */
    private int playEndMs;
    private boolean isPlaying = false;
    private boolean hasSavedRingtone = false;
    private RingtonePlayer player;
    private boolean needsRedraw;
    private boolean shouldAutoPlay = true;
    private float screenDensity;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("");
    private final String dateTag = DateUtil.currentDateTime().replace(" ", "").replace("-", "").replace(":", "");
    private String fileName;
    private KGFile kgFile;
    private Ringtone ringtone;
    private LoadingDialog progressDialog;
    private boolean isFromLocal;
    /**
     * 是否来自播放页
     */
    private boolean isFromPlayer;
    private boolean isFromOnline;
    private boolean isDownloadedOrCached;
    private boolean isPrepared = false;
    /**
     * Chooses where the title icon and the success dialog lead: true broadcasts a jump to the mine
     * tab, false opens KGRingtoneMainFragment.
     */
    protected boolean isFromRingModule = false;
    public boolean fadeIn = false;
    public boolean fadeOut = false;
    /**
     * Set to true again when a downloaded file is taken over for loading.
     */
    public boolean songReady = true;
    /**
     * Flipped on every pause-button click and reset to false when playback completes or reports an
     * error.
     */
    protected boolean isPauseRequested = false;
    public int launchSource = -1;
    protected int defaultType = -1;
    protected int ringtoneType = -1;
    /**
     * 切换来源
     * <p>
     * 0：原生 1：H5
     */
    protected int navSwitchType = -1;
    public String sourceTitle = "";
    private String pcmTempPath = CommonConstants.RING_DIR + "/DIYTemp.pcm";
    private String wavTempPath = CommonConstants.RING_DIR + "/DIYTemp.wav";
    /**
     * 选中音频的副歌高潮开始时间
     */
    private long climaxStartMs = -1L;
    /**
     * 选中音频的副歌高潮结束时间
     */
    private long climaxEndMs = -1L;
    /**
     * 是否有副歌高潮
     */
    private boolean hasClimax = false;
    /**
     * 统计
     */
    public String statisticTag = "";
    /**
     * 封面URL
     */
    public String coverUrl = "";
    /**
     * 播放定时器
     */
    private PlaybackTimerTask playbackTask;
    /**
     * Daemon timer created for each playback by startPlaybackTimer; pause, stop and onDestroy all
     * cancel it through stopPlaybackTimer.
     */
    private Timer playbackTimer;
    /**
     * 来源 - 搜索
     */
    private boolean isFromSearch;
    /**
     * 响应耳机按钮广播
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        // Headset toggle commands are ignored until loadSoundFile has created the player, and the
        // pause action acts only while playing. The receiver is registered in the native branch of
        // onClimaxRangeLoaded and unregistered in onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (player == null) {
                    return;
                }
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command)) {
                    togglePlayback();
                }
            }
            if ("com.zaltatro.android.music.pause.ringtone.make".equals(action)) {//暂停
                if (isPlaying) {
                    pausePlayback();
                }
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {

        // Routes the three buttons and the quantity panel. The make button and the panel both
        // pause playback and pause other players before opening the first switch page, so no song
        // keeps playing under it.
        public void handleClick(View view) {
            int id = view.getId();
            if (id == R.id.ringtone_pause) {//播放暂停
                togglePlayback();
                // Flips even when togglePlayback did nothing because no clip range exists yet.
                isPauseRequested = !isPauseRequested;
            } else if (id == R.id.ring_ting_diy_diy_btn || id == R.id.ring_quantity) {
                if (isFromSearch) {
                    // Opening the editor or saving after entering from search marks the ring guide
                    // as closed.
                    CommonSettings.getInstance().setRingGuideClosed(true);
                }
                if (isPlaying) {
                    pausePlayback();//播放暂停
                }
                releaseAudioFocus();
                openSwitch1Page();
                StatisticsManager.post(new StatisticsEvent(getApplicationContext(), StatisticsKeys.CLICK_MAKE_RING)
                        .setIvar1(statisticTag));
            } else if (id == R.id.ring_ting_diy_set_ring_btn) {
                if (isFromSearch) {
                    CommonSettings.getInstance().setRingGuideClosed(true);
                }
                saveRingtone();
                StatisticsManager.post(new StatisticsEvent(getApplicationContext(), StatisticsKeys.CLICK_SET_RING));
            }
        }

        @Override
        public void onClick(View view) {
            // Click tracking is wrapped in its own try so a failure there cannot stop the button's
            // action.
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable throwable) {
            }
            handleClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        if (intent != null) {
            launchSource = intent.getIntExtra("", -1);
            // Initial path from the intent data; onClimaxRangeLoaded later replaces it with the
            // KGFile path.
            filePath = intent.getData() != null ? intent.getData().getPath() : "";
        }

        setContentView(R.layout.ring_ting_diy);
        // Views must be bound before showLoadingView and initData, which use the loading views and
        // the title.
        initViews();
        showLoadingView();
        initData();
    }

    /**
     * Binds every view the page uses and routes the pause, make, set and quantity clicks to the
     * shared clickListener.
     */
    protected void initViews() {
        animatorCategoryLayout = (LinearLayout) findViewById(R.id.animator_category);
        waveformView = (FitClimaxWaveformView) findViewById(R.id.waveform);
        pageDescView = (TextView) findViewById(R.id.ring_ting_diy_page_desc);
        ringNameView = (TextView) findViewById(R.id.ring_name);
        durationView = (TextView) findViewById(R.id.ring_ting_diy_ring_duration);
        singerNameView = (TextView) findViewById(R.id.ring_ting_diy_singer_name);
        pauseButton = (ImageView) findViewById(R.id.ringtone_pause);
        diyButton = (KGCommonButton) findViewById(R.id.ring_ting_diy_diy_btn);
        setRingButton = (KGCommonButton) findViewById(R.id.ring_ting_diy_set_ring_btn);
        pauseButton.setOnClickListener(clickListener);
        diyButton.setOnClickListener(clickListener);
        setRingButton.setOnClickListener(clickListener);

        makeContentLayout = (LinearLayout) findViewById(R.id.make_content_ll);
        loadingView = (View) findViewById(R.id.loading_bar);
        loadingView.setVisibility(View.GONE);//默认隐藏
        downloadProgressLayout = (View) findViewById(R.id.download_song_progress_layout);
        progressText = (TextView) findViewById(R.id.progress_text);
        uncColorTipView = (TextView) findViewById(R.id.ring_make_unc_color_tip);
        loadingSongView = (ImageView) findViewById(R.id.loading_song);

        avatarView = (KGRingMakeAvatarImageView) findViewById(R.id.ring_playing_albumart);
        defaultAvatarView = (KGRingMakeAvatarImageView) findViewById(R.id.ring_playing_albumart_default);

        quantityLayout = (RelativeLayout) findViewById(R.id.ring_quantity);
        quantityLayout.setOnClickListener(clickListener);
        quantityClipView = (TextView) findViewById(R.id.quantity_clip);
        quantityClipDescView = (TextView) findViewById(R.id.quantity_clip_desc);
        //小屏幕适配
        adjustAvatarSize();
    }

    /**
     * 屏幕宽度较小时缩小头像
     */
    private void adjustAvatarSize() {
        // Screens narrower than 900 pixels get a 200 dp rotating avatar and a 190 dp default
        // avatar; wider screens keep the layout sizes. A 720-pixel-wide screen is shrunk, a
        // 1080-pixel one is not.
        int width = NetworkUtils.getScreenWidth(this);
        if (width < 900) {
            int mainViewWidth = NetworkUtils.dp2px(200.0F);
            int defaultAvatarViewWidth = NetworkUtils.dp2px(190.0F);
            ViewGroup.LayoutParams avatarVTvs = avatarView.getLayoutParams();
            avatarVTvs.height = mainViewWidth;
            avatarVTvs.width = mainViewWidth;
            avatarView.setLayoutParams(avatarVTvs);
            ViewGroup.LayoutParams defaultAvatarVTvs = defaultAvatarView.getLayoutParams();
            defaultAvatarVTvs.height = defaultAvatarViewWidth;
            defaultAvatarVTvs.width = defaultAvatarViewWidth;
            defaultAvatarView.setLayoutParams(defaultAvatarVTvs);
        }
    }

    public void initData() {
        initTitleDelegate();
        initTabBar();
        getTitleDelegate().setTitle("");
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setIconResource(R.drawable.kg_ring_make_icon);
        // The title icon leaves for the ringtone module: a broadcast when launched from that
        // module, otherwise the main ringtone fragment, and the page finishes either way.
        getTitleDelegate().setOnIconClickListener(new TitleDelegate.OnIconClickListener() {
            @Override
            public void onIconClick(View v) {
                if (isFromRingModule) {
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.jump_to_mine_tab"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromRingDiy", true);
                    FragmentLauncher.startFragment(KGRingtoneMainFragment.class, bundle, true);
                }
                finish();
            }
        });
        getTitleDelegate().setOnBackClickListener(this);

        // The work handler must exist before the jobs below are queued; they run one after another
        // on that looper, so the climax range is fetched before the cover URL and the switch
        // config.
        workHandler = new WorkHandler(getWorkLooper());

        // Clear file and playback state so loadSoundFile starts from nothing.
        pendingPath = null;
        dataUri = null;
        player = null;
        soundFile = null;
        isSaved = false;
        isPlaying = false;
        final Intent intent = getIntent();
        isFromRingModule = intent.getBooleanExtra("isFromRingModule", false);
        isFromLocal = intent.getBooleanExtra("isFromLocal", false);
        isFromPlayer = intent.getBooleanExtra("isFromPlayer", false);
        isFromOnline = intent.getBooleanExtra("isFromOnline", false);
        isDownloadedOrCached = intent.getBooleanExtra("isDownladedOrCached", false);
        // ringtoneType defaults to 0, the call type, and navSwitchType below defaults to 0, the
        // native path.
        ringtoneType = intent.getIntExtra("ringtoneType", 0);
        kgFile = intent.getParcelableExtra("kgFile");
        isFromSearch = intent.getBooleanExtra("isFromSearch", false);
        navSwitchType = intent.getIntExtra("navSwitchType", 0);

        // The climax result is what starts file loading or downloading through
        // UPDATE_CLIMAX_RANGE, so it is queued first.
        workHandler.sendEmptyMessage(WORK_LOAD_CLIMAX_RANGE);
        workHandler.sendEmptyMessage(WORK_LOAD_COVER_URL);
        workHandler.sendEmptyMessage(WORK_LOAD_SWITCH_CFG_INFO);


        if (isFromSearch) {
            // A search entry in play mode 1 closes the ring guide at once.
            if (SearchRingConfig.getPlayMode() == 1) {
                CommonSettings.getInstance().setRingGuideClosed(true);
            }
        }

        StatisticsManager.post(new StatisticsEvent(getApplicationContext(), StatisticsKeys.ENTER_DIY_PAGE)
                .setIvar1(""));

        reportEnterEvent();
    }

    /**
     * Sends enter-page statistics on TaskExecutor so the reporting stays off the main thread; the
     * local case picks its code set by whether the user came from the player page.
     */
    private void reportEnterEvent() {
        if (isFromLocal) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 1, 0);
                    if (isFromPlayer) {
                        if (LogUtil.isDebug) {
                            LogUtil.debug("", "isFromPlayer 播放页-开始制作铃声");
                        }
                        new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 1, 10, 0);
                    } else {
                        new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 1, 3, 0);
                    }
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 1, 0);
                    new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 1, 7, 0);
                }
            });
        }
    }

    /**
     * 副歌区间确定后，根据切换来源准备歌曲或打开H5页面
     */
    private void onClimaxRangeLoaded() {
        // navSwitchType 0 keeps the user on this page to preview and save; any other value sends a
        // ready file straight to the second switch page.
        if (navSwitchType == 0) {
            // The subtitle says the ringtone was made automatically only for songs of at least 60
            // seconds, which are the ones loadClimaxRange asks the server about; type values other
            // than 0 and 1 use the alarm text.
            switch (ringtoneType) {
                case 0:
                    if (kgFile != null && kgFile.getDuration() >= 60000L) {
                        pageDescView.setText("已为您智能制作来电铃声");
                    } else {
                        pageDescView.setText("设为来电铃声");
                    }
                    statisticTag = "";
                    break;
                case 1:
                    if (kgFile != null && kgFile.getDuration() >= 60000L) {
                        pageDescView.setText("已为您智能制作通知铃声");
                    } else {
                        pageDescView.setText("设为通知铃声");
                    }
                    statisticTag = "";
                    break;
                default:
                    if (kgFile != null && kgFile.getDuration() >= 60000L) {
                        pageDescView.setText("已为您智能制作闹钟铃声");
                    } else {
                        pageDescView.setText("设为闹钟铃声");
                    }
                    statisticTag = "";
                    break;
            }
            // With no KGFile nothing is loaded or downloaded, and the loading view shown in
            // onCreate stays up.
            if (kgFile != null) {
                fileName = kgFile.getFileName();
                filePath = kgFile.getFilePath();
                // A local file is used only when it exists and its cached size reaches the size
                // the KGFile declares; a declared 4,000,000 bytes with 3,200,000 cached goes to
                // the download branch.
                if (filePath != null && (filePath.endsWith("") || filePath.endsWith("") || FileUtils.isEncrypted(filePath))
                        && FileUtils.isFileExist(filePath)) {
                    long cacheSize = 0L;
                    try {
                        // A failure reading the cached size leaves 0, which sends the song to the
                        // download branch.
                        cacheSize = RingtoneUtils.getFileSize(kgFile);
                    } catch (Exception e) {
                    }
                    if (kgFile != null && kgFile.getFileSize() > 0 && cacheSize >= kgFile.getFileSize()) {
                        // sourceTitle names the audio format for SoundFile: the KGFile's extension
                        // for a plain file, otherwise RingtoneUtils.getAudioExtension on the path.
                        if (!TextUtils.isEmpty(kgFile.getExtName()) && !FileUtils.isEncrypted(filePath)) {
                            sourceTitle = kgFile.getExtName();
                        } else {
                            sourceTitle = RingtoneUtils.getAudioExtension(filePath);
                        }
                        // prepareSourceFile must run first: it may swap filePath for a decrypted
                        // copy and sets sourceFile, which loadSoundFile opens.
                        prepareSourceFile();
                        showLoadingView();
                        workHandler.sendEmptyMessage(WORK_LOAD_SOUND_FILE);
                    } else {
                        if (LogUtil.isDebug) {
                            LogUtil.debug("rt-ringtonemake", "try to download the song");
                        }
                        // The download view starts at 0%; UI_DOWNLOAD_ERROR later compares against
                        // this exact text.
                        showDownloadView();
                        progressText.setText("0%");
                        workHandler.sendEmptyMessage(WORK_DOWN_LOAD_SONG);
                    }
                } else {
                    if (LogUtil.isDebug) {
                        LogUtil.debug("rt-ringtonemake", "try to download the song");
                    }
                    showDownloadView();
                    progressText.setText("0%");
                    workHandler.sendEmptyMessage(WORK_DOWN_LOAD_SONG);
                }
            }

            // The headset and pause receiver is registered only on the native path.
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction("com.zaltatro.android.action_headset_control");
            commandFilter.addAction("com.zaltatro.android.music.pause.ringtone.make");
            BroadcastHelper.registerReceiver(headsetReceiver, commandFilter);

            // Pushes player owner 7 here; onDestroy removes the same owner.
            BackgroundServiceUtil.PlayerOwner_pushOwner(7);
        } else {
            //H5切换数据处理
            if (kgFile == null) {
                ToastUtils.show(this, "歌曲文件为空，请重新选择歌曲");
                finish();
                return;
            }
            // Unlike the native branch, this one compares File.length of the path with the
            // declared size.
            fileName = kgFile.getFileName();
            filePath = kgFile.getFilePath();
            if (filePath != null && (filePath.endsWith("") || filePath.endsWith("") || FileUtils.isEncrypted(filePath))
                    && FileUtils.isFileExist(filePath)) {
                if (kgFile != null && kgFile.getFileSize() > 0 && new File(filePath).length() >= kgFile.getFileSize()) {
                    if (!TextUtils.isEmpty(kgFile.getExtName()) && !FileUtils.isEncrypted(filePath)) {
                        sourceTitle = kgFile.getExtName();
                    } else {
                        sourceTitle = RingtoneUtils.getAudioExtension(filePath);
                    }
                    prepareSourceFile();
                    // A complete file goes straight to the second switch page and this page closes
                    // without decoding any audio.
                    openSwitch2Page();
                    finish();
                } else {
                    if (LogUtil.isDebug) {
                        LogUtil.debug("rt-ringtonemake", "try to download the song");
                    }
                    showDownloadView();
                    progressText.setText("0%");
                    // When the download finishes, WORK_LOAD_SOUND_FILE sees a non-zero
                    // navSwitchType and opens the second switch page instead of decoding.
                    workHandler.sendEmptyMessage(WORK_DOWN_LOAD_SONG);
                }
            } else {
                if (LogUtil.isDebug) {
                    LogUtil.debug("rt-ringtonemake", "try to download the song");
                }
                showDownloadView();
                progressText.setText("0%");
                workHandler.sendEmptyMessage(WORK_DOWN_LOAD_SONG);
            }
        }
    }

    /**
     * Opens the first switch page, passing the song's path, extension and name as query
     * parameters. The same data with the climax range, or -1 and -1 without one, is first written
     * through RingFileTransfer, and onDestroy clears it again.
     */
    private void openSwitch1Page() {
        String url = "https://ringweb.example/m/kgm/switch/switch_1.html" + "?" +
                "formKGPath=" + filePath + "&"
                + "mExtension=" + fileExtension + "&"
                + "formKGName=" + fileName;

        RingtoneTransInfo transInfo;
        if (hasClimax) {
            transInfo = RingFileTransfer.buildTransInfo(kgFile, filePath, fileExtension, fileName, "1", climaxStartMs, climaxEndMs);
        } else {
            transInfo = RingFileTransfer.buildTransInfo(kgFile, filePath, fileExtension, fileName, "1", -1, -1);
        }
        // buildTransInfo may return null; then nothing is written and the page still opens.
        if (transInfo != null) {
            RingFileTransfer.writeTransDataXml(transInfo);
        }

        String deviceName = NetworkUtils.getDeviceModel();
        // Devices whose model name contains this string always get the in-app web activity, even
        // when the external ringtone app is installed.
        if (deviceName != null && deviceName.toUpperCase().contains("OPPO R11")) {
            if (hasClimax) {
                // Without a climax range the web page receives -1 for both positions in the URL;
                // the bundle extras are added only when a range exists.
                url = url + "&" + "mClimaxStartPos=" + climaxStartMs + "&" + "mClimaxEndPos=" + climaxEndMs;
            } else {
                url = url + "&" + "mClimaxStartPos=-1&mClimaxEndPos=-1";
            }
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            bundle.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);
            if (hasClimax) {
                bundle.putString("audio_climax_start", climaxStartMs + "");
                bundle.putString("audio_climax_end", climaxEndMs + "");
            }
            Intent intent = new Intent();
            intent.setClassName(KGTingDiyActivity.this, "com.zaltatro.android.app.flexowebview.KGFelxoWebActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (BrowserUtils.isRingAppInstalled(getApplicationContext())) {
            if (hasClimax) {
                BrowserUtils.openRingApp(this, url, filePath, fileExtension, fileName, "1", climaxStartMs, climaxEndMs);
            } else {
                BrowserUtils.openRingApp(this, url, filePath, fileExtension, fileName, "1", -1, -1);
            }
        } else {
            if (hasClimax) {
                url = url + "&" + "mClimaxStartPos=" + climaxStartMs + "&" + "mClimaxEndPos=" + climaxEndMs;
            } else {
                url = url + "&" + "mClimaxStartPos=-1&mClimaxEndPos=-1";
            }
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            bundle.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);
            if (hasClimax) {
                bundle.putString("audio_climax_start", climaxStartMs + "");
                bundle.putString("audio_climax_end", climaxEndMs + "");
            }
            Intent intent = new Intent();
            intent.setClassName(KGTingDiyActivity.this, "com.zaltatro.android.app.flexowebview.KGFelxoWebActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Same hand-off as openSwitch1Page with mode "2", but without the trans-data file or the
     * device-model branch, and the web URL carries no climax positions; only the bundle extras do.
     */
    private void openSwitch2Page() {
        String url = "https://ringweb.example/m/kgm/switch/switch_2.html" + "?"
                + "formKGPath=" + filePath + "&"
                + "mExtension=" + fileExtension + "&"
                + "formKGName=" + fileName;
        if (BrowserUtils.isRingAppInstalled(getApplicationContext())) {
            if (hasClimax) {
                BrowserUtils.openRingApp(this, url, filePath, fileExtension, fileName, "2", climaxStartMs, climaxEndMs);
            } else {
                BrowserUtils.openRingApp(this, url, filePath, fileExtension, fileName, "2", -1, -1);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            bundle.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);
            if (hasClimax) {
                bundle.putString("audio_climax_start", climaxStartMs + "");
                bundle.putString("audio_climax_end", climaxEndMs + "");
            }
            Intent intent = new Intent();
            intent.setClassName(KGTingDiyActivity.this, "com.zaltatro.android.app.flexowebview.KGFelxoWebActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Does nothing until a clip range exists; otherwise startPlayback either stops current
     * playback or starts the clip.
     */
    public void togglePlayback() {
        if (!isClipUnset()) {
            startPlayback(pendingPosition);
        }
    }

    /**
     * Tests only the start: climaxStartMs stays -1 until loadClimaxRange receives a range or
     * initWaveformView takes the waveform's own one. While it is -1, togglePlayback ignores clicks
     * and saveRingtone shows an error instead of saving.
     */
    private Boolean isClipUnset() {
        if (climaxStartMs < 0) {
            return true;
        }
        return false;
    }

    /**
     * Toggles: a call while playing stops and returns. Otherwise the player is given the clip and
     * prepared asynchronously, and playerCallback.onPrepared then starts it, seeks and sets
     * isPlaying. The player is null until loadSoundFile runs, so earlier calls are ignored.
     */
    private synchronized void startPlayback(int startPosition) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (player == null) {
            return;
        }
        // Other players are paused before this one takes over the audio.
        releaseAudioFocus();
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 2, 0);
                }
            });

            // A range of 30,000 to 75,000 ms plays only that span; a range whose end is not after
            // its start, such as 0 to 0, falls back to the whole file.
            playStartMs = (int) climaxStartMs;
            playEndMs = (int) climaxEndMs;
            playBaseOffset = 0;
            player.addPlayStateListener(playerCallback);
            if (playStartMs >= 0 && playEndMs > 0 && playEndMs > playStartMs) {
                player.setDataSourceRange(sourceFile.getAbsolutePath(), playStartMs, playEndMs);
            } else {
                player.setDataSource(sourceFile.getAbsolutePath());
            }
            player.prepareAsync();
            // The avatar spins on from its current angle, so playing again does not snap it back.
            getAvatarRotator().startRotation(avatarView.getRotateAngle());

        } catch (final Exception e) {
            ToastUtils.show(KGTingDiyActivity.this, "");
        }
    }

    /**
     * Pauses the app's music player and any other players through PlayerPauseHelper; called before
     * playback, before leaving for the switch page and when loading finishes.
     */
    private void releaseAudioFocus() {
        PlayerPauseHelper.pauseMusicPlayer();
        PlayerPauseHelper.pauseOtherPlayers();
    }

    @Override
    protected void onDestroy() {
        if (LogUtil.isDebug) {
            LogUtil.debug("Ringdroid", "EditActivity OnDestroy");
        }
        // Undo the player owner pushed in onClimaxRangeLoaded and the trans data written by
        // openSwitch1Page.
        BackgroundServiceUtil.PlayerOwner_removeOwner(7);

        RingFileTransfer.clearTransData();

        // The timer is stopped first so its task stops reading the player before the player is
        // released.
        stopPlaybackTimer();
        if (rotateController != null) {
            rotateController.stopRotation();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // The listener is removed before release so no late callback reaches this activity; the
        // field is then nulled, which the timer task and receiver check.
        if (player != null) {
            player.removePlayStateListener(playerCallback);
            player.release();
            player = null;
        }

        // Only a decrypted copy is deleted; isTempFile is set only when decryption produced a
        // different path, so a user's source path is left alone.
        if (isTempFile) {
            FileUtils.deleteFile(filePath);
            isTempFile = false;
        }

        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        clickListener = null;
        playerCallback = null;

        super.onDestroy();

        // Queued UI and work messages are dropped and the work looper quits, so jobs that have not
        // started, such as a pending download or cover request, do not run.
        uiHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        if (workHandler.getLooper() != null) {
            workHandler.getLooper().quit();
        }
    }

    /**
     * Daemon timer that checks immediately and then every 300 ms whether playback has reached
     * playEndMs; started from onPrepared on each playback.
     */
    private void startPlaybackTimer() {
        try {
            playbackTimer = new Timer(true);
            playbackTask = new PlaybackTimerTask();
            playbackTimer.schedule(playbackTask, 0, 300);
        } catch (Exception e) {

        }
    }

    /**
     * Works with no timer present; both fields end null so the next start creates fresh ones.
     */
    private void stopPlaybackTimer() {
        try {
            if (playbackTask != null) {
                playbackTask.cancel();
                playbackTask = null;
            }
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
                playbackTimer = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Keeps the waveform's playback marker where it was, whereas stopPlayback clears it to -1.
     * Both stop the rotation and the timer and redraw the play button; the position update after
     * isPlaying is cleared moves nothing.
     */
    private synchronized void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        getAvatarRotator().pauseRotation();
        isPlaying = false;

        updatePlaybackPosition();
        updatePlayButton();
        stopPlaybackTimer();
    }

    /**
     * Used when the clip end is reached, when playback completes or fails, and when play is
     * pressed again while playing.
     */
    private synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        getAvatarRotator().pauseRotation();
        waveformView.setPlayback(-1);
        isPlaying = false;

        updatePlaybackPosition();
        updatePlayButton();
        stopPlaybackTimer();
    }

    /**
     * Resets scroll and selection state after a new SoundFile is shown, then queues
     * UI_FINISH_LOADING so the content view replaces the loading view.
     */
    private void resetWaveformView() {
        waveformEndX = waveformView.maxPos();
        // Usable width is the screen width minus the waveform's offset on both sides; a 1080-pixel
        // screen with an offset of 40 leaves 1000 pixels.
        waveformMaxWidth = NetworkUtils.getScreenSize(mContext)[0] - waveformView.offsetX * 2;
        playbackStartX = -1;
        playbackEndX = -1;
        needsRedraw = false;
        scrollOffset = 0;
        lastScrollOffset = 0;
        touchOffset = 0;

        updatePlaybackPosition();

        Message msg = new Message();
        msg.what = UI_FINISH_LOADING;
        sendUniqueMessage(msg);
    }

    /**
     * Maps the current play time onto the clip-scaled waveform: the offset into the clip in ms is
     * converted to pixels, scaled by the climax rate and shifted by offsetX. At 45,000 ms in a
     * clip starting at 30,000, the marker sits 15,000 ms worth of pixels into the clip. Reaching
     * playEndMs pauses, as a second check next to the timer.
     */
    private synchronized void updatePlaybackPosition() {
        if (isPlaying) {
            int pos = (player == null) ? 0 : player.getCurrentPosition() + playBaseOffset;
            int x = (int) (waveformView.millisecsToPixels(pos - (int) climaxStartMs) * waveformView.getClimaxXRate() + waveformView.offsetX);

            waveformView.setPlayback(x);
            if (pos >= playEndMs) {//结束播放
                waveformView.setPlayback(-1);
                pausePlayback();
            }
        }
        if (!isClipUnset() && isPlaying) {

        }

    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updatePlayButton() {
        if (isPlaying) {
            pauseButton.setImageResource(R.drawable.ring_ting_diy_pause);
        } else {
            pauseButton.setImageResource(R.drawable.ring_ting_diy_play);
        }
    }

    /**
     * Without a clip range it only shows an error. After a first successful save, later clicks
     * reapply the stored Ringtone instead of writing another file; the first save picks a free
     * output name from defaultName and the source extension.
     */
    public void saveRingtone() {//这里保存抽段后铃声
        if (isClipUnset()) {
            RingtoneUtils.showToastWithDuration(mContext, mContext.getResources().getString(R.string.diy_save_music_error), 0);
            return;
        }

        if (isPlaying) {
            pausePlayback();
        }
        if (hasSavedRingtone && (ringtoneType == 0 || ringtoneType == 2 || ringtoneType == 1)) {
            applyRingtone(ringtone);
        } else {
            String outPath = buildOutputPath(defaultName, fileExtension);
            if (LogUtil.isDebug) {
                LogUtil.debug("rt-ringtonesetting", "outPath = " + outPath);
            }
            saveRingtoneFile(outPath, outputName, true);
        }


    }

    //设置为铃声
    private void applyRingtone(Ringtone ringtone) {
        // Clears all three role flags and sets only the one matching ringtoneType, so a Ringtone
        // applied as call and then as alarm ends with just the alarm flag. Each of the three types
        // marks the page as saved, applies the ringtone on a worker thread and queues the save
        // statistic; any other type changes only the flags.
        ringtone.setCallRing(false);
        ringtone.setNotifyRing(false);
        ringtone.setAlarmRing(false);
        ringtone.setType(1);
        if (ringtoneType == 0) {
            hasSavedRingtone = true;
            ringtone.setCallRing(true);
            applyRingtoneToSystem(getActivity(), ringtone);
            workHandler.sendEmptyMessage(WORK_SAVE_RINGTONE);
            StatisticsManager.post(new StatisticsEvent(mContext, StatisticsKeys.SET_CALL_RING));
        } else if (ringtoneType == 1) {
            hasSavedRingtone = true;
            ringtone.setNotifyRing(true);
            applyRingtoneToSystem(getActivity(), ringtone);
            workHandler.sendEmptyMessage(WORK_SAVE_RINGTONE);
            StatisticsManager.post(new StatisticsEvent(mContext, StatisticsKeys.SET_NOTIFY_RING));
        } else if (ringtoneType == 2) {
            hasSavedRingtone = true;
            ringtone.setAlarmRing(true);
            applyRingtoneToSystem(getActivity(), ringtone);
            workHandler.sendEmptyMessage(WORK_SAVE_RINGTONE);
            StatisticsManager.post(new StatisticsEvent(mContext, StatisticsKeys.SET_ALARM_RING));
        }
    }

    /**
     * Checks for an SD card, free space and an output path before doing anything, then shows the
     * progress dialog and writes the clip on TaskExecutor; the dialog is hidden on both the
     * success and error paths.
     */
    private void saveRingtoneFile(final String path, CharSequence title, final Boolean setAsRingtone) {
        if (!NetworkUtils.hasSdCard()) {
            RingtoneUtils.showToast(getBaseContext(), getResources().getString(R.string.no_sdcard));
            return;
        } else if (!NetworkUtils.hasFreeSpace()) {//SD容量判断
            RingtoneUtils.showToast(getBaseContext(), getResources().getString(R.string.no_size));
            return;
        } else {
            if (path == null) {
                showErrorResId(new Exception(), R.string.no_unique_filename);
                return;
            }
        }
        // Frame indexes come from whole seconds: a range of 30,500 to 75,800 ms becomes
        // secondsToFrames(30) to secondsToFrames(75), and the saved duration is (int) 45,300 /
        // 1000 = 45 seconds.
        final int startIndex = waveformView.secondsToFrames(climaxStartMs / 1000);
        final int endIndex = waveformView.secondsToFrames(climaxEndMs / 1000);
        final int saveDuration = (int) (climaxEndMs - climaxStartMs) / 1000;
        startTime = System.currentTimeMillis();
        Message message = uiHandler.obtainMessage();
        message.what = UI_SHOW_PROGRESS_DLG;
        message.obj = "";
        uiHandler.sendMessage(message);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File outFile = new MediaFile(path);
                try {
                    // Fading is applied only when at least one fade flag is set.
                    if (fadeIn || fadeOut) {
                        soundFile.writeFileWithFade(outFile, startIndex, endIndex - startIndex, fadeIn, fadeOut);
                    } else {
                        soundFile.writeFile(outFile, startIndex, endIndex - startIndex);
                    }
                    // Reopens the written file as a check; a failure here takes the same error
                    // path as a failed write.
                    SoundFile.create(path, sourceTitle, null);
                } catch (Exception e) {
                    Exception error = e;
                    uiHandler.sendEmptyMessage(UI_HIDE_PROGRESS_DLG);
                    CharSequence errorMessage;
                    // A full-device error shows the no-space text and drops the exception, so
                    // showErrorDialog does not set a cancelled result.
                    if (error.getMessage() != null && error.getMessage().equals("No space left on device")) {
                        errorMessage = getResources().getText(R.string.no_size);
                        error = null;
                    } else {
                        errorMessage = getResources().getText(R.string.write_error);
                    }
                    final CharSequence finalTitle = errorMessage;
                    final Exception finalException = error;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            showErrorWithTitle("WriteError", finalTitle, finalException);
                        }
                    };
                    uiHandler.post(runnable);
                    return;
                }
                // onSaveComplete runs on the main thread because it may show a dialog; it receives
                // outputName as set by buildOutputPath.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveComplete(outputName, path, saveDuration, true);
                    }
                });
                uiHandler.sendEmptyMessage(UI_HIDE_PROGRESS_DLG);
            }
        });

    }

    /**
     * Runs on TaskExecutor. The stored type for this ringtone is looked up first among made
     * ringtones by id, then by song id; only type 1 goes on to set the ringtone. Any other type,
     * or a missing file, ends with a file-not-exist toast on the UI thread.
     */
    private void applyRingtoneToSystem(final Context context, final Ringtone ringtone) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int ringtoneTypeInDb = 0;
                Ringtone dbRingtone = RingtoneDao.queryMakeRingtone(context, ringtone.getId());
                if (dbRingtone != null && !TextUtils.isEmpty(dbRingtone.getId())) {
                    ringtoneTypeInDb = dbRingtone.getType();
                } else {
                    Ringtone systemRingtone = RingtoneDao.getRingtoneBySongId(context, ringtone.getId());
                    if (systemRingtone != null) {
                        ringtoneTypeInDb = systemRingtone.getType();
                    }
                }
                if (ringtoneTypeInDb == 1) {
                    File cacheFile;
                    try {
                        // If building the file from the stored path throws, a new file is created
                        // in the ring directory and its path stored in the Ringtone.
                        cacheFile = new MediaFile(ringtone.getFilePath());
                    } catch (Exception e) {
                        File ringDir = new MediaFile(CommonConstants.RING_DIR);
                        if (!ringDir.exists() || !ringDir.isDirectory()) {
                            ringDir.mkdir();
                        }
                        cacheFile = RingtoneFileStore.createFile(ringDir, ringtone);
                        ringtone.setFilePath(cacheFile.getAbsolutePath());
                    }
                    if (cacheFile.exists()) {
                        // Saving the last ringtones and notifying happen only when the file
                        // exists; the return skips the not-found toast.
                        RingtonePrefs.saveLastRingtones(context, ringtone);
                        RingtoneNotifier.notifyRingtoneSet(uiHandler, context, ringtone, "铃声设置成功，你可以在铃声模块-我的铃声中查看");
                        return;
                    }
                }
                uiHandler.post(new Runnable() {//铃声文件不存在时提示
                    @Override
                    public void run() {
                        RingtoneUtils.showToastWithDuration(mContext, mContext.getResources().getString(R.string.file_not_exist), 0);
                    }
                });
            }
        });

    }

    /**
     * Picks the first unused name in the cut directory, numbered 1 to 200: with Song_1.mp3
     * present, base "Song" and ".mp3" yield Song_2.mp3 and outputName Song_2. If all 200 exist,
     * the last candidate is returned and outputName keeps its earlier value. Question marks and
     * colons are then removed from the whole path.
     */
    private String buildOutputPath(CharSequence title, String fileExtension) {
        String path = null;
        MediaFile base = new MediaFile(CommonConstants.RING_CUT_DIR);//裁剪后的是这个目录
        if (!base.exists()) {
            base.mkdirs();
        }
        // title is defaultName, which prepareSourceFile sets before the content view and the save
        // button become usable.
        String baseName = title.toString();
        for (int i = 0; i < 200; i++) {
            path = base.getAbsolutePath() + "/" + baseName + "_" + String.valueOf(i + 1) + fileExtension;
            MediaFile outFile = new MediaFile(path);
            if (!outFile.exists()) {
                outputName = baseName + "_" + String.valueOf(i + 1);
                break;
            }
        }
        path = path.replace("?", "").replace("", "").replace(":", "");
        return path;
    }

    /**
     * Output of 512 bytes or less is deleted and reported as too small. Otherwise a Ringtone is
     * built from the path, title, a formatted time and the duration in seconds; its database row
     * is updated, and inserted only when the update returns 0. applyRingtone then sets it, and a
     * statistic is sent by entry source.
     */
    private void onSaveComplete(CharSequence title, String outPath, int duration, Boolean setAsRingtone) {
        File outFile = new MediaFile(outPath);
        if (outFile.exists()) {
            if (outFile.length() <= 512) {//太小了
                outFile.delete();
                RingtoneDialog dialog = new RingtoneDialog(KGTingDiyActivity.this, 1);
                dialog.setMessageRes(R.string.too_small_error);
                dialog.show();
            } else {
                if (setAsRingtone) {
                    ringtone = RingtoneUtils.createRingtone(outPath, title, new SimpleDateFormat("").format(Long.valueOf(System.currentTimeMillis())), duration);
                    int libStatus = RingtoneDao.updateRingtone(this, ringtone, (int) outFile.length(), 1);
                    if (libStatus == 0) {
                        RingtoneDao.insertRingtone(this, ringtone, (int) outFile.length(), 1);
                    }
                }
                applyRingtone(ringtone);
                if (isFromPlayer) {//播放页
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 2, 11, 0);
                        }
                    });
                } else if (isFromLocal && !isFromPlayer) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 2, 4, 0);
                        }
                    });
                } else {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            new RingtoneDataLoader().reportStatistics(KGTingDiyActivity.this, 5, 2, 8, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Space calls startPlayback directly, skipping the clip check in togglePlayback; back finishes
     * the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            startPlayback(pendingPosition);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    public void onBackClick(View view) {
        closeActivity();
        finish();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * 展示加载页
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        // The content layout is made invisible rather than gone, so it keeps its place in the
        // layout while loading.
        makeContentLayout.setVisibility(View.INVISIBLE);
        downloadProgressLayout.setVisibility(View.GONE);
        loadingSongView.setVisibility(View.GONE);
    }

    /**
     * 展示抽段内容页
     */
    public void showContentView() {
        makeContentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.GONE);
        loadingSongView.setVisibility(View.GONE);
    }

    /**
     * 展示下载页
     */
    public void showDownloadView() {
        loadingView.setVisibility(View.GONE);
        makeContentLayout.setVisibility(View.INVISIBLE);
        downloadProgressLayout.setVisibility(View.VISIBLE);
        loadingSongView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the loaded SoundFile to the waveform and settles the clip range: a range already set
     * by loadClimaxRange is applied as is, otherwise the waveform's own climax range is converted
     * from pixels to ms and becomes the clip. Duration, singer and track texts then come from the
     * range and the KGFile, which is non-null on every path that loads sound.
     */
    private void initWaveformView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;

        updatePlayButton();

        waveformView = (FitClimaxWaveformView) findViewById(R.id.waveform);
        waveformEndX = 0;
        playbackStartX = -1;
        playbackEndX = -1;
        if (soundFile != null) {
            waveformView.setSoundFile(soundFile);
            if (climaxStartMs < 0) {
                ClimaxRange climax = waveformView.getClimaxRange();
                if (climax != null) {
                    climaxStartMs = waveformView.pixelsToMillisecs(climax.getStartPos());
                    climaxEndMs = waveformView.pixelsToMillisecs(climax.getEndPos());
                    waveformView.setClimaxRange(climaxStartMs, climaxEndMs);
                }
            } else {
                waveformView.setClimaxRange(climaxStartMs, climaxEndMs);
            }
            waveformEndX = waveformView.maxPos();
            durationView.setText(DateUtil.formatSeconds(climaxEndMs - climaxStartMs));
            singerNameView.setText(kgFile.getSingerName());
            ringNameView.setText(kgFile.getTrackName());
        }
        updatePlaybackPosition();
    }

    /**
     * 发送一个空的消息调用UI线程
     *
     * @param msgID
     */
    private void sendEmptyUiMessage(int msgID) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(msgID);
        }
    }


    protected void sendUiMessage(Object object, int messageId) {
        if (uiHandler != null) {
            Message megById = uiHandler.obtainMessage();
            megById.what = messageId;
            megById.obj = object;
            uiHandler.sendMessage(megById);
        }
    }

    /**
     * Drops any queued message with the same code first, so repeated loads or errors deliver one
     * update.
     */
    private void sendUniqueMessage(Message message) {
        uiHandler.removeMessages(message.what);
        uiHandler.sendMessage(message);
    }

    /**
     * The title is not used; only the message and the exception reach the dialog.
     */
    private void showErrorWithTitle(CharSequence title, CharSequence message, Exception details) {
        showErrorDialog(details, message);
    }

    private void showErrorResId(Exception details, int messageId) {
        CharSequence message = getResources().getText(messageId);
        showErrorDialog(details, message);
    }

    /**
     * A non-null exception marks the result as cancelled. The dialog is shown only while the
     * activity is not finishing; its confirm button or the first back press finishes the page, and
     * outside taps do not dismiss it.
     */
    private void showErrorDialog(Exception e, CharSequence message) {
        if (e != null) {
            setResult(RESULT_CANCELED, new Intent());
        }
        if (!isFinishing()) {
            RingtoneDialog dialog = new RingtoneDialog(KGTingDiyActivity.this, 1);
            dialog.setMessage(message);
            dialog.setPositiveHint("");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // A repeat count of 0 limits this to the first key event of a press.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finishActivity();
                    }
                    return false;
                }
            });
            dialog.setOnDialogClickListener(new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    finishActivity();
                }

                @Override
                public void onOptionClick(DialogOption option) {
                }

                @Override
                public void onNegativeClick() {
                }
            });
            dialog.show();
        }
    }


    private void finishActivity() {
        finish();
    }

    /**
     * 将路径转为文件后缀
     *
     * @param path
     * @return
     */
    private String getFileExtension(String path) {
        // Returns the suffix with its dot, so "/music/song.mp3" gives ".mp3". With no dot,
        // lastIndexOf gives -1, substring throws, and the extension stays empty.
        String extension = "";
        try {
            extension = path.substring(path.lastIndexOf('.'), path.length());
        } catch (Exception e) {
        }
        return extension;
    }

    /**
     * Must run before loadSoundFile: it sets sourceFile, fileExtension and the names. An encrypted
     * file is decrypted into the cache directory, and only a new path replaces filePath and marks
     * it for deletion in onDestroy.
     */
    private void prepareSourceFile() {
        if (FileUtils.isEncrypted(filePath)) {
            File cacheDir = new File(CommonConstants.DECRYPT_CACHE_DIR);
            cacheDir.mkdirs();
            String cloudFilePath = FileServiceUtil.decryptFile(filePath, cacheDir.getPath(), CommonConstants.DECRYPT_FILE_EXT);
            if (cloudFilePath != null && !cloudFilePath.equals(filePath)) {
                filePath = cloudFilePath;
                isTempFile = true;//用完要删除
            }
        }

        sourceFile = new MediaFile(filePath);
        fileExtension = getFileExtension(filePath);
        // If the path still counts as encrypted, because decryption gave null or the same path,
        // the extension comes from RingtoneUtils with a dot added.
        if (FileUtils.isEncrypted(filePath)) {
            sourceTitle = RingtoneUtils.getAudioExtension(filePath);
            fileExtension = "." + sourceTitle;
        }
        // outputName and defaultName start equal; buildOutputPath later sets outputName to the
        // numbered name.
        if (fileName != null) {
            outputName = fileName;
            ringNameView.setText(fileName);
            ringNameView.setVisibility(View.VISIBLE);
        } else {
            outputName = mContext.getResources().getString(R.string.diy_make_music_default_name);
        }
        defaultName = outputName;
    }

    /**
     * 加载要编辑的音乐文件
     */
    private void loadSoundFile() {
        // Runs on the work looper. Creates the player, then decodes the source into a SoundFile;
        // success sends UI_INIT_WAVE_FORM to build the waveform, while a null or empty result or
        // any exception sends UI_READ_ERROR to show an error dialog.
        startTime = System.currentTimeMillis();
        loadingStarted = true;
        player = new RingtonePlayer();
        player.init();

        try {
            soundFile = SoundFile.create(sourceFile.getAbsolutePath(), sourceTitle, null);
            if (soundFile == null || soundFile.getNumFrames() <= 0) {
                // The name is split on dots: "song" gives one part and is reported as having no
                // extension, "song.mp3" gives two.
                String[] components = sourceFile.getName().toLowerCase().split("\\.");
                CharSequence errorMessage;
                if (components.length < 2) {//没有扩展名
                    errorMessage = getResources().getString(R.string.no_extension_error);
                    if (LogUtil.isDebug) {
                        LogUtil.debug("rt-lyric", "components.length < 2 " + errorMessage);
                    }
                } else if (soundFile.getNumFrames() <= 0) {//音频帧数为0
                    errorMessage = "";
                } else {
                    errorMessage = "" + components[components.length - 1] + "";
                }
                Message message = new Message();
                message.what = UI_READ_ERROR;
                message.obj = new Exception(errorMessage.toString());
                sendUniqueMessage(message);
                return;
            }
        } catch (final Exception e) {
            Message message = new Message();
            message.what = UI_READ_ERROR;
            if (LogUtil.isDebug) {
                LogUtil.debug("rt-lyric", "buzhichi Exception = " + e.getMessage());
            }
            message.obj = e;
            sendUniqueMessage(message);
            return;
        }
        if (loadingStarted) {
            Message message = new Message();
            message.what = UI_INIT_WAVE_FORM;
            sendUniqueMessage(message);
        } else {
            finish();
            return;
        }

    }

    /**
     * Decides the clip range on the work looper. Call and alarm types ask the server for the
     * chorus only when the song lasts at least 60 s and a network is present; a shorter song uses
     * its whole length, so 45,000 ms gives 0 to 45,000. Every other type gets 0 to 5,000 ms. A
     * long song with no network or no answer keeps -1, leaving initWaveformView to pick the range.
     */
    private void loadClimaxRange(KGFile kgFile) {
        //来电铃声或闹钟铃声需要获取副歌
        if (ringtoneType == 0 || ringtoneType == 2) {
            if (kgFile == null) {
                // UPDATE_CLIMAX_RANGE is sent even with no KGFile, so onClimaxRangeLoaded always
                // runs and can handle that case.
                sendEmptyUiMessage(UPDATE_CLIMAX_RANGE);
                return;
            }
            if (kgFile.getDuration() >= 60000L) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {//无网的时候不请求接口
                    ClipSegment clipSegment = new RingtoneDataLoader().requestClimax(getActivity(),
                            kgFile.getMixId(), kgFile.getMusicHash());
                    if (clipSegment != null) {
                        climaxStartMs = clipSegment.getStartTime();
                        climaxEndMs = clipSegment.getEndTime();
                        // hasClimax becomes true only for a server result; it decides whether the
                        // switch pages receive real positions or -1.
                        hasClimax = true;
                    }
                }
            } else {
                climaxStartMs = 0L;
                climaxEndMs = kgFile.getDuration();
                hasClimax = false;
            }
        } else {
            climaxStartMs = 0L;
            climaxEndMs = 5000L;
            hasClimax = false;
        }
        sendEmptyUiMessage(UPDATE_CLIMAX_RANGE);
    }

    /**
     * Runs on the work looper. A missing KGFile or file key shows the input error. A job with
     * result 0 and the file already present continues loading on the main thread; result 0 without
     * the file shows the unavailable toast; otherwise UI_DOWNLOAD_ERROR is queued for 30 s later,
     * which a FINISHED callback cancels.
     */
    private void downloadSong(KGFile kgFile) {
        if (kgFile == null || TextUtils.isEmpty(kgFile.getFileKey())) {
            uiHandler.sendEmptyMessage(UI_INPUTE_ERROR);
            return;
        }
        FileHolder filerHolder = new FileHolder();
        filerHolder.setId(FileHolderTypes.RING_MAKE.getId());
        filerHolder.setName(FileHolderTypes.RING_MAKE.getName());
        // The listener is registered under the same holder name the job uses, before the download
        // starts.
        FileServiceUtil.registerDownloadListener(FileHolderTypes.RING_MAKE.getName(), new DownloadListener(), true);
        KGDownloadJob dlJob = FileServiceUtil.download(kgFile, filerHolder, true);
        if (dlJob != null && dlJob.getResultCode() == 0) {
            final String realFilePath = kgFile.getFilePath();
            long cacheSize = 0L;
            try {
                cacheSize = RingtoneUtils.getFileSize(kgFile);
            } catch (Exception e) {
            }
            if (FileUtils.isFileExist(realFilePath) && cacheSize > 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filePath = realFilePath;
                        songReady = true;
                        prepareSourceFile();
                        showLoadingView();
                        workHandler.sendEmptyMessage(WORK_LOAD_SOUND_FILE);
                    }
                });
                return;
            } else {
                uiHandler.sendEmptyMessage(UI_NO_NETWORK);
                return;
            }
        } else {
            uiHandler.sendEmptyMessageDelayed(UI_DOWNLOAD_ERROR, 30 * 1000);
            return;
        }
    }

    /**
     * Callback stub for the file service; its calls may arrive off the main thread, so every view
     * change goes through uiHandler.
     */
    public class DownloadListener extends IFileDownloadCallback.Stub {

        @Override
        public void onProgressChanged(long dlJobId, KGDownloadingInfo info) throws RemoteException {
            // A file size of 0 or less is treated as 1 to avoid dividing by zero; then more than
            // one downloaded byte gives over 100 and no update is sent. With 3,500,000 of
            // 7,000,000 bytes the text is "50%".
            long totalLength = (((info.getFileSize() > 0) ? info.getFileSize() : 1));
            int progress = (int) (info.getDownloadedSize() * 100 / totalLength);
            if (progress <= 100) {
                String progressInfo = progress + "%";
                sendUiMessage(progressInfo, UI_DOWNLOAD_PROGRESS);
            }
            if (LogUtil.isDebug) {
                LogUtil.debug("rt-download", " progress = " + progress);
            }
        }

        @Override
        public void onStateChanged(long dlJobId, KGDownloadingInfo info, int state) throws RemoteException {
            if (info.getState() == DownloadState.DOWNLOADING) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("rt-download", "");
                }
            } else if (info.getState() == DownloadState.FINISHED) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("rt-download", "");
                }
                // Cancels the delayed timeout error from downloadSong now that the file is
                // complete.
                uiHandler.removeMessages(UI_DOWNLOAD_ERROR);
                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.action.cache_complete"));
                final String realPath = info.getFilePath();
                if (FileUtils.isFileExist(realPath)) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            filePath = realPath;
                            songReady = true;
                            prepareSourceFile();
                            showLoadingView();
                            workHandler.sendEmptyMessage(WORK_LOAD_SOUND_FILE);
                        }
                    });
                } else {
                    Message message = new Message();
                    message.what = UI_DOWNLOAD_ERROR;
                    // arg1 1047 makes UI_DOWNLOAD_ERROR show its toast whatever the progress text
                    // says.
                    message.arg1 = 1047;
                    uiHandler.sendMessage(message);
                }

            } else if (info.getState() == DownloadState.FAILED) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("rt-download", "");
                }
                Message message = new Message();
                message.what = UI_DOWNLOAD_ERROR;
                message.arg1 = 1047;
                uiHandler.sendMessage(message);
            }
        }


    }

    /**
     * Handles the WORK_ codes on the looper from getWorkLooper, one message at a time in the order
     * sent; results go back through sendEmptyUiMessage or uiHandler.
     */
    public class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WORK_LOAD_SOUND_FILE:
                    // In H5 mode a downloaded file is not decoded here; the UI opens the second
                    // switch page instead.
                    if (navSwitchType == 0) {
                        loadSoundFile();
                    } else {
                        sendEmptyUiMessage(UI_OPEN_SWITCH_2_PAGE);
                    }
                    return;
                case WORK_DOWN_LOAD_SONG:
                    downloadSong(kgFile);
                    return;
                case WORK_SAVE_RINGTONE:
                    // The save statistic is sent only when the page was entered from neither the
                    // player nor a local song.
                    if (!isFromPlayer && !isFromLocal) {
                        new RingtoneDataLoader().reportStatistics(getActivity(), 4, 0, 5, 0);
                    }
                    return;
                case WORK_REQUEST_POPUP:
                    new RingtoneDataLoader().reportStatistics(getActivity(), 40, 0, 5, 0);
                    return;
                case WORK_REQUEST_WIFI_POPUP:
                    new RingtoneDataLoader().reportStatistics(getActivity(), 41, 0, 5, 0);
                    return;
                case WORK_LOAD_CLIMAX_RANGE:
                    loadClimaxRange(kgFile);
                    return;
                case WORK_LOAD_COVER_URL:
                    coverUrl = getCoverUrl(kgFile);
                    sendEmptyUiMessage(UPDATE_AVATAR_URL);
                    return;
                case WORK_LOAD_SWITCH_CFG_INFO:
                    try {
                        // The config is fetched at most once per day, judged by the stored date;
                        // the UI reads the stored JSON either way.
                        if (!DateUtil.isToday(RingtonePrefs.getRingSwitchQuantity(getActivity()))) {
                            new RingtoneDataLoader().requestSwitchConfig(getActivity(), RingtoneUtils.getCmmHeaders(getActivity()));
                        }
                        sendEmptyUiMessage(UPDATE_APP_CFG_INFO);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                    return;
                default:
                    return;
            }
        }

    }

    /**
     * Glide target for the cover: a usable bitmap is copied into a new drawable shared by both
     * avatar views and the rotation resets to 0; a null bitmap or a failed load shows the default
     * avatar.
     */
    private SimpleTarget<Bitmap> avatarTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            if (resource != null) {
                Drawable drawable = null;
                if (resource != null && !resource.isRecycled()) {
                    // The copy gives the views their own bitmap, separate from the one Glide
                    // delivered.
                    Bitmap copy = resource.copy(resource.getConfig(), true);
                    drawable = new GlideBitmapDrawable(getResources(), copy);
                }
                if (drawable != null) {
                    avatarView.setAvatarDrawable(drawable, false);
                    defaultAvatarView.setAvatarDrawable(drawable, false);
                    getAvatarRotator().setRotateAngle(0.0F);
                }

            } else {
                avatarView.setAvatarDrawable(getResources().getDrawable(R.drawable.skin_kg_playing_bar_default_avatar), true);
                defaultAvatarView.setAvatarDrawable(getResources().getDrawable(R.drawable.skin_kg_playing_bar_default_avatar), true);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            avatarView.setAvatarDrawable(getResources().getDrawable(R.drawable.skin_kg_playing_bar_default_avatar), true);
            defaultAvatarView.setAvatarDrawable(getResources().getDrawable(R.drawable.skin_kg_playing_bar_default_avatar), true);
        }

    };

    /**
     * Runs on the timer thread and only posts stopPlayback to the UI thread once the position
     * reaches playEndMs, for example at 75,000 ms or later in a 30,000 to 75,000 clip.
     */
    private class PlaybackTimerTask extends TimerTask {

        @Override
        public void run() {
            if (player != null && player.isPlaying() && player.getCurrentPosition() >= playEndMs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayback();
                    }
                });
            }
        }

    }

    private PlayerListener playerCallback = new PlayerListener() {
        @Override
        public void onPrepared() throws RemoteException {
            super.onPrepared();
            // Playback starts before the seek to playStartMs; isPlaying is set on the callback's
            // thread, and the marker and button updates are posted to the main thread.
            player.start();
            isPlaying = true;
            player.seekTo(playStartMs);
            KGTingDiyActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlaybackPosition();
                    updatePlayButton();
                }
            });
            // The end-check timer starts only once the player is running.
            startPlaybackTimer();
        }

        @Override
        public void onCompletion() throws RemoteException {
            // End of stream and errors both stop playback on the UI thread and clear the pause
            // request flag.
            super.onCompletion();
            KGTingDiyActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                    isPauseRequested = false;
                }
            });
        }

        @Override
        public void onError(int status, int errorCode) throws RemoteException {
            super.onError(status, errorCode);
            KGTingDiyActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                    isPauseRequested = false;
                }
            });
        }
    };
    /**
     * Main-thread side of the message chain; the no-argument Handler binds to the looper of the
     * thread constructing the activity, which is the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String finalText;
            switch (msg.what) {
                case UI_FINISH_LOADING:
                    // Loading done: pause other players, swap the loading view for the content
                    // view and reset the title.
                    releaseAudioFocus();
                    showContentView();
                    getTitleDelegate().setTitle("");
                    return;
                case UI_READ_ERROR:
                    final Exception finalException = (Exception) msg.obj;
                    // The dialog text is the no-extension message for every read error; the
                    // exception only decides the cancelled result.
                    CharSequence errorMessage = getResources().getString(R.string.no_extension_error);
                    showErrorWithTitle("ReadError", errorMessage, finalException);
                    return;
                case UI_INIT_WAVE_FORM:
                    // initWaveformView must come first: it sets the clip range and the waveform
                    // data that resetWaveformView reads.
                    initWaveformView();
                    resetWaveformView();
                    return;
                case UI_SHOW_PROGRESS_DLG:
                    progressDialog = new LoadingDialog(getActivity());
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (msg.obj != null && msg.obj instanceof String) {
                        progressDialog.showWithMessage((String) msg.obj);
                    } else {
                        progressDialog.show();
                    }
                    return;
                case UI_HIDE_PROGRESS_DLG:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                case UI_SHOW_MSG_DIALOG:
                    // Expects the text under "tipString" in the message data; the dialog is shown
                    // only while the activity is not finishing.
                    Bundle data = msg.getData();
                    if (data != null) {
                        String tipString = data.getString("tipString");
                        tipDialog = new RingtoneDialog(KGTingDiyActivity.this, 1);
                        tipDialog.setMessage(tipString);
                        tipDialog.setPositiveHint("");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            tipDialog.show();
                        }
                    }
                    return;
                case PROGRESS_CHANGED:
                    ProgressListener progressListener = (ProgressListener) msg.obj;
                    progressListener.onProgress(msg.arg1);
                    return;
                case UI_DOWNLOAD_PROGRESS:
                    // Download percentage text; this case breaks out of the switch, which also
                    // ends the method.
                    finalText = (String) msg.obj;
                    progressText.setText(finalText);
                    break;
                case UI_SET_RING_SUCCESS:
                    // Success dialog whose confirm button leads to the user's ringtones in the
                    // same way as the title icon.
                    RingtoneDialog ringToneSuccessDialog = new RingtoneDialog(KGTingDiyActivity.this, 2);
                    ringToneSuccessDialog.setTitleVisible(true);
                    ringToneSuccessDialog.setTitle("铃声设定成功");
                    ringToneSuccessDialog.setMessage("你可在“首页-侧边栏-铃声彩铃-我的”中查看");
                    ringToneSuccessDialog.setNegativeHint("");
                    ringToneSuccessDialog.setPositiveHint("查看我的铃声");
                    ringToneSuccessDialog.setOnDialogClickListener(new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            if (isFromRingModule) {
                                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.jump_to_mine_tab"));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isFromRingDiy", true);
                                FragmentLauncher.startFragment(KGRingtoneMainFragment.class, bundle, true);
                            }
                            finish();
                        }

                        @Override
                        public void onOptionClick(DialogOption option) {
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ringToneSuccessDialog.show();
                    }
                    return;
                case UI_DOWNLOAD_ERROR:
                    // The delayed timeout from downloadSong has arg1 0, so it toasts only if no
                    // progress was shown yet; listener failures pass 1047 and always toast.
                    if (msg.arg1 == 1047
                            || TextUtils.equals(progressText.getText(), "0%")) {
                        ToastUtils.show(KGTingDiyActivity.this
                                , getResources().getString(R.string.music_cache_failed));
                    }
                    return;
                case UI_NO_NETWORK:
                    ToastUtils.show(KGTingDiyActivity.this
                            , getResources().getString(R.string.ring_file_unavailable));
                    return;
                case UI_INPUTE_ERROR:
                    Exception exception = new Exception("");
                    CharSequence charSequence = "";
                    showErrorWithTitle("InputError", charSequence, exception);
                    return;
                case UI_OPEN_SWITCH_2_PAGE:
                    // Opens the second switch page and closes this one.
                    openSwitch2Page();
                    //关闭抽段页
                    finish();
                    return;
                case UPDATE_CLIMAX_RANGE:
                    onClimaxRangeLoaded();
                    return;
                case UPDATE_AVATAR_URL:
                    // Loads the cover URL found on the work looper as a bitmap into avatarTarget.
                    Glide.with(mContext)
                            .load(coverUrl)
                            .asBitmap()
                            .into(avatarTarget);
                    return;
                case UPDATE_APP_CFG_INFO:
                    loadSwitchConfig();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Creates the rotation controller on first use, bound to both avatar views; onDestroy stops it
     * only if it was created.
     */
    private RotateController getAvatarRotator() {
        if (rotateController == null) {
            rotateController = new RotateController(avatarView, defaultAvatarView);
        }
        return rotateController;
    }

    /**
     * Runs on the work looper. The album id comes from the KGFile or, when missing, from the music
     * database by hash, and the cover protocol then gives a URL. If that is empty, singer info is
     * requested by song name, and by singer name when the first answer has no data. A null KGFile
     * gives an empty string.
     */
    private String getCoverUrl(KGFile kgFile) {
        String coverUrl = "";
        if (kgFile != null) {
            int albumId = -1;
            if (!TextUtils.isEmpty(kgFile.getAlbumId())) {
                albumId = Integer.parseInt(kgFile.getAlbumId());
            }
            if (albumId == -1) {
                KGMusic kgMusic = KGMusicDao.getKGMusicByMusicHash(kgFile.getMusicHash());
                if (kgMusic != null) {
                    albumId = (int) kgMusic.getAlbumId();
                }
            }
            AlbumCoverProtocol protocol = new AlbumCoverProtocol(mContext, kgFile.getFileName(), albumId);
            coverUrl = protocol.requestUrl(NetworkUtils.getNetworkType());
            // Any "{size}" placeholder becomes 480, so ".../{size}/a.jpg" turns into
            // ".../480/a.jpg".
            if (coverUrl != null && coverUrl.contains("{size}")) {
                coverUrl = coverUrl.replace("{size}", 480 + "");
            }
            if (TextUtils.isEmpty(coverUrl)) {
                try {
                    SingerInfoProtocol.Result bill =
                            SingerInfoProtocol.requestBySongName(kgFile.getSongName());
                    if (bill != null && bill.data != null) {
                        coverUrl = bill.data.imgUrl;
                        if (coverUrl != null && coverUrl.contains("{size}")) {
                            coverUrl = coverUrl.replace("{size}", 480 + "");
                        }
                    } else {
                        //按歌手名再查一次
                        SingerInfoProtocol.Result bill1 = SingerInfoProtocol.requestBySingerName(kgFile.getSingerName());
                        if (bill1 != null && bill1.data != null) {
                            coverUrl = bill1.data.imgUrl;
                            if (coverUrl != null && coverUrl.contains("{size}")) {
                                coverUrl = coverUrl.replace("{size}", 480 + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return coverUrl;
    }

    /**
     * Fills the quantity panel from the stored switch config: the note, or a built-in default when
     * it is empty, is split on '#' into a title and a description, and both are set only when at
     * least two parts exist. Any parse or view failure is logged and leaves the panel as it was.
     */
    public void loadSwitchConfig() {
        try {
            Gson gson = new Gson();
            switchConfig = gson.fromJson(RingtonePrefs.getSwitchCfgJson(this), SwitchCfgInfo.class);
            String footer = "";
            if (switchConfig != null) {
                footer = switchConfig.note;
            }
            if (BrowserUtils.isRingAppInstalled(this)) {
                // The default text depends on whether the external ringtone app is installed.
                footer = TextUtils.isEmpty(footer) ? "打开星河铃声自己裁剪#同步星河曲库，海量铃声任你选" : footer.replace("", "");
            } else {
                footer = TextUtils.isEmpty(footer) ? "下载星河铃声自己裁剪#同步星河曲库，海量铃声任你选" : footer;
            }
            String[] quantityArr = footer.split("#");
            if (quantityArr != null && quantityArr.length > 1) {
                quantityClipView.setText(quantityArr[0]);
                quantityClipDescView.setText(quantityArr[1]);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }


    }


}
