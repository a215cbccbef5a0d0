/*
 * Runs one karaoke recording session: it takes a song from the launch Bundle, fetches it by invite
 * song id, or looks it up by name, singer and hash; with none of these it falls back to a
 * five-minute a cappella mode. With a song it finds or downloads the accompaniment file and loads
 * lyrics. After a countdown it asks KtvServiceSingleton to play the accompaniment and record into
 * one temp path, while a 60 ms position poll drives the lyrics, the prelude-skip countdown, the
 * progress bar and the time labels. Service callbacks, phone-state, headset and lyric-update
 * broadcasts and control-bar clicks all go through shared pause, resume and stop helpers, keyed on
 * the service status and the isRecording flag. Finishing hands the record path, the volumes and
 * the song data to RecordPlayFragment, first waiting for a merge callback when the prelude was
 * skipped.
 */
package com.zaltatro.ktv.android.record.activity;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.FullScreenLyricView;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.CountDownTimer2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.notify.RecordNotification;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.RecordPlaySongQuery;
import com.zaltatro.ktv.android.protocol.song.SongStatusQuery;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.controller.AccompanyTonePopup;
import com.zaltatro.ktv.android.record.controller.AudioSettings;
import com.zaltatro.ktv.android.record.controller.ContinuePopup;
import com.zaltatro.ktv.android.record.controller.CountdownController;
import com.zaltatro.ktv.android.record.controller.EffectSelector;
import com.zaltatro.ktv.android.record.controller.LyricSearchPopup;
import com.zaltatro.ktv.android.record.controller.OriginalSwitchController;
import com.zaltatro.ktv.android.record.controller.RecordControlBar;
import com.zaltatro.ktv.android.record.controller.RecordReadyController;
import com.zaltatro.ktv.android.record.controller.SkipPreludeController;
import com.zaltatro.ktv.android.record.controller.VolumeSeekController;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.MergeCompletionListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.framework.service.StartRecordListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.io.File;

