package com.zaltatro.ktv.android.record.activity;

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
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.display.lang.Language;
import com.zaltatro.framework.lyric2.BaseLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.CountDownTimer2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.event.download.ChorusDownloadEvent;
import com.zaltatro.ktv.android.lyric.LyricIdEvent;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.ChorusLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.protocol.song.RecordPlaySongQuery;
import com.zaltatro.ktv.android.protocol.theme.GetSongPitch;
import com.zaltatro.ktv.android.protocol.theme.GetSongStatus;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.controller.AudioSettings;
import com.zaltatro.ktv.android.record.helper.AvatarPicCache;
import com.zaltatro.ktv.android.record.helper.ChorusDepartBuilder;
import com.zaltatro.ktv.android.record.helper.ChorusHeadDelegate;
import com.zaltatro.ktv.android.record.helper.ChorusLyricHelper;
import com.zaltatro.ktv.android.record.controller.ContinuePopup;
import com.zaltatro.ktv.android.record.controller.RecordReadyController;
import com.zaltatro.ktv.android.record.controller.LyricSearchPopup;
import com.zaltatro.ktv.android.record.helper.LyricUtils;
import com.zaltatro.ktv.android.record.helper.LyricViewDelegate;
import com.zaltatro.ktv.android.record.controller.OriginalSwitchController;
import com.zaltatro.ktv.android.record.helper.ReRecordDonePlayDialog;
import com.zaltatro.ktv.android.record.helper.RecordBottomBar;
import com.zaltatro.ktv.android.record.controller.CountdownController;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.OfflineDownloadHelper;
import com.zaltatro.ktv.android.record.controller.SkipPreludeController;
import com.zaltatro.ktv.android.record.helper.SlideGuidePopup;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.ChorusDepartEvent;
import com.zaltatro.ktv.android.record.event.RecordFinishEvent;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FilePathUtil;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.KtvMergeSegmentCompletionListener;
import com.zaltatro.ktv.framework.service.KtvMergeSegmentUpdateListener;
import com.zaltatro.ktv.framework.service.KtvPauseListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the back button, the lyric search icon and the section button all come to onClick,
 * which is wired up only in initListeners. Two handlers are in use: the inherited handler carries
 * progress polling and slide unlocking, and delayHandler carries the delayed lyric loads and
 * record starts.
 */
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    /**
     * Recording target for both accompanied and unaccompanied sessions. loadSong assigns it to
     * recordPath, and only the re-record dialog's onDialogStarted later points recordPath at
     * recordSourceFile instead.
     */
    private static final String TEMP_M4A_PATH = DirConstant.RECORD_TEMP_DIR + "temp_m4a";
    /**
     * What the slide-stop code posts 500 ms after a lyric drag ends. onMessage clears
     * isSlideLocked when it arrives, so the lyric view's touch listener turns touches away for
     * that half second.
     */
    private static final int MSG_SLIDE_REFRESH_LYRIC = 100;

    private ImageView backButton;
    // 顶部的进度条
    private ProgressBar progressBar;
    // 歌名
    private MarqueeTextView titleText;
    private ImageView flashlightView;
    // 显示的时间
    private TextView recordTimeText;
    // 时间线
    private TextView recordTimeLineText;
    // 总时间
    private TextView totalTimeText;
    // 搜索歌词的按钮
    private ImageView lrcSearchView;
    // 无歌词的提示
    private TextView noLrcTipsText;
    // 背景图片
    private ImageView bgImage;
    // 耳机提示
    private TextView headphonesTipsText;
    /**
     * Null for unaccompanied singing. loadSong fills it from recordArgs once one of the loading
     * paths has put a SongInfo there.
     */
    private SongInfo songInfo;
    // 伴奏文件地址
    private String accompanyPath;
    // 录音文件地址
    private String recordPath;
    /**
     * Latest download update whose hash matched the accompaniment or the partner vocal. onResume
     * uses it to resume or finish a download, and onDestroyView uses it to stop one.
     */
    private KtvDownloadInfo downloadInfo;
    private String gameTitle;
    private String gameExtra;
    // 可录歌曲的总时长
    private long totalTime;
    // 邀请唱的歌曲信息
    public InviteMsgSongInfo inviteSongInfo;
    private TextView inviteMessageOneText;
    private TextView inviteMessageTwoText;
    private TextView inviteMessageThreeText;
    private Animation recordAnimation;
    // 逐字歌词
    private KtvNewLyricView lyricView;
    // 歌词滑动线
    private ImageView slideLineView;
    private LyricData lyricData;
    /**
     * Arguments bundle, or the saved state when the arguments carry no song info. Loaders write
     * the fetched SongInfo into it so that loadSong can find it. isChorus reads it, so it must be
     * set before any chorus check runs.
     */
    private Bundle recordArgs;
    /**
     * Which parts of the song belong to the partner, the user or both. It is built from
     * chorusLyricEntity in loadLyricFile or delivered by ChorusDepartEvent. onSlidingUpdate looks
     * turns up in it.
     */
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    // 合唱 opus hash
    private String vocalOpusHash;
    /**
     * Drives progress only in unaccompanied mode. It is created in startRecord, paused and resumed
     * alongside the record, and cancelled in onRecordStopped.
     */
    private CountDownTimer2 countDownTimer;
    private View mainLayout;
    private View bottomLayout;
    /**
     * True from downloadSong until a matching update reports STOPPED, FAILED or FINISHED. onResume
     * and onDestroyView check it to decide whether a download is still pending.
     */
    private boolean isDownloading;
    private OfflineDownloadHelper songDownloadDelegate;
    private RecordReadyController downloadProgressPanel;
    private MergeProgressDialog mergeProgressDialog;
    private OriginalSwitchController originalSwitchController;
    /**
     * Owns the three-dot "get ready" view. updateProgress and checkRowCountdown feed it the
     * remaining lead time, and in unaccompanied mode it runs the countdown that leads to
     * beforeStartRecord.
     */
    private CountdownController threePointDelegate;
    private RecordBottomBar bottomBar;
    private ChorusHeadDelegate chorusHeadDelegate;
    private LyricViewDelegate lyricViewDelegate;
    private LyricSearchPopup lyricPopupWindow;
    private ContinuePopup continuePopupWindow;
    private SlideGuidePopup slideGuidePopup;
    private SkipPreludeController skipPreludeView;
    private View inviteMessageLayout;
    // 合唱时对方人声文件地址
    private String partnerVoicePath;
    /**
     * Chorus recording parameters built by applyChorusDeparts from the current record,
     * accompaniment and partner paths plus the mute intervals. startRecord adds the start and lead
     * values before handing it to the service.
     */
    private RecordParam recordParam;
    private ChorusLyricEntity chorusLyricEntity;
    private SongScoreDelegate scoreDelegate;
    /**
     * Wall-clock start of the current download. The FINISHED branch of onDownloadUpdate divides
     * the file size by the elapsed seconds to get an average speed.
     */
    private long downloadStartTime;
    private BroadcastReceiver headsetControlReceiver;
    private int comeFrom;
    /**
     * Last play position polled from the service, in player time, so lyricAdjust is not included.
     * Drag, save and score code add lyricAdjust to turn it into lyric time.
     */
    private long playPosition;
    private TelephonyManager telephonyManager;
    private ImageLoader imageLoader;
    private LyricManager lyricManager;
    private TextView go_select_sectionTv;
    private final long preludeHintTime = 10000L;
    /**
     * Posts made here are not removed by the handler.removeCallbacksAndMessages call in
     * onPrepared, so the delayed lyric loads and record starts survive a re-prepare. onDestroyView
     * clears both handlers.
     */
    private Handler delayHandler = new Handler();
    private final int slideRefreshDelayMsg = 100;
    private final String emptyPrefix = "";
    private final String emptySuffix = "";
    /**
     * Set when the fragment object is built. onDestroyView reports the whole seconds spent on the
     * page.
     */
    private long enterTime = System.currentTimeMillis();
    private int gameId = 0;
    // 开始唱的时间
    private long beginTime = -1L;
    /**
     * Begin time of the first row plus the offset of its first word. It stays -1 unless the lyric
     * has more than two rows. resumeRecordWithPosition and startRecord use it to clamp start
     * positions.
     */
    private long firstRowBeginTime = -1L;
    private long secondRowBeginTime = -1L;
    /**
     * Starts 1000 ms below zero so that the first call to updateProgress passes the "more than 500
     * ms since last shown" check and draws the time text at once.
     */
    private long lastShownPosition = -1000L;
    private boolean hasSong = false;
    private boolean isInviteSong = false;
    private boolean fromTing = false;
    /**
     * Reset by prepareRecord. The first progress tick with no prelude to skip ends the score point
     * view a single time per record.
     */
    private boolean isFirstProgress = true;
    private float voiceVolume = 1.0F;
    private float accompanyVolume = 1.0F;
    private boolean isRecording = false;
    private boolean headphoneTipShown = false;
    private boolean fromSearchLyric = false;
    private boolean fromLyricErrorReport = false;
    private boolean fromRecordPart = false;
    /**
     * Zero means not yet computed for this record. updateProgress stores the skip target once when
     * a long prelude is seen, the skip listener resumes playback there, and restartRecord clears
     * it.
     */
    private long preludeSkipPosition = 0L;
    /**
     * Milliseconds added to the player position to get lyric time. It comes from
     * SongHelper.getAdjust for the song hash and is subtracted again whenever a lyric time is
     * turned into an accompaniment position.
     */
    private long lyricAdjust = 0L;
    public String lyricId = "";
    /**
     * Row start the drag is over. onSlidingUpdate keeps it current, and onSlidingStop uses it
     * first to clear scores and then as the resume target.
     */
    private long currentRowBeginTime = 0L;
    private boolean isOriginalOn = false;
    private boolean isSlideStarted = false;
    private boolean isSlideLocked = false;
    private boolean hasSlid = false;
    /**
     * Set in onNewBundle when a new part range is chosen and cleared in onPrepared once totalTime
     * has been recomputed. While it is set, getDisplayTotalTime reports 0.
     */
    private boolean isResettingTotalTime = false;
    /**
     * Non-empty when re-recording a piece of an existing recording. This is the only case in which
     * canSlide returns true, and it also disables the tone control, changes the merge in
     * mergeRecordFiles and routes the end through ReRecordDonePlayDialog.
     */
    private String recordSourceFile = "";
    private long sourcePartStartTime = 0L;
    private long sourcePartEndTime = 0L;
    private long sourceLyricDoneTime = 0L;
    private int sourceIsSnippet = 0;
    // 片段录制的开始和结束时间
    private long partRecordStart = 0L;
    /**
     * The default pair 0 and Integer.MAX_VALUE means the whole song. onNewBundle treats exactly
     * that pair as "no part chosen", and the value still fits the int casts passed to
     * setRecordRange.
     */
    private long partRecordEnd = 2147483647L;
    /**
     * Equals 1 in part-record mode. isPartRecord reads it, and onNewBundle sets it when a valid
     * range comes back from RecordPartFragment.
     */
    private int isSnippet = 0;
    /**
     * Starts at -1, which matches no turn, so the first drag update inside a chorus always
     * switches the head display.
     */
    private int chorusDepartTag = -1;
    private boolean hasAccompanyFile = false;
    private boolean hasVocalFile = false;
    private boolean chorusHeadShown = false;
    private boolean spareFlag = false;
    // 歌词是否被向回拖动
    boolean isSlideBack = false;

    /**
     * Bridges lyric dragging to the record. The start of a drag pauses scoring and the record,
     * updates follow the row under the finger, and the end of a drag resumes the record from the
     * chosen row.
     */
    private BaseLyricView.OnNewLyricSlidingListener slidingListener = new BaseLyricView.OnNewLyricSlidingListener() {

        public void onSlidingStop(long seekTo) {
            // A stop without a matching start, for example when sliding began before the flag was
            // set, is logged and otherwise ignored.
            if (!isSlideStarted) {
                LogUtil.debug("RecordFragment", "OnNewLyricSlidingListener onSlidingStop isSlideStarted false");
            } else {
                // Locks the lyric view against touches until the delayed unlock message is
                // handled, 500 ms from now.
                isSlideLocked = true;
                handler.sendEmptyMessageDelayed(MSG_SLIDE_REFRESH_LYRIC, 500L);
                if (scoreDelegate != null) {
                    // Clears scores from the row the drag left. The row start is in lyric time, so
                    // lyricAdjust is subtracted to pass player time.
                    scoreDelegate.clearScoreFrom(currentRowBeginTime - lyricAdjust);
                }
                LogUtil.debug("RecordFragment",
                        "OnNewLyricSlidingListener onSlidingStop stop seekTo:" + seekTo + " currentRowBeginTime:"
                        + currentRowBeginTime + " mTotalTime:" + totalTime);
                // Computed before currentRowBeginTime is overwritten. The current lyric time is
                // compared with the target: for example playPosition 60000 with lyricAdjust 500
                // gives 60500, which is greater than a target of 30000, so the drag counts as
                // backwards.
                isSlideBack = playPosition + lyricAdjust > seekTo;
                currentRowBeginTime = seekTo;
                // stopSlide resumes the record through resumeRecordWithPosition, which also
                // resumes scoring. The pause that follows runs afterwards, so the score point is
                // left paused once the drag ends.
                stopSlide(currentRowBeginTime);
                pauseScoreInSlide();
            }
        }

        // Scoring is paused before startSlide pauses the service. The started flag is set even
        // when startSlide returns early because partRecordStart is not before totalTime.
        public void onSlidingStart() {
            LogUtil.debug("RecordFragment", "OnNewLyricSlidingListener onSlidingStart start");
            pauseScoreInSlide();
            startSlide();
            isSlideStarted = true;
        }

        private void pauseScoreInSlide() {
            if (scoreDelegate != null) {
                scoreDelegate.pauseSongPoint();
            }
        }

        // Repeated updates for the same row do nothing. In a chorus the head display changes only
        // when the turn under the finger differs from chorusDepartTag: 1 shows the partner's turn,
        // 2 the user's turn, and any other value the shared turn.
        public void onSlidingUpdate(long seekTo) {
            if (currentRowBeginTime != seekTo) {
                currentRowBeginTime = seekTo;
                if (isChorus()) {
                    int departTag = ChorusLyricHelper.getDepartType(departEntities, seekTo);
                    if (chorusDepartTag != departTag) {
                        if (departTag == 1) {
                            chorusHeadDelegate.showPartnerTurn();
                        } else if (departTag == 2) {
                            chorusHeadDelegate.showUserTurn();
                        } else {
                            chorusHeadDelegate.showTogetherTurn();
                        }
                        chorusDepartTag = departTag;
                    }
                }
            }
        }

        public void onSingleTap() {}

        public void onLongTap() {}

        public void setOnCellClickListener(BaseLyricView.OnCellClickListener listener) {}
    };

    // 录制时轮询播放进度
    private Runnable progressRunnable = new Runnable() {
        // Reposts itself every 60 ms until a part record reaches its end. While a drag is in
        // progress the position is still stored, but the screen is not updated.
        @Override
        public void run() {
            long position = KtvServiceSingleton.getInstance().getPlayPositionMs();
            playPosition = position;
            // Ends a part record once lyric time reaches totalTime. For example, totalTime capped
            // at 90000 with lyricAdjust 500 saves at position 89500. saveRecord runs instead of a
            // repost, so polling stops.
            if (isPartRecord() && lyricAdjust + position >= totalTime) {
                LogUtil.debug("RecordFragment", "position + lyricAdjust = " + (lyricAdjust + position));
                saveRecord();
            } else {
                if (!isSlideStarted) {
                    updateProgress(position);
                }
                handler.postDelayed(this, 60L);
            }
        }
    };

    // 下一句歌词开始前的倒数时间
    long nextRowTime = 0L;
    /**
     * Two-element arrays that LyricUtils.findRowIndex fills for the current and the next row.
     * checkRowCountdown then overwrites currentRowTimes[0] with its own derived mark.
     */
    private long[] currentRowTimes = new long[2];
    private long[] nextRowTimes = new long[2];
    // 来电时是否正在录制
    boolean pausedByCall = false;

    /**
     * On ringing, it remembers whether the service reported record status 2. If so, it turns the
     * extended audio track off and presses pause on the bottom bar. On return to idle after such a
     * pause, it posts pauseRecord one second later.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseRecord();
                            }
                        }, 1000L);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The outgoing-call receiver sets this same flag, so idle handling reacts to
                    // either source of a call.
                    pausedByCall = KtvServiceSingleton.getInstance().getRecordStatus() == 2;
                    if (pausedByCall) {
                        KtvServiceSingleton.getInstance().enableExtendAudioTrack(false);
                        bottomBar.triggerPause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    boolean isCallActive = false;
    private HeadsetPlugReceiver headsetPlugReceiver = null;
    /**
     * Set by the LyricIdEvent handler from the second element that findRowIndex writes for the
     * current position once a new lyric has been chosen.
     */
    public long selectedRowBegin = 0L;
    private OutgoingCallReceiver outgoingCallReceiver = null;

    public boolean hasMenu() {
        return false;
    }

    /**
     * True only when re-recording from a source file. It does not decide whether the lyric view
     * itself allows dragging; startRecord and other methods set that directly.
     */
    public boolean canSlide() {
        return hasSourceFile();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public KtvDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public boolean isPartRecord() {
        return isSnippet == 1;
    }

    public boolean hasSourceFile() {
        return !TextUtils.isEmpty(recordSourceFile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both timings start before super.onCreate, so the measured span includes the base
        // fragment's own creation.
        ApmManager.getInstance().startTiming(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
        ApmManager.getInstance().startTiming(ApmDataEnum.RECORD_START_FLOW, -2L);
        super.onCreate(savedInstanceState);
    }

    /**
     * The keep-screen-on flag is added here and again in onResume. It is cleared in onPause,
     * onDestroyView and goToPlayFragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return inflater.inflate(R.layout.ktv_record_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info("RecordFragment", "onViewCreated");
        // When the app state is not ready, only onStartCheckFailed runs. No views, receivers or
        // fields are set up in that case.
        if (!AppState.isReady()) {
            onStartCheckFailed();
        } else {
            initTitleBar();
            getTitleBar().hideRightButton();
            imageLoader = new ImageLoader(activity, "ktv_image");
            lyricManager = LyricManager.getInstance();
            telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The call-state listener registered here is removed in onDestroyView with
            // LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            recordArgs = getArguments();
            // The saved bundle replaces the arguments only when the arguments lack song info.
            // onSaveInstanceState writes the same keys, so the reads below work with either
            // source.
            if (savedInstanceState != null && !recordArgs.containsKey(KtvIntent.songInfoKey)) {
                recordArgs = savedInstanceState;
            }
            // These range fields must be read before initViews, which passes partRecordStart and
            // partRecordEnd to the lyric view. The defaults match the field initialisers, which
            // stand for the whole song.
            recordSourceFile = recordArgs.getString("recordSourceFile", "");
            sourcePartStartTime = recordArgs.getLong("recordSourceFilePartStartTime", 0L);
            sourcePartEndTime = recordArgs.getLong("recordSourceFilePartEndTime", 0L);
            sourceLyricDoneTime = recordArgs.getLong("recordSourceFileLyricDoneTime", 0L);
            sourceIsSnippet = recordArgs.getInt("recordSourceFileIsSnippet", 0);
            partRecordStart = recordArgs.getLong("record_start", 0L);
            partRecordEnd = recordArgs.getLong("record_end", 2147483647L);
            isSnippet = recordArgs.getInt("isSnippet");
            // Applies the accompaniment tone carried in the arguments to AudioSettings before any
            // playback is prepared, so onPrepared's applyAccompanyTone uses it.
            restoreAccompanyTone();
            initViews(view);
            enableLyricLayer();
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            registerReceivers();
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        LogUtil.debug("RecordFragment", "onNewBundle");
        Bundle arg = getArguments();
        long start = arg.getLong("record_start", 0L);
        long end = arg.getLong("record_end", 2147483647L);
        LogUtil.debug("RecordFragment", "partRecordStart:" + start + " partRecordEnd:" + end);
        if (start == 0L && end == 2147483647L) {
            if (fromRecordPart) {
                showContinuePopup(1);
                fromRecordPart = false;
            }
        } else if (start >= end) {
            ToastUtils.show(activity, "\u7247\u6bb5\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4!");
            if (fromRecordPart) {
                showContinuePopup(1);
                fromRecordPart = false;
            }
        } else {
            // 片段录制
            LogUtil.print("getRecordTotalTime restart:" + end);
            // Example: with start 60000 and end 90000, the display total reads 0 until onPrepared
            // caps totalTime at 90000 and clears this flag.
            isResettingTotalTime = true;
            isSnippet = 1;
            partRecordStart = start;
            partRecordEnd = end;
            lyricView.setRecordRange(partRecordStart, partRecordEnd);
            updateGoSelectVisibility();
            // restartRecord runs before refreshLyric, and its prepareRecord call already uses the
            // new partRecordStart as beginTime. The score delegate then gets the new range, and
            // its scores are wiped.
            restartRecord();
            refreshLyric(false);
            if (scoreDelegate != null) {
                scoreDelegate.resetAllScores();
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // recordArgs is still null here when onViewCreated stopped at the app-state check.
        if (recordArgs == null) {
            recordArgs = getArguments();
        }
        hasSong = recordArgs.containsKey(KtvIntent.songInfoKey);
        isInviteSong = recordArgs.containsKey(KtvIntent.INVITE_SONG_INFO);
        fromTing = recordArgs.getBoolean("fromTing", false);
        comeFrom = recordArgs.getInt("come_from", 1);
        ApmManager.getInstance().markLoadStart(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
        if (isInviteSong) {
            // 邀请唱
            inviteSongInfo = (InviteMsgSongInfo) recordArgs.getParcelable(KtvIntent.INVITE_SONG_INFO);
            if (inviteSongInfo == null) {
                onStartCheckFailed();
            } else {
                // An id of -1 means the invite carries no song to fetch, so loading goes on with
                // whatever the arguments hold.
                if (!hasSong && inviteSongInfo.getInviteSongId() != -1) {
                    downloadProgressPanel.show();
                    bottomBar.showLoadingState();
                    loadSongInfo(inviteSongInfo.getInviteSongId());
                } else {
                    startSongLoad();
                }
                showInviteMessage();
            }
        } else if (fromTing) {
            if (hasSong) {
                startSongLoad();
            } else {
                downloadProgressPanel.show();
                bottomBar.showLoadingState();
                String songName = recordArgs.getString("songName");
                String singerName = recordArgs.getString("singerName");
                String hash = recordArgs.getString("hash");
                loadAccompanyBySong(songName, singerName, hash);
            }
        } else if (isChorus()) {
            // 合唱
            chorusOpusInfo = (ChorusOpusInfo) recordArgs.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
            lyricViewDelegate.setChorusOpusInfo(chorusOpusInfo);
            if (recordArgs.containsKey(KtvIntent.CHORUS_LYRIC)) {
                chorusLyricEntity = (ChorusLyricEntity) recordArgs.getParcelable(KtvIntent.CHORUS_LYRIC);
            }
            vocalOpusHash = chorusOpusInfo.getVocalOpusHash();
            // With song info already in the arguments, loading starts directly. Otherwise the song
            // is first resolved from the opus.
            if (hasSong) {
                startSongLoad();
            } else {
                bottomBar.showLoadingState();
                loadChorusSong(chorusOpusInfo);
            }
        } else {
            startSongLoad();
        }
    }

    /**
     * True when a previous score collection was passed in, which marks a re-record that should
     * restore earlier scores.
     */
    private boolean hasScoreCollect() {
        return recordArgs != null && recordArgs.containsKey(KtvIntent.SONG_SCORE_COLLECT);
    }

    /**
     * Builds scoring a single time, and only for accompanied, non-chorus sessions. Once the pitch
     * request returns, it records whether pitch data exists, syncs the song info, and links the
     * prelude-skip view and the three-dot countdown to the score views.
     */
    private void initScoreDelegate() {
        if (hasSong && !isChorus() && songInfo != null && scoreDelegate == null) {
            scoreDelegate = new SongScoreDelegate(activity, mainLayout);
            scoreDelegate.setLyricData(lyricData);
            scoreDelegate.setLyricAdjust(lyricAdjust);
            scoreDelegate.resetAllScores();
            if (hasScoreCollect()) {
                scoreDelegate.setReRecord(true);
                SongScoreCollectEntity songScoreCollectEntity =
                        (SongScoreCollectEntity) recordArgs.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
                scoreDelegate.setScoreCollect(songScoreCollectEntity);
            }
            scoreDelegate.loadSongPitch(songInfo.getSongId(), new GetSongPitch.GetSongPitchCallback() {

                @Override
                public void onSuccess(SongPitchList object) {
                    // A null pitch list marks the song as having no pitch (0), and any list marks
                    // it as having pitch (1). The value is then synced to the background service.
                    if (object == null) {
                        songInfo.setHasPitch(0);
                    } else {
                        songInfo.setHasPitch(1);
                    }
                    updateScoreCollect();
                    BackgroundServiceUtil.syncSongInfo(songInfo);
                    if (isAlive()) {
                        if (skipPreludeView != null) {
                            skipPreludeView.setCloseListener(new SkipPreludeController.SkipStateListener() {
                                @Override
                                public void onClosed() {
                                    hideInviteMessage();
                                    scoreDelegate.endSongPointView();
                                }

                                @Override
                                public void onShown() {
                                    scoreDelegate.startSongPointView();
                                }
                            });
                        }
                        scoreDelegate.setHideScoreViewListener(new SongScoreDelegate.ScoreViewHideListener() {
                            @Override
                            public void onScoreViewHide() {}
                        });
                    }
                    // While the dots are visible, audio scoring is turned off after 100 ms if they
                    // are still showing then. When they hide, scoring is turned back on and the
                    // song point stops.
                    threePointDelegate.getReadyView().setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
                        @Override
                        public void onVisibilityChanged(int visibility) {
                            LogUtil.print("" + visibility);
                            if (visibility == View.VISIBLE) {
                                LogUtil.print("3\u4e2a\u5c0f\u5706\u70b9\u5012\u6570\u5f00\u59cb");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (threePointDelegate.getReadyView().getVisibility() == View.VISIBLE) {
                                            setScoreDelegateEnabled(false);
                                        }
                                    }
                                }, 100L);
                            } else {
                                LogUtil.print("3\u4e2a\u5c0f\u5706\u70b9\u5012\u6570\u7ed3\u675f");
                                setScoreDelegateEnabled(true);
                                scoreDelegate.stopSongPoint();
                            }
                        }
                    });
                    // The layout margin is adjusted only once pitch data is known to exist.
                    if (songInfo.getHasPitch() == 1) {
                        scoreDelegate.adjustLayoutMargin();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {}
            });
        }
    }

    /**
     * The two flags move in opposite directions: enabling audio scoring hides the three-point
     * state in the delegate. onPause calls this with true, so a dots-disabled state does not carry
     * over.
     */
    private void setScoreDelegateEnabled(boolean enable) {
        if (scoreDelegate != null) {
            scoreDelegate.enableAudioScore(enable);
            scoreDelegate.setThreePointShow(!enable);
        }
    }

    /**
     * Resolves song info from the singer, song name and hash. On success it stores the result and
     * starts loading. A null result only shows a toast. Errors toast when there is no network,
     * open the no-accompaniment dialog for NO_DATA, and show nothing for other error types.
     */
    private void loadAccompanyBySong(String songName, String singerName, String hash) {
        KtvRecordEntrance.getSingAccompany(activity, singerName, songName, hash, new KtvRecordEntrance.RecordCallback() {

            @Override
            public void onSuccess(SongInfo songInfo) {
                if (songInfo == null) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "", "13");
                    ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
                    ToastUtils.showLong(activity,
                            "\u627e\u4e0d\u5230\u8fd9\u9996\u6b4c\u5bf9\u5e94\u7684\u4f34\u594f\uff0c\u8bd5\u8bd5\u641c\u7d22\u5176\u5b83\u7248\u672c\u7684\u4f34\u594f\u5427");
                } else {
                    recordArgs.putParcelable(KtvIntent.songInfoKey, songInfo);
                    startSongLoad();
                }
            }

            @Override
            public void onError(ErrorType type) {
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "", "13");
                ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
                if (!NetworkUtils.isNetworkConnected(KGCommonApplication.getContext())) {
                    ToastUtils.show(activity, R.string.ktv_no_network);
                } else if (type == ErrorType.NO_DATA) {
                    showNoAccompanyDialog();
                }
            }
        });
    }

    /**
     * Only in a re-record carrying a score collection does this ask the delegate to restore the
     * earlier scores.
     */
    private void updateScoreCollect() {
        if (hasScoreCollect()) {
            scoreDelegate.restoreRecordScore();
        }
    }

    private void stopScoreAndCollect() {
        stopScore();
        if (scoreDelegate != null) {
            scoreDelegate.finishStaticScore();
        }
    }

    /**
     * Passes the current part range to the score delegate. With onlyUpdateLyric true, which is the
     * case after a new lyric was picked, the delegate also gets the new lyric data first.
     */
    private void refreshLyric(boolean onlyUpdateLyric) {
        if (scoreDelegate != null) {
            if (onlyUpdateLyric) {
                scoreDelegate.setLyricData(lyricData);
            }
            scoreDelegate.setFragment(partRecordStart, partRecordEnd, onlyUpdateLyric);
        }
    }

    private void updateScoreByTime(long currentTime, boolean isHandCompute) {
        if (scoreDelegate != null) {
            scoreDelegate.updateScore(currentTime, isHandCompute);
        }
    }

    private void updatePitch(long currentTime, int pitch) {
        if (scoreDelegate != null) {
            scoreDelegate.updatePitch(currentTime, pitch);
        }
    }

    /**
     * 停止打分
     */
    private void stopScore() {
        if (scoreDelegate != null) {
            scoreDelegate.pauseSongPoint();
        }
    }

    /**
     * A song id of 0 falls back to the accompaniment lookup by opus name and hash. Otherwise the
     * song is fetched by id. When its best hash differs from the opus song hash, the hash key is
     * replaced by the opus hash and the compose and suit hashes are cleared before loading starts.
     * A response without a song does nothing.
     */
    private void loadChorusSong(final ChorusOpusInfo chorusOpusInfo) {
        int songId = chorusOpusInfo.getSongId();
        if (songId == 0) {
            loadAccompanyBySong(chorusOpusInfo.getOpusName(), null, chorusOpusInfo.getSongHash());
        } else {
            SongSpecifyRequest protocol = new SongSpecifyRequest(activity);
            protocol.requestSongSpecifyByHash(songId, chorusOpusInfo.getSongHash(), new SongSpecifyRequest.SongSpecifyCallback() {

                @Override
                public void onSuccess(RespSongSpecify response) {
                    if (response.getSong() != null) {
                        Song song = response.getSong();
                        SongInfo songInfo = SongInfoConverter.toSongInfo(song);
                        if (!TextUtils.equals(songInfo.getBestHash(), chorusOpusInfo.getSongHash())) {
                            songInfo.setHashKey(chorusOpusInfo.getSongHash());
                            songInfo.setComposeHash("");
                            songInfo.setSuitHash("");
                        }
                        recordArgs.putParcelable(KtvIntent.songInfoKey, songInfo);
                        startSongLoad();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    ToastUtils.show(activity, msg);
                }
            });
        }
    }

    /**
     * Fills the invite texts. On screens shorter than 820 pixels, as reported by
     * NetworkUtils.getScreenSize, only the first line is kept and the other two are hidden.
     */
    private void showInviteMessage() {
        String nickName = inviteSongInfo.getNickName();
        String sexName;
        if (inviteSongInfo.getSex() == 0) {
            sexName = "";
        } else {
            sexName = "";
        }
        String oneText = "\u5148\u8bf4\u51e0\u53e5\u795d\u798f\u9001\u7ed9" + nickName + "";
        String twoText = "" + nickName;
        String threeText = "" + sexName + "";
        if (inviteMessageTwoText != null && inviteMessageThreeText != null) {
            inviteMessageTwoText.setText(twoText);
            inviteMessageThreeText.setText(threeText);
        }
        if (threePointDelegate.getReadyView() != null && inviteMessageLayout != null) {
            int[] screenSize = NetworkUtils.getScreenSize(activity);
            // 屏幕较矮时只显示一行
            if (screenSize[1] < 820 && inviteMessageOneText != null) {
                inviteMessageOneText.setText(oneText);
                inviteMessageOneText.setTextColor(Color.parseColor(""));
                inviteMessageTwoText.setVisibility(View.GONE);
                inviteMessageThreeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are attached here, not in initViews, so back, search and section clicks are not
     * handled until one of the loading paths reaches this point.
     */
    private void startSongLoad() {
        ApmManager.getInstance().endTiming(ApmDataEnum.RECORD_START_FLOW, -2L);
        loadSong();
        initListeners();
    }

    /**
     * Gives the lyric view a software layer on API 11 and above.
     */
    private void enableLyricLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            lyricView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ApmManager.getInstance().markFinish(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
        LogUtil.info("RecordFragment", "onResume");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlaybackListeners();
            }
        }, 500L);
        if (KtvServiceSingleton.getInstance().getRecordStatus() == 3) {
            updateRecordNotification();
        }
        if (isDownloading) {
            if (downloadInfo != null && !downloadInfo.isStopped() && downloadInfo.getDownloadingInfo() != null
                    && downloadInfo.getDownloadingInfo().getState() != DownloadState.FINISHED) {
                if (isChorus()) {
                    songDownloadDelegate.downloadVocalFile(songInfo, chorusOpusInfo, hasAccompanyFile, hasVocalFile);
                } else {
                    songDownloadDelegate.downloadCurrentSong();
                }
            } else if (downloadInfo != null && downloadInfo.getDownloadingInfo() != null
                    && downloadInfo.getDownloadingInfo().getState() == DownloadState.FINISHED) {
                // 下载完成
                isDownloading = false;
                downloadProgressPanel.hide();
                accompanyPath = downloadInfo.getFileDownloadInfo().getFilePath();
                showContinuePopup(2);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("RecordFragment", "onPause");
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setScoreDelegateEnabled(true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogUtil.info("RecordFragment", "onFragmentResume");
        if (fromSearchLyric || fromLyricErrorReport) {
            showContinuePopup(1);
            fromSearchLyric = false;
            fromLyricErrorReport = false;
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogUtil.info("RecordFragment", "onFragmentPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("RecordFragment", "onDestroyView");
        long recordStayTime = (System.currentTimeMillis() - enterTime) / 1000L;
        KtvStatistics.onEvent(activity, "ktv_record_stay_time", String.valueOf(recordStayTime));
        removeIgnoredView(mainLayout);
        removeIgnoredView(bottomLayout);
        if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
        }
        if (downloadInfo != null) {
            // Leaving while a download is still running is reported as a failure of the start
            // flow.
            if (isDownloading) {
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "", "15");
                ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
            }
            // 停止下载
            if (isChorus()) {
                ChorusDownloadManager.getInstance(activity).stopDownload(downloadInfo.getDownloadingInfo().getKey());
            } else {
                DownloadManager.getInstance(activity).stopJob(downloadInfo.getJobId());
            }
        }
        if (threePointDelegate != null) {
            threePointDelegate.cancel();
        }
        if (downloadProgressPanel != null) {
            downloadProgressPanel.hide();
        }
        if (lyricManager != null) {
            lyricManager.release();
        }
        if (lyricView != null) {
            lyricView.setSlidingListener(null);
            lyricView.setOnTouchListener(null);
        }
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader.release();
        }
        if (bottomBar != null) {
            bottomBar.dismissPopups();
        }
        // 取消电话监听
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        unregisterReceivers();
        KtvServiceSingleton.getInstance().resetRecord();
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if (scoreDelegate != null) {
            scoreDelegate.release();
        }
        if (threePointDelegate != null) {
            threePointDelegate.setFinishListener(null);
        }
        dismissMergeProgressDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((!downloadProgressPanel.isShowing() || id == R.id.ktv_common_title_back) && !ClickThrottle.isFastClick(800)) {
            if (id == R.id.ktv_common_title_back) {
                showExitDialog();
            } else if (id == R.id.ktv_lrc_search_view) {
                // 搜索歌词
                showLyricPopup();
                if (isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_choose_krc_chorus");
                }
                KtvStatistics.onEvent(activity, "ktv_click_record_choose_krc");
            } else if (id == R.id.ktv_record_go_select_section) {
                // 选择片段
                KtvStatistics.onEvent(activity, "ktv_click_record_hightide");
                if (lyricData != null && lyricData.getRowBeginTime() != null && lyricData.getRowBeginTime().length != 0) {
                    pauseRecord();
                    recordArgs.putParcelable("lyricData", lyricData);
                    recordArgs.putString("lyricId", lyricId);
                    if (scoreDelegate != null) {
                        SongScoreCollectEntity mSongScoreCollectEntity = scoreDelegate.getScoreCollect();
                        if (mSongScoreCollectEntity != null) {
                            recordArgs.putParcelable(KtvIntent.SONG_SCORE_COLLECT, mSongScoreCollectEntity);
                        }
                    }
                    startFragment(RecordPartFragment.class, recordArgs);
                    fromRecordPart = true;
                } else {
                    ToastUtils.show(activity, "\u6ca1\u6709\u6b4c\u8bcd\u6570\u636e");
                }
            }
        }
    }

    /**
     * Fetches the song by id alone, with an empty hash. A null response or missing arguments skip
     * loading, but the page-enter timing is still marked as a success. Error 2600 opens the
     * accompaniment error dialog. For other errors ErrorToaster gets the first try, and the server
     * message is the fallback.
     */
    private void loadSongInfo(int songId) {
        LogUtil.debug("RecordFragment", "getSongInfo songId " + songId);
        SongSpecifyRequest sp = new SongSpecifyRequest(activity);
        sp.requestSongSpecifyByHash(songId, "", new SongSpecifyRequest.SongSpecifyCallback() {
            @Override
            public void onSuccess(RespSongSpecify response) {
                LogUtil.debug("RecordFragment", "getSongInfo success");
                if (response != null && recordArgs != null) {
                    Song song = response.getSong();
                    SongInfo songInfo = SongInfoConverter.toSongInfo(song);
                    recordArgs.putParcelable(KtvIntent.songInfoKey, songInfo);
                    startSongLoad();
                }
                ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PAGE_ENTER, true);
                ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "", "13");
                ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
                LogUtil.info("RecordFragment", "getSongInfo fail:" + msg);
                if (errorCode == 2600) {
                    // 伴奏已下架
                    showAccompanyErrorDialog(getString(R.string.ktv_accompany_unline));
                } else if (!ErrorToaster.showErrorToast(activity, errorCode)) {
                    ToastUtils.show(activity, msg);
                }
                ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PAGE_ENTER, false);
                ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
            }
        });
    }

    /**
     * The guide popup is created a single time. Its dismiss listener clears the guide preference,
     * so beforeStartRecord skips it next time, and then starts recording, so recording starts on
     * each dismissal. Without a song, recording starts at once.
     */
    private void showSlideGuide() {
        if (hasSong) {
            if (slideGuidePopup == null) {
                slideGuidePopup = new SlideGuidePopup(activity);
                slideGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        com.zaltatro.common.module.preference.PreferenceUtils.putBoolean("keyKtvRecordSlideGuide", false);
                        startRecord();
                    }
                });
            }
            slideGuidePopup.showAt(mainLayout);
        } else {
            startRecord();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && continuePopupWindow != null && continuePopupWindow.isShowing()) {
            continuePopupWindow.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A missing tone argument applies tone 0.
     */
    private void restoreAccompanyTone() {
        if (recordArgs != null) {
            int accTone = recordArgs.getInt(KtvIntent.ACCOMPANY_TONE, 0);
            AudioSettings.getInstance().setAccompanyTone(accTone);
        }
    }

    /**
     * Finds the views and builds the helper controllers. The bottom bar and back button must exist
     * before applyBackground uses them, and the lyric view must be configured before
     * adjustLyricLine reads its line height. Registering the lyric view with lyricManager is what
     * lets setCurrentTime and refresh move it.
     */
    private void initViews(View view) {
        titleText = (MarqueeTextView) (Object) view.findViewById(R.id.ktv_common_title_text);
        backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        go_select_sectionTv = (TextView) view.findViewById(R.id.ktv_record_go_select_section);
        bgImage = (ImageView) view.findViewById(R.id.ktv_record_bg_image);
        mainLayout = view.findViewById(R.id.record_main_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        addIgnoredView(mainLayout);
        addIgnoredView(bottomLayout);
        originalSwitchController = new OriginalSwitchController(activity, view);
        threePointDelegate = new CountdownController(activity, view);
        bottomBar = new RecordBottomBar(activity, this, view);
        chorusHeadDelegate = new ChorusHeadDelegate(this, view, imageLoader);
        lyricViewDelegate = new LyricViewDelegate(this, imageLoader);
        flashlightView = (ImageView) view.findViewById(R.id.ktv_recording_flashlight);
        flashlightView.setVisibility(View.INVISIBLE);
        recordAnimation = AnimationUtil.getAlphaAnimation(1.0F, 0.1F, -1, 2, 1000L);
        recordTimeText = (TextView) view.findViewById(R.id.time_record_tv);
        recordTimeLineText = (TextView) view.findViewById(R.id.time_record_tv_line);
        totalTimeText = (TextView) view.findViewById(R.id.time_tv);
        lrcSearchView = (ImageView) view.findViewById(R.id.ktv_lrc_search_view);
        slideLineView = (ImageView) view.findViewById(R.id.ktv_record_slide_line);
        // 逐字歌词
        lyricView = (KtvNewLyricView) view.findViewById(R.id.ktv_record_lyric_view);
        lyricView.setLanguage(Language.DEFAULT);
        lyricView.setCellMargin(NetworkUtils.dip2px(activity, 17.0F));
        lyricView.setCellRowMargin(NetworkUtils.dip2px(activity, 0.0F));
        lyricView.setTextSize(NetworkUtils.dip2px(activity, 18.0F));
        lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        lyricView.setBackgroundColor(-1);
        // The casts to int keep the default end, 2147483647, unchanged because it is
        // Integer.MAX_VALUE.
        lyricView.setRecordRange((int) partRecordStart, (int) partRecordEnd);
        lyricView.setIsOpenHover(true);
        lyricView.setIsTouchFadeMode(true);
        lyricView.setHoverColor(-1);
        // 初始不可以滑动
        lyricView.setCanSlide(false);
        lyricView.setLongClickable(false);
        lyricView.setEnableFling(false);
        lyricView.setIsNeedLayoutAtChanged(true);
        lyricView.setRowEndTimeUseBeginAddDelay(false);
        lyricView.setScrollTimeNoticeDelay(500);
        lyricView.setMaxRows(6);
        lyricView.setIsShowDynamicLyricFirstRow(true);
        lyricView.setIsFadeMode(true);
        lyricView.setNormalFadeMode(true);
        lyricView.fadeScale = 1.2F;
        lyricView.setIsPlayingCellFontBig(true);
        lyricManager.addLyricView(lyricView);
        // 没有歌词的时候的提示
        noLrcTipsText = (TextView) view.findViewById(R.id.ktv_record_no_lrc_tips);
        Drawable drawable = DeviceUtils.createProgressDrawable(activity);
        progressBar = (ProgressBar) view.findViewById(R.id.play_bar);
        progressBar.setProgressDrawable(drawable);
        progressBar.setVisibility(View.GONE);
        headphonesTipsText = (TextView) view.findViewById(R.id.ktv_headphones_tips);
        downloadProgressPanel = new RecordReadyController(activity, view);
        downloadProgressPanel.hide();
        songDownloadDelegate = new OfflineDownloadHelper(activity, this);
        skipPreludeView = new SkipPreludeController(activity, mainLayout);
        // Skipping the prelude pauses at the current position and resumes with the accompaniment
        // from preludeSkipPosition, with no lead time. For example, a first row at 20000 seen at
        // lyric time 300 stores 20000 - 300 - 3000 = 16700 as the resume point.
        skipPreludeView.setSkipListener(new SkipPreludeController.OnSkipListener() {
            @Override
            public void onSkip() {
                LogUtil.debug("RecordFragment", "mSkipPreludeDelegate \u8df3\u8fc7\u524d\u594f");
                if (isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_click_skip_prelude_chorus");
                }
                KtvStatistics.onEvent(activity, "ktv_click_skip_prelude",
                        String.valueOf(songInfo.getSongId()) + "#" + beginTime + "#" + totalTime);
                isOriginalOn = originalSwitchController.isSwitchOnShowing();
                KtvServiceSingleton.getInstance().pausePartRecord(KtvServiceSingleton.getInstance().getPlayPositionMs());
                KtvServiceSingleton.getInstance().resumePartRecordWithAcc(accompanyPath, recordPath, 1, preludeSkipPosition, 0L);
                bottomBar.setPauseState(true);
                resumeScore();
            }
        });
        // 邀请唱的消息view
        inviteMessageLayout = view.findViewById(R.id.ktv_invite_message_layout);
        inviteMessageOneText = (TextView) view.findViewById(R.id.ktv_invite_message_one_text);
        inviteMessageTwoText = (TextView) view.findViewById(R.id.ktv_invite_message_two_text);
        inviteMessageThreeText = (TextView) view.findViewById(R.id.ktv_invite_message_three_text);
        applyBackground();
        adjustLyricLine();
        lyricViewDelegate.initViews(view);
        addDelegate(chorusHeadDelegate);
        addDelegate(lyricViewDelegate);
    }

    /**
     * The dots' top margin is the line height minus 20 dp. The slide line sits one line height
     * plus half of cell margin plus line height from the top: with a line height of 60 px and a
     * cell margin of 50 px that is 60 + 55 = 115.
     */
    private void adjustLyricLine() {
        threePointDelegate.resetLayoutWithTopMargin((int) (lyricView.getLineHeight() - NetworkUtils.dip2px(activity, 20.0F)));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLineView.getLayoutParams();
        lp.topMargin = (int) (lyricView.getLineHeight() + (lyricView.getCellMargin() + lyricView.getLineHeight()) / 2.0F);
        slideLineView.requestLayout();
    }

    /**
     * Uses the skin drawable for the background, or the skin bitmap when no drawable exists. Any
     * exception or OutOfMemoryError leaves the image as it was. Re-records from a source file also
     * lose the accompaniment tone control and get the titlebar back icon.
     */
    private void applyBackground() {
        try {
            Drawable drawableBg = SkinManager.getInstance().getDrawable(SkinResources.BG_IMAGE);
            if (drawableBg != null) {
                bgImage.setImageDrawable(drawableBg);
            } else {
                bgImage.setImageBitmap(SkinManager.getInstance().getBitmap(SkinResources.BG_IMAGE));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        if (hasSourceFile()) {
            bottomBar.setAccToneEnabled(false);
            backButton.setImageResource(R.drawable.comm_titlebar_back_selector);
        }
    }

    /**
     * The first rule shows section and search only for whole-song sessions with a song. The second
     * rule hides the section button for games, invites, chorus, star chorus, missing lyrics, or
     * lyrics of eight rows or fewer. For example, 8 rows hide it and 9 show it.
     */
    private void updateGoSelectVisibility() {
        if (!isPartRecord() && hasSong) {
            go_select_sectionTv.setVisibility(View.VISIBLE);
            lrcSearchView.setVisibility(View.VISIBLE);
        } else {
            go_select_sectionTv.setVisibility(View.INVISIBLE);
            lrcSearchView.setVisibility(View.GONE);
        }
        if (gameId > 0 || isInviteSong || isChorus() || lyricData == null || lyricData.getRowBeginTime() == null
                || lyricData.getRowBeginTime().length <= 8
                || getRecordType() == RecordMode.STARCHORUS.getType()) {
            go_select_sectionTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The touch listener returns true, which swallows the touch and shows a toast, while
     * isSlideLocked is set, that is, during the 500 ms after a drag ends.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        go_select_sectionTv.setOnClickListener(this);
        lrcSearchView.setOnClickListener(this);
        lyricView.setSlidingListener(slidingListener);
        lyricView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSlideLocked) {
                    ToastUtils.show(activity, "\u64cd\u4f5c\u592a\u9891\u7e41\u5566");
                    return true;
                }
                return false;
            }
        });
        originalSwitchController.setOnSwitchListener(new OriginalSwitchController.OnSwitchListener() {
            @Override
            public void onStateChanged(boolean checked) {
                // The original-vocal switch maps directly to the service's extended audio track.
                KtvServiceSingleton.getInstance().enableExtendAudioTrack(checked);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg != null) {
            switch (msg.what) {
                case MSG_SLIDE_REFRESH_LYRIC:
                    isSlideLocked = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置打分的拖动位置
     * @param isPull true 为向回拖动歌词
     */
    private void setScoreSeekPosition(long seekTo, boolean isPull) {
        if (scoreDelegate != null) {
            if (isPull) {
                scoreDelegate.pullRefreshScore(seekTo);
            } else {
                scoreDelegate.pushRefreshScore(seekTo);
            }
        }
    }

    /**
     * Does nothing when the part start is not before totalTime. Otherwise it remembers the
     * original switch, pauses the service at its current position, disables controls, paints the
     * lyrics white (colour int -1), shows the slide line, hides the dots and turns the flashlight
     * off.
     */
    private void startSlide() {
        if (partRecordStart >= totalTime) {
            LogUtil.debug("RecordFragment", "startSlideRecord partRecordStart >= mTotalTime");
        } else {
            isOriginalOn = originalSwitchController.isSwitchOnShowing();
            KtvServiceSingleton.getInstance().pausePartRecord(KtvServiceSingleton.getInstance().getPlayPositionMs());
            setControlsEnabled(false);
            lyricView.setFrontColor(-1);
            if (isChorus()) {
                lyricView.setPlayedStaticColor(-1);
                lyricView.setPlayedLyricShowPlayedColor(false);
            }
            lyricView.setRecordRange((int) partRecordStart, (int) partRecordEnd);
            slideLineView.setVisibility(View.VISIBLE);
            threePointDelegate.getReadyView().setVisibility(View.GONE);
            updateFlashlight(4);
        }
    }

    /**
     * Only targets more than 500 ms before totalTime can move beginTime, and in part mode only
     * targets inside the range. For example, with totalTime 200000 a drag to 199800 leaves
     * beginTime unchanged. In every case the record resumes at beginTime and hasSlid is set, which
     * selects the after-slide merge timing.
     */
    private void stopSlide(long startPosition) {
        slideLineView.setVisibility(View.GONE);
        setControlsEnabled(true);
        if (startPosition < totalTime - 500L) {
            boolean isRenewSet = true;
            if (isPartRecord() && (startPosition < partRecordStart || startPosition > partRecordEnd)) {
                isRenewSet = false;
            }
            if (isRenewSet) {
                beginTime = startPosition;
                if (isChorus()) {
                    lyricView.setPlayedStaticColor(Color.parseColor(""));
                    lyricView.setPlayedLyricShowPlayedColor(true);
                }
                lyricView.setRecordRange((int) beginTime, (int) partRecordEnd);
            }
            refreshScoreAfterSlide(startPosition, isRenewSet);
        }
        // 滑动后歌词颜色恢复
        lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        resumeRecordWithPosition(beginTime);
        isSlideStarted = false;
        hasSlid = true;
        KtvStatistics.onEvent(activity, "ktv_click_record_drafting");
        setScoreSeekPosition(startPosition, isSlideBack);
    }

    /**
     * A forward drag inside the range hand-computes scores up to the current lyric time. A drag
     * that lands exactly on the part start, or a forward drag before a part's start, resets all
     * scores instead.
     */
    private void refreshScoreAfterSlide(long startPosition, boolean isRenewSet) {
        if (isRenewSet && !isSlideBack) {
            if (startPosition != partRecordStart) {
                LogUtil.print("###\u5411\u4e0b\u62d6\u52a8\u6b4c\u8bcd\u6253\u5206");
                updateScoreByTime(playPosition + lyricAdjust, true);
            } else {
                LogUtil.print("");
                restartScore();
            }
        } else if (isPartRecord() && startPosition < partRecordStart && !isSlideBack) {
            LogUtil.print("");
            restartScore();
        }
    }

    /**
     * Needs a song and a position from 0 to totalTime - 300. The position is raised to the first
     * row if it is earlier, then lyricAdjust and a 4000 ms lead are subtracted, clamped at 0. For
     * example, 30000 with adjust 500 resumes the accompaniment at 25500, and 5000 with a first row
     * at 12000 resumes at 7500.
     */
    private void resumeRecordWithPosition(long position) {
        if (hasSong && position >= 0L && position <= totalTime - 300L) {
            long startPosition = position;
            if (startPosition < firstRowBeginTime) {
                startPosition = firstRowBeginTime;
            }
            // 提前4秒开始播放伴奏
            startPosition = startPosition - lyricAdjust - 4000L;
            if (startPosition < 0L) {
                startPosition = 0L;
            }
            KtvServiceSingleton.getInstance().resumePartRecordWithAcc(accompanyPath, recordPath, 1, startPosition, 4000L);
            bottomBar.setPauseState(true);
            resumeScore();
        } else {
            LogUtil.debug("RecordFragment", "resumeRecordWithPosition return position:" + position);
        }
    }

    /**
     * Registers the service callbacks. They arrive off the UI thread, so UI work is sent through
     * runOnUiThread. This runs 500 ms after each resume and again when a re-record is reset, and
     * each call replaces the previous listeners.
     */
    private void startPlaybackListeners() {
        KtvServiceSingleton.getInstance().askOtherStop();
        KtvServiceSingleton.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(final int what, int extra) throws RemoteException {
                LogUtil.error("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lyricView != null) {
                            lyricView.setCanSlide(false);
                        }
                        // Each error code picks a toast. Code 6 instead shows the
                        // record-permission dialog, whose button closes the page. Every error
                        // first turns lyric dragging off.
                        if (what == 1) {
                            ToastUtils.show(activity, "");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "\u4e0d\u652f\u6301\u7684\u683c\u5f0f");
                        } else if (what == 3) {
                            ToastUtils.show(activity, "");
                        } else if (what == 5) {
                            ToastUtils.show(activity, "");
                        } else if (what == 6) {
                            DialogUtils.showConfirmDialog(activity, getString(R.string.ktv_record_permission_denied),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            }
        });
        // Playback reaching its end stops the record at totalTime and goes on to merge, just as a
        // manual save does.
        KtvServiceSingleton.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.info("RecordFragment", "");
                if (isPartRecord()) {
                    KtvStatistics.onEvent(activity, "ktv_record_finished", "6");
                } else {
                    KtvStatistics.onEvent(activity, "ktv_record_finished", "1");
                }
                if (isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_record_finished_chorus", "1");
                }
                LogUtil.error("", "KTV_RECORD_FINISHED");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecordAt(totalTime);
                        checkCanStartPlay(totalTime);
                    }
                });
            }
        });
        // Applies effects, volumes and tone. A chorus overrides tone and mix ratio from the opus
        // pitch JSON, falling back to 0 and 1.0. Then the real duration sets totalTime, capped by
        // the part end and, when re-recording, by the source lyric done time.
        KtvServiceSingleton.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.info("RecordFragment", "setOnPreparedListener");
                AudioSettings.getInstance().applyDefaultEffect();
                AudioSettings.getInstance().applyVolumes();
                AudioSettings.getInstance().applyAccompanyTone(true);
                if (isChorus()) {
                    String chorusOpusInfoPitch = chorusOpusInfo.getPitch();
                    if (!TextUtils.isEmpty(chorusOpusInfoPitch)) {
                        VolumeParameter volumeParameter = VolumeParameterJson.fromJson2(chorusOpusInfoPitch);
                        if (volumeParameter != null) {
                            String accompany_tone = volumeParameter.getAccompany_tone();
                            if (!TextUtils.isEmpty(accompany_tone)) {
                                AudioSettings.getInstance().setAccompanyTone(Integer.parseInt(accompany_tone));
                            }
                            String chorus_voice_ratio = volumeParameter.getChorus_voice_ratio();
                            if (!TextUtils.isEmpty(chorus_voice_ratio)) {
                                AudioSettings.getInstance().setMixRatio(Double.parseDouble(chorus_voice_ratio));
                            }
                        } else {
                            AudioSettings.getInstance().setAccompanyTone(0);
                            AudioSettings.getInstance().setMixRatio(1.0);
                        }
                    } else {
                        AudioSettings.getInstance().setAccompanyTone(0);
                        AudioSettings.getInstance().setMixRatio(1.0);
                    }
                }
                skipPreludeView.setSkipEnabled(true);
                if (isOriginalOn) {
                    KtvServiceSingleton.getInstance().enableExtendAudioTrack(isOriginalOn);
                }
                final long position = KtvServiceSingleton.getInstance().getPlayPositionMs();
                final long tmpTotalTime = KtvServiceSingleton.getInstance().getPlayDurationMs();
                if (tmpTotalTime > 0L) {
                    totalTime = tmpTotalTime;
                }
                LogUtil.info("RecordFragment",
                        "prepare call position:" + position + " mTotalTime:" + totalTime + " tmpTotalTime:"
                        + tmpTotalTime);
                // 片段录制时截取结束时间
                if (totalTime > partRecordEnd) {
                    totalTime = partRecordEnd;
                }
                isResettingTotalTime = false;
                if (hasSourceFile() && sourceLyricDoneTime < partRecordEnd) {
                    totalTime = sourceLyricDoneTime;
                }
                LogUtil.info("RecordFragment", "exact mTotalTime:" + totalTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax((int) getDisplayTotalTime());
                        if (position != 0L) {
                            progressBar.setProgress((int) getDisplayPosition(position));
                        } else if (tmpTotalTime > 0L) {
                            progressBar.setProgress(0);
                        }
                        originalSwitchController.setAudioTrackCount(KtvServiceSingleton.getInstance().getAudioTrackCount());
                    }
                });
                // Dropping everything pending on the handler keeps a second progressRunnable from
                // polling alongside the new one. It also removes queued pauses and the
                // slide-unlock message.
                handler.removeCallbacksAndMessages(null);
                if (hasSong) {
                    handler.post(progressRunnable);
                }
                // If the guide is still on screen when playback becomes ready, the record is
                // paused 50 ms later, so singing waits for the guide to be dismissed.
                if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
                    LogUtil.info("RecordFragment", "prepare call slideGuidePopupWindow isShowing");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseRecord();
                        }
                    }, 50L);
                }
                // Runs last, after any pitch data the score delegate has loaded by then.
                initPitchLine();
            }
        });
        // Unaccompanied timers are paused along with the service, and the bottom bar switches to
        // its paused look on the UI thread.
        KtvServiceSingleton.getInstance().setPauseListener(new KtvPauseListener.Stub() {
            @Override
            public void onPause() throws RemoteException {
                LogUtil.info("RecordFragment", "");
                if (!hasSong && countDownTimer != null) {
                    countDownTimer.pause();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.setPauseState(false);
                    }
                });
            }
        });
        // Tells the service whether a headset is plugged in (1) or not (0) at the moment recording
        // begins. HeadsetPlugReceiver updates it afterwards.
        KtvServiceSingleton.getInstance().setStartRecordListener(new OnPlayerStartRecordListener.Stub() {
            @Override
            public void onStartRecord() throws RemoteException {
                LogUtil.info("RecordFragment", "setOnStartRecordListener");
                int headsetMode = NetworkUtils.isHeadsetOn(activity) ? 1 : 0;
                KtvServiceSingleton.getInstance().setHeadsetMode(headsetMode);
            }
        });
    }

    // 加载歌曲信息
    private void loadSong() {
        recordPath = TEMP_M4A_PATH;
        FileUtils.createDir(DirConstant.RECORD_TEMP_DIR);
        gameId = recordArgs.getInt(KtvIntent.GAME_ID, 0);
        gameTitle = recordArgs.getString(KtvIntent.GAME_TITLE, "");
        gameExtra = recordArgs.getString(KtvIntent.GAME_EXTRA);
        hasSong = recordArgs.containsKey(KtvIntent.songInfoKey);
        if (hasSong) {
            songInfo = (SongInfo) recordArgs.getParcelable(KtvIntent.songInfoKey);
            if (songInfo == null) {
                finish();
            } else {
                String statistics = String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongName() + "#"
                        + songInfo.getSingerName() + "#" + songInfo.getHashKey() + "#" + songInfo.getBestHash();
                KtvStatistics.onEvent(activity, "ktv_record_enter", statistics);
                if (isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_record_enter_chorus");
                }
                // 唱歌记录
                new RecordPlaySongQuery(activity).requestRecordPlaySong(songInfo.getSongId(), songInfo.getSingerId(), null);
                // This path is only a first guess. isSongExist replaces it with the real file
                // found in the download folder, and a finished download replaces it with the
                // downloaded file's path.
                accompanyPath = DirConstant.SONG_DOWNLOAD_DIR + songInfo.getBestHash() + "";
                showSongTitle(songInfo.getSongName());
                originalSwitchController.setSongInfo(songInfo);
                prepareSong();
            }
        } else {
            // 清唱
            String statistics = String.valueOf(-1) + "";
            KtvStatistics.onEvent(activity, "ktv_record_enter", statistics);
            new RecordPlaySongQuery(activity).requestRecordPlaySong(-1, -1, null);
            lrcSearchView.setVisibility(View.GONE);
            titleText.setText("");
            if (bottomBar.accToneWindow != null && bottomBar.accToneWindow.isShowing()) {
                bottomBar.accToneWindow.dismiss();
            }
            prepareRecord();
        }
    }

    /**
     * Hands pitch data to the service only when a score delegate exists and has loaded pitch.
     */
    private void initPitchLine() {
        if (scoreDelegate != null && scoreDelegate.getPitchData() != null) {
            KtvServiceSingleton.getInstance().initPitchLine(scoreDelegate.getPitchData());
        }
    }

    /**
     * A missing file goes through the status check and download. A present file goes through the
     * update check.
     */
    private void prepareSong() {
        if (!isSongExist()) {
            checkAndDownload();
        } else {
            checkSongUpdate();
        }
    }

    /** 检查歌曲是否有更新 */
    private void checkSongUpdate() {
        // A non-empty list under songId + "updated" means a newer accompaniment exists, so the
        // update prompt rules apply. Otherwise the existing file is used through
        // startDownloadSong.
        List<String> updateResult = com.zaltatro.common.module.preference.PreferenceUtils.getStringList(songInfo.getSongId() + "updated");
        if (updateResult.size() > 0) {
            checkUpdateTime();
        } else {
            downloadProgressPanel.showSongInfo(songInfo.getSongId(), songInfo.getHashKey().toUpperCase());
            startDownloadSong();
        }
    }

    /**
     * Used when the file is present: it hides the panel, marks the file as existing, starts
     * loading the lyric, and still hands the song to the matching download manager.
     */
    private void startDownloadSong() {
        ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "para", "2");
        ApmManager.getInstance().markLoadStart(ApmDataEnum.RECORD_START_FLOW, -2L);
        ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_START_FLOW, -2L);
        downloadProgressPanel.hide();
        songInfo.setFileExist(1);
        loadLyric();
        if (isChorus()) {
            ChorusDownloadManager.getInstance(activity).download(songInfo, chorusOpusInfo);
        } else {
            DownloadManager.getInstance(activity).toggleDownload(songInfo);
        }
    }

    /**
     * The prompt time is stored in seconds. If the prompt was shown within the last 604800 seconds
     * (7 days), the old file is used without asking: for example, 259200 seconds (3 days) skips
     * the dialog. No stored time always asks.
     */
    private void checkUpdateTime() {
        // 最后一次提示更新的时间
        String lastTime = com.zaltatro.common.module.preference.PreferenceUtils.getString(songInfo.getSongId() + "time", "");
        long time;
        if (TextUtils.isEmpty(lastTime)) {
            time = 0L;
        } else {
            time = Long.parseLong(lastTime);
        }
        long offsetTime = System.currentTimeMillis() / 1000L - time;
        // 一周内提示过则直接下载
        if (time != 0L && offsetTime <= 604800L) {
            startDownloadSong();
        } else {
            showUpdateDialog();
        }
    }

    // 提示用户伴奏需要更新
    private void showUpdateDialog() {
        // "Yes" deletes the old files and downloads the new version. "No" stores the time of this
        // prompt and keeps the current file.
        DialogUtils.showOkCancelDialog(getActivity(),
                "\u8be5\u4f34\u594f\u5df2\u7ecf\u6709\u66f4\u65b0\u7248\u672c\u4e86\uff0c\u662f\u5426\u66f4\u65b0\uff1f",
                getString(R.string.ktv_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateSong();
            }
        }, getString(R.string.ktv_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveUpdateTime(songInfo.getSongId());
                startDownloadSong();
            }
        });
    }

    private void saveUpdateTime(int songId) {
        com.zaltatro.common.module.preference.PreferenceUtils.putString(songId + "time", "" + System.currentTimeMillis() / 1000L);
    }

    /**
     * Reads entries 1 to 3 of the update list as the new hash key, suit hash and compose hash, so
     * the list needs at least four entries. checkAndDownload then deletes the update record.
     */
    private void updateSong() {
        // 删除该歌曲的所有相关资源
        deleteSongResources();
        List<String> updatedData = com.zaltatro.common.module.preference.PreferenceUtils.getStringList(songInfo.getSongId() + "updated");
        songInfo.setHashKey(updatedData.get(1));
        songInfo.setSuitHash(updatedData.get(2));
        songInfo.setComposeHash(updatedData.get(3));
        checkAndDownload();
    }

    private void clearUpdateRecord() {
        com.zaltatro.common.module.preference.PreferenceUtils.remove(songInfo.getSongId() + "updated");
        com.zaltatro.common.module.preference.PreferenceUtils.remove(songInfo.getSongId() + "time");
    }

    /**
     * Update records are cleared before anything else, so updateSong has to read them before it
     * calls this. Peer-to-peer songs skip the online status check and download directly.
     */
    private void checkAndDownload() {
        ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "para", "1");
        ApmManager.getInstance().markLoadStart(ApmDataEnum.RECORD_START_FLOW, -2L);
        clearUpdateRecord();
        downloadProgressPanel.reset();
        downloadProgressPanel.show();
        bottomBar.hide();
        bottomBar.showLoadingState();
        setSectionViewsVisibility(View.INVISIBLE);
        if (!songInfo.isP2pSong()) {
            checkSongStatus();
        } else {
            downloadSong();
        }
    }

    /**
     * Cancels a running job, deletes the stored song and accompaniment entries, and, when the
     * background service reports a deleted row, also removes the files and tells
     * DownloadSongHelperForTing.
     */
    private void deleteSongResources() {
        if (songInfo.getDownloadId() > 0L) {
            // 取消下载
            DownloadManager.getInstance(getActivity()).cancelJob(songInfo.getDownloadId());
        }
        DownloadManager.getInstance(getActivity()).deleteSong(songInfo.getBestHash());
        if (!TextUtils.isEmpty(songInfo.getAccKey())) {
            DownloadManager.getInstance(getActivity()).deleteAccompany(songInfo.getAccKey());
        }
        int rowId = BackgroundServiceUtil.delete(songInfo.getSongId());
        if (rowId > 0) {
            deleteSongFiles(songInfo);
            DownloadSongHelperForTing.getInstance(getActivity()).onSongDeleted(songInfo.getHashKey());
        }
    }

    /** 删除歌曲对应的文件 */
    private void deleteSongFiles(SongInfo song) {
        String songFilePath = FilePathUtil.getSongPath(song.getFileName());
        FileUtils.deleteFile(songFilePath);
        String downloadingFilePath = FilePathUtil.getSongPath(song.getFileName() + ".download");
        FileUtils.deleteFile(downloadingFilePath);
        String krcFilePath = FilePathUtil.getKrcPath(song.getBestHash() + "");
        FileUtils.deleteFile(krcFilePath);
    }

    /** 开始下载歌曲 **/
    private void downloadSong() {
        songInfo.setFileExist(0);
        downloadStartTime = System.currentTimeMillis();
        isDownloading = true;
        if (isChorus()) {
            ApmManager.getInstance().startTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
            songDownloadDelegate.downloadVocalFile(songInfo, chorusOpusInfo, hasAccompanyFile, hasVocalFile);
        } else {
            ApmManager.getInstance().startTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
            songDownloadDelegate.downloadCurrentSong();
            DownloadManager.getInstance(activity).toggleDownload(songInfo);
        }
    }

    /** 判断当前歌曲是否已存在 **/
    private boolean isSongExist() {
        boolean exist = false;
        if (FileUtils.isFileExist(DirConstant.SONG_DOWNLOAD_DIR)) {
            File directory = new MediaFile(DirConstant.SONG_DOWNLOAD_DIR);
            File[] files = directory.listFiles();
            if (files != null && files.length != 0) {
                for (File songFile : files) {
                    if (songFile != null && songFile.getName().contains(songInfo.getBestHash())
                            && !songFile.getName().contains("guideSong")) {
                        accompanyPath = songFile.getAbsolutePath();
                        hasAccompanyFile = true;
                    }
                    // isChorus is checked first, so vocalOpusHash, which is only set for chorus,
                    // is not read in other sessions.
                    if (songFile != null && isChorus() && songFile.getName().contains(vocalOpusHash)) {
                        partnerVoicePath = songFile.getAbsolutePath();
                        hasVocalFile = true;
                    }
                }
                exist = isChorus() ? hasAccompanyFile && hasVocalFile : hasAccompanyFile;
            }
        }
        return exist;
    }

    /** 检测歌曲是否下架 **/
    private void checkSongStatus() {
        GetSongStatus songStatusProtocol = new GetSongStatus(activity);
        songStatusProtocol.fetch(songInfo.getSongId(), new GetSongStatus.GetSongStatusCallback() {

            @Override
            public void onSuccess(RespSongStatus response) {
                LogUtil.info("RecordFragment", "GetSongStatusProtocol success");
                if (!paused && isAlive()) {
                    // 0:下架
                    if (response.getStatus() == 0) {
                        ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "", "13");
                        ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
                        showAccompanyErrorDialog(getString(R.string.ktv_accompany_unline));
                    } else {
                        downloadSong();
                    }
                    ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PAGE_ENTER, true);
                    ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
                } else {
                    LogUtil.warn("RecordFragment", "checkSongStatus isPause " + paused + " isAlive() " + isAlive());
                    ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.info("RecordFragment", "GetSongStatusProtocol fail:" + msg);
                ErrorToaster.showErrorToast(activity, errorCode);
                downloadSong();
                ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PAGE_ENTER, false);
                ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
            }
        });
    }

    private void showNoAccompanyDialog() {
        showAccompanyErrorDialog((String) null);
    }

    /**
     * A null message uses the default text. The first button opens song search with the song name,
     * taken from the arguments when fromTing is set, or closes the page when there is no song
     * info. The second button closes the page.
     */
    private void showAccompanyErrorDialog(String msg) {
        String des = msg == null
                ? "\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u4f34\u594f\u5566\uff0c\u8bd5\u8bd5\u641c\u7d22\u5176\u5b83\u7248\u672c\u7684\u4f34\u594f\u5427~"
                : msg;
        DialogUtils.showOkCancelDialog(activity, des, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String songName;
                if (fromTing) {
                    songName = recordArgs.getString("songName");
                } else {
                    if (songInfo == null) {
                        finish();
                        return;
                    }
                    songName = songInfo.getSongName();
                }
                Bundle bundle = new Bundle();
                bundle.putString("keywork", songName);
                replaceFragment(SearchSongFragment.class, bundle);
            }
        }, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
    }

    private void showSongTitle(String songName) {
        titleText.setText(String.format("", songInfo.getSingerName(), songName));
    }

    /** 加载歌手头像并保存记录 */
    private void loadSingerAvatar() {
        if (songInfo != null && !songInfo.isP2pSong()) {
            AvatarEntity avatarEntity = new AvatarEntity();
            avatarEntity.setAuthor_id(songInfo.getSingerId());
            avatarEntity.setAuthor_name(songInfo.getSingerName());
            AvatarPicCache.getInstance(activity).loadAvatar(avatarEntity, new AvatarPicCache.AvatarLoadCallback() {

                @Override
                public void onLoaded(AvatarPicEntity avatarPicEntity) {
                    imageLoader.setFadeInEnabled(true);
                    imageLoader.setMemoryCacheEnabled(false);
                    imageLoader.displayImage(avatarPicEntity.getSmallPicUrl(), bgImage);
                    if (!TextUtils.isEmpty(songInfo.getSingerName())
                            && !songInfo.getSingerName().contains("")
                            && !songInfo.getSingerName().contains(",")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(songInfo.getSingerId()).append("#")
                                .append(songInfo.getSingerName()).append("#");
                        if (!TextUtils.isEmpty(avatarPicEntity.getAvatarUrl())) {
                            sb.append(avatarPicEntity.getAvatarUrl());
                        }
                        com.zaltatro.common.module.preference.PreferenceUtils.addToStringList("keySingerNameHistory", songInfo.getSingerName(), 20);
                        // 按照 id#name#url 的格式存储
                        com.zaltatro.common.module.preference.PreferenceUtils.addToStringList("keySingerNameHeaderHistory", sb.toString(), 8);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ErrorToaster.showErrorToast(activity, errorCode);
                    applyBackground();
                }
            });
        }
    }

    /** 加载歌词 **/
    private void loadLyric() {
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long playTime = songInfo.getPlayTime();
        final String hashKey = songInfo.getHashKey();
        SongHelper.getLyric(activity, songInfo.getSongId(), singerName, songName, playTime, hashKey,
                new SongHelper.LyricListener() {

                    @Override
                    public void onLyricError(int errorCode) {
                        ApmManager.getInstance().setSuccess(ApmDataEnum.LYRIC_LOAD, false);
                        noLrcTipsText.setVisibility(View.VISIBLE);
                        lyricView.setVisibility(View.GONE);
                        go_select_sectionTv.setVisibility(View.INVISIBLE);
                        prepareRecord();
                    }

                    @Override
                    public void onLyricReady(String krcFilePath, String lyricID) {
                        lyricId = lyricID;
                        noLrcTipsText.setVisibility(View.GONE);
                        lyricView.setVisibility(View.VISIBLE);
                        if (downloadProgressPanel.isShowing()) {
                            downloadProgressPanel.hide();
                        }
                        lyricAdjust = SongHelper.getAdjust(hashKey);
                        if (getRecordType() == RecordMode.STARCHORUS.getType()) {
                            fetchChorusLyric(krcFilePath, lyricID);
                        } else {
                            loadLyricFile(krcFilePath, false);
                        }
                        ApmManager.getInstance().setSuccess(ApmDataEnum.LYRIC_LOAD, true);
                    }
                });
    }

    /**
     * Parses the lyric, finds the first sung word and the first two rows, builds scoring when it
     * applies, and passes the range on. Unless only the lyric is being replaced, the flow
     * continues to the chorus split or to prepareRecord. A file that fails validation is deleted
     * and the flow stops without recording. Parsed but empty data is reported to APM as a parse
     * failure and also stops.
     */
    private void loadLyricFile(String krcFilePath, boolean onlyUpdateLyric) {
        LyricInfo info = lyricManager.loadLyric(krcFilePath);
        Log.d("loadLyricData",
                new StringBuilder().append("mLyricData:").append(info.lyricData == null).append(" info:error:")
                .append(info.hasError).toString());
        if (!info.hasError) {
            lyricData = info.lyricData;
            updateGoSelectVisibility();
            if (lyricData != null) {
                lyricManager.setLyricData(lyricData);
                String[][] words = lyricData.getWords();
                long[] rowBeginTime = lyricData.getRowBeginTime();
                long[][] wordBeginTime = lyricData.getWordBeginTime();
                // beginTime becomes the first positive value of row begin plus that row's first
                // word offset. For example, rows at 0 and 5000 with first-word offsets 0 and 200
                // give 0 and then 5200, and the loop stops at 5200.
                for (int i = 0; i < words.length; i++) {
                    if (wordBeginTime != null && wordBeginTime.length > 0 && wordBeginTime[0].length > 0) {
                        beginTime = rowBeginTime[i] + wordBeginTime[i][0];
                    }
                    if (beginTime > 0L) {
                        break;
                    }
                }
                // 第一句和第二句歌词的开始时间
                long[] originRowBeginTime = lyricData.getRowBeginTime();
                long[][] originWordBeginTime = lyricData.getWordBeginTime();
                // Lyrics with two rows or fewer leave the first and second row times at -1, which
                // turns off the prelude prompt and start clamping.
                if (originRowBeginTime != null && originRowBeginTime.length > 2) {
                    firstRowBeginTime = originRowBeginTime[0];
                    if (originWordBeginTime != null && originWordBeginTime.length > 0
                            && originWordBeginTime[0].length > 0) {
                        firstRowBeginTime += originWordBeginTime[0][0];
                    }
                    secondRowBeginTime = originRowBeginTime[1];
                }
                // Scoring is built when the song has pitch, when comeFrom is 3 or 4, or when a
                // score collection was passed in.
                if (songInfo.getHasPitch() == 1 || comeFrom == 4 || comeFrom == 3
                        || recordArgs.containsKey(KtvIntent.SONG_SCORE_COLLECT)) {
                    initScoreDelegate();
                }
                refreshLyric(onlyUpdateLyric);
                LogUtil.info("RecordFragment", "mFirstRowBeginTime " + firstRowBeginTime);
                LogUtil.info("RecordFragment", "mSecondRowBeginTime " + secondRowBeginTime);
                lyricView.setRecordRange(partRecordStart, partRecordEnd);
                if (!onlyUpdateLyric) {
                    // A chorus with tags builds the part split right away. Without tags,
                    // ChorusRecordDepartFragment is opened, and its ChorusDepartEvent later
                    // applies the split and calls prepareRecord.
                    if (isChorus()) {
                        if (chorusLyricEntity != null) {
                            ChorusDepartBuilder helper = ChorusDepartBuilder.getInstance();
                            departEntities = helper.buildDepartList(lyricData, chorusLyricEntity,
                                    UserSession.getCurrentUser(), chorusOpusInfo.getPlayer().getSex());
                            applyChorusDeparts(departEntities);
                            prepareRecord();
                            return;
                        }
                        startChorusDepart();
                        return;
                    }
                    prepareRecord();
                }
                return;
            }
            ApmManager.getInstance().addParam(ApmDataEnum.LYRIC_PARSE, "", "11");
            ApmManager.getInstance().setSuccess(ApmDataEnum.LYRIC_PARSE, false);
            ApmManager.getInstance().endTiming(ApmDataEnum.LYRIC_PARSE, -2L);
        } else {
            // 校验不通过，歌词文件是错误的
            FileUtils.deleteFile(krcFilePath);
        }
    }

    /**
     * Star chorus variant of parsing: it applies the server's chorus tags to the lyric and
     * prepares recording. It does not build scoring or a part split, and a lyric that fails
     * validation is deleted.
     */
    private void applyChorusLyric(ChorusLyricEntity entity, String krcFilePath) {
        LyricInfo info = lyricManager.loadLyric(krcFilePath);
        if (info != null && !info.hasError) {
            lyricData = info.lyricData;
            updateGoSelectVisibility();
            if (lyricData != null) {
                ChorusLyricHelper.applyChorusTags(lyricData, entity);
                long[] originRowBeginTime = lyricData.getRowBeginTime();
                long[][] originWordBeginTime = lyricData.getWordBeginTime();
                if (originRowBeginTime != null && originRowBeginTime.length > 2) {
                    firstRowBeginTime = originRowBeginTime[0];
                    if (originWordBeginTime != null && originWordBeginTime.length > 0
                            && originWordBeginTime[0].length > 0) {
                        firstRowBeginTime += originWordBeginTime[0][0];
                    }
                    secondRowBeginTime = originRowBeginTime[1];
                }
                LogUtil.info("RecordFragment", "mFirstRowBeginTime " + firstRowBeginTime);
                LogUtil.info("RecordFragment", "mSecondRowBeginTime " + secondRowBeginTime);
                lyricView.setRecordRange(partRecordStart, partRecordEnd);
                lyricManager.setLyricData(lyricData);
                prepareRecord();
            }
        } else {
            FileUtils.deleteFile(krcFilePath);
        }
    }

    /**
     * A failed tag request falls back to plain lyric parsing of the same file.
     */
    private void fetchChorusLyric(final String krcFilePath, String lyricId) {
        ChorusLyricProtocol protocol = new ChorusLyricProtocol(activity);
        protocol.request(Integer.parseInt(lyricId), new ChorusLyricProtocol.Callback() {

            @Override
            public void onSuccess(ChorusLyricEntity entity) {
                applyChorusLyric(entity, krcFilePath);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // 拉取失败时当做普通歌词解析
                loadLyricFile(krcFilePath, false);
            }
        });
    }

    /**
     * Needs song info and an accompaniment path. The popup is built a single time. Search
     * remembers the position, pauses only if the service reports status 2, and opens
     * SearchLyricFragment, which reports its choice as a LyricIdEvent. The error report pauses and
     * opens the report page with the lyric id, or 0 if it is not a number.
     */
    private void showLyricPopup() {
        // 伴奏文件没下载时不显示
        if (songInfo != null && !TextUtils.isEmpty(accompanyPath)) {
            if (lyricPopupWindow == null) {
                lyricPopupWindow = new LyricSearchPopup(activity);
                lyricPopupWindow.setClickListener(new LyricSearchPopup.OnLyricOptionClickListener() {

                    @Override
                    public void onLyricOptionClick(View v) {
                        int id = v.getId();
                        if (id == R.id.ktv_record_search_lyric_tv) {
                            // 搜索歌词
                            int recordPosition = (int) KtvServiceSingleton.getInstance().getPlayPositionMs();
                            if (KtvServiceSingleton.getInstance().getRecordStatus() == 2) {
                                pauseRecord();
                            }
                            fromSearchLyric = true;
                            Bundle bundle = new Bundle();
                            bundle.putInt("songId", songInfo.getSongId());
                            bundle.putString("songName", songInfo.getSongName());
                            bundle.putString("singerName", songInfo.getSingerName());
                            bundle.putString("songHash", songInfo.getHashKey());
                            bundle.putLong("timeLength", songInfo.getPlayTime());
                            bundle.putString("mp3FilePath", accompanyPath);
                            bundle.putString("bestHash", songInfo.getBestHash());
                            bundle.putLong("recordPosition", recordPosition);
                            startFragment(SearchLyricFragment.class, bundle);
                            String statsValue = String.valueOf(songInfo.getSongId()) + "#" + lyricId + "#"
                                    + songInfo.getHashKey() + "#" + songInfo.getBestHash() + "#"
                                    + songInfo.getSingerName() + "#" + songInfo.getSongName();
                            KtvStatistics.onEvent(activity, "ktv_click_record_krcfloatwindow", statsValue);
                        } else if (id == R.id.ktv_record_lyric_error_report_tv) {
                            // 歌词报错
                            fromLyricErrorReport = true;
                            Integer lyricID = 0;
                            try {
                                lyricID = Integer.valueOf(lyricId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            pauseRecord();
                            Bundle bundle = new Bundle();
                            bundle.putString("fileName", songInfo.getSingerName() + "-" + songInfo.getSongName());
                            bundle.putString("hash", songInfo.getHashKey());
                            bundle.putInt("duration", songInfo.getPlayTime());
                            bundle.putInt("", lyricID);
                            startFragment(RecordLyricErrorReportFragment.class, bundle);
                        }
                    }
                });
            }
            if (isChorus()) {
                lyricPopupWindow.hideSearchItem();
            }
            lyricPopupWindow.showAtAnchor(lrcSearchView);
        }
    }

    /**
     * Type 1 resumes a paused record, and other types start a fresh one through prepareRecord. A
     * new popup is built unless one is already showing. A page that is no longer alive only shows
     * a toast.
     */
    private void showContinuePopup(final int type) {
        if (!isAlive()) {
            LogUtil.warn("RecordFragment", "showContinuePopupWin isPause " + paused + " isAlive() " + isAlive());
            ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
        } else if (mainLayout != null && (continuePopupWindow == null || !continuePopupWindow.isShowing())) {
            continuePopupWindow = new ContinuePopup(activity);
            continuePopupWindow.setClickListener(new ContinuePopup.OnContinueClickListener() {

                @Override
                public void onContinue(View v) {
                    if (type == 1) {
                        resumeFromPause();
                    } else {
                        prepareRecord();
                    }
                }
            });
            continuePopupWindow.showAtParent(mainLayout);
        }
    }

    /**
     * Only non-chorus sessions use this, and only for updates whose hash matches the best hash.
     * DOWNLOADING updates the panel, STOPPED and FAILED offer a retry, and FINISHED takes the file
     * path, reports size and speed, and loads the lyric one second later on delayHandler.
     */
    @Override
    protected void onDownloadUpdate(KtvDownloadInfo info) {
        super.onDownloadUpdate(info);
        if (!isChorus() && info != null && songInfo != null) {
            String downloadFileHash = info.getDownloadingInfo().getHash();
            if (KeywordUtils.isSame(songInfo.getBestHash(), downloadFileHash)) {
                downloadInfo = info;
                if (!isAlive()) {
                    LogUtil.warn("RecordFragment", "handleDownloadSong isPause " + paused + " isAlive() " + isAlive());
                    ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                } else {
                    DownloadState stateNow = info.getDownloadingInfo().getState();
                    switch (stateNow) {
                        case DOWNLOADING:
                            isDownloading = true;
                            updateDownloadProgress(info);
                            break;
                        case STOPPED:
                            isDownloading = false;
                            showDownloadError(info.getErrorCode());
                            break;
                        case FAILED:
                            isDownloading = false;
                            showDownloadError(info.getErrorCode());
                            ApmManager.getInstance().setSuccess(ApmDataEnum.ACCOMPANY_DOWNLOAD, false);
                            ApmManager.getInstance().markFinish(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
                            break;
                        case FINISHED: {
                            // When the stored count is below 2 it is written back as 0.
                            if (com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyNewDownloadSongCount", 0) < 2) {
                                com.zaltatro.common.module.preference.PreferenceUtils.putInt("keyNewDownloadSongCount", 0);
                            }
                            accompanyPath = info.getFileDownloadInfo().getFilePath();
                            long downloadTime = (System.currentTimeMillis() - downloadStartTime) / 1000L;
                            long fileSize = info.getFileDownloadInfo().getFileSize();
                            if (fileSize > 0L && downloadTime > 0L) {
                                // Average speed in bytes per second: for example, 4,000,000 bytes
                                // over 8 seconds gives 500,000. It is only reported when both size
                                // and time are positive, which avoids dividing by zero for
                                // downloads under a second.
                                long avgDownloadSpeed = fileSize / downloadTime;
                                ApmManager.getInstance().addParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "para", "" + avgDownloadSpeed);
                            }
                            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_START_FLOW, "ss", "" + fileSize);
                            ApmManager.getInstance().setSuccess(ApmDataEnum.ACCOMPANY_DOWNLOAD, true);
                            ApmManager.getInstance().markFinish(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
                            ApmManager.getInstance().startTiming(ApmDataEnum.LYRIC_LOAD, -2L);
                            ApmManager.getInstance().startTiming(ApmDataEnum.RECORD_STOP, -2L);
                            updateDownloadProgress(info);
                            isDownloading = false;
                            KtvStatistics.onEvent(activity, "ktv_accompany_download");
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadLyric();
                                }
                            }, 1000L);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Opens the part split screen only when a lyric exists, the lyric id is not 0 and opus info is
     * present. Its result comes back as ChorusDepartEvent.
     */
    private void startChorusDepart() {
        if (lyricData != null && Integer.valueOf(lyricId).intValue() != 0 && chorusOpusInfo != null) {
            KtvStatistics.onEvent(activity, "");
            Bundle bundle = new Bundle();
            bundle.putParcelable("lyricData", lyricData);
            bundle.putString("lyricID", lyricId);
            bundle.putInt("promoterGender", chorusOpusInfo.getPlayer().getSex());
            startFragment(ChorusRecordDepartFragment.class, bundle);
        }
    }

    /** 重唱 **/
    public void reRecord() {
        if (hasSong && !FileUtils.isFileExist(accompanyPath)) {
            ToastUtils.show(activity, "\u8fd8\u6ca1\u4e0b\u8f7d\u5b8c\u6210\u4f34\u594f\uff0c\u4e0d\u80fd\u91cd\u5531");
        } else {
            dialog = DialogUtils.showOkCancelDialog(activity,
                    "\u6b4c\u66f2\u8fd8\u6ca1\u5f55\u5b8c\u5462\uff0c\u786e\u5b9a\u8981\u91cd\u5531\u5417\uff1f",
                    getString(R.string.ktv_repeate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(activity, "ktv_click_all_encore", "1");
                            dialog.dismiss();
                            restartRecord();
                            restartScore();
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void restartScore() {
        if (scoreDelegate != null) {
            scoreDelegate.resetAllScores();
        }
    }

    /**
     * 更新伴奏下载进度，合唱时伴奏和首唱人声各占一半
     */
    private void updateDownloadProgress(KtvDownloadInfo info) {
        dismissMergeProgressDialog();
        KGFileDownloadInfo kgFileDownloadInfo = info.getFileDownloadInfo();
        if (kgFileDownloadInfo != null && kgFileDownloadInfo.getFileSize() > 0L) {
            long fileTotalSize = kgFileDownloadInfo.getFileSize();
            String fileDownloadHash = kgFileDownloadInfo.getFileHash();
            long downloadSize = kgFileDownloadInfo.getDownloadedSize();
            int percent;
            if (isChorus() && (!hasAccompanyFile && !hasVocalFile || !isChorus())) {
                if (KeywordUtils.isSame(vocalOpusHash, fileDownloadHash)) {
                    percent = (int) (100L * downloadSize * 0.5 / fileTotalSize + 50.0);
                } else {
                    percent = (int) (100L * downloadSize * 0.5 / fileTotalSize);
                }
            } else {
                percent = (int) (100L * downloadSize / fileTotalSize);
            }
            LogUtil.debug("RecordFragment", "downloadSong percent:" + percent);
            downloadProgressPanel.setProgress(percent);
        }
    }

    /**
     * Error 115 gets its own message. Retry asks the download delegate for the opus again, and
     * cancel closes the page.
     */
    private void showDownloadError(int errorCode) {
        dismissMergeProgressDialog();
        String msg = "\u4e0b\u8f7d\u51fa\u9519\uff0c\u662f\u5426\u91cd\u8bd5\uff1f";
        if (!NetworkUtils.isNetworkAvailable()) {
            msg = "";
        } else if (errorCode == 115) {
            msg = "\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u4f34\u594f";
        }
        dialog = DialogUtils.showOkCancelDialog(activity, msg, getString(R.string.ktv_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        songDownloadDelegate.downloadOpus();
                    }
                }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    // 原始伴奏已下架，无法合唱
    private void showChorusUnavailableDialog() {
        dismissMergeProgressDialog();
        String msg = "\u539f\u59cb\u4f34\u594f\u5df2\u4e0b\u67b6\uff0c\u6682\u65e0\u6cd5\u5408\u5531";
        dialog = DialogUtils.showOkCancelDialog(activity, msg, null, null, getString(R.string.ktv_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * While the download panel is up, the page closes at once. Otherwise a confirm dialog asks
     * first. On exit, unaccompanied recording is stopped before the service is reset, the continue
     * popup is closed and any merge is stopped.
     */
    private void showExitDialog() {
        dismissMergeProgressDialog();
        if (downloadProgressPanel.isShowing()) {
            finish();
        } else {
            dialog = DialogUtils.showOkCancelDialog(activity,
                    "\u6b4c\u66f2\u8fd8\u6ca1\u5f55\u5b8c\u5462\uff0c\u786e\u5b9a\u653e\u5f03\u5e76\u9000\u51fa\u5417\uff1f",
                    getString(R.string.ktv_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (songInfo != null) {
                                KtvStatistics.onEvent(activity, "ktv_record_cancel",
                                        String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongName() + "#"
                                        + songInfo.getSingerName() + "#" + songInfo.getBestHash());
                            }
                            // 清唱时先停止录制
                            if (!hasSong) {
                                stopRecord();
                            }
                            dialog.dismiss();
                            KtvServiceSingleton.getInstance().resetRecord();
                            dismissContinuePopup();
                            stopMerge();
                            finish();
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Both merge listeners are cleared before the merge stops. The completion listener set in
     * mergeRecordFiles, which would open the play page, is therefore gone when
     * stopMergeMultiRecordFiles runs.
     */
    private void stopMerge() {
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            // 取消监听后停止合成
            KtvServiceSingleton.getInstance().setMergeSegmentCompletionListener((KtvMergeSegmentCompletionListener) null);
            KtvServiceSingleton.getInstance().setMergeSegmentUpdateListener((KtvMergeSegmentUpdateListener) null);
            mergeProgressDialog.dismiss();
            KtvServiceSingleton.getInstance().stopMergeMultiRecordFiles();
        }
    }

    private void dismissContinuePopup() {
        if (continuePopupWindow != null && continuePopupWindow.isShowing()) {
            continuePopupWindow.dismiss();
        }
    }

    /** 提前完成 **/
    public void finishEarly() {
        dismissMergeProgressDialog();
        dialog = DialogUtils.showOkCancelDialog(activity,
                "\u8fd9\u6bb5\u8fd8\u6ca1\u5f55\u5b8c\uff0c\u786e\u5b9a\u8981\u63d0\u524d\u5b8c\u6210\uff1f",
                getString(R.string.ktv_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveRecord();
                    }
                }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (KtvServiceSingleton.getInstance().getRecordStatus() == 3) {
                            resumeFromPause();
                        }
                    }
                });
    }

    /** 保存 **/
    public void saveRecord() {
        dismissMergeProgressDialog();
        if (hasSong && !FileUtils.isFileExist(accompanyPath)) {
            ToastUtils.show(activity, "\u8fd8\u6ca1\u4e0b\u8f7d\u5b8c\u6210\u4f34\u594f\uff0c\u4e0d\u80fd\u4fdd\u5b58\u5f55\u97f3");
        } else {
            finishRecord();
            if (isPartRecord()) {
                KtvStatistics.onEvent(activity, "ktv_record_finished", "6");
            } else {
                KtvStatistics.onEvent(activity, "ktv_record_finished", "1");
            }
            if (isChorus()) {
                KtvStatistics.onEvent(activity, "ktv_record_finished_chorus", "1");
            }
            bottomBar.setControlsEnabled(false);
            updateScoreByTime(playPosition + lyricAdjust, true);
            checkCanStartPlay(playPosition);
        }
    }

    // 播放进度
    private void updateProgress(long position) {
        // 经过歌词调整后的时间
        long lyricPosition = position + lyricAdjust;
        if (hasSong) {
            updateScoreByTime(lyricPosition, false);
        }
        if (!paused) {
            if (hasSong) {
                if (isInviteSong && secondRowBeginTime > 0L && position > secondRowBeginTime) {
                    hideInviteMessage();
                }
                // Applies when singing starts later than the first row, after a drag or in a later
                // part, and the lyrics have not reached that point yet. The lyrics are held at
                // beginTime and the dots count in: for example, beginTime 60000 at lyric time
                // 58000 gives refresh(1000). More than 3 s before, the dots are fed 1.
                if (beginTime > firstRowBeginTime && lyricPosition < beginTime) {
                    lyricManager.setCurrentTime(beginTime);
                    if (3000L + lyricPosition - beginTime < 0L) {
                        threePointDelegate.getReadyView().refresh(1L);
                    } else {
                        showChorusHeadIfNeeded(lyricPosition);
                        threePointDelegate.getReadyView().refresh(3000L + lyricPosition - beginTime);
                    }
                } else {
                    showChorusHeadIfNeeded(lyricPosition);
                    // A row gap countdown set up by checkRowCountdown takes the place of the
                    // normal lyric and dot update.
                    if (!checkRowCountdown(lyricPosition)) {
                        lyricManager.setCurrentTime(lyricPosition);
                        threePointDelegate.getReadyView().refresh(3000L + lyricPosition - beginTime);
                    }
                }
                lyricManager.refresh();
                // 开唱前超过10秒时显示跳过前奏
                long beginWordCountDownTime = firstRowBeginTime - lyricPosition;
                long threePointCountDownTime = firstRowBeginTime - lyricPosition - 3000L;
                boolean isHavePrelude = false;
                // A prelude longer than 10 s before the first row is found once per record, on the
                // first tick with a positive position. The skip target is set 3 s before the first
                // row, which is how the three-dot countdown before singing is kept.
                if (firstRowBeginTime > -1L && beginWordCountDownTime > 10000L && preludeSkipPosition == 0L && position > 0L) {
                    preludeSkipPosition = threePointCountDownTime;
                    skipPreludeView.showPrelude();
                    isHavePrelude = true;
                    if (isInviteSong && inviteMessageLayout.getVisibility() == View.GONE && !isPartRecord()) {
                        inviteMessageLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (isFirstProgress && !isHavePrelude && scoreDelegate != null) {
                    isFirstProgress = false;
                    scoreDelegate.endSongPointView();
                }
                if (preludeSkipPosition > 0L) {
                    skipPreludeView.updateRemainTime(threePointCountDownTime);
                }
            }
            int status = KtvServiceSingleton.getInstance().getRecordStatus();
            String timeRecordStatus;
            if (status == 3) {
                timeRecordStatus = "";
            } else {
                timeRecordStatus = "";
            }
            long realPosition = getDisplayPosition(position);
            // Limits text and bar redraws to position changes of more than 500 ms.
            if (Math.abs(realPosition - lastShownPosition) > 500L) {
                lastShownPosition = realPosition;
                recordTimeText.setText(timeRecordStatus + TimeFormatter.formatDurationMillis(realPosition));
                totalTimeText.setText(TimeFormatter.formatDurationMillis(getDisplayTotalTime()));
                progressBar.setProgress((int) realPosition);
            }
            updateFlashlight(status);
            // The finish button of a part record is enabled once more than one second of the part
            // has been shown.
            if (isPartRecord()) {
                if (realPosition > 1000L) {
                    bottomBar.setCompleteEnabled(true);
                } else {
                    bottomBar.setCompleteEnabled(false);
                }
            }
        }
    }

    /**
     * Shows the partner's head once per record, from 3 s before beginTime. prepareRecord resets
     * the flag.
     */
    private void showChorusHeadIfNeeded(long lyricPosition) {
        if (isChorus() && !chorusHeadShown && 3000L + lyricPosition >= beginTime) {
            chorusHeadDelegate.showPartnerHead(chorusOpusInfo.getPlayer().getHeadImg());
            chorusHeadShown = true;
        }
    }

    /**
     * Detects rows that start more than 10 s after the current row's mark, taken as the row's time
     * plus its second-to-last word offset plus 3000. In the 5 s before such a row, and only inside
     * the part range, it moves the lyrics and dots there and returns true. Any exception, for
     * example a row with fewer than two word offsets, returns false.
     */
    private boolean checkRowCountdown(long lyricPosition) {
        try {
            if (lyricData != null) {
                int rowIndex = LyricUtils.findRowIndex(lyricData, lyricPosition, currentRowTimes, nextRowTimes, 0L);
                long[][] wordBt = lyricData.getWordBeginTime();
                if (rowIndex >= wordBt.length) {
                    return false;
                }
                if (wordBt[rowIndex] == null) {
                    return false;
                }
                currentRowTimes[0] = currentRowTimes[1] + wordBt[rowIndex][wordBt[rowIndex].length - 2] + 3000L;
            }
            // nextRowTime is kept between ticks and goes back to 0 once lyric time has passed it.
            if (nextRowTime - lyricPosition <= 0L) {
                nextRowTime = 0L;
            }
            // 两句之间间隔超过10秒时显示倒数
            if (nextRowTimes[0] - currentRowTimes[0] > 10000L) {
                nextRowTime = nextRowTimes[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // For example, a next row at 50000 seen at 46000 is 4000 ahead, so the lyric range moves
        // there and the dots show 1. At 48500 it is 1500 ahead, and the dots get 3000 + 48500 -
        // 50000 = 1500.
        if (nextRowTime > 0L && nextRowTime - lyricPosition > 0L && nextRowTime - lyricPosition < 5000L
                && partRecordEnd > nextRowTime) {
            if (nextRowTime - lyricPosition > 3000L) {
                lyricView.setRecordRange((int) nextRowTime, (int) partRecordEnd);
                threePointDelegate.getReadyView().refresh(1L);
            } else {
                threePointDelegate.getReadyView().refresh(3000L + lyricPosition - nextRowTime);
            }
            lyricManager.setCurrentTime(nextRowTime);
            return true;
        }
        return false;
    }

    /**
     * The flashlight blinks only while the service status is 2. Any other status, for example the
     * 4 passed by slide code, hides it and stops the animation.
     */
    private void updateFlashlight(int status) {
        if (status == 2) {
            if (!flashlightView.isShown()) {
                flashlightView.setVisibility(View.VISIBLE);
            }
            if (flashlightView.getAnimation() == null) {
                flashlightView.startAnimation(recordAnimation);
            }
        } else {
            flashlightView.clearAnimation();
            flashlightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取显示的时间
     */
    private long getDisplayPosition(long position) {
        if (partRecordStart > 0L) {
            if (lyricAdjust + position > partRecordStart) {
                position = lyricAdjust + position - partRecordStart;
                if (position <= 0L) {
                    position = 0L;
                }
            } else {
                position = 0L;
            }
        }
        return position;
    }

    /**
     * 显示的总时长，片段录制时为片段长度
     */
    private long getDisplayTotalTime() {
        long ret = 0L;
        if (!isResettingTotalTime) {
            ret = totalTime;
            if (isPartRecord()) {
                ret = totalTime - partRecordStart;
            }
            if (ret <= 0L) {
                ret = 0L;
            }
        }
        return ret;
    }

    /**
     * Checks the headset once per page. With no headset the tip shows for 10 s, and either case
     * sends its own statistics event.
     */
    private void showHeadphoneTips() {
        if (!headphoneTipShown) {
            headphoneTipShown = true;
            if (!NetworkUtils.isHeadsetOn(activity)) {
                KtvStatistics.onEvent(activity, "ktv_sing_noheadphone");
                headphonesTipsText.setVisibility(View.VISIBLE);
                headphonesTipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headphonesTipsText.setVisibility(View.GONE);
                    }
                }, 10000L);
            } else {
                KtvStatistics.onEvent(activity, "ktv_sing_headphone");
            }
        }
    }

    /**
     * Resets the screen for a new take. With a song, beginTime becomes the first row or the part
     * start, the lyrics are moved there, controls are locked, and beforeStartRecord runs 1 s
     * later. Without a song, the three-dot countdown leads to it. It is reached after lyric
     * loading, the chorus split, a type 2 continue popup and restartRecord.
     */
    private void prepareRecord() {
        ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_START_FLOW, true);
        ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PAGE_ENTER, true);
        ApmManager.getInstance().markLoadEnd(ApmDataEnum.RECORD_PAGE_ENTER, -2L);
        ApmManager.getInstance().endTiming(ApmDataEnum.LYRIC_LOAD, -2L);
        playPosition = 0L;
        downloadProgressPanel.hide();
        progressBar.setVisibility(View.VISIBLE);
        bottomBar.resetButtons();
        bottomBar.show();
        setSectionViewsVisibility(View.VISIBLE);
        isFirstProgress = true;
        if (!noLrcTipsText.isShown()) {
            lyricView.setVisibility(View.VISIBLE);
            lyricView.setCanSlide(false);
        }
        threePointDelegate.getReadyView().setVisibility(View.GONE);
        if (hasSong) {
            loadSingerAvatar();
            if (isChorus()) {
                chorusHeadShown = false;
                chorusHeadDelegate.reset();
            }
            beginTime = firstRowBeginTime;
            LogUtil.info("RecordFragment", "mBeginTime " + beginTime);
            if (partRecordStart > 0L) {
                beginTime = partRecordStart;
            }
            LogUtil.info("RecordFragment", "mBeginTime " + beginTime + " partRecordStart:" + partRecordStart);
            refreshLyricToBegin();
            // 关闭手指滑动
            setControlsEnabled(false);
            if (isPartRecord()) {
                bottomBar.setCompleteEnabled(false);
            }
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beforeStartRecord();
                }
            }, 1000L);
        } else {
            startCountdown();
        }
        updateGoSelectVisibility();
        showHeadphoneTips();
        resetProgress();
    }

    /**
     * 开始前先把歌词刷新到起始位置
     */
    private void refreshLyricToBegin() {
        if (lyricView != null) {
            LogUtil.debug("RecordFragment", "mRefreshToBeginRunnable mBeginTime:" + beginTime + " partRecordStart:" + partRecordStart);
            if (partRecordStart == 0L) {
                lyricManager.setCurrentTime(0L);
            } else {
                lyricManager.setCurrentTime(beginTime);
            }
            lyricManager.refresh();
            ApmManager.getInstance().setSuccess(ApmDataEnum.LYRIC_PARSE, true);
            ApmManager.getInstance().endTiming(ApmDataEnum.LYRIC_PARSE, -2L);
        }
    }

    // 清唱时倒数后开始录制
    private void startCountdown() {
        setControlsEnabled(false);
        threePointDelegate.setFinishListener(new CountdownController.OnCountdownFinishListener() {
            @Override
            public void onFinish() {
                beforeStartRecord();
            }
        });
        threePointDelegate.start();
    }

    /**
     * The guide preference defaults to true, so the first session shows the guide, and only after
     * the mobile-data tip has been answered. Later sessions start recording at once. A page that
     * is no longer alive only shows a toast.
     */
    private void beforeStartRecord() {
        if (isAlive()) {
            boolean isGuide = com.zaltatro.common.module.preference.PreferenceUtils.getBoolean("keyKtvRecordSlideGuide", true);
            if (isGuide) {
                // the guide covers the whole screen: it shows once the mobile-data tip is answered
                songDownloadDelegate.runAfterFlowTip(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            showSlideGuide();
                        }
                    }
                });
            } else {
                startRecord();
            }
        } else {
            LogUtil.warn("RecordFragment", "beforeStartRecord isPause " + paused + " isAlive() " + isAlive());
            ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
        }
    }

    private void setSectionViewsVisibility(int visibility) {
        if (hasSong) {
            go_select_sectionTv.setVisibility(visibility);
            lrcSearchView.setVisibility(visibility);
            originalSwitchController.setOriginalVisibility(visibility);
        }
    }

    /**
     * Logged-in users see their nickname, plus the song name when there is a song, and their
     * avatar. Otherwise the song name is shown when there is one.
     */
    private void updateRecordNotification() {
        String headUrl = "";
        String displayName;
        if (UserSession.isLoggedIn()) {
            if (hasSong) {
                displayName = UserSession.getCurrentUser().nickName + " - " + songInfo.getSongName();
            } else {
                displayName = UserSession.getCurrentUser().nickName + "";
            }
            headUrl = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().headImg);
        } else if (hasSong) {
            displayName = songInfo.getSongName();
        } else {
            displayName = "";
        }
        KtvNotificationManager.getInstance().showNotification(imageLoader, displayName, headUrl, false);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
        resetRecordTimeViews();
    }

    /**
     * Locks or unlocks the bottom bar, original switch, lyric search and section button together
     * while counting in or dragging.
     */
    private void setControlsEnabled(boolean isEnable) {
        bottomBar.setControlsEnabled(isEnable);
        originalSwitchController.setOriginalEnabled(isEnable);
        lrcSearchView.setEnabled(isEnable);
        go_select_sectionTv.setEnabled(isEnable);
    }

    /**
     * Refuses an empty record path. With a song it starts the accompanied or chorus record, and
     * without one it starts a plain record with a 300000 ms (5 minute) timer. Controls and lyric
     * dragging are unlocked 1.5 s later if the page is still alive.
     */
    public void startRecord() {
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show(activity, "\u5f55\u97f3\u5730\u5740\u4e0d\u80fd\u7a7a");
            ApmManager.reportFailure(ApmDataEnum.RECORD_START_FLOW);
        } else {
            if (isInviteSong && !isPartRecord()) {
                inviteMessageLayout.setVisibility(View.VISIBLE);
            }
            if (hasSong) {
                ApmManager.getInstance().markRecordStart(ApmDataEnum.RECORD_START_FLOW, -2L);
                long startPosition = partRecordStart;
                long startRecordPosition = startPosition;
                long startRecordPositionDelta = 0L;
                // A part record starts the accompaniment 4 s before the recorded part. For
                // example, partRecordStart 60000, adjust 500 and a first row at 12000 give a play
                // start of 55500, a record start of 59500 and a delta of 4000. A part starting at
                // or before the first row is measured from the first row instead.
                if (isPartRecord()) {
                    // 片段录制时伴奏提前4秒开始播放
                    if (partRecordStart <= firstRowBeginTime) {
                        startPosition = firstRowBeginTime - lyricAdjust - 4000L;
                        startRecordPosition = firstRowBeginTime - lyricAdjust;
                    } else {
                        startPosition = startPosition - lyricAdjust - 4000L;
                        startRecordPosition -= lyricAdjust;
                    }
                    if (startPosition < 0L) {
                        startPosition = 0L;
                    }
                    if (startRecordPosition < 0L) {
                        startRecordPosition = 0L;
                    }
                    startRecordPositionDelta = startRecordPosition - startPosition;
                }
                if (isChorus()) {
                    bottomBar.prepareChorus();
                    // The chorus parameters get the play start as start and the lead delta as end
                    // value. They rely on recordParam having been built by applyChorusDeparts.
                    recordParam.setStartMs(startPosition);
                    recordParam.setEndMs(startRecordPositionDelta);
                    KtvServiceSingleton.getInstance().startRecordWithChorus(recordParam);
                } else {
                    KtvServiceSingleton.getInstance().startRecordWithAccStartMs(accompanyPath, recordPath, 1,
                            startPosition, startRecordPositionDelta);
                }
                ApmManager.getInstance().markRecordStarted(ApmDataEnum.RECORD_START_FLOW, -2L);
            } else {
                // 清唱
                KtvServiceSingleton.getInstance().startRecord(recordPath, 1);
                AudioSettings.getInstance().applyDefaultEffect();
                AudioSettings.getInstance().applyVolumes();
                totalTime = 300000L;
                // Ticks every second, each tick drawing elapsed time as the full length minus the
                // remaining time. When the five minutes run out, the record stops and the play
                // page opens.
                countDownTimer = new CountDownTimer2(totalTime, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        RecordFragment.this.updateProgress(totalTime - millisUntilFinished);
                    }

                    @Override
                    public void onPaused(long millisUntilFinished) {
                        recordTimeText.setText("" + TimeFormatter.formatDurationMillis(totalTime - millisUntilFinished));
                        flashlightView.clearAnimation();
                        flashlightView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        RecordFragment.this.stopRecord();
                        RecordFragment.this.checkCanStartPlay(totalTime);
                    }
                };
                countDownTimer.start();
            }
            KtvStatistics.onEvent(activity, "ktv_record_song");
            initRecordTimeViews();
            isRecording = true;
            updateRecordNotification();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        // 进入录音后允许手势滑动
                        setControlsEnabled(true);
                        if (hasSong && lyricView != null) {
                            lyricView.setCanSlide(true);
                        }
                    } else {
                        LogUtil.warn("RecordFragment", "startRecord isPause " + paused + " isAlive() " + isAlive());
                        ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                    }
                }
            }, 1500L);
        }
    }

    private void initRecordTimeViews() {
        recordTimeText.setText("" + TimeFormatter.formatDurationMillis(0L));
        totalTimeText.setText(TimeFormatter.formatDurationMillis(getDisplayTotalTime()));
        progressBar.setMax((int) getDisplayTotalTime());
    }

    private void resetRecordTimeViews() {
        recordTimeText.setText("" + TimeFormatter.formatDurationMillis(0L));
        recordTimeLineText.setVisibility(View.VISIBLE);
        totalTimeText.setText(TimeFormatter.formatDurationMillis(0L));
        bottomBar.setPauseState(true);
    }

    /**
     * Stops at whatever point the service has reached. Unaccompanied records and exits use this.
     */
    private void stopRecord() {
        KtvServiceSingleton.getInstance().stopRecord();
        onRecordStopped();
    }

    /**
     * Stops at an exact position, such as totalTime on completion or the current position on save,
     * and closes the stop timing as successful.
     */
    private void stopRecordAt(long endMs) {
        ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_STOP, true);
        ApmManager.getInstance().endTiming(ApmDataEnum.RECORD_STOP, -2L);
        KtvServiceSingleton.getInstance().stopRecordAt(endMs);
        onRecordStopped();
    }

    /**
     * Accompanied records stop at the polled play position, and unaccompanied ones stop plainly.
     */
    private void finishRecord() {
        if (hasSong) {
            stopRecordAt(KtvServiceSingleton.getInstance().getPlayPositionMs());
        } else {
            stopRecord();
        }
    }

    /**
     * Clears the prelude skip point so the prompt can come back, restores the lyric range, resets
     * the service and starts a fresh take through prepareRecord.
     */
    private void restartRecord() {
        if (hasSong) {
            preludeSkipPosition = 0L;
            lyricView.setRecordRange((int) partRecordStart, (int) partRecordEnd);
        }
        KtvServiceSingleton.getInstance().resetRecord();
        onRecordStopped();
        bottomBar.setPauseState(true);
        prepareRecord();
        resumeScore();
    }

    /**
     * Stores the record and play volume rates that goToPlayFragment passes on. It also stops
     * polling and the timer and clears the prelude, invite and flashlight views.
     */
    private void onRecordStopped() {
        voiceVolume = KtvServiceSingleton.getInstance().getRecordVolumeRate();
        accompanyVolume = KtvServiceSingleton.getInstance().getPlayVolumeRate();
        if (hasSong) {
            handler.removeCallbacks(progressRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (skipPreludeView != null) {
            skipPreludeView.hidePrelude();
        }
        if (isInviteSong && inviteMessageLayout != null) {
            hideInviteMessage();
        }
        updateFlashlight(4);
        isRecording = false;
        originalSwitchController.updateSwitchState(false);
    }

    /**
     * Accompanied records are merged first and open the play page when the merge completes.
     * Unaccompanied ones go straight there. A page that is no longer alive only shows a toast.
     */
    private void checkCanStartPlay(long doneTime) {
        if (isAlive()) {
            if (hasSong) {
                lyricView.setCanSlide(false);
                updateScoreByTime(playPosition + lyricAdjust, true);
                mergeRecordFiles(doneTime);
            } else {
                goToPlayFragment();
            }
        } else {
            LogUtil.warn("RecordFragment", "checkCanStartPlayActivity isPause " + paused + " isAlive() " + isAlive());
            ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
        }
    }

    /**
     * Merges the take with the accompaniment between a start and an end time, showing a progress
     * dialog. Completion opens the play page or the re-record dialog.
     */
    private void mergeRecordFiles(long doneTime) {
        KtvServiceSingleton.getInstance().setMergeSegmentCompletionListener(new KtvMergeSegmentCompletionListener.Stub() {

            @Override
            public void onMergeSegmentCompletion() throws RemoteException {
                LogUtil.info("RecordFragment", "onMergeSegmentCompletion callback");
                if (hasSlid) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.MERGE_AFTER_SLIDE, true);
                    ApmManager.getInstance().endTiming(ApmDataEnum.MERGE_AFTER_SLIDE, -2L);
                } else {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.MERGE_NORMAL, true);
                    ApmManager.getInstance().endTiming(ApmDataEnum.MERGE_NORMAL, -2L);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            dismissMergeProgressDialog();
                            showPlayDialogOrFinish();
                        } else {
                            LogUtil.warn("RecordFragment",
                                    "mergeMultiRecordFiles isPause " + paused + " isAlive() " + isAlive());
                            ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                        }
                    }
                });
            }
        });
        KtvServiceSingleton.getInstance().setMergeSegmentUpdateListener(new KtvMergeSegmentUpdateListener.Stub() {

            @Override
            public void onMergeSegmentUpdate(final int progress) throws RemoteException {
                LogUtil.debug("RecordFragment", "mergeSegmentUpdate progress:" + progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            mergeProgressDialog.setProgress(progress);
                        }
                    }
                });
            }
        });
        String destPath = recordPath;
        long accompanyStartMs = 0L;
        long accompanyEndMs = doneTime;
        // When re-recording, the source's part times are used, moved into player time. For
        // example, source start 30000, adjust 500, source lyric done 120000 and partRecordEnd
        // 90000 give start 29500 and end 119500. Because 119500 is beyond 89500, a second re-merge
        // gets startDelta 89500 - 29500 = 60000.
        if (hasSourceFile()) {
            accompanyEndMs = getPartDoneTime(sourceLyricDoneTime, accompanyEndMs);
            accompanyStartMs = sourcePartStartTime;
            if (sourcePartStartTime > 0L) {
                accompanyStartMs -= lyricAdjust;
                if (accompanyStartMs <= 0L) {
                    accompanyStartMs = 0L;
                }
            }
            KtvServiceSingleton.getInstance().reMergeMultiRecordFiles(recordSourceFile, accompanyStartMs, accompanyEndMs, 0L, true);
            if (accompanyEndMs > partRecordEnd - lyricAdjust) {
                long startDelta = partRecordEnd - lyricAdjust - accompanyStartMs;
                KtvServiceSingleton.getInstance().reMergeMultiRecordFiles(recordSourceFile, accompanyStartMs, accompanyEndMs, startDelta, false);
            }
        } else if (isPartRecord()) {
            // A plain part record merges from the part start in player time, clamped at 0, up to
            // doneTime.
            accompanyStartMs = partRecordStart;
            accompanyStartMs -= lyricAdjust;
            if (accompanyStartMs <= 0L) {
                accompanyStartMs = 0L;
            }
        }
        LogUtil.debug("RecordFragment",
                "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);
        if (mergeProgressDialog == null) {
            mergeProgressDialog = new MergeProgressDialog(activity);
            // Back on the merge dialog opens the exit dialog, counting only the first key event
            // and ignoring repeats.
            mergeProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        showExitDialog();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        if (hasSlid) {
            ApmManager.getInstance().startTiming(ApmDataEnum.MERGE_AFTER_SLIDE, -2L);
        } else {
            ApmManager.getInstance().startTiming(ApmDataEnum.MERGE_NORMAL, -2L);
        }
        if (!mergeProgressDialog.isShowing()) {
            mergeProgressDialog.show();
        }
        mergeProgressDialog.setProgress(0);
        KtvServiceSingleton.getInstance().mergeMultiRecordFiles(destPath, accompanyPath, accompanyStartMs, accompanyEndMs);
    }

    /**
     * Turns the source lyric done time into player time. If the result is not positive, the
     * caller's done time is returned unchanged.
     */
    private long getPartDoneTime(long partRecordLyricDoneTime, long currentDoneTime) {
        long retTime = partRecordLyricDoneTime - lyricAdjust;
        if (retTime <= 0L) {
            retTime = currentDoneTime;
        }
        LogUtil.debug("RecordFragment",
                "partRecordLyricDoneTime:" + partRecordLyricDoneTime + " recordSourceFilePartStartTime:" + sourcePartStartTime
                + " currentDoneTime:" + currentDoneTime + " lyricAdjust:" + lyricAdjust);
        return retTime;
    }

    private void dismissLyricPopup() {
        if (lyricPopupWindow != null && lyricPopupWindow.isShowing()) {
            lyricPopupWindow.dismiss();
        }
    }

    private void dismissMergeProgressDialog() {
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            mergeProgressDialog.dismiss();
        }
    }

    /**
     * New recordings go straight to the play page. Re-records show a dialog that plays the new
     * take over its place in the source. Reset registers the listeners again, restores scores and
     * starts over. Start switches recordPath to the source file before leaving.
     */
    private void showPlayDialogOrFinish() {
        if (!hasSourceFile()) {
            goToPlayFragment();
        } else {
            ReRecordDonePlayDialog playDialog = new ReRecordDonePlayDialog(activity);
            playDialog.setReRecordDoneListener(new ReRecordDonePlayDialog.ReRecordDoneListener() {

                @Override
                public void onResetRequested() {
                    startPlaybackListeners();
                    updateScoreCollect();
                    updatePitch(0L, 0);
                    restartRecord();
                }

                @Override
                public void onDialogStarted() {
                    recordPath = recordSourceFile;
                    if (scoreDelegate != null) {
                        scoreDelegate.setReRecord(false);
                    }
                    goToPlayFragment();
                }

                @Override
                public void onDialogStopped() {
                    goToPlayFragment();
                }
            });
            // The playback window is measured from the source part start. For example,
            // partRecordStart 60000 with source start 30000 and adjust 500 gives a start of 30500.
            // The adjust is added only when the source start is positive and differs from the part
            // start.
            long recordPlayStartTime = partRecordStart - sourcePartStartTime;
            long recordPlayEndTime = partRecordEnd - sourcePartStartTime;
            if (sourcePartStartTime > 0L && partRecordStart != sourcePartStartTime) {
                recordPlayStartTime += lyricAdjust;
            }
            if (recordPlayStartTime <= 0L) {
                recordPlayStartTime = 0L;
            }
            playDialog.setPlayerParams2(recordPath, recordPlayStartTime, recordPlayEndTime, lyricAdjust,
                    AudioSettings.getInstance().getRecordVolumePercent(),
                    AudioSettings.getInstance().getPlayVolumePercent(),
                    AudioSettings.getInstance().getEffectValue());
            playDialog.show();
        }
    }

    private void dismissToneDialog() {
        if (bottomBar.accToneWindow != null && bottomBar.accToneWindow.isShowing()) {
            bottomBar.accToneWindow.dismiss();
        }
    }

    private void dismissTrackDialog() {
        if (bottomBar.voiceWindow != null && bottomBar.voiceWindow.isShowing()) {
            bottomBar.voiceWindow.dismiss();
        }
    }

    /**
     * Bundles the song, invite, game, chorus, type, path, volumes, range and scores for
     * RecordPlayFragment. Only the comeFrom values 3, 4 and 5 are passed on. Re-records pass the
     * source's range and open the page from the recent fragment, and other records replace this
     * fragment.
     */
    private void goToPlayFragment() {
        dismissMergeProgressDialog();
        dismissLyricPopup();
        dismissMergeProgressDialog();
        dismissToneDialog();
        dismissTrackDialog();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Bundle bundle = new Bundle();
        if (songInfo != null) {
            bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
        }
        if (inviteSongInfo != null) {
            bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
        }
        if (gameId > 0) {
            bundle.putInt(KtvIntent.GAME_ID, gameId);
        }
        if (!TextUtils.isEmpty(gameTitle)) {
            bundle.putString(KtvIntent.GAME_TITLE, gameTitle);
        }
        if (!TextUtils.isEmpty(gameExtra)) {
            bundle.putString(KtvIntent.GAME_EXTRA, gameExtra);
        }
        if (comeFrom == 3) {
            bundle.putInt("come_from", 3);
        }
        if (comeFrom == 4) {
            bundle.putInt("come_from", 4);
        }
        if (comeFrom == 5) {
            bundle.putInt("come_from", 5);
        }
        if (isChorus()) {
            bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
            bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
        }
        bundle.putInt(KtvIntent.RECORD_TYPE, getRecordType());
        bundle.putString(KtvIntent.recordPathKey, recordPath);
        bundle.putFloat(KtvIntent.VOICE_VOLUME, voiceVolume);
        bundle.putFloat(KtvIntent.ACCOMPANY_VOLUME, accompanyVolume);
        // 有原始文件时使用原始文件的片段时间
        if (hasSourceFile()) {
            bundle.putLong("record_start", sourcePartStartTime);
            bundle.putLong("record_end", sourcePartEndTime);
            bundle.putInt("isSnippet", sourceIsSnippet);
        } else {
            bundle.putInt("isSnippet", isSnippet);
            bundle.putLong("record_start", partRecordStart);
            bundle.putLong("record_end", partRecordEnd);
        }
        // Scoring is stopped and finished before the collection is read, so the bundle gets the
        // final scores.
        if (scoreDelegate != null) {
            stopScoreAndCollect();
            SongScoreCollectEntity mSongScoreCollectEntity = scoreDelegate.getScoreCollect();
            bundle.putParcelable(KtvIntent.SONG_SCORE_COLLECT, mSongScoreCollectEntity);
        }
        if (hasSourceFile()) {
            startFragmentFromRecent(RecordPlayFragment.class, bundle);
        } else {
            replaceFragment(RecordPlayFragment.class, bundle);
        }
    }

    /**
     * Pauses the unaccompanied timer, the recorder, the player and the score point together.
     */
    public void pauseRecord() {
        if (!hasSong && countDownTimer != null) {
            countDownTimer.pause();
        }
        isRecording = false;
        KtvServiceSingleton.getInstance().pauseRecord();
        KtvServiceSingleton.getInstance().pausePlay();
        bottomBar.setPauseState(false);
        stopScore();
    }

    /**
     * Starts playback before resuming the recorder, then resumes the timer and scoring.
     */
    private void resumeRecord() {
        if (!hasSong && countDownTimer != null) {
            countDownTimer.resume();
        }
        isRecording = true;
        KtvServiceSingleton.getInstance().startPlay();
        KtvServiceSingleton.getInstance().resumeRecord();
        bottomBar.setPauseState(true);
        resumeScore();
    }

    private void resumeScore() {
        if (scoreDelegate != null) {
            scoreDelegate.resumeSongPoint();
        }
    }

    public void resumeFromPause() {
        resumeRecord();
    }

    // 注册线控、耳机插拔和去电监听
    private void registerReceivers() {
        headsetControlReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        BroadcastHelper.registerLocalReceiver(headsetControlReceiver, filter);
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        BroadcastHelper.registerReceiver(headsetPlugReceiver, intentFilter);
        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter outgoingCallFilter = new IntentFilter();
        outgoingCallFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        outgoingCallFilter.setPriority(1);
        BroadcastHelper.registerReceiver(outgoingCallReceiver, outgoingCallFilter);
    }

    private void unregisterReceivers() {
        if (headsetControlReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(headsetControlReceiver);
            headsetControlReceiver = null;
        }
        if (headsetPlugReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        if (outgoingCallReceiver != null) {
            BroadcastHelper.unregisterReceiver(outgoingCallReceiver);
            outgoingCallReceiver = null;
        }
    }

    /**
     * A lyric picked in search is loaded with onlyUpdateLyric true, so the take keeps running.
     * lyricAdjust is recomputed afterwards, and the row at the current lyric time gives
     * selectedRowBegin.
     */
    public void onEventMainThread(LyricIdEvent mLyricSelectedEvent) {
        long[] currentEndBegin = new long[2];
        if (songInfo != null) {
            String selectedLyricId = mLyricSelectedEvent.getLyricId();
            if (!TextUtils.isEmpty(selectedLyricId)) {
                LogUtil.info("RecordFragment", "onEventMainThread");
                lyricId = selectedLyricId;
                String lyricFilePath = SongHelper.buildLyricPath(selectedLyricId);
                loadLyricFile(lyricFilePath, true);
            }
            lyricAdjust = SongHelper.getAdjust(songInfo.getHashKey());
            LyricUtils.findRowIndex(lyricData, KtvServiceSingleton.getInstance().getPlayPositionMs() + lyricAdjust,
                    currentEndBegin, null, 0L);
            selectedRowBegin = currentEndBegin[1];
            LogUtil.info("RecordFragment", "lyricAdjust onEventMainThread " + lyricAdjust);
        }
    }

    /**
     * 合唱伴奏与首唱人声的下载
     */
    public void onEventMainThread(ChorusDownloadEvent downloadChorusEvent) {
        KtvDownloadInfo info = downloadChorusEvent.getDownloadInfo();
        if (info != null) {
            String downloadFileHash = info.getDownloadingInfo().getHash();
            if (KeywordUtils.isSame(songInfo.getBestHash(), downloadFileHash)
                    || KeywordUtils.isSame(vocalOpusHash, downloadFileHash)) {
                downloadInfo = info;
                if (!paused && isAlive()) {
                    DownloadState stateNow = info.getDownloadingInfo().getState();
                    switch (stateNow) {
                        case DOWNLOADING:
                            isDownloading = true;
                            updateDownloadProgress(info);
                            break;
                        case STOPPED:
                            isDownloading = false;
                            showDownloadError(info.getErrorCode());
                            break;
                        case FAILED:
                            isDownloading = false;
                            ApmManager.getInstance().setSuccess(ApmDataEnum.CHORUS_DOWNLOAD, false);
                            ApmManager.getInstance().endTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
                            // Failure code 13 in a chorus opens the chorus unavailable dialog
                            // instead of the retry dialog.
                            if (isChorus() && info.getErrorCode() == 13) {
                                showChorusUnavailableDialog();
                                break;
                            }
                            showDownloadError(info.getErrorCode());
                            break;
                        case FINISHED:
                            updateDownloadProgress(info);
                            if (KeywordUtils.isSame(vocalOpusHash, downloadFileHash)) {
                                handlePartnerDownload(info);
                                break;
                            }
                            com.zaltatro.common.module.preference.PreferenceUtils.putInt("keyNewDownloadSongCount", 0);
                            accompanyPath = info.getFileDownloadInfo().getFilePath();
                            if (hasVocalFile) {
                                handlePartnerDownload(info);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Closes chorus download timing, stores the partner vocal path and loads the lyric one second
     * later on delayHandler.
     */
    private void handlePartnerDownload(KtvDownloadInfo info) {
        ApmManager.getInstance().setSuccess(ApmDataEnum.CHORUS_DOWNLOAD, true);
        ApmManager.getInstance().endTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
        isDownloading = false;
        partnerVoicePath = info.getFileDownloadInfo().getFilePath();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLyric();
            }
        }, 1000L);
    }

    /**
     * The first matching case wins: invite, then game, then chorus, then unaccompanied, then star
     * chorus (fromType 4), then part, and otherwise normal. For example, an invite that is also a
     * part record reports INVITE_SONG.
     */
    protected int getRecordType() {
        if (isInviteSong) {
            return RecordMode.INVITE_SONG.getType();
        } else if (gameId > 0) {
            return RecordMode.GAME.getType();
        } else if (isChorus()) {
            return RecordMode.CHORUS.getType();
        } else if (!hasSong) {
            return RecordMode.QINGCHANG.getType();
        } else if (songInfo != null && songInfo.getFromType() == 4) {
            return RecordMode.STARCHORUS.getType();
        } else if (isPartRecord()) {
            return RecordMode.PART_RECORD.getType();
        }
        return RecordMode.NORMAL.getType();
    }

    /**
     * Reads recordArgs, so it may only be called once that field has been set.
     */
    public boolean isChorus() {
        return recordArgs.containsKey(KtvIntent.CHORUS_OPUS_INFO)
                && recordArgs.getParcelable(KtvIntent.CHORUS_OPUS_INFO) != null;
    }

    /**
     * Result of ChorusRecordDepartFragment: applies the chosen split and prepares the take.
     */
    public void onEventMainThread(ChorusDepartEvent chorusDepart) {
        departEntities = chorusDepart.departEntities;
        applyChorusDeparts(departEntities);
        prepareRecord();
    }

    /**
     * Converts the split into mute intervals in player time for the accompaniment and the
     * recorder, and builds recordParam from the current paths. It also creates a tag entity with
     * status 0 when none exists, so goToPlayFragment has one to pass on.
     */
    private void applyChorusDeparts(ArrayList<ChorusRecordDepartEntity> mDepartEntities) {
        List<Interval> accompany2MuteIntervals = new ArrayList<>();
        List<Interval> recordMuteIntervals = new ArrayList<>();
        List<Section> tags = new ArrayList<>();
        ChorusLyricHelper.collectMuteIntervals(mDepartEntities, lyricAdjust, tags, accompany2MuteIntervals, recordMuteIntervals);
        if (chorusLyricEntity == null) {
            chorusLyricEntity = new ChorusLyricEntity();
            chorusLyricEntity.setStatus(0);
            chorusLyricEntity.setTags(tags);
        }
        lyricViewDelegate.showLyrics(mDepartEntities);
        recordParam = lyricViewDelegate.buildRecordParam(recordPath, accompanyPath, partnerVoicePath,
                accompany2MuteIntervals, recordMuteIntervals);
        threePointDelegate.placeBelowChorusAnimation(lyricView.getLineHeightPlusCellMargin() - NetworkUtils.dip2px(activity, 30.0F));
        lyricViewDelegate.adjustSlideLine();
    }

    /**
     * Closes the page when the finish event is received.
     */
    public void onEventMainThread(RecordFinishEvent event) {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.print("###onSaveInstanceState");
        outState.putString("recordSourceFile", recordSourceFile);
        outState.putLong("recordSourceFilePartStartTime", sourcePartStartTime);
        outState.putLong("recordSourceFilePartEndTime", sourcePartEndTime);
        outState.putLong("recordSourceFileLyricDoneTime", sourceLyricDoneTime);
        outState.putInt("recordSourceFileIsSnippet", sourceIsSnippet);
        outState.putLong("record_start", partRecordStart);
        outState.putLong("record_end", partRecordEnd);
        outState.putParcelable(KtvIntent.songInfoKey, songInfo);
        if (inviteSongInfo != null) {
            outState.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
        }
        outState.putBoolean("fromTing", false);
        outState.putInt("come_from", comeFrom);
        if (chorusOpusInfo != null) {
            outState.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
        }
        super.onSaveInstanceState(outState);
    }

    // 邀请唱的消息淡出上移后隐藏
    private void hideInviteMessage() {
        if (inviteMessageLayout.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -inviteMessageLayout.getHeight());
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(false);
            animationSet.setDuration(750L);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    inviteMessageLayout.clearAnimation();
                    inviteMessageLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            inviteMessageLayout.clearAnimation();
            inviteMessageLayout.setAnimation(animationSet);
            animationSet.startNow();
        }
    }

    // 去电时暂停录制
    public class OutgoingCallReceiver extends BroadcastReceiver {
        public OutgoingCallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            pausedByCall = KtvServiceSingleton.getInstance().getRecordStatus() == 2;
            if (pausedByCall) {
                bottomBar.triggerPause();
            }
        }
    }

    /**
     * Follows the system plug broadcast's "state" extra, 0 for unplugged and 1 for plugged, and
     * passes it to the service's headset mode. Other values are ignored.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        public HeadsetPlugReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    // 耳机拔出
                    LogUtil.info("RecordFragment", "");
                    KtvServiceSingleton.getInstance().setHeadsetMode(0);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // 耳机插入
                    LogUtil.info("RecordFragment", "");
                    KtvServiceSingleton.getInstance().setHeadsetMode(1);
                }
            }
        }
    }

    // 线控监听
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String cmd = intent.getStringExtra("command");
                if (!"togglepause".equals(cmd)
                        && !"com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    if ("pause".equals(cmd)) {
                        if (isRecording) {
                            pauseRecord();
                        }
                    } else if ("stop".equals(cmd)) {
                        LogUtil.debug("RecordFragment", "mIsRecording:" + isRecording);
                        if (isRecording) {
                            finishRecord();
                        }
                    }
                } else if (isRecording) {
                    pauseRecord();
                } else {
                    dismissContinuePopup();
                    resumeRecord();
                }
            }
        }
    }
}