/**
 * 录歌Fragment
 */
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Every session records into this same file under the record cache directory. initSongInfo
     * copies it into recordPath and openPlayFragment forwards it, so each new take overwrites the
     * previous temp recording.
     */
    private static final String tempRecordPath = HttpIpConfig.RECORD_CACHE_DIR + "temp_m4a";
    private View recordMainLayout;//录歌主体布局
    private View bottomLayout;//底部布局
    private MarqueeTextView titleText;
    private ImageView backButton;
    private RecordReadyController recordStatusDelegate;//歌曲下载进度Delegate
    private RecordControlBar controlsDelegate;//录歌操作布局Delegate
    private SkipPreludeController skipPreludeDelegate;//跳过前奏布局Delegate
    private OriginalSwitchController singleAdDelegate;//原唱伴奏切换Delegate
    private CountdownController countDownDelegate;//倒数计时Delegate
    private Dialog songNotFoundDialog;
    private UpdateLyricReceiver updateLyricReceiver;// 更换歌词广播
    private ImageView lyricSearchButton;// 搜索歌词按钮
    private TextView lyricReloadText;// 重新加载歌词按钮
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Duration in ms. It is set from the service's play duration in onPrepared, or fixed at 300000
     * (five minutes) in a cappella mode. It is the progress bar maximum and drives the near-end
     * check in showCountDown.
     */
    private long totalTime;
    /**
     * Last position in ms seen by updateProgress. finishRecording refuses to save while it is
     * under 20000, and prepareRecording resets it to 0 for each new take.
     */
    private long currentPosition;
    /**
     * Copied from the arguments when present, and forwarded to the play fragment only when greater
     * than 0.
     */
    private int sourceType = 0;
    private int comeFrom;
    private String sourceTag;
    private FullScreenLyricView lyricView;
    private TextView recordTimeText;
    private TextView totalTimeText;
    private LyricManager lyricManager;
    private ProgressBar progressBar;//录歌精度条
    private PowerManager.WakeLock wakeLock;
    private TelephonyManager telephonyManager;
    /**
     * Tick period in ms of the a cappella CountDownTimer2, so onTick fires once per second.
     */
    private int tickInterval = 1000;
    /**
     * Start time in ms of the first sung word, computed by loadLyricFile. -1 means no lyric has
     * set it yet, and updateProgress only offers a prelude skip once it is above -1.
     */
    private long beginTime = -1;
    /**
     * Begin time of lyric row index 1. Once playback passes it, the invite message hides. 0 means
     * unset and disables that check.
     */
    private long secondRowBeginTime = 0;
    private KtvDownloadInfo downloadInfo;
    private String accompanyPath;
    /**
     * False means a cappella mode: no lyrics, no download, no visibility changes in
     * setVisibilityAll, and a local countdown timer in place of the player's duration.
     */
    private boolean hasSongInfo = false;//是否有歌曲信息
    private boolean fromInvite = false;
    private boolean fromTing = false;
    /**
     * Snapshotted from the service in releaseRecordingResources just as a take stops, then passed
     * to RecordPlayFragment together with recordVolume.
     */
    private float accVolume = 1f;
    private float recordVolume = 1f;
    /**
     * Built in the constructor. It re-posts itself every 60 ms on mainHandler until removed.
     */
    private Runnable positionUpdater;
    private boolean ignoreHeadset = false;
    private CountDownTimer2 recordCountDownTimer;
    /**
     * Makes the pause statistic fire only for the first pause tap while this fragment lives.
     */
    private boolean firstPause = true;// 是否第一次点击暂停
    private Handler handler;
    /**
     * Set just before opening the lyric search or lyric error report fragment. onFragmentResume
     * consumes these flags and shows the continue popup on return.
     */
    private boolean resumeFromLyricSearch = false;
    private boolean resumeFromLyricReport = false;
    /**
     * Set when the user skips the prelude. completeRecording then waits for the service's merge
     * callback before leaving, and prepareRecording clears it for each new take.
     */
    private boolean skipPrelude = false;
    private RecordGuideDialog countDownDialog;
    private SongInfo songInfo;
    private InviteMsgSongInfo inviteSongInfo;
    private HeadsetControlReceiver headsetReceiver;
    private LyricSearchPopup lyricSearchPopup;
    private ContinuePopup pausePopup;
    private AccompanyTonePopup accTonePopup;
    private TextView inviteOneText;//邀唱展示布局+
    private TextView inviteTwoText;
    private TextView inviteThreeText;
    private View inviteLayout;
    /**
     * Milliseconds from when the skip was offered until 3 s before the first word. 0 means the
     * skip has not been offered in this take; it is the value handed to the service's skipPrelude.
     */
    private long preludeCountDown = 0;//前奏倒计时
    private Animation blinkAnimation;//闪烁动画
    /**
     * A skip is offered only when the first word is more than 10 s away.
     */
    private final long preludeThresholdMs = 10 * 1000;//前奏阈值
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    /**
     * Taken when the fragment object is created. onDestroyView reports the difference in whole
     * seconds as the stay-time statistic.
     */
    private long startTime = System.currentTimeMillis();// 录音界面进入时间
    /**
     * 录制的文件路径.
     */
    private String recordPath;
    /**
     * Size of the local accompaniment file found by isSongFileDownloaded, stored into songInfo
     * before registering with DownloadManager.
     */
    private int fileSize;
    /**
     * Tracks whether recording is running according to this fragment. HeadsetControlReceiver uses
     * it to choose between pause and resume.
     */
    private boolean isRecording = false;
    /**
     * Added to the player position before it reaches the lyric manager. With an offset of 500 and
     * a position of 10000, lyrics are drawn for 10500.
     */
    private long lyricOffset = 0;// 歌词偏移时间,单位毫秒
    /**
     * Last lyric id from the lyric lookup or the update broadcast. It is appended to the
     * lyric-window statistic.
     */
    public String lyricId;

    public RecordFragment() {
        handler = new Handler();
        // The poll skips UI updates while the record guide dialog is up but keeps re-posting
        // itself. It is first posted from onPrepared, removed in releaseRecordingResources with a
        // song, and cleared with all other posts in onDestroyView.
        positionUpdater = new Runnable() {
            @Override
            public void run() {
                if (!isRecordDialogShowing()) {
                    updateProgress(KtvServiceSingleton.getInstance().getPosition());
                }
                mainHandler.postDelayed(this, 60);
            }
        };

    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opens the APM trace for KTV_RECORD under key -2. It is closed as success or failure by
        // loadSongById, checkSongStatus or prepareRecording.
        ApmManager.getInstance().begin(ApmDataEnum.KTV_RECORD, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_record_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info("RecordFragment onViewCreated");
        if (!AppState.isSupported()) {
            finish();
        }

        initTitleBar();
        getTitleBar().hideRightButton();
        getTitleBar().hideDivider();
        getTitleBar().getTitleBarView().setBackgroundResource(R.color.ktv_record_shadow);
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(activity, "ktv_image");
        lyricManager = LyricManager.getInstance();

        // The call-state listener registered here is removed with LISTEN_NONE in onDestroyView.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is created once. onResume acquires it with reference counting off, so a
        // single release frees it however many times it was acquired. It is released in onPause,
        // onDestroyView and openPlayFragment.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, RecordFragment.class.getName());
        }
        // Reads ACC_TONE (default 0) into AudioSettings before anything plays. onPrepared and
        // beginRecording later apply it.
        initAccompanyTone();
        initViews(view);
        // Must follow initViews, because it sets the layer type on lyricView, which initViews
        // assigns.
        setLayerTypeIfNeeded();
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // When set, the ear monitor is forced off in onStartRecord and in HeadsetPlugReceiver,
        // whatever the headset state.
        ignoreHeadset = PreferenceUtils.getBoolean("KEY_IGNORE_HEADSET", false);

        if (ignoreHeadset) {
            ToastUtils.showLong(activity, "忽略耳机拔插事件：");
        }

        if (!com.zaltatro.common.utils.NetworkUtils.isHeadsetOn(activity) && !ignoreHeadset) {
            ToastUtils.showLong(activity, "戴上耳机，录歌效果更好哦~");
        }

        // The receivers are registered here. showCountDown unregisters them while the guide dialog
        // is open and registers fresh instances when it closes.
        registerReceivers();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        final Bundle arguments = getArguments();
        // Three entry routes: an invite (INVITE_SONG_INFO present), "fromTing" (a song given by
        // name, singer and hash), or a direct launch where initSongInfo reads songInfoKey or falls
        // back to a cappella.
        fromInvite = arguments.containsKey(KtvIntent.INVITE_SONG_INFO);
        fromTing = arguments.getBoolean("fromTing", false);
        comeFrom = arguments.getInt("come_from");
        ApmManager.getInstance().markFirstStart(ApmDataEnum.KTV_RECORD, -2L);
        if (fromInvite) {
            inviteSongInfo = arguments.getParcelable(KtvIntent.INVITE_SONG_INFO);
            if (inviteSongInfo == null) {
                onArgumentsInvalid();
            } else {
                hasSongInfo = arguments.containsKey(KtvIntent.songInfoKey);
                // The song is fetched by id only when no SongInfo was passed and the invite id is
                // not -1. With id 123 and no SongInfo, loadSongById(123) runs. With id -1,
                // initContent runs with hasSongInfo false, giving a cappella mode.
                if (!(hasSongInfo || inviteSongInfo.getInviteSongId() == -1)) {
                    // While loading is shown, onClick ignores everything but back, and confirmExit
                    // finishes without asking.
                    recordStatusDelegate.showLoading();
                    controlsDelegate.hideControls();
                    loadSongById(inviteSongInfo.getInviteSongId());
                } else {
                    initContent();
                }
                showInviteMessage();
            }
        } else if (fromTing) {
            hasSongInfo = arguments.containsKey(KtvIntent.songInfoKey);
            if (hasSongInfo) {
                initContent();
            } else {
                recordStatusDelegate.showLoading();
                controlsDelegate.hideControls();
                loadAccompanyByInfo(arguments);
            }
        } else {
            initContent();
        }

    }

    /**
     * On success, the found SongInfo is written into the same arguments Bundle under songInfoKey,
     * so initSongInfo reads it as if it had been passed at launch. Errors other than no network or
     * NO_DATA do nothing and leave the loading view up.
     */
    private void loadAccompanyByInfo(final Bundle arguments) {
        String songName = arguments.getString("songName");
        String singerName = arguments.getString("singerName");
        String hash = arguments.getString("hash");
        KtvRecordEntrance.getSingAccompanyWithoutHash(activity, singerName, songName, hash, new KtvRecordEntrance.RecordCallback() {
            @Override
            public void onSuccess(SongInfo songInfo) {
                arguments.putParcelable(KtvIntent.songInfoKey, songInfo);
                initContent();
            }

            @Override
            public void onError(ErrorType type) {
                if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.showRes(activity, R.string.ktv_no_network);
                } else if (type == ErrorType.NO_DATA) {
                    showSearchAccompanyDialog();
                }

            }
        });
    }

    private void showInviteMessage() {
        final String name = inviteSongInfo.getNickName();
        // A sex value of 0 selects "她" (her); any other value selects "他" (him).
        final String sexName = inviteSongInfo.getSex() == 0 ? "她" : "他";
        final String first = "先说几句祝福送给" + name + "吧";
        final String second = "这首歌送给" + name;
        final String third = "祝" + sexName + " • • •";
        if (inviteTwoText != null && inviteThreeText != null) {
            inviteTwoText.setText(second);
            inviteThreeText.setText(third);
        }

        if (countDownDelegate.getCountDownView() != null && inviteLayout != null) {
            int[] location = com.zaltatro.common.utils.NetworkUtils.getScreenSize(activity);
            // Index 1 of the screen size is compared with 820. At 800 only the first line is set,
            // in yellow, and lines two and three are hidden. At 1280 lines two and three keep
            // their text and the first line is left untouched.
            if ((location[1] >= 820 ? 0 : 1) != 0) {
                if (inviteOneText != null) {
                    inviteOneText.setText(first);
                    inviteOneText.setTextColor(Color.parseColor("#fff000"));
                    inviteTwoText.setVisibility(View.GONE);
                    inviteThreeText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * bindListeners runs after initSongInfo, so the back, lyric and control listeners are attached
     * only once some route has reached initContent.
     */
    private void initContent() {
        initSongInfo();
        bindListeners();
    }

    @TargetApi(11)
    private void setLayerTypeIfNeeded() {
        // The software layer is applied to lyricView only on API levels 11 to 19.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 20) {
            ViewCompat.setLayerType(lyricView, View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ApmManager.getInstance().markResume(ApmDataEnum.KTV_RECORD, -2L);
        LogUtil.info("RecordFragment onResume");
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();

        }

        // The player callbacks are registered one second after resume. registerPlayerCallbacks
        // clears the service's listeners first, so each resume replaces them rather than adding
        // more.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                registerPlayerCallbacks();

            }
        }, 1000);
        // When the service reports status 3, the pause state as labelled in updateProgress, the
        // recording notification is shown again.
        if (KtvServiceSingleton.getInstance().getStatus() == 3) {
            showPlayingNotification();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("RecordFragment onPause");
        if (wakeLock.isHeld()) {
            wakeLock.release();

        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogUtil.info("RecordFragment onFragmentResume");
        // Returning from lyric search or error report shows the continue popup with type 1. The
        // flags are cleared after showPauseMenu, because its pre-API-14 path reads
        // resumeFromLyricSearch.
        if (resumeFromLyricSearch || resumeFromLyricReport) {
            showPauseMenu(1);
            resumeFromLyricSearch = false;
            resumeFromLyricReport = false;
        }

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogUtil.info("RecordFragment onFragmentPause");
    }

    private void dismissLyricPopup() {
        if (lyricSearchPopup != null) {
            if (lyricSearchPopup.isShowing()) {
                lyricSearchPopup.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("RecordFragment onDestroyView");
        // Stay time in whole seconds: 95400 ms after creation gives "95".
        long usedTime = (System.currentTimeMillis() - startTime) / 1000;// 单位秒
        KtvStatistics.onEvent(activity, "ktv_record_stay_time", String.valueOf(usedTime));

        removeIgnoredView(recordMainLayout);
        removeIgnoredView(bottomLayout);
        // An unfinished accompaniment download is paused by its key, not cancelled, so a later
        // session can resume it.
        if (downloadInfo != null) {
            DownloadManager downloadManager = DownloadManager.getInstance(activity);
            downloadManager.pause(downloadInfo.getKey());
        }
        if (countDownDelegate != null) {
            countDownDelegate.release();
        }
        if (lyricManager != null) {
            lyricManager.release();
        }
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        unregisterReceivers();
        // The service is stopped and every pending mainHandler post is cleared, including
        // positionUpdater and any delayed prepareRecording or pauseRecording.
        KtvServiceSingleton.getInstance().stop();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // While the download or loading view is up, only the title back button does anything.
        if (recordStatusDelegate.isLoading() && id != R.id.ktv_common_title_back) {
            return;
        }

        if (id == R.id.ktv_common_title_back) {
            confirmExit();
        } else if (id == R.id.ktv_lrc_search_view) {
            // Lyric search is blocked while the countdown layout is on screen.
            final boolean isCountdownShown = countDownDelegate.getCountDownLayout().isShown();
            if (!isCountdownShown) {
                showLyricSearch();
                KtvStatistics.onEvent(activity, "ktv_click_record_choose_krc");
            }

        } else if (id == R.id.ktv_lrc_reload_text) {
            // The lyric view is hidden before reloading. reloadLyric shows it again on success
            // when the song has a krcId above 0.
            lyricView.setVisibility(View.GONE);
            reloadLyric();
        } else if (id == R.id.ktv_record_guide_view) {
            KtvStatistics.onEvent(activity, "ktv_click_record_singlead");
            showCountDown();
        }

    }

    private void loadSongById(final int songId) {
        LogUtil.debug("RecordFragment", "getSongInfo songId " + songId);
        // 请求服务端
        SongSpecifyProtocol sp = new SongSpecifyProtocol(activity);
        // Requests the song with an empty hash. A null response skips initContent yet still ends
        // the APM trace as success, leaving the loading view up.
        sp.requestSongSpecifyWithHash(songId, "", new SongSpecifyProtocol.Callback() {
            @Override
            public void onSuccess(RespSongSpecify object) {
                LogUtil.debug("RecordFragment", "getSongInfo success");
                if (object != null) {
                    Song song = object.getSong();
                    SongInfo songInfo = SongInfoConverter.toSongInfo(song);
                    getArguments().putParcelable(KtvIntent.songInfoKey, songInfo);
                    initContent();
                }
                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, true);

                ApmManager.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.info("getSongInfo fail:" + msg);
                // Error code 2600 opens the search-accompaniment dialog; any other code shows the
                // server message as a toast.
                if (errorCode == 2600) {
                    showSearchAccompanyDialog();
                } else {
                    ToastUtils.show(activity, msg);
                }
                ApmManager.getInstance().putParam(ApmDataEnum.KTV_RECORD, "fs", String.valueOf(errorCode) + "|" + msg);

                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, false);

                ApmManager.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
            }
        });
    }

    private void showNoNetworkDialog() {
        dismissCurrent();
        // Retry checks the connection again. While still offline it reopens this dialog; once
        // connected it dismisses and goes on to showCountDown.
        currentDialog = DialogFactory.showConfirmDialog(
                activity,
                getString(R.string.ktv_no_network),
                getString(R.string.ktv_retry),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                            showNoNetworkDialog();
                        } else {
                            dialog.dismiss();
                            showCountDown();
                        }

                    }
                }, getString(R.string.ktv_cancel),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

    }

    private void showOfflineSettingDialog() {
        final OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(activity);
        // The countdown starts only if the environment is online when the offline-settings dialog
        // closes; otherwise nothing follows.
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (UserEnvironment.isOnline()) {
                    showCountDown();
                }
            }
        });
        dialogOfflineSetting.show();

    }

    private void showCountDown() {
        if (countDownDialog == null || !countDownDialog.isShowing()) {
            int progress = (int) KtvServiceSingleton.getInstance().getPosition();
            // Does nothing within the last 2000 ms of a known duration. With totalTime 240000 and
            // progress 239000 the gap is 1000, so no guide is shown. With totalTime 0 the check is
            // skipped.
            if (!(totalTime > 0 && totalTime - progress < 2000)) {
                if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                    showNoNetworkDialog();
                } else if (!UserEnvironment.isOnline()) {
                    showOfflineSettingDialog();
                } else {
                    // Before the guide opens, playback is finalized, controls show not-recording,
                    // receivers are unregistered so headset events cannot resume anything, and the
                    // status is set to 0.
                    stopPlayback();
                    controlsDelegate.setRecording(false);
                    unregisterReceivers();
                    KtvServiceSingleton.getInstance().setStatus(0);
                    countDownDialog = new RecordGuideDialog(activity, songInfo, progress);
                    // The guide dialog is placed just below the title back button, 5 px lower than
                    // its height.
                    countDownDialog.setTopOffset(backButton.getHeight() + 5);
                    countDownDialog.setDismissCallback(new RecordGuideDialog.DismissCallback() {
                        // On close: receivers are registered again, the status is set to 3, and
                        // restartRecording starts a fresh take from the countdown.
                        public void onDismiss() {
                            registerReceivers();
                            KtvServiceSingleton.getInstance().setStatus(3);
                            restartRecording();
                        }
                    });
                    countDownDialog.show();
                }
            }
        }
    }

    private boolean isRecordDialogShowing() {
        return countDownDialog != null && countDownDialog.isShowing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first closes the continue popup if it is showing, otherwise asks to exit. Both
        // consume the key; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && pausePopup != null && pausePopup.isShowing()) {
            pausePopup.dismiss();

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initAccompanyTone() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int accTone = bundle.getInt(KtvIntent.ACC_TONE, 0);
            AudioSettings.getInstance().setAccompanyTone(accTone);
        }

    }

    private void initViews(View view) {
        titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
        backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);

        // Both layouts are registered as ignored views here and unregistered in onDestroyView.
        recordMainLayout = view.findViewById(R.id.record_main_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        addIgnoredView(recordMainLayout);
        addIgnoredView(bottomLayout);
        singleAdDelegate = new OriginalSwitchController(activity, view);
        countDownDelegate = new CountdownController(activity, view);
        controlsDelegate = new RecordControlBar(activity, view);

        flashlightView = (ImageView) view.findViewById(R.id.ktv_recording_flashlight);
        flashlightView.setVisibility(View.INVISIBLE);
        blinkAnimation = createBlinkAnimation();

        recordTimeText = (TextView) view.findViewById(R.id.time_record_tv);
        totalTimeText = (TextView) view.findViewById(R.id.time_tv);
        lyricSearchButton = (ImageView) view.findViewById(R.id.ktv_lrc_search_view);

        lyricView = (FullScreenLyricView) view.findViewById(R.id.lyric_view);
        // Row margin and text size are converted from dp (10 and 20) to pixels for the device.
        lyricView.setRowMargin(com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 10.0F));
        lyricView.setTextSize(com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 20.0F));
        lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        // 背景颜色 为白色
        lyricView.setBackgroundColor(Color.WHITE);
        // lyricManager was assigned in onViewCreated before this method, so the view can be
        // attached here.
        lyricManager.attachView(lyricView);

        lyricReloadText = (TextView) view.findViewById(R.id.ktv_lrc_reload_text);
        // Shows "lyrics download failed, tap to retry", with the retry part in yellow.
        lyricReloadText.setText(Html.fromHtml("哎哟，歌词下载失败，<font color=\"#ffe400\">点击重试</font>"));
        final Drawable drawable = com.zaltatro.common.utils.NetworkUtils.getProgressDrawable(activity);

        progressBar = (ProgressBar) view.findViewById(R.id.play_bar);
        progressBar.setProgressDrawable(drawable);
        progressBar.setVisibility(View.GONE);

        recordStatusDelegate = new RecordReadyController(activity, view);
        // Loading starts hidden. The invite, ting and download routes show it while they wait.
        recordStatusDelegate.hideLoading();

        skipPreludeDelegate = new SkipPreludeController(activity, recordMainLayout);
        skipPreludeDelegate.setOnSkipListener(new SkipPreludeController.OnSkipListener() {
            @Override
            public void onSkip() {
                LogUtil.debug("mSkipPreludeDelegate", "跳过前奏");
                final StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(songInfo.getSongId()).append('#').append(beginTime).append('#').append(totalTime);
                KtvStatistics.onEvent(activity, "ktv_click_skip_prelude", stringBuffer.toString());

                skipPrelude = true;
                // The service jumps ahead by preludeCountDown. If the user toggled the
                // original-vocal switch, that choice is applied again afterwards.
                KtvServiceSingleton.getInstance().skipPrelude(preludeCountDown, songInfo.hasOriginal());
                if (singleAdDelegate.hasSwitched()) {
                    KtvServiceSingleton.getInstance().setOriginalOn(singleAdDelegate.isOriginalChecked());
                }
                controlsDelegate.setRecording(true);
            }
        });

        inviteLayout = view.findViewById(R.id.ktv_invite_message_layout);
        inviteOneText = (TextView) view.findViewById(R.id.ktv_invite_message_one_text);
        inviteTwoText = (TextView) view.findViewById(R.id.ktv_invite_message_two_text);
        inviteThreeText = (TextView) view.findViewById(R.id.ktv_invite_message_three_text);
    }

    private Animation createBlinkAnimation() {
        // Alpha goes from 1.0 to 0.1 over 1 s and reverses without end, so one bright-dim-bright
        // cycle takes 2 s. updateProgress starts it only while the status is 2.
        Animation animation = new AlphaAnimation(1.0f, 0.1f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        return animation;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        lyricSearchButton.setOnClickListener(this);
        lyricReloadText.setOnClickListener(this);

        singleAdDelegate.setListener(new OriginalSwitchController.OnOriginalSwitchListener() {

            // Toggling the switch turns the service's original-vocal track on or off at once.
            @Override
            public void onOriginalToggled(boolean checked) {
                KtvServiceSingleton.getInstance().setOriginalOn(checked);
            }

            @Override
            public void onGuideClick() {
                // The guide is not opened while the countdown layout is showing.
                final boolean isCountdownShown = countDownDelegate.getCountDownLayout().isShown();
                if (!isCountdownShown) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_singlead");
                    showCountDown();
                }
            }
        });
        controlsDelegate.setListener(new RecordControlBar.OnControlClickListener() {

            @Override
            public void onClick(View v) {
                // Taps within 800 ms of the last accepted tap are dropped, so double taps cannot
                // pause and resume in one go.
                if (ClickThrottle.isFastClick(800)) {
                    return;
                }

                int id = v.getId();
                if (id == R.id.ktv_record_repeate_layout) {
                    if (inviteSongInfo != null) {
                        KtvStatistics.onEvent(activity, "ktv_click_record_invitesong_rerecord");
                    } else {
                        KtvStatistics.onEvent(activity, "ktv_click_record_rerecord");
                    }
                    showRerecordDialog();

                } else if (id == R.id.ktv_record_pause_layout) {
                    int recordStatus = KtvServiceSingleton.getInstance().getStatus();
                    // Status 2 pauses and status 3 continues, matching the labels updateProgress
                    // shows; any other status ignores the tap.
                    if (recordStatus == 2) {
                        pauseRecording();
                        if (firstPause) {
                            KtvStatistics.onEvent(activity, "ktv_click_record_pause");
                            firstPause = false;
                        }
                    } else if (recordStatus == 3) {
                        continueRecording();
                    }
                } else if (id == R.id.ktv_record_sound_seting_layout) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_effect");
                    showEffectDialog();
                } else if (id == R.id.ktv_record_acc_tone_layout) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_adjustvoice");
                    // A new tone popup is made on each tap. It is shown under the tone button,
                    // shifted 2 dp right and down by its own height plus 20 dp.
                    accTonePopup = new AccompanyTonePopup(activity);
                    final int offy = accTonePopup.getHeight() + com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 20.0F);
                    accTonePopup.showAsDropDown(controlsDelegate.getAccToneLayout(), com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 2.0F), offy);
                } else if (id == R.id.ktv_record_complete_layout) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_finish");
                    finishRecording();
                }
            }
        });
    }

    private void registerPlayerCallbacks() {
        // Existing service listeners are cleared first, so only the ones set below are live.
        KtvServiceSingleton.getInstance().clearListeners();
        KtvServiceSingleton.getInstance().setErrorListener(new ErrorListener.PlaybackErrorCallback() {

            @Override
            public void onError(final int what, int extra) throws RemoteException {
                LogUtil.trace("RecordFragment Player Error:" + "what=" + what + ",extra=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (what == 1) {
                            ToastUtils.show(activity, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "不支持的格式");
                        } else if (what == 3) {
                            ToastUtils.show(activity, "连接失败");
                        } else if (what == 5) {
                            ToastUtils.show(activity, "打开失败");
                        }

                    }
                });

            }
        });
        KtvServiceSingleton.getInstance().setCompletionListener(new CompletionListener.PlaybackCompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.info("RecordFragment 录音完成了");
                KtvStatistics.onEvent(activity, "ktv_record_finished");
                LogUtil.warn("UMS", "KTV_RECORD_FINISHED");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        stopPlayback();
                        completeRecording();
                    }
                });
            }
        });

        KtvServiceSingleton.getInstance().setPreparedListener(new PreparedListener.PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.info("RecordFragment setOnPreparedListener");
                AudioSettings.getInstance().applyReverb();
                AudioSettings.getInstance().applyAccompanyTone();
                AudioSettings.getInstance().applyVolume();
                skipPreludeDelegate.setSkipEnabled(true);
                final long position = KtvServiceSingleton.getInstance().getPosition();

                totalTime = KtvServiceSingleton.getInstance().getPlayDurationMs();

                LogUtil.info("RecordFragment prepare call position:" + position + "mTotalTime:" + totalTime);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setMax((int) totalTime);

                        if (position != 0) {
                            progressBar.setProgress((int) position);
                        } else {
                            progressBar.setProgress(0);
                        }

                    }
                });
                // Removing all mainHandler callbacks and messages drops every pending post, not
                // only an earlier positionUpdater, so exactly one poll loop runs after this.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(positionUpdater);
            }
        });
        KtvServiceSingleton.getInstance().setPlayControlListener(new PlayControlListener.AskStopCallback() {

            @Override
            public void onAskStop() throws RemoteException {
                LogUtil.info("RecordFragment askStop 被叫停了");
                // In a cappella mode the local timer is paused too, because it, not the player,
                // drives progress there.
                if (!hasSongInfo) {
                    if (recordCountDownTimer != null) {
                        recordCountDownTimer.pause();
                    }
                }
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        controlsDelegate.setRecording(false);
                    }
                });
            }
        });

        KtvServiceSingleton.getInstance().setStartRecordListener(new StartRecordListener.StartRecordCallback() {

            @Override
            public void onStartRecord() throws RemoteException {
                LogUtil.info("RecordFragment setOnStartRecordListener");
                // Ear monitor mode is 1 only when a headset is detected and KEY_IGNORE_HEADSET is
                // off; otherwise 0.
                int recordMode = 1;
                if (!com.zaltatro.common.utils.NetworkUtils.isHeadsetOn(activity)) {
                    recordMode = 0;
                }
                if (ignoreHeadset) {
                    recordMode = 0;
                }

                KtvServiceSingleton.getInstance().setEarMonitor(recordMode);
            }
        });

    }

    /**
     * Scans ACCOMPANY_DIR for the first file whose name contains the song's best hash but not
     * "guideSong", storing its path and size. With "abc.mp3" and "abc_guideSong.mp3" present, only
     * "abc.mp3" can match. A missing or empty directory gives false.
     */
    private boolean isSongFileDownloaded() {
        boolean downloaded = false;
        if (FileUtils.exists(HttpIpConfig.ACCOMPANY_DIR)) {
            File downloadFile = new File(HttpIpConfig.ACCOMPANY_DIR);
            File[] files = downloadFile.listFiles();

            if (files == null || files.length == 0) {
                return downloaded;
            }

            for (File songFile : files) {
                if (songFile.getName().contains(songInfo.getBestHash()) && !songFile.getName().contains("guideSong")) {
                    accompanyPath = songFile.getAbsolutePath();
                    fileSize = FileUtils.getFileSize(accompanyPath);
                    return true;
                }
            }
        }

        return downloaded;
    }

    private void checkSongStatus() {
        SongStatusQuery songStatusProtocol = new SongStatusQuery(activity);
        // Status 0 opens the search-accompaniment dialog; any other status starts the download. A
        // failed query also starts the download. A success that arrives after the fragment is gone
        // is ignored.
        songStatusProtocol.requestSongStatus(songInfo.getSongId(), new SongStatusQuery.Callback() {
            @Override
            public void onSongStatusLoaded(RespSongStatus object) {
                LogUtil.info("RecordFragment GetSongStatusProtocol success");

                if (!destroyed && isAlive()) {

                    if (object.getStatus() == 0) {
                        showSearchAccompanyDialog();
                    } else {
                        startSongDownload();
                    }

                    ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, true);

                    ApmManager.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
                }

            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.info("RecordFragment GetSongStatusProtocol fail:" + msg);
                startSongDownload();
                ApmManager.getInstance().putParam(ApmDataEnum.KTV_RECORD, "fs", String.valueOf(errorCode) + "|" + msg);

                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, false);

                ApmManager.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
            }
        });
    }

    private void startSongDownload() {
        // fileExist is set to 0 and the download starts after network checks. Registering with
        // DownloadManager is what routes progress to onDownloadStateChanged.
        songInfo.setFileExist(0);
        downloadWithNetworkCheck();
        DownloadManager.getInstance(activity).register(songInfo);

    }

    private void checkSongFile() {
        // With no local file the loading UI is shown and the song-only views are hidden. Songs
        // with an id below 1000000000 have their status checked first; higher ids download
        // straight away.
        if (!isSongFileDownloaded()) {
            recordStatusDelegate.showLoading();
            controlsDelegate.setButtonsVisible(false);
            controlsDelegate.hideControls();
            setVisibilityAll(View.INVISIBLE);
            lyricView.setVisibility(View.GONE);
            if (songInfo.getSongId() < 1000000000) {
                checkSongStatus();
            } else {
                startSongDownload();

            }
        } else {
            // A local file found: size and existence go into songInfo, it is registered so later
            // state changes still reach this fragment, and recording is prepared at once.
            songInfo.setFileExist(1);
            songInfo.setFileSize(fileSize);
            DownloadManager.getInstance(activity).register(songInfo);
            prepareRecording();
        }
    }

    private void initSongInfo() {
        // recordPath is reset to the shared temp file, and its directory is created if missing.
        recordPath = tempRecordPath;
        FileUtils.createDir(HttpIpConfig.RECORD_CACHE_DIR);// 创建不存在目录
        Bundle arguments = getArguments();
        if (arguments.containsKey(KtvIntent.SOURCE_TYPE)) {
            sourceType = arguments.getInt(KtvIntent.SOURCE_TYPE);
        }

        if (arguments.containsKey(KtvIntent.SOURCE_TAG)) {
            sourceTag = arguments.getString(KtvIntent.SOURCE_TAG);
        }

        hasSongInfo = arguments.containsKey(KtvIntent.songInfoKey);
        if (hasSongInfo) {
            // A key present with a null value ends the fragment.
            songInfo = arguments.getParcelable(KtvIntent.songInfoKey);
            if (songInfo == null) {
                finish();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(songInfo.getSongId()).append("#").append(songInfo.getSongName()).append("#")
                        .append(songInfo.getSingerName()).append("#").append(songInfo.getHashKey()).append("#")
                        .append(songInfo.getBestHash());
                String hash1 = sb.toString();
                KtvStatistics.onEvent(activity, "ktv_record_enter", hash1);

                new RecordPlaySongQuery(activity).requestRecordPlaySong(songInfo.getSongId(),
                        songInfo.getSingerId(), null);
                // The singer name is added to the "keySingerNameHistory" preference list with a
                // limit argument of 20.
                PreferenceUtils.addToStringList("keySingerNameHistory", songInfo.getSingerName(), 20);
                // The default path is bestHash plus ".mp3" in ACCOMPANY_DIR. checkSongFile may
                // replace it with a found file, and a finished download replaces it with the
                // downloaded path.
                accompanyPath = HttpIpConfig.ACCOMPANY_DIR + songInfo.getBestHash() + ".mp3";
                titleText.setText(songInfo.getSongName() + "-" + songInfo.getSingerName());
                singleAdDelegate.bindSong(songInfo);
                checkSongFile();
            }
        } else {
            // In a cappella mode the enter statistic uses fixed values: -1, "清唱五分钟" (five minutes
            // a cappella), an empty singer and "kgsingqc" twice.
            StringBuffer sb = new StringBuffer();
            sb.append(-1).append("#").append("清唱五分钟").append("#").append("").append("#").append("kgsingqc").append("#")
                    .append("kgsingqc");
            String hash2 = sb.toString();
            KtvStatistics.onEvent(activity, "ktv_record_enter", hash2);

            new RecordPlaySongQuery(activity).requestRecordPlaySong(-1, -1, null);
            lyricSearchButton.setVisibility(View.GONE);
            titleText.setText("清唱五分钟");

            // The tone popup is closed before preparing a cappella recording.
            if (accTonePopup != null && accTonePopup.isShowing()) {
                accTonePopup.dismiss();
            }

            prepareRecording();

        }
    }

    private void showSearchAccompanyDialog() {
        // Both buttons dismiss, and the dismiss listener finishes this fragment, so any choice
        // ends it. "Search" also swaps in SearchSongFragment with the song name under the key
        // "keywork".
        songNotFoundDialog = DialogFactory.showConfirmDialog(activity, "找不到对应的伴奏啦，试试搜索其它版本的伴奏吧~", "搜索伴奏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String songName = null;
                // On the ting route songInfo may never have been set, so the name comes from the
                // launch arguments.
                if (fromTing) {
                    songName = getArguments().getString("songName");
                } else {
                    if (songInfo == null) {
                        finish();
                        return;
                    }
                    songName = songInfo.getSongName();
                }
                final Bundle bundle = new Bundle();
                bundle.putString("keywork", songName);
                replaceFragment(SearchSongFragment.class, bundle);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        songNotFoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void downloadWithNetworkCheck() {
        // Checks run in order: no connection opens a retry dialog; offline opens the offline
        // dialog, which calls this method again once online; mobile data asks for confirmation;
        // otherwise the download starts at once.
        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
            showNetworkErrorDialog();
        } else if (!UserEnvironment.isOnline()) {
            showOfflineDialog(new Runnable() {
                @Override
                public void run() {
                    downloadWithNetworkCheck();
                }
            });
        } else {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    final StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(songInfo.getSongId()).append('#').append(songInfo.getSongName()).append('#')
                            .append(songInfo.getSingerName()).append('#').append(songInfo.getBestHash());
                    KtvStatistics.onEvent(activity, "ktv_record_godownload", stringBuffer.toString());

                    final DownloadManager downloadManager = DownloadManager.getInstance(activity);
                    downloadManager.download(songInfo);
                }
            };
            if (com.zaltatro.common.utils.NetworkUtils.isMobileNetwork(activity)) {
                showDownloadFlowDialog(true, action);
            } else {
                action.run();
            }

        }
    }

    private void showDownloadFlowDialog(final boolean exit, final Runnable action) {
        // Cancel finishes the fragment when exit is true. Confirm turns off further data-usage
        // tips in AccountManager, runs the action, then toggles the song's download in
        // DownloadManager.
        final FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(activity, new FlowTipsDialog.FlowTipsListener() {

            @Override
            public void onCancel(Dialog dialog, View childAt) {
                dialog.dismiss();
                if (exit) {
                    finish(true);
                }
            }

            @Override
            public void onConfirm(Dialog dialog, View childAt) {
                dialog.dismiss();
                AccountManager.getInstance().setFlowTipsEnabled(false);
                if (action != null) {
                    action.run();
                }
                DownloadManager.getInstance(activity).toggleDownload(songInfo);
            }
        });

        ktvFlowTipsDialog.setActionText("下载");
        // Any key dismisses this dialog; back also finishes the fragment.
        ktvFlowTipsDialog.setOnKeyListener(new BackKeyDismissListener());
        ktvFlowTipsDialog.show();

    }

    private void showOfflineDialog(final Runnable action) {
        final OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(activity);
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The fragment finishes if still offline when the dialog closes, or when no action
                // was given.
                if (!UserEnvironment.isOnline() || action == null) {
                    finish(true);
                } else {
                    action.run();
                }
            }
        });
        dismissCurrent();
        currentDialog = dialogOfflineSetting;
        currentDialog.setOnKeyListener(new BackKeyDismissListener());

        currentDialog.show();
    }

    // ///////////////////////////////////////////////////歌词///////////////////////////////////////////////////

    private void reloadLyric() {
        final String singerName = songInfo.getSingerName();
        final String songName = songInfo.getSongName();
        final long duration = songInfo.getPlayTime();
        final String hash = songInfo.getHashKey();
        final int krcId = songInfo.getKrcId();

        SongHelper.getLyric(activity, songInfo.getSongId(), singerName, songName, duration, hash, new SongHelper.LyricListener() {

            @Override
            public void onFailure() {
                if (krcId > 0 /* 有歌词资源 */) {
                    lyricReloadText.setVisibility(View.VISIBLE);
                    lyricView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLyricReady(String lrcPath, String lryicId) {
                RecordFragment.this.lyricId = lryicId;
                if (krcId > 0 /* 有歌词资源 */) {
                    lyricReloadText.setVisibility(View.GONE);
                    lyricView.setVisibility(View.VISIBLE);
                }
                loadLyricFile(lrcPath);
                lyricOffset = SongHelper.getLyricAdjust(hash);

            }
        });
    }

    private void loadLyricFile(String path) {
        LyricInfo lyricInfo = lyricManager.loadLyric(path);
        // An unparseable lyric file is deleted so the next lookup does not reuse it.
        if (lyricInfo == null || lyricInfo.hasError) {
            FileUtils.delete(path);
            return;
        }
        final LyricData lyricData = lyricInfo.lyricData;
        if (lyricData == null) {
            return;
        }
        lyricManager.setLyricData(lyricData);
        lyricView.setLyricData(lyricData);

        final String[][] lineWords = lyricData.getWords(); // 歌词内容
        final long[] lineBeginTimes = lyricData.getRowBeginTime(); // 整行起始时间
        final long[][] wordBeginTimes = lyricData.getWordBeginTime(); // 整行每个字起始时间

        // 获取单第一个开始歌词的主唱演唱时间
        for (int i = 0; i < lineWords.length; i++) {
            for (int j = 0; j < lineWords[i].length; j++) {
                // Each row contributes its row start plus its first word's offset, and the loop
                // stops at the first row giving more than 0. Rows at 0 and 15000 with first words
                // at 0 and 200 give 0, then 15200, so beginTime is 15200.
                beginTime = lineBeginTimes[i] + wordBeginTimes[i][j];
                break;
            }
            if (beginTime > 0) {
                break;
            }
        }
        LogUtil.info("RecordFragment mBeginTime " + beginTime);

        // Row index 1 is taken only when there are at least three rows; otherwise
        // secondRowBeginTime keeps its value.
        if (lineBeginTimes != null && lineBeginTimes.length > 2) {
            secondRowBeginTime = lineBeginTimes[1];
        }

        LogUtil.info("RecordFragment mSecondRowBeginTime " + secondRowBeginTime);
    }

    private void showLyricSearch() {
        // Lyric options need a song and a known accompaniment path, since the search screen
        // receives that path.
        if (songInfo == null || TextUtils.isEmpty(accompanyPath)) {
            return;
        }

        // The popup and its listener are made once; the listener reads songInfo, accompanyPath and
        // lyricId at tap time.
        if (lyricSearchPopup == null) {
            lyricSearchPopup = new LyricSearchPopup(activity);
            lyricSearchPopup.setClickListener(new LyricSearchPopup.OnLyricOptionClickListener() {
                @Override
                public void onLyricOptionClick(View v) {
                    final int id = v.getId();
                    if (id == R.id.ktv_record_search_lyric_tv) {
                        // 歌词搜索

                        final int currentPosition = (int) KtvServiceSingleton.getInstance().getPosition();

                        // On API 14 and above a running take (status 2) is paused. Below 14
                        // playback is finalized outright, and showPauseMenu then restarts with
                        // prepareRecording.
                        if (Build.VERSION.SDK_INT >= 14) {
                            // 暂停
                            if (KtvServiceSingleton.getInstance().getStatus() == 2) {
                                pauseRecording();
                            }
                        } else {
                            stopPlayback();
                        }

                        resumeFromLyricSearch = true;

                        Bundle bundle = new Bundle();
                        bundle.putInt("songId", songInfo.getSongId());
                        bundle.putString("songName", songInfo.getSongName());
                        bundle.putString("singerName", songInfo.getSingerName());
                        bundle.putString("songHash", songInfo.getHashKey());
                        bundle.putLong("timeLength", songInfo.getPlayTime());
                        bundle.putString("mp3FilePath", accompanyPath);
                        bundle.putString("bestHash", songInfo.getBestHash());
                        // The current position is handed to the search screen as "recordPosition".
                        bundle.putLong("recordPosition", currentPosition);

                        startFragment(SearchLyricFragment.class, bundle);

                        // 歌词悬浮窗口搜索
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(songInfo.getSongId()).append("#").append(lyricId).append("#")
                                .append(songInfo.getHashKey()).append("#").append(songInfo.getBestHash()).append("#")
                                .append(songInfo.getSingerName()).append("#").append(songInfo.getSongName());
                        String hash = stringBuffer.toString();
                        KtvStatistics.onEvent(activity, "ktv_click_record_krcfloatwindow", hash);

                    } else if (id == R.id.ktv_record_lyric_error_report_tv) {
                        // 歌词纠错
                        resumeFromLyricReport = true;
                        pauseRecording();

                        Bundle bundle = new Bundle();
                        bundle.putString("fileName", songInfo.getFileName());
                        bundle.putString("hash", songInfo.getHashKey());
                        bundle.putInt("duration", songInfo.getPlayTime());
                        bundle.putInt("krcid", songInfo.getKrcId());

                        startFragment(RecordLyricErrorReportFragment.class, bundle);

                    }

                }
            });
        }

        lyricSearchPopup.showAtAnchor(lyricSearchButton);

    }

    /**
     * Type 1 continues the paused take; any other type starts a fresh take with prepareRecording.
     * Nothing happens once the fragment is destroyed or not alive.
     */
    private void showPauseMenu(final int type) {
        if (destroyed || !isAlive()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            if (recordMainLayout != null) {
                if (pausePopup == null || !pausePopup.isShowing()) {
                    // The listener is attached only when the popup is first created, so the type
                    // from that first call decides what every later Continue tap does.
                    if (pausePopup == null) {
                        pausePopup = new ContinuePopup(activity);
                        pausePopup.setClickListener(new ContinuePopup.OnContinueClickListener() {
                            @Override
                            public void onContinue(View v) {
                                if (type == 1) {
                                    continueRecording();
                                } else {
                                    prepareRecording();
                                }

                            }
                        });

                    }
                    pausePopup.showAtParent(recordMainLayout);
                }
            }
        } else {
            // Below API 14 there is no popup: after lyric search, where playback was finalized, a
            // new take is prepared; otherwise the take continues at once.
            if (type == 1) {
                if (resumeFromLyricSearch) {
                    prepareRecording();
                } else {
                    continueRecording();
                }
            } else {
                prepareRecording();
            }
        }
    }

    // ////////////////////////////////////////////////////录歌过程///////////////////////////////////////////////////
    private void updateProgress(long position) {
        currentPosition = position;

        if (hasSongInfo) {
            if (fromInvite && secondRowBeginTime > 0) {
                // 如果有第二行歌词，且当前开始时间大于第二行开时间，则邀唱提示消失
                if (position > secondRowBeginTime) {
                    inviteLayout.setVisibility(View.GONE);
                }
            }
            lyricManager.setCurrentTime(lyricOffset + position);
            lyricManager.refresh();

            // The countdown view is given position + 3000 - beginTime. With beginTime 20000 and
            // position 5000 it receives -12000.
            countDownDelegate.getCountDownView().refresh(position + 3000 - beginTime);

            long beginWordCountDownTime = beginTime - position;

            long threePointCountDownTime = beginTime - position - 3000;

            // The skip is offered once per take, when the first word is more than 10 s away.
            // beginTime 20000 at position 1000 is 19000 away, so preludeCountDown becomes 16000
            // and the skip appears.
            if ((beginTime > -1) && beginWordCountDownTime > preludeThresholdMs && preludeCountDown == 0) {
                preludeCountDown = threePointCountDownTime;
                skipPreludeDelegate.show();
            }

            // From then on the 3-s-early countdown is pushed on every poll until it reaches 1000
            // or below, where the skip hides. In the example above that is position 18000.
            if (preludeCountDown > 0) {
                updateCountDown(threePointCountDownTime);
            }

        }

        int recordStatus = KtvServiceSingleton.getInstance().getStatus();
        // Status 2 shows the blinking indicator, starting the animation only if none is attached;
        // any other status hides it.
        if (recordStatus == 2) {
            if (!flashlightView.isShown()) {
                flashlightView.setVisibility(View.VISIBLE);
            }

            if (flashlightView.getAnimation() == null) {
                flashlightView.startAnimation(blinkAnimation);
            }

        } else {
            flashlightView.clearAnimation();
            flashlightView.setVisibility(View.INVISIBLE);
        }

        // The elapsed label reads "暂停" (paused) for status 3 and "录制" (recording) for any other.
        String status = recordStatus == 3 ? "暂停" : "录制";
        recordTimeText.setText(status + TimeUtils.formatTime(position));
        totalTimeText.setText(TimeUtils.formatTime(totalTime));
        progressBar.setProgress((int) position);
    }

    private void updateCountDown(long countDownTime) {
        if (countDownTime > 1000) {
            // Above 1000 ms the skip countdown is refreshed while visible; at 1000 or less it is
            // hidden.
            if (skipPreludeDelegate != null && skipPreludeDelegate.isShowing()) {
                skipPreludeDelegate.updateCountDown(countDownTime);
            }
        } else {
            skipPreludeDelegate.hide();
        }
    }

    @Override
    protected void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
        super.onDownloadStateChanged(downloadInfo);
        // Updates for other tasks, matched by best hash, are ignored. The info is kept even after
        // destroy, so onDestroyView can pause the task by its key.
        if (downloadInfo == null
                || songInfo == null
                || !StringUtils.isEqual(songInfo.getBestHash(), downloadInfo.getTaskInfo().getHash())) {
            return;
        }
        this.downloadInfo = downloadInfo;

        if (destroyed || !isAlive()) {
            return;
        }

        DownloadState stateNow = downloadInfo.getTaskInfo().getState();
        switch (stateNow) {
            // FAILED and STOPPED both offer a retry. FINISHED stores the real file path, shows the
            // final progress and prepares recording 1 s later.
            case DOWNLOADING:
                showDownloadProgress(downloadInfo);
                break;
            case FAILED:
                showDownloadErrorDialog();
                break;
            case STOPPED:
                showDownloadErrorDialog();
                break;
            case FINISHED:
                accompanyPath = downloadInfo.getFileDownloadInfo().getFilePath();
                showDownloadProgress(downloadInfo);
                KtvStatistics.onEvent(activity, "ktv_accompany_download");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareRecording();
                    }
                }, 1000);
                break;
            default:
                break;
        }

    }

    private void showRerecordDialog() {
        // With a song, re-recording waits until the accompaniment file exists on disk.
        if (hasSongInfo && !FileUtils.exists(accompanyPath)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能重唱");
            return;
        }
        currentDialog = DialogFactory.showConfirmDialog(
                activity,
                "歌曲还没录完呢，确定要重唱吗？",
                getString(R.string.ktv_repeate),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // restartRecording stops the service and runs the full countdown again.
                        restartRecording();

                    }
                }, getString(R.string.ktv_cancel),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }

        );

    }

    private void showDownloadProgress(KtvDownloadInfo downloadInfo) {
        // Closing the current dialog here means an error dialog disappears as soon as progress
        // arrives again.
        dismissCurrent();
        KGFileDownloadInfo kgFileDownloadInfo = downloadInfo.getFileDownloadInfo();
        if (kgFileDownloadInfo != null && kgFileDownloadInfo.getFileSize() > 0) {
            long progress = kgFileDownloadInfo.getDownloadedSize();
            // Computed in long arithmetic before the cast: 3,500,000 of 7,000,000 bytes gives 50.
            // Skipped while the total size is unknown (0 or less).
            int percent = (int) (progress * 100 / kgFileDownloadInfo.getFileSize());
            LogUtil.debug("downloadSong", "percent:" + percent);
            recordStatusDelegate.setProgress(percent);
        }
    }

    private void showDownloadErrorDialog() {
        dismissCurrent();
        String msg = "下载出错，是否重试？";
        // Without an SD card the message asks the user to insert one instead of just offering a
        // retry.
        if (!com.zaltatro.common.utils.NetworkUtils.hasSdCard()) {
            msg = "未检测到SD卡，请检查正确插入后再重试";
        }
        currentDialog = DialogFactory.showConfirmDialog(activity, msg, getString(R.string.ktv_retry),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry resumes the existing task; cancel finishes the fragment.
                        retryDownload();

                    }
                }, getString(R.string.ktv_cancel),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }

        );
    }

    /**
     * Same checks as downloadWithNetworkCheck, but the action resumes the stored task by key and
     * does nothing when no download info has arrived yet.
     */
    private void retryDownload() {
        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
            showNetworkErrorDialog();
        } else if (!UserEnvironment.isOnline()) {
            showOfflineDialog(new Runnable() {
                @Override
                public void run() {
                    retryDownload();
                }
            });
        } else {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (downloadInfo != null) {
                        DownloadManager downloadManager = DownloadManager.getInstance(activity);
                        downloadManager.resume(downloadInfo.getKey());
                    }
                }
            };

            if (com.zaltatro.common.utils.NetworkUtils.isMobileNetwork(activity)) {
                showDownloadFlowDialog(true, action);
            } else {
                action.run();
            }
        }
    }

    private void showNetworkErrorDialog() {
        dismissCurrent();
        currentDialog = DialogFactory.showConfirmDialog(
                activity,

                "网络断开啦，连上网络重试吧",

                getString(R.string.ktv_retry),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                            showNetworkErrorDialog();
                        } else {
                            dialog.dismiss();
                            // Once connected, retry goes back through downloadWithNetworkCheck,
                            // which starts the download again rather than resuming by key.
                            downloadWithNetworkCheck();
                        }

                    }
                }, getString(R.string.ktv_cancel),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        finish();

                    }
                }

        );
    }

    private void confirmExit() {
        dismissCurrent();
        // While loading, back leaves at once; otherwise exiting needs confirmation. Confirming
        // logs the cancel statistic when a song exists, finalizes playback and finishes.
        if (recordStatusDelegate.isLoading()) {
            finish();
        } else {
            currentDialog = DialogFactory.showConfirmDialog(
                    activity,
                    "歌曲还没录完呢，确定放弃并退出吗？",
                    getString(R.string.ktv_exit),

                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (songInfo != null) {
                                final StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(songInfo.getSongId()).append('#').append(songInfo.getSongName())
                                        .append('#').append(songInfo.getSingerName()).append('#')
                                        .append(songInfo.getBestHash());
                                KtvStatistics.onEvent(activity, "ktv_record_cancel", stringBuffer.toString());
                            }
                            dialog.dismiss();

                            stopPlayback();
                            finish();
                        }
                    }, getString(R.string.ktv_cancel),

                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }

            );
        }

    }

    private void finishRecording() {

        // With a song the accompaniment must exist on disk, and any take must pass 20 s. At
        // currentPosition 15000 the "too short" toast shows and nothing is saved.
        if (hasSongInfo && !FileUtils.exists(accompanyPath)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能保存录音");
            return;
        }

        if (currentPosition < 20 * 1000) {
            ToastUtils.showLong(activity, "哎呦，太短啦，多唱两句再完成吧");
            return;
        }

        KtvStatistics.onEvent(activity, "ktv_record_finished");
        LogUtil.warn("UMS", "KTV_RECORD_FINISHED");
        // Controls are disabled before stopping so no further taps reach the service during the
        // hand-off.
        controlsDelegate.setControlsEnabled(false);
        stopPlayback();
        completeRecording();

    }

    private void prepareRecording() {
        // Closes the APM trace as success. It runs for every new take, including restarts.
        ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, true);

        ApmManager.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
        // Resets per-take state: position 0 and no skipped prelude. Then it shows the recording
        // UI, hides the countdown view and, with a song, reloads lyrics and rewinds the lyric
        // manager before the countdown starts.
        currentPosition = 0;
        skipPrelude = false;
        recordStatusDelegate.hideLoading();
        progressBar.setVisibility(View.VISIBLE);
        controlsDelegate.showControls();
        controlsDelegate.setButtonsVisible(true);

        setVisibilityAll(View.VISIBLE);


        // The lyric view is shown only when the reload prompt is not visible, so a failed lyric
        // download keeps its retry prompt.
        if (!lyricReloadText.isShown()) {
            lyricView.setVisibility(View.VISIBLE);
        }

        countDownDelegate.getCountDownView().setVisibility(View.GONE);

        if (hasSongInfo) {
            reloadLyric();
            lyricManager.reset();
            lyricManager.refresh();
        }

        startCountDown(false);
        resetProgressUi();
    }

    private void startCountDown(final boolean isContinue) {
        // Controls and the original switch stay disabled from the countdown start until 1.5 s
        // after it ends, so taps cannot reach the service mid-transition.
        setControlsEnabled(false);
        countDownDelegate.setOnFinishListener(new CountdownController.OnCountdownFinishListener() {
            @Override
            public void onFinish() {
                // isContinue chooses between resuming a paused take and starting a new one;
                // nothing starts if the fragment is no longer alive.
                if (isAlive()) {
                    if (isContinue) {
                        resumeRecording();
                    } else {
                        beginRecording();
                    }
                }

                // Posted on the fragment's own handler, not mainHandler, so onDestroyView's clear
                // does not cancel it; the isAlive check covers that case.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isAlive()) {
                            setControlsEnabled(true);
                        }
                    }
                }, 1500);

            }
        });
        countDownDelegate.start();
    }

    private void setVisibilityAll(int visibility) {
        // Only song-mode views are touched; in a cappella mode the lyric search button stays
        // hidden from initSongInfo.
        if (hasSongInfo) {
            lyricSearchButton.setVisibility(visibility);
            singleAdDelegate.setVisibility(visibility);
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // Both flags are captured when the phone rings and read when the call ends, so they carry
        // across callbacks; the off-hook state is ignored.
        boolean wasRecording = false;
        boolean songNotReady = false;

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // A take that was running at ring time is paused one second after the call
                    // ends. If the song was not downloaded at ring time but is complete now,
                    // showPauseMenu(2) offers to start a new take.
                    if (wasRecording) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseRecording();
                            }
                        }, 1000);
                    } else {
                        if (songNotReady && downloadInfo != null && downloadInfo.isCompleted()) {
                            showPauseMenu(2);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Status 2 marks a running take; the controls switch to the paused look at
                    // once.
                    wasRecording = KtvServiceSingleton.getInstance().getStatus() == 2;
                    songNotReady = downloadInfo == null || !downloadInfo.isCompleted();
                    if (wasRecording) {
                        controlsDelegate.showPauseState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ImageView flashlightView;

    /**
     * Logged in: the title is "nickname - song", or "nickname - 清唱五分钟" in a cappella mode, with
     * the user's avatar URL. Logged out: the song name or the a cappella title, with an empty
     * image URL.
     */
    private void showPlayingNotification() {

        String singerImg = "";
        String songName = "";
        if (UserSession.isLoggedIn()) {
            if (hasSongInfo) {
                songName = UserSession.getCurrentUser().nickName + " - " + songInfo.getSongName();
            } else {
                songName = UserSession.getCurrentUser().nickName + " - 清唱五分钟";
            }
            singerImg = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().headImg);

        } else {
            if (hasSongInfo) {
                songName = songInfo.getSongName();
            } else {
                songName = "清唱五分钟";
            }
        }
        RecordNotification.getInstance().show(imageLoader, songName, singerImg, false);

    }

    private void resetProgressUi() {
        progressBar.setProgress(0);
        // Zeroes the bar and both time labels, and sets the control bar to its recording look.
        resetTimeDisplay();
    }

    private void setControlsEnabled(boolean isEnable) {
        controlsDelegate.setControlsEnabled(isEnable);
        singleAdDelegate.setEnabled(isEnable);
    }

    public void beginRecording() {
        // An empty record path blocks recording with a toast.
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show(activity, "录音地址不能空");
            return;
        }

        if (fromInvite) {
            inviteLayout.setVisibility(View.VISIBLE);
        }

        // With a song the service plays the accompaniment and records, and onPrepared later
        // supplies the duration. Without one it records the voice alone, with reverb and tone
        // applied here and a fixed five-minute limit.
        if (hasSongInfo) {
            KtvServiceSingleton.getInstance().startRecord(accompanyPath, recordPath, 1);
        } else {

            KtvServiceSingleton.getInstance().startSingRecord(recordPath, 1);
            AudioSettings.getInstance().applyReverb();
            AudioSettings.getInstance().applyAccompanyTone();
            totalTime = 300000L;
            // Ticks every tickInterval ms. onProgress turns time left into elapsed, e.g. 240000
            // left gives updateProgress(60000); onFinish finalizes the take when the five minutes
            // end.
            recordCountDownTimer = new CountDownTimer2(totalTime, tickInterval) {

                @Override
                public void onProgress(long millisUntilFinished, int percentage) {
                    updateProgress(totalTime - millisUntilFinished);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick sets the label to "暂停" plus elapsed time and clears the blinking
                    // indicator.
                    recordTimeText.setText("暂停" + TimeUtils.formatTime(totalTime - millisUntilFinished));
                    flashlightView.clearAnimation();
                    flashlightView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {
                    stopPlayback();
                    completeRecording();
                }

            };
            recordCountDownTimer.start();

        }
        KtvStatistics.onEvent(activity, "ktv_record_song");
        // Shows zero elapsed and the known total, and sets the bar maximum; in song mode totalTime
        // may still be the previous value until onPrepared.
        resetTimeDisplayWithTotal();
        isRecording = true;
        showPlayingNotification();

    }

    private void resetTimeDisplayWithTotal() {
        recordTimeText.setText("录制" + TimeUtils.formatTime(0));
        totalTimeText.setText(TimeUtils.formatTime(totalTime));
        progressBar.setMax((int) totalTime);

    }

    private void resetTimeDisplay() {
        recordTimeText.setText("录制" + TimeUtils.formatTime(0));
        totalTimeText.setText(TimeUtils.formatTime(0));
        controlsDelegate.setRecording(true);
    }

    private void stopPlayback() {
        // finishRecord ends the take for hand-off or exit; restartRecording calls stop() instead
        // and then prepares a new take.
        KtvServiceSingleton.getInstance().finishRecord();
        releaseRecordingResources();
    }

    private void restartRecording() {
        KtvServiceSingleton.getInstance().stop();
        releaseRecordingResources();
        controlsDelegate.setRecording(true);
        prepareRecording();
    }

    private void releaseRecordingResources() {
        // Volumes are read from the service at the start of cleanup, so openPlayFragment forwards
        // the levels used in this take.
        accVolume = KtvServiceSingleton.getInstance().getPlayVolumeRate();
        recordVolume = KtvServiceSingleton.getInstance().getRecordVolume();

        // Only song mode removes the poll here; in a cappella mode the timer is cancelled below.
        if (hasSongInfo) {
            mainHandler.removeCallbacks(positionUpdater);
        }

        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
        }

        if (skipPreludeDelegate != null && skipPreludeDelegate.isShowing()) {
            skipPreludeDelegate.hide();
        }

        if (fromInvite && inviteLayout != null) {
            inviteLayout.setVisibility(View.GONE);
        }

        if (singleAdDelegate != null) {
            singleAdDelegate.reset();
        }
        // Resetting preludeCountDown lets the next take offer the skip again.
        preludeCountDown = 0;

        isRecording = false;
    }

    private void showEffectDialog() {
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.ktv_record_fix_fragment, null);
        currentDialog = DialogFactory.showCustomDialog(activity, view);

        // The selectors are wired only when the dialog actually showed.
        if (currentDialog != null && currentDialog.isShowing()) {
            final View closeButton = view.findViewById(R.id.close_btn);
            final EffectSelector recordEffectDelegate = new EffectSelector(this, view);
            // The seek controllers are given types 1 and 2 for the record and play volume bars,
            // and start from the percentages stored in AudioSettings.
            final VolumeSeekController recordVolumeSeekDelegate = new VolumeSeekController(this, view.findViewById(R.id.ktv_record_voice_volume_seek), 1);
            final VolumeSeekController playVolumeSeekDelegate = new VolumeSeekController(this, view.findViewById(R.id.ktv_record_play_volume_seek),2);
            final AudioSettings reverbHelper = AudioSettings.getInstance();

            int reverbIndex = reverbHelper.loadEffectIndex();
            int recordVolume = reverbHelper.getRecordVolumePercent();
            int playVolume = reverbHelper.getPlayVolumePercent();

            recordEffectDelegate.selectEffect(reverbIndex);
            playVolumeSeekDelegate.setVolume(playVolume);
            recordVolumeSeekDelegate.setVolume(recordVolume);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrent();
                }

            });
        }

    }

    private void completeRecording() {
        // Does nothing once the fragment is not alive.
        if (!isAlive()) {
            return;
        }
        // After a skipped prelude the service merges first; a progress dialog shows until the
        // merge callback closes it on the UI thread and opens the play screen.
        if (true == skipPrelude) {
            KtvServiceSingleton.getInstance().setMergeCompletionListener(
                    new MergeCompletionListener.MergeCompletionCallback() {
                        public void onMergeCompletion() throws RemoteException {
                            LogUtil.info("RecordFragment setOnMergeCompletionListener onCompletion");
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissCurrent();
                                    openPlayFragment();
                                }
                            });
                        }
                    });
            showProgressDialog("正在处理中");
        } else {
            openPlayFragment();
        }
    }

    private void openPlayFragment() {
        if (!isAlive()) {
            return;
        }

        dismissLyricPopup();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        Bundle bundle = new Bundle();
        // The bundle carries song and invite info when present, source type when positive, and
        // source tag when non-empty.
        if (songInfo != null) {
            bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
        }
        if (inviteSongInfo != null) {
            bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
        }
        if (sourceType > 0) {
            bundle.putInt(KtvIntent.SOURCE_TYPE, sourceType);
        }
        if (!TextUtils.isEmpty(sourceTag)) {
            bundle.putString(KtvIntent.SOURCE_TAG, sourceTag);
        }

        // An entry value of 2 is forwarded as "come_from" 3; other values are not forwarded.
        if (comeFrom == 2) {
            bundle.putInt("come_from", 3);
        }
        bundle.putString(KtvIntent.recordPathKey, recordPath);
        bundle.putFloat(KtvIntent.ACC_VOLUME, accVolume);
        bundle.putFloat(KtvIntent.RECORD_VOLUME, recordVolume);

        // The guide dialog is dismissed before the fragment is replaced.
        if (isRecordDialogShowing()) {
            countDownDialog.dismiss();
        }
        replaceFragment(RecordPlayFragment.class, bundle);
    }

    private void pauseRecording() {
        // In a cappella mode the local timer pauses as well, so elapsed time freezes.
        if (!hasSongInfo && recordCountDownTimer != null) {
            recordCountDownTimer.pause();
        }

        isRecording = false;
        // Recording is paused before playback; resumeRecording reverses the order, resuming
        // playback first, so neither captures while the other is stopped.
        KtvServiceSingleton.getInstance().pauseRecord();
        KtvServiceSingleton.getInstance().pausePlay();

        controlsDelegate.setRecording(false);
    }

    private void resumeRecording() {
        if (!hasSongInfo && recordCountDownTimer != null) {
            recordCountDownTimer.resume();
        }

        isRecording = true;
        KtvServiceSingleton.getInstance().resumePlay();
        KtvServiceSingleton.getInstance().resumeRecord();
        // 设置播放按钮状态
        controlsDelegate.setRecording(true);
    }

    private void continueRecording() {
        resumeRecording();
    }

    /**
     * Each call registers new receiver instances; unregisterReceivers must run in between, as
     * showCountDown does.
     */
    private void registerReceivers() {
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerLocalReceiver(headsetReceiver, filter);

        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerLocalReceiver(headsetPlugReceiver, intentFilter);

        updateLyricReceiver = new UpdateLyricReceiver();
        IntentFilter updateLyricFilter = new IntentFilter();
        updateLyricFilter
                .addAction("com.zaltatro.ktv.action.update.lyric");
        registerLocalReceiver(updateLyricReceiver, updateLyricFilter);

    }

    private void unregisterReceivers() {
        // Receivers are nulled after unregistering, so repeated calls, as from showCountDown and
        // onDestroyView, skip ones already removed.
        if (headsetReceiver != null) {
            unregisterLocalReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if (headsetPlugReceiver != null) {
            unregisterLocalReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        if (updateLyricReceiver != null) {
            unregisterLocalReceiver(updateLyricReceiver);
            updateLyricReceiver = null;
        }
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String cmd = intent.getStringExtra("command");
                // "togglepause" and the notification's toggle command flip the take based on
                // isRecording; "pause" only pauses a running take; "stop" finalizes a running take
                // without opening the play screen.
                if ("togglepause".equals(cmd)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    if (isRecording) {
                        pauseRecording();
                    } else {
                        resumeRecording();
                    }
                } else if ("pause".equals(cmd)) {
                    if (isRecording) {
                        pauseRecording();
                    }
                } else if ("stop".equals(cmd)) {
                    if (isRecording) {
                        stopPlayback();
                    }
                }
            }

        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "state" extra are ignored. 0 turns the ear monitor off; 1 turns it
            // on unless KEY_IGNORE_HEADSET is set; other values do nothing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtil.info("RecordFragment->拔出耳机");
                    KtvServiceSingleton.getInstance().setEarMonitor(0);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    LogUtil.info("RecordFragment->插入耳机");
                    if (ignoreHeadset) {
                        KtvServiceSingleton.getInstance().setEarMonitor(0);
                    } else {
                        KtvServiceSingleton.getInstance().setEarMonitor(1);
                    }
                }

            }
        }
    }

    public class UpdateLyricReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context content, Intent intent) {

            // Nothing is done without a song. A non-empty lyric id loads that lyric file, and the
            // stored offset for the song hash is refreshed for every intent that gets past this
            // check.
            if (intent == null || songInfo == null) {
                return;
            }
            String action = intent.getAction();
            final String lyricId = intent.getStringExtra(KtvIntent.LYRIC_ID);
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.update.lyric")
                    && !TextUtils.isEmpty(lyricId)) {
                LogUtil.info("RecordFragment->UpdateLyricReceiver");
                RecordFragment.this.lyricId = lyricId;
                String lrcPath = SongHelper.getLyricPath(lyricId);
                loadLyricFile(lrcPath);
            }
            lyricOffset = SongHelper.getLyricAdjust(songInfo.getHashKey());
            LogUtil.info("lyricAdjust onReceive " + lyricOffset);

        }
    }

    private class BackKeyDismissListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Any key event on the dialog dismisses it. Back also finishes the fragment and is
            // consumed; other keys return false.
            boolean result = true;
            dialog.dismiss();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish(true);
            } else {
                result = false;
            }
            return result;
        }
    }

}
