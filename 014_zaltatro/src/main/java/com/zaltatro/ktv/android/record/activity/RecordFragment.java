/*
 * Runs a karaoke recording screen from song lookup to the hand-off of the finished take. It
 * resolves the song from its arguments (given directly, fetched by id for an invite, by name for
 * fromTing, or from a chorus opus) and makes sure the accompaniment, plus the partner vocal for a
 * chorus, is on disk through cache and update checks or downloads. It then loads lyrics and starts
 * recording through KtvSingletonService. Once the service reports prepared, positionPollRunnable
 * reads the player position every 60 ms and feeds updatePosition, which drives lyric sync,
 * countdown dots, prelude and postlude skipping, gap pauses and scoring. The whole flow keys on
 * shared state: recordStart/recordEnd (the lyric-time range), lyricAdjust (lyric time minus player
 * time), totalTime and beginTime. A finished take is merged through the service and passed in a
 * Bundle to RecordPlayFragment; service events arrive through static weak-reference callback
 * classes registered in onResume and dropped in onDestroyView.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmErrorReporter;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileUtils;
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
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.LoginManager;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.CountdownTimer;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.event.download.DownloadChorusEvent;
import com.zaltatro.ktv.android.lyric.LyricIdEvent;
import com.zaltatro.ktv.android.floating.FloatingWindowManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.ChorusLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.protocol.song.SongReportProtocol;
import com.zaltatro.ktv.android.protocol.song.SongStatusProtocol;
import com.zaltatro.ktv.android.protocol.songinfo.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.helper.AudioEffectController;
import com.zaltatro.ktv.android.record.delegate.AvatarLoader;
import com.zaltatro.ktv.android.record.delegate.ChorusDepartController;
import com.zaltatro.ktv.android.record.delegate.ChorusDepartHelper;
import com.zaltatro.ktv.android.record.delegate.ChorusDepartView;
import com.zaltatro.ktv.android.record.delegate.ChorusLyricHelper;
import com.zaltatro.ktv.android.record.delegate.ContinuePopup;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.LyricHighlightParser;
import com.zaltatro.ktv.android.record.delegate.LyricRowFinder;
import com.zaltatro.ktv.android.record.delegate.LyricSearchPopup;
import com.zaltatro.ktv.android.record.delegate.LyricSearchView;
import com.zaltatro.ktv.android.record.helper.OfflineDownloadHelper;
import com.zaltatro.ktv.android.record.helper.ReRecordDonePlayDialog;
import com.zaltatro.ktv.android.record.helper.RecordBottomBar;
import com.zaltatro.ktv.android.record.delegate.RecordStatusView;
import com.zaltatro.ktv.android.record.delegate.ScorePanel;
import com.zaltatro.ktv.android.record.delegate.SkipDelegate;
import com.zaltatro.ktv.android.record.delegate.SlideController;
import com.zaltatro.ktv.android.record.delegate.SlideGuidePopup;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.ChorusDepartEvent;
import com.zaltatro.ktv.android.record.event.CloseRecordEvent;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.android.share.VolumeParamParser;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.FilePathUtil;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvSingletonService;
import com.zaltatro.ktv.framework.service.MergeListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.StartRecordListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each click on the back arrow, section selector, lyric-search icon and translation toggle arrives
 * through onClick, so all of them share its loading-screen guard and its 800 ms click throttle.
 */
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    //录音临时文件
    private static final String tempM4aPath = KtvConstants.RECORD_TEMP_DIR + "temp_m4a";

    /**
     * Ten-second threshold used three ways by updatePosition and refreshCountdown: a prelude
     * longer than this shows the skip-prelude control, a postlude longer than this shows the
     * skip-ending control, and a gap between two lyric rows longer than this makes the lyrics hold
     * at the next row with a countdown.
     */
    private final long autoCountdownMs = 10000L;

    //标题栏
    private MarqueeTextView titleText;
    /**
     * Back arrow; loadBackground swaps its icon when a part of an existing recording is being
     * re-recorded.
     */
    private ImageView titleBackImage;
    /**
     * Entry to the section-picker screen; updateViewVisibility shows it only for a full-song take
     * that has enough lyric rows.
     */
    private TextView selectSectionView;
    /**
     * Background image, filled from the skin manager and later replaced by the singer's avatar
     * once loadSingerAvatar succeeds.
     */
    private ImageView bgImageView;
    /**
     * Main layout; popups anchor to it, so showContinuePopup and showContinueDialog do nothing
     * while it is null.
     */
    private View rootView;
    private View bottomLayout;
    /**
     * Wrapper around the original-vocal switch and lyric menu; its isOriginalOn state is saved
     * before each pause-and-seek so onPrepared can restore it.
     */
    private LyricSearchView lyricSearchController;
    /**
     * Owns the three-dot countdown view and, when there is no song, the start countdown;
     * updatePosition refreshes the dots with the milliseconds left before singing.
     */
    private SlideController slideController;
    private RecordBottomBar bottomBar;
    private ChorusDepartView chorusDepartView;
    private ChorusDepartController chorusDepartController;

    //进度显示
    private ImageView flashlightView; //录音状态指示灯
    /**
     * Blinking animation built once and reused by updateRecordIcon; it is only started while no
     * animation is attached to the light view.
     */
    private Animation flashAnimation;
    private TextView timeRecordText;
    private TextView timeRecordLineText;
    private TextView totalTimeText;
    private ProgressBar playProgressBar;

    /**
     * Icon that opens the lyric search / error-report popup; its visibility follows
     * updateViewVisibility and setSongViewsVisibility.
     */
    private ImageView lyricSearchView; //搜索歌词
    /**
     * Translation toggle; its selected state mirrors whether the lyric view shows the translation,
     * and loadLyricData preselects it when a translation exists.
     */
    private ImageView transliterationView; //歌词翻译切换

    //歌词控件
    private KtvNewLyricView lyricView;
    /**
     * Parsed lyric of the current song; row and word begin times in it feed the countdown, scoring
     * and section logic, and it stays null when the lyric failed to load.
     */
    private LyricData lyricData;
    /**
     * Shared lyric driver; syncTime moves every registered lyric view to a lyric time and refresh
     * redraws them.
     */
    private LyricManager lyricManager;
    /**
     * Shown instead of the lyric view when no lyric could be loaded; startRecordingUi keeps the
     * lyric view hidden while this tip is shown.
     */
    private TextView noLrcTipsView;
    /**
     * Headphone hint shown once per screen for ten seconds when no headset is plugged in.
     */
    private TextView headphonesTipsView;

    /**
     * Horizontal marker shown only while the user drags the lyric; adjustLyricLayout centres it on
     * the first lyric line.
     */
    private ImageView slideLineView;

    //跳过前奏
    private SkipDelegate skipDelegate;

    //邀请唱
    private View inviteLayout;
    /**
     * First invite line; on short screens showInviteMessage puts the whole message in it and hides
     * the other two.
     */
    private TextView inviteOneText;
    private TextView inviteTwoText;
    private TextView inviteThreeText;

    /**
     * Popup that resumes or restarts recording after returning from another screen;
     * showContinuePopup builds a fresh instance whenever none is showing.
     */
    private ContinuePopup continuePopup;
    /**
     * Popup used for match mode before the first start; its dismissal calls startRecordingUi.
     */
    private ContinuePopup endPopup;
    /**
     * First-run guide about dragging lyrics; recording starts only when it is dismissed.
     */
    private SlideGuidePopup slideGuidePopup;
    /**
     * Menu built lazily on first use with the search and error-report entries.
     */
    private LyricSearchPopup lyricSearchPopup;
    /**
     * PK score dialog; onDestroyView dismisses it if still showing.
     */
    private Dialog popupDialog;

    /**
     * Loading and progress overlay; while it is showing onClick ignores every button except back,
     * and confirmExit leaves without asking.
     */
    private RecordStatusView recordStatusView;

    //合并进度提示
    private MergeProgressDialog mergeDialog;

    //合唱
    private ChorusLyricEntity chorusLyricEntity;
    /**
     * Chorus opus being joined; it supplies the partner's vocal hash, avatar, gender and stored
     * pitch parameters.
     */
    private ChorusOpusInfo chorusOpusInfo;
    /**
     * Per-row split of who sings which lyric row in a chorus; onSliding looks up the tag of the
     * row under the finger in it.
     */
    private ArrayList<ChorusRecordDepartEntity> chorusDepartEntities;

    /**
     * Song being sung; null when recording with no accompaniment, in which case hasSong is false
     * too.
     */
    private SongInfo songInfo;
    /**
     * Working copy of the fragment arguments. The async lookups write the resolved song into it so
     * initSongData finds it, section picking adds lyric data to it, and isChorus reads it on every
     * call, so it must be non-null before isChorus is used.
     */
    private Bundle arguments;
    /**
     * Local accompaniment path. initSongData first builds it from the best hash; hasLocalSongFiles
     * or a finished download then replaces it with the real file, and finishRecord and
     * confirmEncore refuse to proceed while no file exists there.
     */
    private String mp3FilePath; // 伴奏文件本地路径
    /**
     * Local path of the partner's vocal track for a chorus, used when building recordParam.
     */
    private String chorusSongPath;
    /**
     * Where the new vocal take is written; initSongData points it at the fixed temp file, and
     * choosing to keep the original part after a re-record points it at sourceRecordFile.
     */
    private String recordPath; //录音文件路径

    /**
     * Hash of the chorus partner's vocal file; used to spot that file in the download folder and
     * in download events.
     */
    private String vocalOpusHash;

    /**
     * Invite details; non-null only when the screen was opened from an invite, and forwarded to
     * the play screen.
     */
    public InviteMsgSongInfo inviteInfo;
    private String sourceTagOne;
    private String sourceTagTwo;

    /**
     * Non-zero marks a game recording; it hides section picking and is forwarded to the play
     * screen.
     */
    private int gameType;
    /**
     * Entry point code from the "come_from" argument, default 1; values 3 and 4 are forwarded to
     * the play screen and also enable the score panel in loadLyricData.
     */
    private int fromSource;
    /**
     * Match (PK) mode: changes the title, hides encore, hides lyric search and enables finishing
     * only after the last lyric row.
     */
    private boolean isMatch;
    /**
     * Whether an accompaniment song exists; without one the take is a voice-only recording limited
     * by a 300-second countdown.
     */
    private boolean hasSong = false;
    /**
     * Set when the arguments carry invite info; it shows the invite banner and fixes the record
     * type to invite.
     */
    private boolean isInvite = false;
    /**
     * Set by hasLocalSongFiles when the accompaniment is already on disk; updateDownloadProgress
     * and the chorus download use it.
     */
    private boolean hasLocalSong = false;
    /**
     * Set by hasLocalSongFiles when the chorus vocal is already on disk; a finished accompaniment
     * download then completes the chorus setup at once.
     */
    private boolean hasLocalChorus = false;
    /**
     * Becomes true once lyric time passes the last row during a plain full-song take; forwarded as
     * "is_record_complete".
     */
    private boolean isRecordComplete = false;
    /**
     * Set when the screen was opened with a song name instead of a song; the not-found dialog then
     * searches by that name.
     */
    private boolean fromTing = false;
    /**
     * Keeps the chorus partner's avatar from being shown more than once per start.
     */
    private boolean headImgShown = false;
    /**
     * True while an accompaniment or chorus download is in progress; onResume restarts an
     * interrupted download and onDestroyView reports the interruption.
     */
    private boolean isDownloading;
    /**
     * True between onSlidingStart and onSlidingStop; while set, the position poll keeps running
     * but does not update the screen.
     */
    private boolean isSlideStarted = false;
    /**
     * Blocks lyric touches and resumes for 500 ms after a slide or a seek-based resume; cleared
     * when MSG_UNLOCK_SLIDE arrives.
     */
    private boolean isSlideThrottled = false;
    /**
     * Set once the user has dragged the lyric; it picks the MERGE_DRAFTED timing instead of
     * MERGE_NORMAL.
     */
    private boolean isDrafting = false;
    /**
     * While true, getTotalDisplayTime reports 0; it is set when a new section arrives and cleared
     * once onPrepared has the real duration.
     */
    private boolean totalTimeUnknown = false;
    /**
     * Lets updatePosition pause the score display once per start when the song has no long
     * prelude.
     */
    private boolean firstScoreTick = true;
    /**
     * Becomes true when the pitch request succeeds; the skip control only pauses and resumes the
     * score display after that.
     */
    private boolean hasPitchData = false;
    /**
     * Copied from "isPartlyRecord"; while non-zero a full-lyric pass does not mark the take
     * complete.
     */
    private int partlyRecordFlag = 0;

    /**
     * Snippet flag that belongs to the source recording; forwarded instead of snippetMode when a
     * part of that recording was re-recorded.
     */
    private int snippetFlag = 0;
    /**
     * 1 means only a section is being recorded (see isSnippet); onNewBundle switches to 1 when a
     * valid section arrives.
     */
    private int snippetMode = 0;

    /**
     * Section start of the source recording being patched; it shifts the merge window and the
     * preview window.
     */
    private long partStartTime = 0L;
    /**
     * Section end of the source recording, forwarded unchanged to the play screen.
     */
    private long partEndTime = 0L;
    /**
     * Lyric time where the source recording's singing ends; onPrepared caps totalTime at it and
     * computeDoneTime turns it into the merge end.
     */
    private long lyricDoneTime = 0L;
    /**
     * Lyric-time start of the range to record, in ms; 0 together with recordEnd at
     * Integer.MAX_VALUE means the whole song.
     */
    private long recordStart = 0L;
    /**
     * Lyric-time end of the range; the default is Integer.MAX_VALUE, so the (int) casts passed to
     * the lyric view stay in range.
     */
    private long recordEnd = 2147483647L;

    /**
     * Lyric time where singing (re)starts; set from the first row or recordStart on each start,
     * and from the dragged row after a slide or seek-based resume.
     */
    private long beginTime = -1L;
    /**
     * Lyric time of the first sung word (row 0 begin plus its first word offset); it stays -1
     * unless the lyric has more than two rows.
     */
    private long firstRowBeginTime = -1L;
    /**
     * Begin time of the second lyric row; updatePosition hides the invite banner once the player
     * passes it.
     */
    private long secondRowBeginTime = -1L;
    /**
     * Lyric time of the second-to-last word of the last row, the anchor for detecting a long
     * ending.
     */
    private long lastWordBeginTime = -1L;
    /**
     * End of the playable range in ms; onPrepared sets it from the service duration and then caps
     * it at recordEnd, and at lyricDoneTime when patching a source recording.
     */
    private long totalTime; //总时长
    /**
     * Used in onDestroyView to report how many seconds the screen stayed open.
     */
    private long openTime = System.currentTimeMillis(); //打开录音界面时间

    /**
     * Latest raw player position from the poll; finishing and scoring add lyricAdjust to it.
     */
    private long currentPlayPosition;
    /**
     * Last progress value drawn; starting at -1000 makes the first update at 0 differ by 1000,
     * more than the 500 ms threshold, so it is drawn at once.
     */
    private long lastProgress = -1000L;
    /**
     * Lyric time of the row under the slide marker, or of the next row chosen when pausing between
     * rows.
     */
    private long currentRowBeginTime = 0L;
    /**
     * Non-zero once the skip-ending control is shown, holding totalTime minus lastWordBeginTime;
     * it goes back to 0 if the user drags back before the last word.
     */
    private long endCountdown = 0L;
    /**
     * Zero until a long prelude is detected; then it holds the ms left before the countdown dots,
     * and the prelude skip resumes the accompaniment at that value.
     */
    private long preludeCountdown = 0L;
    /**
     * Offset between lyric time and player time for this song hash: lyric time = player position +
     * lyricAdjust.
     */
    private long lyricAdjust = 0L;
    /**
     * Recording being patched; when non-empty (see hasSourceRecordFile) only a part is re-recorded
     * and later merged into it.
     */
    private String sourceRecordFile = "";

    /**
     * Last download status whose hash matched this song; onResume uses it to resume and
     * onDestroyView to stop the download.
     */
    private KtvDownloadInfo downloadInfo;
    /**
     * Start of the current download, used to report the average download speed when it finishes.
     */
    private long downloadStartTime;
    private OfflineDownloadHelper offlineDownloadHelper;
    /**
     * Timer for voice-only takes; its ticks drive updatePosition and its end finishes the take.
     */
    private CountdownTimer countdownTimer;
    /**
     * True while the take is actively recording; headset-button commands only pause or stop when
     * it is set.
     */
    private boolean isRecording = false;
    /**
     * Remembers the original-vocal switch before a pause-and-seek so onPrepared can restore it.
     */
    private boolean lyricSwitchOn = false;
    /**
     * Keeps the headphone hint to one display per screen.
     */
    private boolean headphoneTipShown = false;
    /**
     * Set before opening lyric search; onFragmentResume then offers to continue and clears it.
     */
    private boolean fromLyricSearch = false;
    /**
     * Set before opening the lyric error report; handled the same way as fromLyricSearch.
     */
    private boolean fromErrorReport = false;
    /**
     * Set when the section picker is opened; onNewBundle uses it to re-show the continue popup
     * when no valid section came back.
     */
    private boolean fromSectionSelect = false;
    /**
     * Chorus part tag shown last during a slide, so the part view only switches when the tag
     * changes.
     */
    private int lastDepartTag = -1;

    /**
     * Date tag used to show the original-vocal scoring warning at most once per day.
     */
    private String todayTag;

    /**
     * Rates read from the service in releaseRecordState and forwarded to the play screen.
     */
    private float recordRate = 1.0F;
    private float playRate = 1.0F;

    /**
     * Local receiver for headset-button commands, registered in registerReceivers and removed in
     * unregisterReceivers.
     */
    private BroadcastReceiver headsetControlReceiver;

    /**
     * The service callbacks are created once and reused on every resume; onDestroyView drops them
     * so nothing else reaches the fragment through them.
     */
    private PlayerErrorCallback playErrorCallback;
    private RecordFinishCallback completionCallback;
    private PreparedCallback preparedCallback;
    private PlayerStopCallback playerStopCallback;
    private HeadsetStateCallback headsetStateCallback;

    /**
     * Chorus recording parameters built by applyChorusDeparts; startRecord passes it to
     * startChorusRecord, so the chorus parts must be applied before recording starts.
     */
    private RecordParam recordParam; //合唱参数对象

    /**
     * Used to check for Bluetooth or wired headsets before warning about scoring with the original
     * vocal on.
     */
    private AudioManager audioManager;

    private ImageLoader imageLoader;
    /**
     * Kept so onDestroyView can stop listening for call-state changes.
     */
    private TelephonyManager telephonyManager;

    /**
     * Pitch scoring panel; created only for a non-chorus take with a song, so every score helper
     * checks it for null first.
     */
    private ScorePanel scorePanel;
    private long recordTimeMark;

    /**
     * Message that lifts the slide throttle; onMessage handles it.
     */
    private final int MSG_UNLOCK_SLIDE = 100;

    /**
     * Separate handler for delayed UI work such as loading lyrics and the first start; onPrepared
     * clears only the base handler, so jobs posted here survive a re-prepare.
     */
    private Handler mainHandler = new Handler();

    /**
     * Lyric id of the current lyric, replaced when the user picks another lyric; it is passed to
     * the section picker and the error report.
     */
    public String lyricId = "";

    private final String emptyText = "";
    private final String emptyKey = "";

    /**
     * True when the last slide target was earlier than the current lyric time; it picks pullTo
     * over pushTo when seeking the score and blocks forward scoring after the slide.
     */
    boolean seekBackward = false;

    /**
     * Receives lyric drags: start pauses playback at the current spot, moves track the row under
     * the marker and switch the chorus part view, and stop resumes recording from the chosen row.
     */
    private EventLyricView.OnSlidingListener lyricSlidingListener = new EventLyricView.OnSlidingListener() {
        // A stop with no matching start is ignored, so a stray stop event cannot seek the
        // recording.
        @Override
        public void onSlidingStop(long seekTo) {
            if (!isSlideStarted) {
                LogUtil.debug("RecordFragment", "OnNewLyricSlidingListener onSlidingStop isSlideStarted false");
            } else {
                // Throttle further touches for 500 ms until MSG_UNLOCK_SLIDE clears the flag.
                isSlideThrottled = true;
                handler.sendEmptyMessageDelayed(MSG_UNLOCK_SLIDE, 500L);
                // The score panel takes player time, so the lyric row time from the last onSliding
                // call has lyricAdjust subtracted.
                if (scorePanel != null)
                    scorePanel.setSeekPosition(currentRowBeginTime - lyricAdjust);

                LogUtil.debug("RecordFragment", "OnNewLyricSlidingListener onSlidingStop stop seekTo:" + seekTo + " currentRowBeginTime:" + currentRowBeginTime + " mTotalTime:" + totalTime);
                // Direction of the seek in lyric time: with position 60000, adjust 200 and seekTo
                // 55000, 60200 > 55000 gives a backward seek.
                seekBackward = currentPlayPosition + lyricAdjust > seekTo;
                currentRowBeginTime = seekTo;
                // stopSlide resumes recording from the chosen row before score refresh is halted.
                stopSlide(currentRowBeginTime);
                stopScoreRefresh();
            }
        }

        // Score refresh stops first so the panel does not move while paused; the flag is set after
        // startSlide so the 60 ms poll stops drawing from here on.
        @Override
        public void onSlidingStart() {
            LogUtil.debug("RecordFragment", "OnNewLyricSlidingListener onSlidingStart start");
            stopScoreRefresh();
            startSlide();
            isSlideStarted = true;
        }

        private void stopScoreRefresh() {
            if (scorePanel != null) {
                scorePanel.stopRefresh();
            }
        }

        // Called repeatedly while dragging; it only acts when the row under the marker changes.
        @Override
        public void onSliding(long seekTo) {
            if (currentRowBeginTime != seekTo) {
                currentRowBeginTime = seekTo;
                if (isChorus()) {
                    // Tag 1 and 2 select showMyPart and showPartnerPart, and any other value shows
                    // the together view.
                    int chorusDepartTag = ChorusDepartHelper.getDepartTag(chorusDepartEntities, seekTo);
                    if (lastDepartTag != chorusDepartTag) {
                        if (chorusDepartTag == 1) {
                            chorusDepartView.showMyPart();
                        } else if (chorusDepartTag == 2) {
                            chorusDepartView.showPartnerPart();
                        } else {
                            chorusDepartView.showTogetherPart();
                        }
                        lastDepartTag = chorusDepartTag;
                    }
                }
            }
        }
    };

    /**
     * Polls the player every 60 ms and drives the screen while the slide marker is idle. A take
     * with no section and no source file keeps polling until stopped from elsewhere; otherwise it
     * ends once lyric time reaches totalTime.
     */
    private Runnable positionPollRunnable = new Runnable() {
        @Override
        public void run() {
            long position = KtvSingletonService.getInstance().getPosition();
            currentPlayPosition = position;
            // Operator precedence makes this "(plain full take) OR (still before the end)".
            // Example: totalTime capped to 90000, adjust 300, position 89700 gives 90000, not
            // below 90000, so a section take finishes.
            if (!isSnippet() && !hasSourceRecordFile() || lyricAdjust + position < totalTime) {
                //滑动中不刷新
                if (!isSlideStarted)
                    updatePosition(position);
                // The runnable reschedules itself; releaseRecordState removes it and onPrepared
                // clears the handler before posting it again, so only one loop runs.
                handler.postDelayed(this, 60L);
            } else {
                LogUtil.debug("RecordFragment", "position + lyricAdjust = " + (lyricAdjust + position));
                // Ending here goes through finishRecord(false), which merges up to the current
                // position.
                finishRecord(false);
            }
        }
    };

    /**
     * Lyric time of the next row after a long gap; refreshCountdown holds the lyric there and
     * counts down until it is reached.
     */
    long pendingPauseTime = 0L; //用于歌词的暂停时间
    /**
     * Scratch arrays filled by the row finder: index 1 of rowBeginTimes is read as the current row
     * begin and index 0 is overwritten with an estimated row end; index 0 of nextRowBeginTimes is
     * the next row begin.
     */
    private long[] rowBeginTimes = new long[2];
    private long[] nextRowBeginTimes = new long[2];
    /**
     * Makes refreshCountdown send only one hand-computed score per gap.
     */
    boolean pauseTriggered = false; //避免重复
    /**
     * Remembers whether the service was in state 5 when a call came in or went out, so the idle
     * callback knows to act.
     */
    boolean wasRecordingBeforeCall = false;

    /**
     * When a call rings while the service is in state 5, playback is paused at once and the bottom
     * bar updated; when the phone goes idle again, pauseRecord runs one second later to settle the
     * pause state and the score.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (wasRecordingBeforeCall) {
                        // Delay of one second before pauseRecord once the call ends.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseRecord();
                            }
                        }, 1000L);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Captured before pausing, since pause(true) changes the state that is checked
                    // here.
                    wasRecordingBeforeCall = KtvSingletonService.getInstance().getState() == 5;
                    if (wasRecordingBeforeCall) {
                        KtvSingletonService.getInstance().pause(true);
                        bottomBar.onCallPaused();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result of checkCanResumeSlide taken at pause time; it decides whether resume seeks to a
     * lyric row with a lead-in or simply continues.
     */
    boolean canResumeSlide = false;
    private HeadsetPlugReceiver headsetPlugReceiver = null;
    /**
     * Row begin time found when a new lyric was chosen; resumeRecording uses it once as the
     * restart point and then resets it to 0.
     */
    public long pendingSeekPosition = 0L;
    /**
     * Receiver for outgoing calls, registered in registerReceivers and removed in
     * unregisterReceivers.
     */
    private OutgoingCallReceiver outgoingCallReceiver = null;

    public boolean hasMenu() {
        return false;
    }

    /**
     * Dragging is allowed only when a part of an existing recording is being patched.
     */
    public boolean canSlide() {
        return hasSourceRecordFile();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public KtvDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Section recording is marked only by snippetMode 1; any other value means a full take.
     */
    public boolean isSnippet() {
        return snippetMode == 1;
    }

    /**
     * Patch mode is marked by a non-empty source path; a null path counts as empty.
     */
    public boolean hasSourceRecordFile() {
        return !TextUtils.isEmpty(sourceRecordFile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both timings start before super.onCreate so the measurement includes the rest of screen
        // setup.
        ApmManager.getInstance().startTiming(ApmDataEnum.RECORD_ENTER, -2L);
        ApmManager.getInstance().startTiming(ApmDataEnum.SONG_LOAD, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen awake while singing; onPause and goToRecordPlay clear the flag again.
        if (activity != null)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return inflater.inflate(R.layout.ktv_record_activity, container, false);
    }

    /**
     * Reads the range and patch settings from the arguments before building views, because
     * initViews and loadBackground use recordStart, recordEnd and the source file.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info("RecordFragment", "onViewCreated");
        initTitleView();
        getTitleBar().hide();
        imageLoader = new ImageLoader(activity, "ktv_image");
        lyricManager = LyricManager.getInstance();
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        arguments = getArguments();
        // After a restore, the saved state is used only when the original arguments carry no song,
        // since onSaveInstanceState writes the song into it.
        if ((savedInstanceState != null) && (!arguments.containsKey(KtvIntent.songInfoKey)))
            arguments = savedInstanceState;
        // Defaults describe a plain full-song take: no source file, whole range and no snippet.
        sourceRecordFile = arguments.getString("recordSourceFile", "");
        partStartTime = arguments.getLong("recordSourceFilePartStartTime", 0L);
        partEndTime = arguments.getLong("recordSourceFilePartEndTime", 0L);
        lyricDoneTime = arguments.getLong("recordSourceFileLyricDoneTime", 0L);
        snippetFlag = arguments.getInt("recordSourceFileIsSnippet", 0);
        recordStart = arguments.getLong("record_start", 0L);
        recordEnd = arguments.getLong("record_end", 2147483647L);
        // getInt returns 0 when the key is missing, so a missing key means a full take.
        snippetMode = arguments.getInt("isSnippet");
        partlyRecordFlag = arguments.getInt("isPartlyRecord");
        isRecordComplete = arguments.getBoolean("is_record_complete");

        // Sets the accompaniment pitch from the arguments before any playback starts.
        applyRecordParam();

        // initViews depends on imageLoader and lyricManager set above, so their order matters.
        initViews(view);

        onLayoutReady();

        // Volume keys now adjust the music stream while this screen is shown.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        //每日打点
        todayTag = DateUtil.getDateTag();

        //注册广播接受者
        registerReceivers();
    }

    /**
     * Applies a section chosen in the picker. The default range (0 and Integer.MAX_VALUE) or a
     * range with start not before end leaves the take unchanged; a valid range switches to snippet
     * mode and restarts the take through encoreRecord.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);

        LogUtil.debug("RecordFragment", "onNewBundle");

        Bundle arg = getArguments();

        //录音起始点
        long start = arg.getLong("record_start", 0L);
        long end = arg.getLong("record_end", 2147483647L);

        LogUtil.debug("RecordFragment", "partRecordStart:" + start + " partRecordEnd:" + end);

        // Default range means nothing was picked; the continue popup reappears only if the picker
        // was opened from here.
        if ((start == 0L) && (end == 2147483647L)) {
            if (fromSectionSelect) {
                showContinuePopup(1);
                fromSectionSelect = false;
            }
            return;
        }

        if (start >= end) {
            ToastUtils.show(activity, "片段开始时间不能大于结束时间!");
            if (fromSectionSelect) {
                showContinuePopup(1);
                fromSectionSelect = false;
            }
            return;
        }

        LogUtil.print("getRecordTotalTime restart:" + end);

        // Until onPrepared reports the new duration, the total time shows 0 instead of the old
        // song length.
        totalTimeUnknown = true;

        snippetMode = 1;
        recordStart = start;
        recordEnd = end;
        lyricView.setRecordRange((int) recordStart, (int) recordEnd);
        updateViewVisibility();
        // encoreRecord resets the service and restarts the start sequence with the new range;
        // updateScoreRange then tells the scorer about it.
        encoreRecord();
        updateScoreRange(false);
        if (scorePanel != null) {
            scorePanel.setPartRecord(true);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Without usable app state the screen closes instead of starting.
        if (!AppState.isAvailable())
            finish();
        else {
            // A low-space warning does not stop the flow.
            checkStorageSpace(); //磁盘检测
            initRecordFlow();
        }
    }

    /** 录制流程开始 **/
    private void initRecordFlow() {
        // No flow before the views exist; titleText is only null if initViews has not run.
        if (!isAlive() || (titleText == null))
            return;

        if (arguments == null)
            arguments = getArguments();
        // Re-reads the flags here because an async lookup may have added the song to the arguments
        // since onViewCreated.
        hasSong = arguments.containsKey(KtvIntent.songInfoKey);
        isInvite = arguments.containsKey(KtvIntent.INVITE_SONG_INFO);
        fromTing = arguments.getBoolean("fromTing", false);
        // Missing "come_from" counts as 1.
        fromSource = arguments.getInt("come_from", 1);
        ApmManager.getInstance().markStart(ApmDataEnum.RECORD_ENTER, -2L);
        if (isInvite) {
            inviteInfo = arguments.getParcelable(KtvIntent.INVITE_SONG_INFO);
            if (inviteInfo == null) {
                showArgumentsError();
                return;
            } else {
                // An invite without a song but with an invite song id is resolved by id first;
                // with the song, or with id -1, setup continues at once.
                if (!hasSong && (inviteInfo.getInviteSongId() != -1)) {
                    recordStatusView.showLoading();
                    bottomBar.showLoading();
                    loadSongInfo(inviteInfo.getInviteSongId());
                } else
                    initSongAndListeners();
            }
            // The banner text only uses inviteInfo, so it can be filled before the song arrives.
            showInviteMessage();
        } else if (fromTing) {
            if (hasSong)
                initSongAndListeners();
            else {
                recordStatusView.showLoading();
                bottomBar.showLoading();
                String songName = arguments.getString("songName");
                String singerName = arguments.getString("singerName");
                String hash = arguments.getString("hash");
                String sourcePath = arguments.getString("sourcePath");
                loadSongByName(songName, singerName, hash, sourcePath);
            }
        } else if (isChorus()) {
            // isChorus has already checked that this parcelable is present and non-null.
            chorusOpusInfo = arguments.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
            chorusDepartController.setOpusInfo(chorusOpusInfo);
            // A ready-made chorus lyric split lets loadLyricData skip the part picker.
            if (arguments.containsKey(KtvIntent.CHORUS_LYRIC))
                chorusLyricEntity = arguments.getParcelable(KtvIntent.CHORUS_LYRIC);
            vocalOpusHash = chorusOpusInfo.getVocalOpusHash(); //人声伴奏的hash
            if (hasSong) {
                initSongAndListeners();
            } else {
                bottomBar.showLoading();
                // The accompaniment is resolved from the opus; a song id of 0 falls back to a
                // lookup by name.
                loadChorusSong(chorusOpusInfo);
            }
        } else {
            initSongAndListeners();
        }
    }

    /** 检测磁盘可用空间 **/
    private void checkStorageSpace() {
        // Only a warning; recording still goes ahead with little space.
        if (!NetworkUtils.hasEnoughSpace(10)) {
            ToastUtils.show(activity, getString(R.string.no_enough_space));
        }
    }

    /** 是否带有采样值收集参数 **/
    private boolean hasScoreCollectArgs() {
        // Score-collect arguments put the score panel into collect mode and force it to exist even
        // for songs without pitch data.
        return arguments != null && arguments.containsKey(KtvIntent.SCORE_COLLECT);
    }

    /**
     * Creates the pitch scoring panel once, and only for a non-chorus take with a song. It then
     * loads pitch data; on success it records whether pitch exists and ties scoring to the
     * countdown dots. A failed request is ignored, leaving the panel without pitch.
     */
    private void initScoreView() {
        if (hasSong && !isChorus() && songInfo != null && scorePanel == null) {
            scorePanel = new ScorePanel(activity, rootView);
            scorePanel.setLyricData(lyricData);
            scorePanel.setLyricAdjust(lyricAdjust);
            scorePanel.init();

            if (hasScoreCollectArgs()) {
                scorePanel.setCollectMode(true);
                SongScoreCollectEntity songScoreCollectEntity = (SongScoreCollectEntity) arguments.getParcelable(KtvIntent.SCORE_COLLECT);
                scorePanel.setScoreCollect(songScoreCollectEntity);
            }

            scorePanel.loadPitch(songInfo.getSongId(), new SongPitchProtocol.Callback() {
                @Override
                public void onSuccess(SongPitchList object) {
                    // A null pitch list marks the song as having no pitch, and the score bar stays
                    // hidden.
                    if (object == null)
                        songInfo.setHasPitch(0);
                    else
                        songInfo.setHasPitch(1);

                    restoreScoreCollect();

                    //同步到本地，避免重新拉取
                    BackgroundServiceUtil.syncSongInfo(songInfo);
                    // From here on the skip control may pause and resume the score display.
                    hasPitchData = true;
                    // Scoring is switched off while the dots count down and back on, with
                    // onCountdownEnd, once they disappear.
                    slideController.getThreePointView().setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
                        @Override
                        public void onVisibilityChanged(int visibility) {
                            LogUtil.print("" + visibility);
                            if (visibility == View.VISIBLE) {
                                LogUtil.print("3个小圆点倒数开始");
                                // The 100 ms recheck keeps a dot view that flashes visible for a
                                // moment from switching scoring off.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (slideController.getThreePointView().getVisibility() == View.VISIBLE)
                                            enableScore(false);
                                    }
                                }, 100L);
                            } else {
                                LogUtil.print("3个小圆点倒数结束");
                                enableScore(true);
                                scorePanel.onCountdownEnd();
                            }
                        }
                    });
                    if (songInfo.getHasPitch() == 1) {
                        scorePanel.showScoreBar();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {}
            });
        }
    }

    /**
     * Enabling scoring also unpauses it and disabling pauses it; onPause calls this with true so a
     * dots-induced pause does not outlast the screen.
     */
    private void enableScore(boolean enable) {
        if (scorePanel != null) {
            scorePanel.setScoreEnabled(enable);
            scorePanel.setPaused(!enable);
        }
    }

    /** 无歌曲走这里 **/
    private void loadSongByName(String songName, String singerName, String hash, String sourcePath) {
        // Looks up an accompaniment by singer, song, hash and source path. A found song is written
        // into the arguments so initSongData picks it up; a null result shows a toast and reports
        // an error code.
        KtvRecordEntrance.getSingAccompany(activity, singerName, songName, hash, sourcePath, new KtvRecordEntrance.RecordCallback() {

            @Override
            public void onSuccess(SongInfo songInfo) {
                if (songInfo == null) {
                    ToastUtils.showLong(activity, "找不到这首歌对应的伴奏，试试搜索其它版本的伴奏吧");
                    ApmErrorReporter.reportError(ApmDataEnum.SONG_LOAD, "07", 5, false);
                } else {
                    arguments.putParcelable(KtvIntent.songInfoKey, songInfo);
                    initSongAndListeners();
                }
            }

            @Override
            public void onFailure(ErrorType type) {
                // Failure: no network gives the offline toast, NO_DATA opens the not-found dialog,
                // and any other error type shows nothing.
                if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext()))
                    ToastUtils.showRes(activity, R.string.ktv_no_network);
                else if (type == ErrorType.NO_DATA)
                    showSongNotFound();
            }
        });
    }

    /** 挑战恢复状态 **/
    private void restoreScoreCollect() {
        // Only a score-collect session has a saved score state to restore.
        if (hasScoreCollectArgs()) {
            scorePanel.restoreScoreState();
        }
    }

    //暂停采样值收集
    private void pauseScoreCollect() {
        // Pausing the lyric scorer before collection keeps both halves of the panel in step.
        pauseScoreLyric();
        if (scorePanel != null) {
            scorePanel.pauseCollect();
        }
    }

    /**
     * Passes the current lyric range to the scorer; with onlyUpdateLyric the new lyric data is
     * applied first, as after a lyric swap.
     */
    private void updateScoreRange(boolean onlyUpdateLyric) {
        if (scorePanel != null) {
            if (onlyUpdateLyric) {
                scorePanel.setLyricData(lyricData);
            }
            scorePanel.setRange(recordStart, recordEnd, onlyUpdateLyric);
        }
    }

    /**
     * Callers pass true at discrete events (pauses between rows, slides, finishing) and false from
     * the 60 ms poll.
     */
    private void sendScoreTime(long currentTime, boolean isHandCompute) {
        if (scorePanel != null)
            scorePanel.updateTime(currentTime, isHandCompute);
    }

    private void sendPitch(long currentTime, int pitch) {
        if (scorePanel != null) {
            scorePanel.updatePitch(currentTime, pitch);
        }
    }

    private void pauseScoreLyric() {
        if (scorePanel != null)
            scorePanel.pause();
    }

    /**
     * Resolves the chorus accompaniment: a song id of 0 goes through the name lookup with the opus
     * song hash as the source path, and otherwise the song is fetched by id and hash.
     */
    private void loadChorusSong(ChorusOpusInfo chorusOpusInfo) {
        int songId = chorusOpusInfo.getSongId();
        if (songId == 0) {
            loadSongByName(chorusOpusInfo.getOpusName(), null, "", chorusOpusInfo.getSongHash());
        } else {
            SongSpecifyProtocol protocol = new SongSpecifyProtocol(activity);
            protocol.request(songId, chorusOpusInfo.getSongHash(), new SongSpecifyProtocol.Callback() {
                @Override
                public void onSuccess(RespSongSpecify object) {
                    // A response without a song leaves the loading state as it is.
                    if (object.getSong() != null) {
                        Song song = object.getSong();
                        SongInfo songInfo = SongInfoConverter.toSongInfo(song);
                        //hash不一致时按合唱的hash取伴奏
                        if (!TextUtils.equals(songInfo.getBestHash(), chorusOpusInfo.getSongHash())) {
                            // The opus hash becomes the song hash so the accompaniment fetched
                            // matches the one the partner recorded over.
                            songInfo.setHashKey(chorusOpusInfo.getSongHash());
                            songInfo.setComposeHash("");
                            songInfo.setSuitHash("");
                        }
                        arguments.putParcelable(KtvIntent.songInfoKey, songInfo);
                        initSongAndListeners();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    // A failed fetch only shows the server message; the screen stays in its
                    // loading state.
                    ToastUtils.show(activity, msg);
                }
            });
        }
    }

    //邀请唱提示
    private void showInviteMessage() {
        // Fills the invite banner from the inviter's nickname and gender.
        String nickName = inviteInfo.getNickName();
        String sexName = inviteInfo.getSex() == 0 ? "" : "";

        String oneText = "先说几句祝福送给" + nickName + "";
        String twoText = "" + nickName;
        String threeText = "" + sexName + "";

        if (inviteTwoText != null && inviteThreeText != null) {
            inviteTwoText.setText(twoText);
            inviteThreeText.setText(threeText);
        }

        if (slideController.getThreePointView() != null && inviteLayout != null) {
            int[] wh = NetworkUtils.getScreenSize(activity);
            // Screen heights under 820 in the units getScreenSize returns get the one-line version
            // of the banner.
            boolean shouldHide = (wh[1] < 820);
            //屏幕较矮时仅保留一行
            if (shouldHide && inviteOneText != null) {
                inviteOneText.setText(oneText);
                inviteOneText.setTextColor(Color.parseColor(""));
                inviteTwoText.setVisibility(View.GONE);
                inviteThreeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Song data is read before listeners are bound, because the listeners act on songInfo and the
     * lyric view state it sets up.
     */
    private void initSongAndListeners() {
        ApmManager.getInstance().endTiming(ApmDataEnum.SONG_LOAD, -2L);
        initSongData();
        bindListeners();
    }

    private void onLayoutReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ApmManager.getInstance().finishTiming(ApmDataEnum.RECORD_ENTER, -2L);
        LogUtil.info("RecordFragment", "onResume");
        // Service callbacks are registered 500 ms after resume; registerServiceCallbacks clears
        // earlier ones first, so repeated resumes do not stack them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerServiceCallbacks();
            }
        }, 500L);

        // In service state 6 the floating window is shown again on return.
        if (KtvSingletonService.getInstance().getState() == 6) {
            showFloatingWindow();
        }

        // Picks up a download that was running when the screen went away: an unfinished one is
        // restarted, and one that finished meanwhile is treated as done and offers to start.
        if (isDownloading) {
            if (downloadInfo != null && !downloadInfo.isStopped() && downloadInfo.getDownloadingInfo() != null
                    && downloadInfo.getDownloadingInfo().getState() != DownloadState.FINISHED) {
                if (isChorus())
                    offlineDownloadHelper.startChorusDownload(songInfo, chorusOpusInfo, hasLocalSong, hasLocalChorus);
                else
                    offlineDownloadHelper.startDownload();
            } else if (downloadInfo != null && downloadInfo.getDownloadingInfo() != null
                    && downloadInfo.getDownloadingInfo().getState() == DownloadState.FINISHED) {
                isDownloading = false;
                recordStatusView.hide();
                mp3FilePath = downloadInfo.getFileDownloadInfo().getFilePath();
                // Type 2 makes the popup's continue action call startRecordingUi rather than
                // resume a take.
                showContinuePopup(2);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("RecordFragment", "onPause");
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaves the score panel enabled and unpaused so a countdown-induced pause does not
        // persist.
        enableScore(true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogUtil.info("RecordFragment", "onFragmentResume");
        // Coming back from lyric search or the error report offers to continue the paused take.
        if (fromLyricSearch || fromErrorReport) {
            showContinuePopup(1);
            fromLyricSearch = false;
            fromErrorReport = false;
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

        // Stay time in whole seconds, e.g. 95400 ms open gives 95.
        long recordStayTime = (System.currentTimeMillis() - openTime) / 1000L;
        KtvStatistics.onEvent(activity, "ktv_record_stay_time", String.valueOf(recordStayTime));
        removeIgnoredView(rootView);
        removeIgnoredView(bottomLayout);
        if ((slideGuidePopup != null) && (slideGuidePopup.isShowing()))
            slideGuidePopup.dismiss();
        // 离开录音，暂停下载
        if (downloadInfo != null) {
            // Leaving during a download is reported as an interrupted song load before the
            // download is stopped.
            if (isDownloading)
                ApmErrorReporter.reportInterrupt(ApmDataEnum.SONG_LOAD, "05", 1, false);
            // The chorus and normal downloads are kept by different managers, so the stop goes to
            // the one that started it.
            if (isChorus())
                ChorusDownloadManager.getInstance(activity).stop(downloadInfo.getKey());
            else
                KtvDownloadManager.getInstance(activity).stop(downloadInfo.getKey());
        }

        if (slideController != null)
            slideController.release();

        if (lyricManager != null)
            lyricManager.release();
        // Detaching the listeners stops late touch or slide events from reaching the fragment
        // after its views go away.
        if (lyricView != null) {
            lyricView.setOnKtvLyricSlidingListener(null);
            lyricView.setOnTouchListener(null);
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
            imageLoader.release();
        }
        if (bottomBar != null)
            bottomBar.release();
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            // The listener is set to null after unregistering; onDestroyView must not run twice,
            // since the second call would pass null to listen.
            phoneStateListener = null;
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        playErrorCallback = null;
        completionCallback = null;
        preparedCallback = null;
        playerStopCallback = null;
        headsetStateCallback = null;
        unregisterReceivers();
        // Resetting the service stops any playback and recording tied to this screen.
        KtvSingletonService.getInstance().reset();
        // Both handlers are cleared so no delayed start, poll or lyric load runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (scorePanel != null)
            scorePanel.release();
        if (slideController != null)
            slideController.setCountdownListener(null);
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        dismissContinueDialog();
        dismissMergeDialog();
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View v) {
        // While the loading overlay is up only the back arrow works, and clicks within 800 ms of
        // the previous one are dropped.
        int id = v.getId();
        if (recordStatusView.isShowing() && (id != R.id.ktv_common_title_back))
            return;
        if (ClickThrottle.isFastClick(800))
            return;

        if (id == R.id.ktv_common_title_back) {
            // The cancel event is counted only for sources other than 2 and 3 and for takes that
            // are not patches.
            if ((fromSource != 3) && (fromSource != 2) && (!hasSourceRecordFile()))
                KtvStatistics.onEvent(activity, "ktv_record_cancel_recordpage");
            confirmExit();
        } else if (id == R.id.ktv_lrc_search_view) {
            showLyricSearchMenu();
            if (isChorus()) {
                KtvStatistics.onEvent(activity, "ktv_click_record_choose_krc_chorus");
            }
            KtvStatistics.onEvent(activity, "ktv_click_record_choose_krc");
        } else if (id == R.id.ktv_record_go_select_section) {//录歌选段
            KtvStatistics.onEvent(activity, "ktv_click_record_hightide");
            // Section picking needs lyric rows; without them a toast is shown and nothing else
            // happens.
            if ((lyricData == null) || (lyricData.getRowBeginTime() == null) || (lyricData.getRowBeginTime().length == 0)) {
                ToastUtils.show(activity, "没有歌词数据");
                return;
            }
            // The take is paused and lyric data, lyric id and any collected score go into the
            // arguments for the picker; fromSectionSelect lets onNewBundle handle the way back.
            pauseRecord();
            arguments.putParcelable("lyricData", lyricData);
            arguments.putString("lyricId", lyricId);

            if (scorePanel != null) {
                SongScoreCollectEntity mSongScoreCollectEntity = scorePanel.getScoreCollect();
                if (mSongScoreCollectEntity != null)
                    arguments.putParcelable(KtvIntent.SCORE_COLLECT, mSongScoreCollectEntity);
            }
            startFragment(RecordPartFragment.class, arguments);
            fromSectionSelect = true;
        } else if (id == R.id.ktv_lrc_transliteration_view) {
            // Translation turns on only when the lyric has one; any other tap turns it off.
            if (!transliterationView.isSelected() && hasTranslation()) {
                transliterationView.setSelected(true);
                lyricView.setLanguage(Language.TRANSLATION);
                KtvStatistics.onEvent(activity, "ktv_lyric_trans_on");
            } else {
                transliterationView.setSelected(false);
                lyricView.setLanguage(Language.DEFAULT);
                KtvStatistics.onEvent(activity, "ktv_lyric_trans_off");
            }
        }
    }

    /**
     * Fetches song details by id, stores them in the arguments and continues setup. Error 2600
     * opens the accompaniment-offline dialog, other codes go to ErrorToaster and fall back to the
     * server message; both paths close the RECORD_ENTER measurement.
     */
    private void loadSongInfo(int songId) {
        LogUtil.debug("RecordFragment", "getSongInfo songId " + songId);
        SongSpecifyProtocol sp = new SongSpecifyProtocol(activity);
        sp.request(songId, "", new SongSpecifyProtocol.Callback() {
            @Override
            public void onSuccess(RespSongSpecify object) {
                LogUtil.debug("RecordFragment", "getSongInfo success");
                // A null response or missing arguments skips setup but still marks the entry step
                // successful.
                if ((object != null) && (arguments != null)) {
                    Song song = object.getSong();
                    SongInfo songInfo = SongInfoConverter.toSongInfo(song);
                    arguments.putParcelable(KtvIntent.songInfoKey, songInfo);
                    initSongAndListeners();
                }
                ApmManager.getInstance().setResult(ApmDataEnum.RECORD_ENTER, true);
                ApmManager.getInstance().markEnd(ApmDataEnum.RECORD_ENTER, -2L);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.info("RecordFragment", "getSongInfo fail:" + msg);
                if (errorCode == 2600) {
                    showAccompanyNotFoundDialog(getString(R.string.ktv_accompany_unline));
                } else if (!ErrorToaster.handleError(activity, errorCode)) {
                    ToastUtils.show(activity, msg);
                }
                ApmManager.getInstance().setResult(ApmDataEnum.RECORD_ENTER, false);
                ApmManager.getInstance().markEnd(ApmDataEnum.RECORD_ENTER, -2L);
            }
        });
    }

    /**
     * With a song the first-run guide is shown, and its dismissal stores that it was seen and
     * starts recording; without a song recording starts at once.
     */
    private void showSlideGuide() {
        if (hasSong) {
            // The popup and its dismiss listener are created once, so the listener is not attached
            // twice.
            if (slideGuidePopup == null) {
                slideGuidePopup = new SlideGuidePopup(activity);
                slideGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PreferenceUtils.putBoolean("keyKtvRecordSlideGuide", false);
                        startRecord();
                    }
                });
            }
            slideGuidePopup.show(rootView);
        } else
            startRecord();
    }

    /**
     * 按键处理
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the continue popup first, then the guide, and only then asks whether to
        // quit; other keys go to the base class.
        boolean isProcessed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && continuePopup != null && continuePopup.isShowing()) {
            continuePopup.dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    //设置伴奏音调
    private void applyRecordParam() {
        // Tone defaults to 0 when the argument is missing.
        if (arguments != null) {
            int accTone = arguments.getInt(KtvIntent.ACCOMPANY_TONE, 0);
            AudioEffectController.getInstance().setAccompanyTone(accTone, 3);
        }
    }

    /**
     * 初始化视图
     **/
    private void initViews(View view) {
        // Builds the view helpers, configures the lyric view and wires the skip control; the lyric
        // range uses recordStart and recordEnd as read in onViewCreated.
        titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
        titleBackImage = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        selectSectionView = (TextView) view.findViewById(R.id.ktv_record_go_select_section);
        bgImageView = (ImageView) view.findViewById(R.id.ktv_record_bg_image);
        rootView = view.findViewById(R.id.record_main_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        addIgnoredView(rootView);
        addIgnoredView(bottomLayout);

        lyricSearchController = new LyricSearchView(activity, view, this);
        slideController = new SlideController(activity, view);
        bottomBar = new RecordBottomBar(activity, this, view);
        chorusDepartView = new ChorusDepartView(this, view, imageLoader);
        chorusDepartController = new ChorusDepartController(this, imageLoader);

        flashlightView = (ImageView) view.findViewById(R.id.ktv_recording_flashlight);
        // The recording light stays hidden until updateRecordIcon first runs.
        flashlightView.setVisibility(View.INVISIBLE);
        flashAnimation = AnimationUtil.getAlphaAnimation(1.0F, 0.1F, Animation.INFINITE, 2, 1000L);
        timeRecordText = (TextView) view.findViewById(R.id.time_record_tv);
        timeRecordLineText = (TextView) view.findViewById(R.id.time_record_tv_line);
        totalTimeText = (TextView) view.findViewById(R.id.time_tv);
        lyricSearchView = (ImageView) view.findViewById(R.id.ktv_lrc_search_view);
        transliterationView = (ImageView) view.findViewById(R.id.ktv_lrc_transliteration_view);

        slideLineView = (ImageView) view.findViewById(R.id.ktv_record_slide_line);

        lyricView = (KtvNewLyricView) view.findViewById(R.id.ktv_record_lyric_view);
        lyricView.setLanguage(Language.DEFAULT);
        // Lyric cell margin is 27 dp and row margin 0; adjustLyricLayout uses the cell margin to
        // place the slide marker.
        lyricView.setCellMargin(NetworkUtils.dipToPx(activity, 27.0F));
        lyricView.setCellRowMargin(NetworkUtils.dipToPx(activity, 0.0F));

        lyricView.setTextSize(NetworkUtils.dipToPx(activity, 18.0F));
        lyricView.setPlayFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        lyricView.setLyricOffset(0, 0);
        lyricView.setBackgroundColor(Color.WHITE);
        // With the defaults the range covers the whole song.
        lyricView.setRecordRange((int) recordStart, (int) recordEnd);
        lyricView.setIsShowDynamicLyricFirstRow(true);
        lyricView.setFadeMode(false);
        lyricView.setDefaultMsg(getString(R.string.ktv_default_lyric_msg));

        // Registering the view lets lyricManager.syncTime and refresh move it.
        lyricManager.addLyricView(lyricView);

        noLrcTipsView = (TextView) view.findViewById(R.id.ktv_record_no_lrc_tips);
        Drawable drawable = NetworkUtils.getProgressDrawable(activity);
        playProgressBar = (ProgressBar) view.findViewById(R.id.play_bar);
        playProgressBar.setProgressDrawable(drawable);
        playProgressBar.setVisibility(View.GONE);
        headphonesTipsView = (TextView) view.findViewById(R.id.ktv_headphones_tips);

        //录音状态
        recordStatusView = new RecordStatusView(activity, view, imageLoader);
        recordStatusView.hide();

        //离线下载
        offlineDownloadHelper = new OfflineDownloadHelper(activity, this);

        //跳过前奏
        skipDelegate = new SkipDelegate(activity, rootView);
        // Skip control: the prelude variant resumes recording further into the song, and the
        // ending variant finishes the take through finishRecord(true), which merges up to
        // totalTime.
        skipDelegate.setSkipListener(new SkipDelegate.SkipListener() {
            @Override
            public void onSkip(boolean isSkipEnd) {
                if (!isSkipEnd) {
                    hideInviteMessage();
                    LogUtil.debug("RecordFragment", "mSkipRecordDelegate 跳过前奏");
                    if (isChorus()) {
                        KtvStatistics.onEvent(activity, "ktv_click_skip_prelude_chorus");
                    }
                    KtvStatistics.onEvent(activity, "ktv_click_skip_prelude", String.valueOf(songInfo.getSongId()) + "#" + beginTime + "#" + totalTime);
                    // The original-vocal switch is saved because the pause-and-resume below
                    // prepares the player again and onPrepared restores it.
                    lyricSwitchOn = lyricSearchController.isOriginalOn();
                    KtvSingletonService.getInstance().pauseAt(KtvSingletonService.getInstance().getPosition());
                    // Recording resumes at preludeCountdown as a player position. Example:
                    // detected at position 60 ms with the first row at 20000 and adjust 0 gives
                    // 20000 - 60 - 3000 = 16940.
                    KtvSingletonService.getInstance().resumeRecord(mp3FilePath, recordPath, 1, preludeCountdown, 0L);
                    bottomBar.setRecording(true);
                    pauseScoreLyricOnResume();
                } else {
                    KtvStatistics.onEvent(activity, "ktv_record_click_postlude");
                    finishRecord(true);
                }
            }
        });

        // Pauses and resumes the score display with the skip control, once pitch data is loaded
        // and the panel exists.
        skipDelegate.setSlideListener(new SkipDelegate.SlideListener() {
            @Override
            public void onPause(boolean isSkipEnd) {
                hideInviteMessage();
                if (hasPitchData)
                    scorePanel.pauseScoreDisplay();
            }

            @Override
            public void onResume(boolean isSkipEnd) {
                if (hasPitchData)
                    scorePanel.resumeScoreDisplay();
            }
        });

        inviteLayout = view.findViewById(R.id.ktv_invite_message_layout);
        inviteOneText = (TextView) view.findViewById(R.id.ktv_invite_message_one_text);
        inviteTwoText = (TextView) view.findViewById(R.id.ktv_invite_message_two_text);
        inviteThreeText = (TextView) view.findViewById(R.id.ktv_invite_message_three_text);

        // The background is loaded after bottomBar and titleBackImage exist, since loadBackground
        // also adjusts them for patch mode.
        loadBackground();
        adjustLyricLayout();
        chorusDepartController.initView(view);
        addDelegate(chorusDepartView);
        addDelegate(chorusDepartController);
    }

    /**
     * Puts the slide marker halfway down the first lyric cell. Example: a 60 px line and an 81 px
     * margin give a top margin of 70 px.
     */
    private void adjustLyricLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slideLineView.getLayoutParams();
        lp.topMargin = (int) ((lyricView.getLineHeight() + lyricView.getCellMargin()) / 2.0F);
        slideLineView.requestLayout();
    }

    private void loadBackground() {
        try {
            //少数机型加载图片会抛出OOM
            Drawable drawableBg = SkinManager.getInstance().getDrawable(SkinResources.BACKGROUND);
            // Falls back to the skin bitmap when no drawable is available.
            if (drawableBg != null)
                bgImageView.setImageDrawable(drawableBg);
            else
                bgImageView.setImageBitmap(SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND));
        } catch (Exception e) {
        } catch (OutOfMemoryError e1) {
        }

        // When patching a recording, section controls are hidden and the back arrow uses the
        // standard title-bar icon.
        if (hasSourceRecordFile()) {
            bottomBar.setPartVisible(false);
            titleBackImage.setImageResource(R.drawable.comm_titlebar_back_selector);
        }
    }

    /**
     * Section picking and lyric search are visible only for a full take with a song. Section
     * picking is further hidden for games, invites, chorus, star-chorus and match takes, and for
     * lyrics with eight or fewer rows.
     */
    private void updateViewVisibility() {
        if (!isSnippet() && !hasSourceRecordFile() && hasSong) {
            selectSectionView.setVisibility(View.VISIBLE);
            lyricSearchView.setVisibility(View.VISIBLE);
        } else {
            selectSectionView.setVisibility(View.INVISIBLE);
            lyricSearchView.setVisibility(View.GONE);
        }

        // A lyric with exactly 8 rows still hides the section button; 9 rows is the minimum.
        if (gameType > 0 || isInvite || isChorus() || lyricData == null || lyricData.getRowBeginTime() == null || lyricData.getRowBeginTime().length <= 8) {
            selectSectionView.setVisibility(View.INVISIBLE);
        } else if (getRecordType() == RecordType.STARCHORUS.getValue() || getRecordType() == RecordType.MATCH.getValue())
            selectSectionView.setVisibility(View.INVISIBLE);
    }

    /**
     * 绑定监听
     **/
    private void bindListeners() {
        // Listeners are bound only after the song data is in place, so no click can act on missing
        // song state.
        titleBackImage.setOnClickListener(this);
        selectSectionView.setOnClickListener(this);
        lyricSearchView.setOnClickListener(this);
        transliterationView.setOnClickListener(this);

        lyricView.setOnKtvLyricSlidingListener(lyricSlidingListener);
        lyricView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true swallows touches while throttled, so the lyric cannot be dragged
                // again within 500 ms.
                if (isSlideThrottled) {
                    ToastUtils.show(activity, "操作太频繁啦");
                    return true;
                }
                return false;
            }
        });

        lyricSearchController.setOnSwitchListener(new LyricSearchView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean checked) {
                // The service switch changes first; the scoring warning may then pause the take.
                KtvSingletonService.getInstance().setOriginalOn(checked);
                checkOriginalScoreTips(checked);
            }
        });
    }

    /**
     * When the original vocal is turned on without a headset and the song has pitch, the take is
     * paused and a warning shown at most once per day; confirming resumes and stores today's tag.
     */
    private void checkOriginalScoreTips(boolean checked) {
        //开启原唱且未插耳机时提示
        if (checked && !audioManager.isBluetoothScoOn() && !audioManager.isWiredHeadsetOn() && scorePanel != null && scorePanel.hasPitch()) {
            String originalScoreTips = PreferenceUtils.getString("keyOriginalEnableScoreDayTips", null);
            // A missing tag or one from another day shows the warning again.
            if (StringUtils.isEmpty(originalScoreTips) || !originalScoreTips.equals(todayTag)) {
                pauseRecord();
                confirmDialog = KtvDialogHelper.showConfirmDialog(activity, getString(R.string.ktv_original_enable_score_tips), getString(R.string.ktv_original_enable_score_tips_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeRecording();
                        //每日打点
                        PreferenceUtils.putString("keyOriginalEnableScoreDayTips", todayTag);
                    }
                }, "", null);
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg == null)
            return;
        switch (msg.what) {
            case MSG_UNLOCK_SLIDE:
                // Lifts the 500 ms block set after a slide or a seek-based resume.
                isSlideThrottled = false;
                break;
            default:
                break;
        }
    }

    /**
     * Moves the scorer to a lyric position: pullTo for a backward seek, pushTo otherwise.
     */
    private void seekScore(long seekTo, boolean isPull) {
        if (scorePanel != null) {
            if (isPull)
                scorePanel.pullTo(seekTo);
            else
                scorePanel.pushTo(seekTo);
        }
    }

    /**
     * 歌词上下滑动开始
     */
    private void startSlide() {
        // No drag when the range starts at or after the end, which would leave nothing to seek to.
        if (recordStart >= totalTime) {
            LogUtil.debug("RecordFragment", "startSlideRecord partRecordStart >= mTotalTime");
            return;
        }

        lyricSwitchOn = lyricSearchController.isOriginalOn();
        // Pausing at the exact position lets stopSlide restart the take from the chosen row.
        KtvSingletonService.getInstance().pauseAt(KtvSingletonService.getInstance().getPosition());

        // Controls are off while dragging; stopSlide turns them on again.
        setControlsEnabled(false);
        lyricView.setFrontColor(Color.WHITE);
        if (isChorus())
            lyricView.setShowPlayedColor(false);
        // The range is reset so the whole recordable range looks the same while the user picks a
        // row.
        lyricView.setRecordRange((int) recordStart, (int) recordEnd);

        slideLineView.setVisibility(View.VISIBLE);
        slideController.getThreePointView().setVisibility(View.GONE);
        // updateRecordIcon treats any value other than 5, here View.GONE, as not recording and
        // stops the blinking.
        updateRecordIcon(View.GONE);
    }

    /**
     * 歌词上下滑动结束
     */
    private void stopSlide(long startPosition) {
        // Hides the marker, takes the dragged row as the new start when allowed, and resumes
        // recording from beginTime with a lead-in.
        slideLineView.setVisibility(View.GONE);
        setControlsEnabled(true);

        // 滑动到片段末尾时不重新设置起始
        if (startPosition < (totalTime - 500L)) {
            // The start is not changed when the drag ends within 500 ms of the end, e.g. at 239600
            // of 240000, or outside the section of a snippet or patch.
            boolean isRenewSet = true;
            if ((isSnippet() || hasSourceRecordFile()) && (startPosition < recordStart || startPosition > recordEnd))
                isRenewSet = false;

            if (isRenewSet) {
                beginTime = startPosition;
                if (isChorus()) {
                    lyricView.setFrontColor(Color.parseColor(""));
                    lyricView.setShowPlayedColor(true);
                }
                lyricView.setRecordRange((int) beginTime, (int) recordEnd);
            }
            handleScoreAfterSlide(startPosition, isRenewSet);
        }
        lyricView.setPlayFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        // When the start was not renewed this resumes from the previous beginTime.
        resumeRecordWithPosition(beginTime);

        isSlideStarted = false;
        isDrafting = true;
        KtvStatistics.onEvent(activity, "ktv_click_record_drafting");

        // The scorer moves to the dragged position even when the start was not renewed.
        seekScore(startPosition, seekBackward);
    }

    /**
     * After a forward slide, a target other than recordStart scores the skipped time by hand and a
     * target equal to recordStart restarts scoring; a snippet or patch dragged before its section
     * also restarts scoring.
     */
    private void handleScoreAfterSlide(long startPosition, boolean isRenewSet) {
        if (isRenewSet && !seekBackward) {
            if (startPosition != recordStart) {
                LogUtil.print("###向下拖动歌词打分");
                sendScoreTime(currentPlayPosition + lyricAdjust, true);
            } else {
                LogUtil.print("");
                resumeScoreRecording();
            }
        } else if ((isSnippet() || hasSourceRecordFile()) && startPosition < recordStart && !seekBackward) {
            LogUtil.print("");
            resumeScoreRecording();
        }
    }

    //根据歌词位置恢复录音
    private void resumeRecordWithPosition(long position) {
        // Resumes with a 4-second lead-in before the target row, never before the first sung row
        // or time 0. Example: target 30000, first row 15000, adjust 200 gives 30000 - 200 - 4000 =
        // 25800. Targets within 300 ms of the end are ignored.
        if (hasSong && position >= 0L && position <= totalTime - 300L) {
            long startPosition = position;
            if (startPosition < firstRowBeginTime)
                startPosition = firstRowBeginTime;
            startPosition = startPosition - lyricAdjust - 4000L;
            if (startPosition < 0L)
                startPosition = 0L;
            // The last argument, 4000, is the lead-in length passed along with the start; after
            // the 0 clamp the lead-in can be shorter than that.
            KtvSingletonService.getInstance().resumeRecord(mp3FilePath, recordPath, 1, startPosition, 4000L);
            bottomBar.setRecording(true);
            pauseScoreLyricOnResume();
        } else {
            LogUtil.debug("RecordFragment", "resumeRecordWithPosition return position:" + position);
        }
    }

    /**
     * 注册service回调
     */
    private void registerServiceCallbacks() {
        // Clearing first means only this fragment's callbacks stay attached to the shared service.
        KtvSingletonService.getInstance().clearCallbacks();

        if (playErrorCallback == null)
            playErrorCallback = new PlayerErrorCallback(this);
        KtvSingletonService.getInstance().setErrorCallback(playErrorCallback);

        if (completionCallback == null)
            completionCallback = new RecordFinishCallback(this);
        KtvSingletonService.getInstance().setCompletionCallback(completionCallback);

        if (preparedCallback == null)
            preparedCallback = new PreparedCallback(this);
        KtvSingletonService.getInstance().setPreparedCallback(preparedCallback);

        if (playerStopCallback == null)
            playerStopCallback = new PlayerStopCallback(this);
        KtvSingletonService.getInstance().setStopCallback(playerStopCallback);

        if (headsetStateCallback == null)
            headsetStateCallback = new HeadsetStateCallback(this);
        KtvSingletonService.getInstance().setHeadsetCallback(headsetStateCallback);
    }

    /**
     * Service error callback; it checks that the fragment is still attached and moves to the UI
     * thread, where dragging is disabled and codes 1, 2, 5, 7 and 8 each get a message.
     */
    public void onPlayerError(int what, int extra) {
        if (getHostActivity() == null || activity == null || !isAlive())
            return;
        LogUtil.error("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lyricView != null)
                    lyricView.setCanSlide(false);
                if (what == 1) {
                    ToastUtils.show(activity, "");
                } else if (what == 2) {
                    ToastUtils.show(activity, "不支持的格式");
                } else if (what == 5) {
                    ToastUtils.show(activity, "");
                } else if (what == 7) {
                    ToastUtils.show(activity, "");
                } else if (what == 8) {
                    // Code 8 shows a dialog whose button closes the screen.
                    KtvDialogHelper.showAlertDialog(activity, getString(R.string.ktv_record_permission_denied), new DialogInterface.OnClickListener() {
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

    /**
     * Called when the service completes playback; it logs the finish, stops the service at
     * totalTime, waits 500 ms on the UI thread and then merges.
     */
    public void onRecordFinished() {
        if (getHostActivity() == null || activity == null || !isAlive())
            return;
        LogUtil.info("RecordFragment", "");
        if (isSnippet()) {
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
                // Stopping at totalTime rather than the current position keeps the merged take at
                // the full length.
                finishRecordService(totalTime);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
                checkStartPlayActivity(totalTime);
            }
        });
    }

    /**
     * Handles the service's prepared event, which comes after each start and each pause-and-seek.
     * It applies effects and chorus tone and voice ratio, works out totalTime, restarts the
     * position poll and reattaches the pitch listener.
     */
    public void onPrepared() {
        if (getHostActivity() == null || activity == null || !isAlive())
            return;
        LogUtil.info("RecordFragment", "setOnPreparedListener");
        KtvSingletonService.getInstance().setListenMode(false);
        AudioEffectController helper = AudioEffectController.getInstance();
        helper.applyVocalEffect(3);
        helper.applyAccompanyEffect(3);
        helper.setAccompanyTone(helper.getAccompanyTone(), 3);

        if (isChorus()) {
            // Chorus tone and voice ratio come from the opus pitch string; a missing or unparsable
            // string resets them to tone 0 and ratio 1.0.
            String chorusOpusInfoPitch = chorusOpusInfo.getPitch();
            if (!TextUtils.isEmpty(chorusOpusInfoPitch)) {
                VolumeParameter volumeParameter = VolumeParamParser.parse(chorusOpusInfoPitch);
                if (volumeParameter != null) {
                    String accompany_tone = volumeParameter.getAccompany_tone();
                    if (!TextUtils.isEmpty(accompany_tone))
                        helper.setAccompanyTone(Integer.parseInt(accompany_tone), 3);
                    String chorus_voice_ratio = volumeParameter.getChorus_voice_ratio();
                    if (!TextUtils.isEmpty(chorus_voice_ratio))
                        helper.setVoiceRatio(Double.parseDouble(chorus_voice_ratio), 3);
                } else {
                    helper.setAccompanyTone(0, 3);
                    helper.setVoiceRatio(1.0, 3);
                }
            } else {
                helper.setAccompanyTone(0, 3);
                helper.setVoiceRatio(1.0, 3);
            }
        }

        skipDelegate.setEndEnabled(true);

        // Restores the original-vocal switch saved before a seek, because the player comes back
        // prepared.
        if (lyricSwitchOn)
            KtvSingletonService.getInstance().setOriginalOn(lyricSwitchOn);

        final long position = KtvSingletonService.getInstance().getPosition();
        final long tmpTotalTime = KtvSingletonService.getInstance().getDuration();
        // A non-positive duration keeps the previous totalTime.
        if (tmpTotalTime > 0L)
            totalTime = tmpTotalTime;
        LogUtil.info("RecordFragment", "prepare call position:" + position + " mTotalTime:" + totalTime + " tmpTotalTime:" + tmpTotalTime);

        //片段总时长不能大于片段终点
        if (totalTime > recordEnd)
            totalTime = recordEnd;
        // totalTime is now known, so the display can show the real total again.
        totalTimeUnknown = false;

        // Patches stop where the source recording's singing ends, when that is before recordEnd.
        if (hasSourceRecordFile() && (lyricDoneTime < recordEnd))
            totalTime = lyricDoneTime;

        LogUtil.info("RecordFragment", "exact mTotalTime:" + totalTime);

        // Only full takes give the scorer the total time.
        if (scorePanel != null && snippetMode == 0) {
            scorePanel.setTotalTime(totalTime);
        }

        // Clears the base handler so an older poll loop or unlock message cannot overlap the new
        // one.
        handler.removeCallbacksAndMessages(null);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playProgressBar.setMax((int) getTotalDisplayTime());

                // Progress is drawn relative to the section start when the player did not start at
                // 0.
                if (position != 0L)
                    playProgressBar.setProgress((int) toRelativePosition(position));
                else if (tmpTotalTime > 0L)
                    playProgressBar.setProgress(0);

                lyricSearchController.setOriginalOn(KtvSingletonService.getInstance().isOriginalOn());
            }
        });

        // The poll and the slide unlock only apply to takes with a song; voice-only takes are
        // driven by countdownTimer.
        if (hasSong) {
            handler.post(positionPollRunnable);
            handler.sendEmptyMessage(MSG_UNLOCK_SLIDE);
        }

        // If the guide is still open when playback becomes ready, the take is paused 50 ms later
        // so it does not run behind the guide.
        if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
            LogUtil.info("RecordFragment", "prepare call slideGuidePopupWindow isShowing");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseRecord();
                }
            }, 50L);
        }
        // Done last, so the pitch listener is attached after any reset the prepare caused.
        registerScoreListener();
    }

    public void onPlayerStopped() {
        if (getHostActivity() == null || activity == null || !isAlive())
            return;

        // A voice-only take pauses its countdown when the player stops.
        if (!hasSong && countdownTimer != null) {
            countdownTimer.pause();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomBar.setRecording(false);
            }
        });
    }

    /**
     * Runs when the service reports that recording started, via HeadsetStateCallback, and passes
     * the current headset state (1 or 0) to the service.
     */
    public void onHeadsetChanged() {
        if (getHostActivity() == null || activity == null || !isAlive())
            return;
        int headset = NetworkUtils.isHeadsetOn(activity) ? 1 : 0;
        KtvSingletonService.getInstance().setHeadsetState(headset);
    }

    /** 获取songinfo和伴奏 **/
    private void initSongData() {
        // Every take writes to the same temp file, and its folder is created first.
        recordPath = tempM4aPath;
        FileUtils.createDir(KtvConstants.RECORD_TEMP_DIR);
        gameType = arguments.getInt(KtvIntent.GAME_TYPE, 0);
        sourceTagOne = arguments.getString(KtvIntent.SOURCE_TAG_ONE, "");
        sourceTagTwo = arguments.getString(KtvIntent.SOURCE_TAG_TWO);
        isMatch = arguments.getBoolean(KtvIntent.IS_MATCH);
        hasSong = arguments.containsKey(KtvIntent.songInfoKey);

        if (hasSong) {
            // A null parcelable under the song key closes the screen.
            songInfo = (SongInfo) arguments.getParcelable(KtvIntent.songInfoKey);
            if (songInfo == null) {
                finish();
                return;
            }

            String value = String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongName() + "#" + songInfo.getSingerName() + "#" + songInfo.getHashKey() + "#"
                    + songInfo.getBestHash();
            KtvStatistics.onEvent(activity, "ktv_record_enter", value);

            if (isChorus()) {
                KtvStatistics.onEvent(activity, "ktv_record_enter_chorus");
            }

            // The song is reported before its files are checked.
            new SongReportProtocol(activity).report(songInfo.getSongId(), songInfo.getSingerId(), null);

            // A first guess at the accompaniment path; hasLocalSongFiles or a finished download
            // replace it with the real file.
            mp3FilePath = KtvConstants.SONG_DOWNLOAD_DIR + songInfo.getBestHash() + "";

            if (!isMatch) {
                titleText.setText(String.format("", songInfo.getSingerName(), songInfo.getSongName()));
            } else {
                titleText.setText(String.format("", songInfo.getSongName(), getString(R.string.ktv_record_title_pk_suffix)));
            }

            lyricSearchController.setSongInfo(songInfo);

            // Leads to either the update check for local files or the status check and download.
            checkSongFile();
        } else {
            String value = String.valueOf(-1) + "";
            KtvStatistics.onEvent(activity, "ktv_record_enter", value);
            new SongReportProtocol(activity).report(-1, -1, null);
            lyricSearchView.setVisibility(View.GONE);
            titleText.setText("");
            if ((bottomBar.volumeTipsPopup != null) && (bottomBar.volumeTipsPopup.isShowing()))
                bottomBar.volumeTipsPopup.dismiss();
            startRecordingUi();
        }
    }

    //对战评分提醒
    private void showPkScoreDialog() {
        // Match-mode hint before the first take; pressing the checkbox button (which 1) stores
        // that it should not show again, and closing the dialog starts the take.
        popupDialog = KtvDialogHelper.showCheckboxDialog(activity, null, getString(R.string.ktv_pk_score_level_tips), getString(R.string.ktv_pk_start_song), getString(R.string.ktv_pk_score_level_checkbox_tips),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 1) { // 不再提示
                            PreferenceUtils.putBoolean("keyKtvScoreLevelTips", true);
                        }
                    }
                });
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startRecordingUi();
            }
        });
    }

    /**
     * Only attaches a listener when the panel exists and has one.
     */
    private void registerScoreListener() {
        if (scorePanel != null && scorePanel.getPitchListener() != null)
            KtvSingletonService.getInstance().setPitchListener(scorePanel.getPitchListener());
    }

    private void checkSongFile() {
        // With files missing the flow goes to onSongLoadedFromCache, which checks the song status
        // and downloads; with files present it checks for an update.
        if (!hasLocalSongFiles())
            onSongLoadedFromCache();
        else {
            checkSongUpdate();
        }
    }

    private void checkSongUpdate() {
        // A non-empty "<songId>updated" list means a newer version is known and the weekly check
        // applies; otherwise the update check runs in the overlay and local files are used.
        List<String> strings = PreferenceUtils.getStringList(songInfo.getSongId() + "updated");
        if (strings.size() > 0)
            checkSongUpdateTime();
        else {
            recordStatusView.checkUpdate(songInfo.getSongId(), songInfo.getHashKey().toUpperCase());
            onSongReady();
        }
    }

    /**
     * Local files are ready: the overlay is hidden, lyrics load, and the song is still handed to
     * the matching download manager.
     */
    private void onSongReady() {
        ApmManager.getInstance().addParam(ApmDataEnum.SONG_LOAD, "para", "2");
        ApmManager.getInstance().markStart(ApmDataEnum.SONG_LOAD, -2L);
        ApmManager.getInstance().markEnd(ApmDataEnum.SONG_LOAD, -2L);
        recordStatusView.hide();
        songInfo.setFileExist(1);
        loadLyric();

        if (isChorus())
            ChorusDownloadManager.getInstance(activity).download(songInfo, chorusOpusInfo);
        else
            KtvDownloadManager.getInstance(activity).download(songInfo);
    }

    private void checkSongUpdateTime() {
        // Stored time is in seconds and an empty value counts as never checked.
        String lastTime = PreferenceUtils.getString(songInfo.getSongId() + "time", "");

        long time;
        if (TextUtils.isEmpty(lastTime))
            time = 0L;
        else
            time = Long.parseLong(lastTime);
        // Seconds since the last prompt; a non-zero time within 604800 s (7 days) skips the
        // prompt. Example: asked 3 days ago gives 259200, so local files are used.
        long offsetTime = System.currentTimeMillis() / 1000L - time;

        //一周内检测过则不再提示
        if (time != 0L && offsetTime <= 604800L)
            onSongReady();
        else
            showUpdateDialog();
    }

    /**
     * Yes deletes the old files and downloads the new version; no records the time so the prompt
     * waits a week.
     */
    private void showUpdateDialog() {
        KtvDialogHelper.showConfirmDialog(getActivity(), "该伴奏已经有更新版本了，是否更新？", getString(R.string.ktv_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateSongFromCache();
            }
        }, getString(R.string.ktv_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveUpdateTime(songInfo.getSongId());
                onSongReady();
            }
        });
    }

    /**
     * Stored in seconds to match checkSongUpdateTime.
     */
    private void saveUpdateTime(int songId) {
        PreferenceUtils.putString(songId + "time", "" + System.currentTimeMillis() / 1000L);
    }

    /**
     * After deleting old files, a cached update list of at least four entries supplies the new
     * hash (index 1), suit hash (2) and compose hash (3) and the new files are fetched; a shorter
     * list is discarded and setup continues with onSongReady.
     */
    private void updateSongFromCache() {
        deleteOldSongFiles();

        List<String> strings = PreferenceUtils.getStringList(songInfo.getSongId() + "updated");
        if (strings.size() > 3) {
            songInfo.setHashKey(strings.get(1));
            songInfo.setSuitHash(strings.get(2));
            songInfo.setComposeHash(strings.get(3));
            onSongLoadedFromCache();
        } else {
            clearUpdateCache();
            onSongReady();
        }
    }

    /**
     * Removes both the update list and the last prompt time for this song.
     */
    private void clearUpdateCache() {
        PreferenceUtils.remove(songInfo.getSongId() + "updated");
        PreferenceUtils.remove(songInfo.getSongId() + "time");
    }

    /**
     * Download path: clears the update records, shows the loading state with song-only views
     * hidden (4 is View.INVISIBLE), then either checks the song status or, for p2p songs,
     * downloads directly.
     */
    private void onSongLoadedFromCache() {
        ApmManager.getInstance().addParam(ApmDataEnum.SONG_LOAD, "para", "1");
        ApmManager.getInstance().markStart(ApmDataEnum.SONG_LOAD, -2L);
        clearUpdateCache();

        recordStatusView.reset();
        recordStatusView.showLoading();
        bottomBar.setButtonsVisible(false);
        bottomBar.showLoading();
        setSongViewsVisibility(4);

        if (!songInfo.isP2pSong()) {
            checkSongStatus();
        } else {
            startSingRecording();
        }
    }

    private void deleteOldSongFiles() {
        // Download jobs are removed by id, best hash and accompaniment key before the database
        // row.
        if (songInfo.getDownloadId() > 0L)
            KtvDownloadManager.getInstance(getActivity()).deleteJob(songInfo.getDownloadId());

        KtvDownloadManager.getInstance(getActivity()).deleteByHash(songInfo.getBestHash(), 0);

        if (!TextUtils.isEmpty(songInfo.getAccKey()))
            KtvDownloadManager.getInstance(getActivity()).deleteByKey(songInfo.getAccKey());

        // 删除数据库记录及文件
        int rowId = BackgroundServiceUtil.delete(songInfo.getSongId());
        // Files are deleted only when a database row was actually removed.
        if (rowId > 0) {
            deleteSongFiles(songInfo);
            DownloadSongHelperForTing.getInstance(getActivity()).onSongDeleted(songInfo.getHashKey());
        }
    }

    /**
     * Deletes the song file, its partial ".download" file and its lyric file.
     */
    private void deleteSongFiles(SongInfo songInfo) {
        // 删除本地歌曲文件
        String songPath = FilePathUtil.getSongFilePath(songInfo.getFileName());
        FileUtils.delete(songPath);

        // 删除正在下载中的文件
        String tempMp3Path = FilePathUtil.getSongFilePath(songInfo.getFileName() + ".download");
        FileUtils.delete(tempMp3Path);

        // 删除歌曲歌词文件
        String lrcPath = FilePathUtil.getKrcFilePath(songInfo.getBestHash() + "");
        FileUtils.delete(lrcPath);
    }

    /**
     * Marks the song as not on disk and starts the chorus or plain download; plain songs also go
     * to the download manager, whose events arrive in onDownloadStateChanged.
     */
    private void startSingRecording() {
        songInfo.setFileExist(0);
        downloadStartTime = System.currentTimeMillis();
        isDownloading = true;
        if (isChorus()) {
            ApmManager.getInstance().startTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
            offlineDownloadHelper.startChorusDownload(songInfo, chorusOpusInfo, hasLocalSong, hasLocalChorus);
        } else {
            ApmManager.getInstance().startTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
            offlineDownloadHelper.startDownload();
            KtvDownloadManager.getInstance(activity).download(songInfo);
        }
    }

    /**
     * Scans the download folder. A name containing the best hash and not "guideSong" is the
     * accompaniment; in chorus mode a name containing the vocal hash is the partner track. The
     * last match wins, and chorus needs both files.
     */
    private boolean hasLocalSongFiles() {
        boolean hasAllFiles = false;
        if (FileUtils.exists(KtvConstants.SONG_DOWNLOAD_DIR)) {
            File downloadFile = new MediaFile(KtvConstants.SONG_DOWNLOAD_DIR);
            File[] files = downloadFile.listFiles();
            // An empty or unreadable folder returns false, leaving the local flags untouched.
            if (files != null && files.length != 0) {
                for (File songFile : files) {
                    if (songFile != null && songFile.getName().contains(songInfo.getBestHash()) && !songFile.getName().contains("guideSong")) {
                        mp3FilePath = songFile.getAbsolutePath();
                        hasLocalSong = true;
                    }

                    if (songFile != null && isChorus() && songFile.getName().contains(vocalOpusHash)) {
                        chorusSongPath = songFile.getAbsolutePath();
                        hasLocalChorus = true;
                    }
                }
                if (!isChorus())
                    hasAllFiles = hasLocalSong;
                else
                    hasAllFiles = hasLocalSong && hasLocalChorus;
            }
        }
        return hasAllFiles;
    }

    private void checkSongStatus() {
        SongStatusProtocol songStatusProtocol = new SongStatusProtocol(activity);
        songStatusProtocol.request(songInfo.getSongId(), new SongStatusProtocol.Callback() {
            @Override
            public void onSuccess(RespSongStatus object) {
                LogUtil.info("RecordFragment", "GetSongStatusProtocol success");
                // A response that arrives while paused or detached only shows a status toast, and
                // setup does not go on.
                if (isPaused || !isAlive()) {
                    LogUtil.warn("RecordFragment", "checkSongStatus isPause " + isPaused + " isAlive() " + isAlive());
                    ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                    return;
                }
                // Status 0 means the accompaniment is offline here; any other status starts the
                // download.
                if (object.getStatus() == 0) {
                    ApmErrorReporter.reportError(ApmDataEnum.SONG_LOAD, "01", 6, false);
                    showAccompanyNotFoundDialog(getString(R.string.ktv_accompany_unline));
                } else {
                    startSingRecording();
                }
                ApmManager.getInstance().setResult(ApmDataEnum.RECORD_ENTER, true);
                ApmManager.getInstance().markEnd(ApmDataEnum.RECORD_ENTER, -2L);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.info("RecordFragment", "GetSongStatusProtocol fail:" + msg);
                ErrorToaster.handleError(activity, errorCode);
                // A failed status request still downloads; the error only affects the toast and
                // the APM result.
                startSingRecording();
                ApmManager.getInstance().setResult(ApmDataEnum.RECORD_ENTER, false);
                ApmManager.getInstance().markEnd(ApmDataEnum.RECORD_ENTER, -2L);
            }
        });
    }

    /* 无法找到歌 */
    private void showSongNotFound() {
        showAccompanyNotFoundDialog((String) null);
    }

    /**
     * Confirm searches for another version by song name, taking it from the arguments for fromTing
     * and from songInfo otherwise (with no songInfo the screen just closes); the second button
     * closes the screen.
     */
    private void showAccompanyNotFoundDialog(String msg) {
        final String s = (msg == null) ? "找不到对应的伴奏啦，试试搜索其它版本的伴奏吧~" : msg;
        KtvDialogHelper.showConfirmDialog(activity, s, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String songName;
                if (fromTing) {
                    songName = arguments.getString("songName");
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

    //查询歌手头像
    private void loadSingerAvatar() {
        // Skipped for p2p songs. On success the avatar becomes the background and the singer is
        // added to the name and header histories, unless the name is empty or contains a comma or
        // the other marker; on failure the skin background is loaded again.
        if (songInfo != null && !songInfo.isP2pSong()) {
            AvatarEntity entity = new AvatarEntity();
            entity.setAuthor_id(songInfo.getSingerId());
            entity.setAuthor_name(songInfo.getSingerName());
            AvatarLoader.getInstance(activity).load(entity, new AvatarLoader.Callback() {

                @Override
                public void onSuccess(AvatarPicEntity entity) {
                    // Memory cache only for this image.
                    imageLoader.setUseMemoryCache(true);
                    imageLoader.setUseDiskCache(false);
                    imageLoader.loadImage(entity.getSmallPicUrl(), bgImageView);
                    if (!TextUtils.isEmpty(songInfo.getSingerName()) && !songInfo.getSingerName().contains("") && !songInfo.getSingerName().contains(",")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(songInfo.getSingerId()).append("#").append(songInfo.getSingerName()).append("#");
                        if (!TextUtils.isEmpty(entity.getAvatarUrl()))
                            sb.append(entity.getAvatarUrl());
                        PreferenceUtils.addToStringList("keySingerNameHistory", songInfo.getSingerName(), 20);
                        PreferenceUtils.addToStringList("keySingerNameHeaderHistory", sb.toString(), 8);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    ErrorToaster.handleError(activity, errorCode);
                    loadBackground();
                }
            });
        }
    }

    /** 获取歌词，并绑定到界面 **/
    private void loadLyric() {
        // Fetches the lyric file for the song. On success it records the lyric id and lyricAdjust
        // for the hash and parses the lyric (star-chorus through the chorus lyric request); on
        // failure it shows the no-lyric tip and starts recording anyway.
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long playTime = songInfo.getPlayTime();
        final String hash = songInfo.getHashKey();
        SongHelper.getLyric(activity, songInfo.getSongId(), singerName, songName, playTime, hash,
                new SongHelper.LyricListener() {
                    @Override
                    public void onFail(int errorCode) {
                        ApmManager.getInstance().setResult(ApmDataEnum.LYRIC_LOAD, false);
                        noLrcTipsView.setVisibility(View.VISIBLE);
                        lyricView.setVisibility(View.GONE);
                        selectSectionView.setVisibility(View.INVISIBLE);
                        startRecordingUi();
                    }

                    @Override
                    public void onSuccess(final String krcFilePath, final String lyricId) {
                        RecordFragment.this.lyricId = lyricId;
                        noLrcTipsView.setVisibility(View.GONE);
                        lyricView.setVisibility(View.VISIBLE);
                        if (recordStatusView.isShowing())
                            recordStatusView.hide();
                        // The adjustment is per hash, so it is loaded before any lyric-time math
                        // runs.
                        lyricAdjust = SongHelper.getAdjust(hash);
                        if (getRecordType() == RecordType.STARCHORUS.getValue())
                            loadChorusLyric(krcFilePath, lyricId);
                        else
                            loadLyricData(krcFilePath, false);
                        ApmManager.getInstance().setResult(ApmDataEnum.LYRIC_LOAD, true);
                    }
                });
    }

    /**
     * The lyric view reports the available languages only after lyric data has been set on it.
     */
    public boolean hasTranslation() {
        List<Language> canUseTypes = lyricView.getCanUseType();
        return canUseTypes.contains(Language.TRANSLATION);
    }

    /**
     * Parses the lyric file and derives the begin times used by countdowns and resume logic. With
     * onlyUpdateLyric it only swaps the lyric; otherwise it chooses the next step: chorus split,
     * part picker, PK dialog, match popup or an immediate start. A file that fails to parse is
     * deleted.
     */
    private void loadLyricData(String krcFilePath, boolean onlyUpdateLyric) {
        LyricInfo info = lyricManager.loadLyric(krcFilePath);
        LogUtil.debug("loadLyricData", "mLyricData:" + (info.lyricData == null) + " info:error:" + info.hasError + " info:");

        if ((info != null) && !info.hasError) {
            lyricData = info.lyricData;
            updateViewVisibility();
            if (lyricData != null) {

                lyricManager.setLyricData(lyricData);

                // A lyric with a translation opens in translation mode.
                if (hasTranslation()) {
                    lyricView.setLanguage(Language.TRANSLATION);
                    transliterationView.setSelected(true);
                    transliterationView.setVisibility(View.VISIBLE);
                    KtvStatistics.onEvent(activity, "ktv_lyric_trans_expose");
                }
                /** 找首句歌词的开始时间 **/
                String[][] words = lyricData.getWords();
                long[] rowBeginTime = lyricData.getRowBeginTime();
                long[][] wordBeginTime = lyricData.getWordBeginTime();

                // Takes the first row whose begin plus first-word offset is positive. Example: row
                // 0 at 15000 with offset 0 gives 15000 on the first pass.
                for (int i = 0; i < words.length; i++) {
                    if ((wordBeginTime != null) && (wordBeginTime.length > 0) && (wordBeginTime[0].length > 0)) {
                        beginTime = rowBeginTime[i] + wordBeginTime[i][0];
                    }

                    if (beginTime > 0L)
                        break;
                }
                // Ending anchor: the last row's begin plus the offset of its second-to-last word.
                // Example: row at 200000 with offsets 0, 400, 900, 1500 gives 200900; a row with
                // one word leaves it at -1.
                if ((wordBeginTime != null) && (wordBeginTime.length > 0)) {
                    long[] lastRowWordBeginTime = wordBeginTime[wordBeginTime.length - 1];
                    if ((lastRowWordBeginTime != null) && (rowBeginTime.length >= wordBeginTime.length)) {
                        int beginTimeLength = lastRowWordBeginTime.length;
                        if (beginTimeLength > 1)
                            lastWordBeginTime = rowBeginTime[wordBeginTime.length - 1] + lastRowWordBeginTime[beginTimeLength - 2];
                    }
                }

                /** 第一行、第二行歌词的开始时间 **/
                long[] originRowBeginTime = lyricData.getRowBeginTime();
                long[][] originWordBeginTime = lyricData.getWordBeginTime();

                // Rows 0 and 1 are read only when there are more than two rows, so shorter lyrics
                // keep both values at -1.
                if ((originRowBeginTime != null) && (originRowBeginTime.length > 2)) {
                    firstRowBeginTime = originRowBeginTime[0];
                    if ((originWordBeginTime != null) && (originWordBeginTime.length > 0)
                            && (originWordBeginTime[0].length > 0)) {
                        firstRowBeginTime += originWordBeginTime[0][0];
                    }

                    secondRowBeginTime = originRowBeginTime[1];
                }

                LogUtil.info("RecordFragment", "mFirstRowBeginTime " + firstRowBeginTime);
                LogUtil.info("RecordFragment", "mSecondRowBeginTime " + secondRowBeginTime);
                LogUtil.info("RecordFragment", "mLastOneWordBeginTime " + lastWordBeginTime);

                // The scorer is created for songs with pitch, for sources 3 and 4, and for
                // score-collect sessions.
                if (songInfo.getHasPitch() == 1 || fromSource == 4 || fromSource == 3 || arguments.containsKey(KtvIntent.SCORE_COLLECT)) {
                    initScoreView();
                }

                updateScoreRange(onlyUpdateLyric);
                lyricView.setRecordRange((int) recordStart, (int) recordEnd);

                if (!onlyUpdateLyric) {
                    if (isChorus()) {
                        // A chorus with a stored split applies it and starts; without one, the
                        // part picker opens and its ChorusDepartEvent starts the take.
                        if (chorusLyricEntity != null) {//已有合唱分段，无需再选段
                            ChorusLyricHelper helper = ChorusLyricHelper.getInstance();
                            chorusDepartEntities = helper.createDepartEntities(lyricData, chorusLyricEntity, LoginManager.getUserInfo(), chorusOpusInfo.getPlayer().getSex());
                            applyChorusDeparts(chorusDepartEntities);
                            startRecordingUi();
                            return;
                        }
                        openChorusDepart();
                        return;
                    }

                    // The PK hint shows only in match mode, until dismissed with the checkbox, and
                    // not for patches.
                    if (isMatch && !PreferenceUtils.getBoolean("keyKtvScoreLevelTips", false) && !hasSourceRecordFile()) {
                        showLoadingState();
                        showPkScoreDialog();
                        return;
                    }
                    boolean match = isMatch;
                    // Both operands are booleans, so & gives the same result as &&; a match that
                    // is not a patch waits for the popup's dismissal to start.
                    if (!hasSourceRecordFile() & match) {
                        showLoadingState();
                        showContinueDialog();
                        return;
                    }

                    startRecordingUi();
                }
                // Any successful parse ends here; the error report below is only for parses that
                // give no lyric data.
                return;
            }
            ApmErrorReporter.reportError(ApmDataEnum.LYRIC_SHOW, "02", 5, true);
        } else {
            // A file that fails to parse is removed from disk.
            FileUtils.delete(krcFilePath);
        }
    }

    /**
     * Ends the loading look: hides the overlay and bottom loading and shows the progress bar and
     * buttons.
     */
    private void showLoadingState() {
        recordStatusView.hide();
        playProgressBar.setVisibility(View.VISIBLE);
        bottomBar.hideLoading();
        bottomBar.setButtonsVisible(true);
    }

    /**
     * Chorus version of the lyric load: tags each row with the chorus parts, takes the first and
     * second row begin times and starts recording, without a score panel.
     */
    private void loadChorusLyricData(ChorusLyricEntity entity, String krcFilePath) {
        LyricInfo info = lyricManager.loadLyric(krcFilePath);
        if ((info != null) && !info.hasError) {
            lyricData = info.lyricData;
            updateViewVisibility();
            if (lyricData != null) {

                ChorusDepartHelper.applyLyricTags(lyricData, entity);

                // 第一行、第二行歌词的开始时间
                long[] originRowBeginTime = lyricData.getRowBeginTime();
                long[][] originWordBeginTime = lyricData.getWordBeginTime();

                if ((originRowBeginTime != null) && (originRowBeginTime.length > 2)) {
                    firstRowBeginTime = originRowBeginTime[0];
                    if ((originWordBeginTime != null) && (originWordBeginTime.length > 0)
                            && (originWordBeginTime[0].length > 0)) {
                        firstRowBeginTime += originWordBeginTime[0][0];
                    }

                    secondRowBeginTime = originRowBeginTime[1];
                }

                LogUtil.info("RecordFragment", "mFirstRowBeginTime " + firstRowBeginTime);
                LogUtil.info("RecordFragment", "mSecondRowBeginTime " + secondRowBeginTime);

                lyricView.setRecordRange((int) recordStart, (int) recordEnd);

                lyricManager.setLyricData(lyricData);

                startRecordingUi();
            }
        } else {
            FileUtils.delete(krcFilePath);
        }
    }

    /**
     * 拉取合唱歌词
     */
    private void loadChorusLyric(final String krcFilePath, String lyricId) {
        ChorusLyricProtocol protocol = new ChorusLyricProtocol(activity);
        // lyricId must parse as an int; a failed chorus request falls back to the plain lyric.
        protocol.request(Integer.parseInt(lyricId), new ChorusLyricProtocol.Callback() {

            @Override
            public void onSuccess(ChorusLyricEntity entity) {
                loadChorusLyricData(entity, krcFilePath);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadLyricData(krcFilePath, false);
            }
        });
    }

    private void showLyricSearchMenu() {
        // The menu needs a song and a known accompaniment path.
        if ((songInfo == null) || TextUtils.isEmpty(mp3FilePath))
            return;

        if (lyricSearchPopup == null) {
            lyricSearchPopup = new LyricSearchPopup(activity);
            lyricSearchPopup.setListener(new LyricSearchPopup.Listener() {
                @Override
                public void onItemClick(View v) {
                    int id = v.getId();
                    if (id == R.id.ktv_record_search_lyric_tv) {// 搜索歌词
                        // The position is taken before pausing and passed on so the search screen
                        // can use it; the take is paused only in service state 5.
                        int recordPosition = (int) KtvSingletonService.getInstance().getPosition();
                        if (KtvSingletonService.getInstance().getState() == 5)
                            pauseRecord();
                        fromLyricSearch = true;
                        Bundle bundle = new Bundle();
                        bundle.putInt("songId", songInfo.getSongId());
                        bundle.putString("songName", songInfo.getSongName());
                        bundle.putString("singerName", songInfo.getSingerName());
                        bundle.putString("songHash", songInfo.getHashKey());
                        bundle.putLong("timeLength", songInfo.getPlayTime());
                        bundle.putString("mp3FilePath", mp3FilePath);
                        bundle.putString("bestHash", songInfo.getBestHash());
                        bundle.putLong("recordPosition", recordPosition);
                        startFragment(SearchLyricFragment.class, bundle);

                        String value = String.valueOf(songInfo.getSongId()) + "#" + lyricId + "#" + songInfo.getHashKey() + "#" + songInfo.getBestHash() + "#" + songInfo.getSingerName() + "#" + songInfo.getSongName();
                        KtvStatistics.onEvent(activity, "ktv_click_record_krcfloatwindow", value);
                    } else if (id == R.id.ktv_record_lyric_error_report_tv) {
                        fromErrorReport = true;
                        // A non-numeric lyric id is sent as 0.
                        Integer lyricId = 0;
                        try {
                            lyricId = Integer.valueOf(RecordFragment.this.lyricId);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                        pauseRecord();
                        Bundle bundle = new Bundle();
                        bundle.putString("fileName", songInfo.getSingerName() + "-" + songInfo.getSongName());
                        bundle.putString("hash", songInfo.getHashKey());
                        bundle.putInt("duration", songInfo.getPlayTime());
                        bundle.putInt("", lyricId);
                        startFragment(RecordLyricErrorReportFragment.class, bundle);
                    }
                }
            });
        }

        // Chorus and match takes cannot switch lyrics, so the search entry is hidden for them.
        if (isChorus() || isMatch)
            lyricSearchPopup.hideSearchItem();
        lyricSearchPopup.show(lyricSearchView);
    }

    /** 继续录音的提示 **/
    private void showContinuePopup(int type) {
        // Type 1 resumes the paused take and any other type starts a fresh one; a detached
        // fragment only shows a status toast.
        if (!isAlive()) {
            LogUtil.warn("RecordFragment", "showContinuePopupWin isPause " + isPaused + " isAlive() " + isAlive());
            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
            return;
        }
        // A new popup is built each time unless one is already showing, so the listener always has
        // the current type.
        if (rootView != null && (continuePopup == null || (!continuePopup.isShowing()))) {
            continuePopup = new ContinuePopup(activity);
            continuePopup.setListener(new ContinuePopup.Listener() {
                @Override
                public void onContinue(View v) {
                    if (type == 1)
                        continueRecord();
                    else
                        startRecordingUi();
                }
            });

            continuePopup.show(rootView);
        }
    }

    /** 伴奏下载状态 **/
    @Override
    protected void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
        // Handles plain accompaniment downloads; chorus downloads arrive as DownloadChorusEvent,
        // and events for other hashes are ignored.
        super.onDownloadStateChanged(downloadInfo);
        if (isChorus()) {//合唱走单独的下载通知
            return;
        }
        if (downloadInfo == null || songInfo == null)
            return;
        String downloadFileHash = downloadInfo.getDownloadingInfo().getFileHash();
        if (!FileSizeFormatter.isSameHash(songInfo.getBestHash(), downloadFileHash))
            return;

        // Stored before the liveness check so onResume can pick the download up later.
        this.downloadInfo = downloadInfo;

        if (!isAlive()) {
            LogUtil.warn("RecordFragment", "handleDownloadSong isPause " + isPaused + " isAlive() " + isAlive());
            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
            return;
        }

        DownloadState stateNow = downloadInfo.getDownloadingInfo().getState();
        switch (stateNow) {
            case DOWNLOADING:
                isDownloading = true;
                updateDownloadProgress(downloadInfo);
                break;
            // STOPPED and FAILED both open the retry dialog; only FAILED is also reported as a
            // failed download.
            case STOPPED:
                isDownloading = false;
                showDownloadError(downloadInfo.getErrorCode());
                break;
            case FAILED:
                // 下载失败
                isDownloading = false;
                showDownloadError(downloadInfo.getErrorCode());
                ApmManager.getInstance().setResult(ApmDataEnum.ACCOMPANY_DOWNLOAD, false);
                ApmManager.getInstance().finishTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
                break;
            case FINISHED:
                // Counter values below 2 are written back as 0.
                if (PreferenceUtils.getInt("keyNewDownloadSongCount", 0) < 2)
                    PreferenceUtils.putInt("keyNewDownloadSongCount", 0);

                mp3FilePath = downloadInfo.getFileDownloadInfo().getFilePath();
                // Average speed is bytes per second: 4,000,000 bytes in 8 s gives 500000.
                // Downloads under one second report no speed.
                long downloadTime = (System.currentTimeMillis() - downloadStartTime) / 1000L;
                long fileSize = downloadInfo.getFileDownloadInfo().getFileSize();
                if (fileSize > 0L && downloadTime > 0L) {
                    long avgDownloadSpeed = fileSize / downloadTime;
                    ApmManager.getInstance().addParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "para", "" + avgDownloadSpeed);
                }
                ApmManager.getInstance().addParam(ApmDataEnum.SONG_LOAD, "ss", "" + fileSize);
                ApmManager.getInstance().setResult(ApmDataEnum.ACCOMPANY_DOWNLOAD, true);
                ApmManager.getInstance().finishTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
                ApmManager.getInstance().startTiming(ApmDataEnum.LYRIC_LOAD, -2L);
                ApmManager.getInstance().startTiming(ApmDataEnum.RECORD_FINISH, -2L);
                updateDownloadProgress(downloadInfo);

                isDownloading = false;
                KtvStatistics.onEvent(activity, "ktv_accompany_download");
                // 下载完伴奏后开始加载歌词
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLyric();
                    }
                }, 1000L);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the chorus part picker only when lyrics are loaded, the lyric id parses to non-zero
     * and the opus is known; the picker's answer comes back as ChorusDepartEvent.
     */
    private void openChorusDepart() {
        if (lyricData != null && Integer.valueOf(lyricId).intValue() != 0 && chorusOpusInfo != null) {
            KtvStatistics.onEvent(activity, "");
            Bundle bundle = new Bundle();
            bundle.putParcelable("lyricData", lyricData);
            bundle.putString("lyricID", lyricId);
            bundle.putInt("promoterGender", chorusOpusInfo.getPlayer().getSex());
            startFragment(ChorusRecordDepartFragment.class, bundle);
        }
    }

    /** 重唱确认 **/
    public void confirmEncore() {
        // Restarting needs the accompaniment on disk; confirming restarts the take and the scorer.
        if (hasSong && !FileUtils.exists(mp3FilePath)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能重唱");
            return;
        }
        confirmDialog = KtvDialogHelper.showConfirmDialog(activity, "歌曲还没录完呢，确定要重唱吗？", getString(R.string.ktv_repeate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KtvStatistics.onEvent(activity, "ktv_click_all_encore", "1");
                dialog.dismiss();
                encoreRecord();
                resumeScoreRecording();
            }
        }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    //恢复歌词打分
    private void resumeScoreRecording() {
        // Restarts scoring from the beginning after an encore.
        if (scorePanel != null)
            scorePanel.restartScore();
    }

    /** 下载进度 **/
    private void updateDownloadProgress(KtvDownloadInfo downloadInfo) {
        // Shows download percent in the overlay; files of unknown or zero size show nothing.
        dismissLoadingDialog();
        KGFileDownloadInfo kgFileDownloadInfo = downloadInfo.getFileDownloadInfo();
        if (kgFileDownloadInfo == null || kgFileDownloadInfo.getFileSize() <= 0L)
            return;

        long fileTotalSize = kgFileDownloadInfo.getFileSize();
        String fileDownloadHash = kgFileDownloadInfo.getFileHash();
        long downloadSize = kgFileDownloadInfo.getDownloadSize();
        int percent;

        //合唱需下载伴奏与人声两个文件，各占一半进度
        if (isChorus() && (!hasLocalSong && !hasLocalChorus || !isChorus())) {
            // Applies to a chorus with neither file local. Example: 3 MB of the 6 MB vocal gives
            // 100*3*0.5/6 + 50 = 75, and half of the accompaniment gives 25.
            if (FileSizeFormatter.isSameHash(vocalOpusHash, fileDownloadHash)) {
                percent = (int) (100L * downloadSize * 0.5 / fileTotalSize + 50.0);
            } else {
                percent = (int) (100L * downloadSize * 0.5 / fileTotalSize);
            }
        } else {
            percent = (int) (100L * downloadSize / fileTotalSize);
        }

        LogUtil.debug("RecordFragment", "downloadSong percent:" + percent);
        recordStatusView.setProgress(percent);
    }

    /** 下载出错提示 **/
    private void showDownloadError(int errorCode) {
        dismissLoadingDialog();
        // With no network the message text changes, and code 115 shows a storage-full message;
        // retry asks the download helper again and cancel closes the screen.
        String msg = "下载出错，是否重试？";
        if (!NetworkUtils.isNetworkConnected())
            msg = "";
        else if (errorCode == 115)
            msg = "存储空间已满，无法下载伴奏";

        confirmDialog = KtvDialogHelper.showConfirmDialog(activity, msg, getString(R.string.ktv_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                offlineDownloadHelper.retry();
            }
        }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * For a chorus accompaniment that is gone: a single confirm button closes the screen.
     */
    private void showNotFoundDialog() {
        dismissLoadingDialog();

        String msg = "原始伴奏已下架，暂无法合唱";
        confirmDialog = KtvDialogHelper.showConfirmDialog(activity, msg, (String) null, (DialogInterface.OnClickListener) null, getString(R.string.ktv_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    //放弃提示
    private void confirmExit() {
        // During loading back leaves at once; otherwise a confirmation stops the take at the
        // current position, closes popups and any merge, and finishes.
        dismissLoadingDialog();
        if ((recordStatusView != null) && recordStatusView.isShowing()) {
            finish();
        } else {
            confirmDialog = KtvDialogHelper.showConfirmDialog(activity, "歌曲还没录完呢，确定放弃并退出吗？", getString(R.string.ktv_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (songInfo != null)
                                KtvStatistics.onEvent(activity, "ktv_record_cancel",
                                        String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongName() + "#" + songInfo.getSingerName() + "#" + songInfo.getBestHash());
                            stopRecordingByUser();
                            dialog.dismiss();
                            dismissPopups();
                            dismissPlayDialog();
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
     * Closing the merge dialog also cancels the merge in the service.
     */
    private void dismissPlayDialog() {
        if (mergeDialog != null && mergeDialog.isShowing()) {
            mergeDialog.dismiss();
            KtvSingletonService.getInstance().cancelMerge();
        }
    }

    /**
     * Closes the continue popup, else the end popup; if neither is showing it resumes recording
     * instead.
     */
    private void dismissPopups() {
        if (continuePopup != null && continuePopup.isShowing()) {
            continuePopup.dismiss();
        } else if (endPopup != null && endPopup.isShowing()) {
            endPopup.dismiss();
        } else
            resumeRecording();
    }

    /** 提前结束提示 **/
    public void confirmFinishEarly() {
        // Confirm finishes at the current position; cancel continues only if the service is in
        // state 6.
        dismissLoadingDialog();
        confirmDialog = KtvDialogHelper.showConfirmDialog(activity, "这段还没录完，确定要提前完成？",
                getString(R.string.ktv_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishRecord(false);
                    }
                },
                getString(R.string.ktv_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (KtvSingletonService.getInstance().getState() == 6) {
                            continueRecord();
                        }
                    }
                });
    }

    /**
     * Ends the take early or at the ending skip. It scores up to now, stops the service at the
     * current position, waits 500 ms, disables the controls and merges up to totalTime (ending
     * skip) or up to the current position.
     */
    public void finishRecord(boolean isSkipEnd) {
        dismissLoadingDialog();
        // No accompaniment file means nothing to merge, so the take is not saved.
        if (hasSong && (!FileUtils.exists(mp3FilePath))) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能保存录音");
            return;
        }
        sendScoreTime(currentPlayPosition + lyricAdjust, true);
        stopRecordingByUser();
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }
        if (isSnippet()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "6");
        } else {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "1");
        }
        if (isChorus()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished_chorus", "1");
        }

        bottomBar.setControlsEnabled(false);
        LogUtil.debug("RecordFragment", "mToEndTotalCountdownTime:" + endCountdown);
        if (isSkipEnd)
            checkStartPlayActivity(totalTime);
        else
            checkStartPlayActivity(currentPlayPosition);
    }

    /**
     * Per-tick update from the poll or the voice-only timer. It scores, syncs the lyric or holds
     * it before a start or gap, detects long preludes and endings, updates skip countdowns and
     * completion flags, and refreshes time and progress text.
     */
    private void updatePosition(long position) {
        // Converts player time to lyric time, which all the lyric math below uses.
        long lyricPosition = position + lyricAdjust;

        if (hasSong) {
            sendScoreTime(lyricPosition, false);
        }

        // isPaused comes from the base fragment; while paused, scoring still gets the time but
        // nothing is drawn.
        if (!isPaused) {
            if (hasSong) {
                if (isInvite && secondRowBeginTime > 0L && position > secondRowBeginTime)
                    hideInviteMessage();

                // 还没到起始唱的位置
                if (beginTime > firstRowBeginTime && lyricPosition < beginTime) {
                    // Before a later start point, e.g. after a slide, the lyric is held at
                    // beginTime; with beginTime 60000, lyric time 58000 gives 1000 to the dots,
                    // and 55000 gives the fixed value 1.
                    lyricManager.syncTime(beginTime);
                    if (3000L + lyricPosition - beginTime < 0L) {
                        slideController.getThreePointView().refresh(1L);
                    } else {
                        showChorusHeadIfNeeded(lyricPosition);
                        slideController.getThreePointView().refresh(3000L + lyricPosition - beginTime);
                    }
                } else {
                    showChorusHeadIfNeeded(lyricPosition);

                    // refreshCountdown returns true while holding at a gap; only otherwise does
                    // the lyric follow the player.
                    if (!refreshCountdown(lyricPosition)) {
                        lyricManager.syncTime(lyricPosition);
                        slideController.getThreePointView().refresh(3000L + lyricPosition - beginTime);
                    }
                }

                lyricManager.refresh();
                long beginWordCountDownTime = firstRowBeginTime - lyricPosition; //距离开唱的时间
                long threePointCountDownTime = firstRowBeginTime - lyricPosition - 3000L; //小圆点倒数
                boolean isHavePrelude = false;

                // A first row over 10 s away sets the prelude once, on a tick after playback
                // starts. Example: first row 25000 at lyric time 500 gives 24500, so
                // preludeCountdown becomes 21500.
                if (firstRowBeginTime > -1L && beginWordCountDownTime > autoCountdownMs && preludeCountdown == 0L && position > 0L) {
                    preludeCountdown = threePointCountDownTime;
                    skipDelegate.show(false);
                    isHavePrelude = true;
                    if (isInvite && (inviteLayout.getVisibility() == View.GONE) && !isSnippet() && !hasSourceRecordFile()) {
                        inviteLayout.setVisibility(View.VISIBLE);
                    }
                }

                // 歌曲尾部
                long endCountDownTime = totalTime - lyricPosition;
                // The ending control appears once the last word is over 10 s before the end and 5
                // s have passed since it. Example: total 240000, last word 220000 shows it after
                // 225000 with endCountdown 20000.
                if (lastWordBeginTime > -1L && endCountdown == 0L && totalTime - lastWordBeginTime > autoCountdownMs && lyricPosition > lastWordBeginTime + 5000L) {
                    endCountdown = totalTime - lastWordBeginTime;
                    skipDelegate.setEndEnabled(true);
                    skipDelegate.show(true);
                } else if (endCountdown > 0L && lyricPosition < lastWordBeginTime) {
                    skipDelegate.hide();
                    endCountdown = 0L;
                }

                // Without a prelude the score display is paused once at the start of a take.
                if (firstScoreTick && !isHavePrelude && scorePanel != null) {
                    firstScoreTick = false;
                    scorePanel.pauseScoreDisplay();
                }

                // Only one countdown is fed per tick: the prelude one until an ending countdown
                // exists.
                if (preludeCountdown > 0L && endCountdown == 0L) {
                    skipDelegate.updateCountdown(threePointCountDownTime);
                }
                if (endCountdown > 0L) {
                    skipDelegate.updateCountdown(endCountDownTime);
                }

                // Completion counts only for a plain full take.
                if (isLyricRowFinished(lyricPosition) && (partlyRecordFlag == 0) && !isSnippet() && !hasSourceRecordFile())
                    isRecordComplete = true;

                // Match takes can finish only after the last row.
                if (isMatch && isLyricRowFinished(lyricPosition))
                    bottomBar.setFinishEnabled(true);
            }

            int status = KtvSingletonService.getInstance().getState();
            String timeRecordStatus = (status == 6) ? "" : "";
            long realPosition = toRelativePosition(position);

            // Text and progress update only when the relative time moves more than 500 ms since
            // the last draw.
            if (Math.abs(realPosition - lastProgress) > 500L) {
                lastProgress = realPosition;
                timeRecordText.setText(timeRecordStatus + TimeUtil.formatTime(realPosition));
                totalTimeText.setText(TimeUtil.formatTime(getTotalDisplayTime()));
                playProgressBar.setProgress((int) realPosition);
            }

            updateRecordIcon(status);

            // Sections and patches can be finished only after more than one second has been
            // recorded.
            if (isSnippet() || hasSourceRecordFile()) {
                if (realPosition > 1000L)
                    bottomBar.setFinishEnabled(true);
                else
                    bottomBar.setFinishEnabled(false);
            }
        }
    }

    //歌词是否全部唱完
    public boolean isLyricRowFinished(long lyricPosition) {
        // The lyric counts as done once lyric time reaches the last row's begin plus its last word
        // offset. Example: row 200000 with last offset 1500 is done at 201500.
        if ((lyricData != null) && (lyricData.getWords() != null)) {
            int totalRowsIndex = (lyricData.getWords().length - 1);
            long[] rowBeginTime = lyricData.getRowBeginTime();
            long[][] wordBeginTime = lyricData.getWordBeginTime();
            long[] lastRowWordBeginTime = wordBeginTime[totalRowsIndex];
            long lastWordTime = lastRowWordBeginTime[lastRowWordBeginTime.length - 1];
            long lastRowEndTime = rowBeginTime[totalRowsIndex] + lastWordTime;
            if (lyricPosition >= lastRowEndTime) {
                return true;
            }
        }
        return false;
    }

    private void showChorusHeadIfNeeded(long lyricPosition) {
        // Shows the chorus partner's avatar once per take, within 3 s of beginTime.
        if (isChorus() && !headImgShown && (3000L + lyricPosition >= beginTime)) {
            chorusDepartView.showHeadImage(chorusOpusInfo.getPlayer().getHeadImg());
            headImgShown = true;
        }
    }

    /**
     * 判断两行歌词间是否需要显示倒数
     */
    private boolean refreshCountdown(long lyricPosition) {
        // Detects a gap over 10 s after the current row. Within 5 s of the next row it holds the
        // lyric there and drives the dots, returning true so updatePosition skips its own sync.
        try {
            if (lyricData != null) {
                int rowIndex = LyricHighlightParser.findRow(lyricData, lyricPosition, rowBeginTimes, nextRowBeginTimes, 0L);

                long[][] wordBt = lyricData.getWordBeginTime();

                if (rowIndex >= wordBt.length)
                    return false;
                if (wordBt[rowIndex] == null || wordBt[rowIndex].length - 2 < 0)
                    return false;

                // Estimated row end: row begin + second-to-last word offset + 3 s. Example: row
                // 50000 with offset 2500 gives 55500; a next row at 70000 leaves a 14500 gap, so
                // 70000 becomes pending.
                rowBeginTimes[0] = rowBeginTimes[1] + wordBt[rowIndex][wordBt[rowIndex].length - 2] + 3000L; //当前句结束时间
            }

            // Once the pending row is reached it is cleared, so the same gap is not handled again.
            if (pendingPauseTime - lyricPosition <= 0L) {
                pauseTriggered = false;
                pendingPauseTime = 0L;
            }

            if ((nextRowBeginTimes[0] - rowBeginTimes[0]) > autoCountdownMs)
                pendingPauseTime = nextRowBeginTimes[0];

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        boolean shouldPause;
        // Continuing the example: at 66000 (4000 left) the range starts at the pending row and the
        // dots show 1; at 68000 (2000 left) they show 1000. Gaps at or past recordEnd are ignored.
        if (pendingPauseTime > 0L
                && pendingPauseTime - lyricPosition > 0L
                && pendingPauseTime - lyricPosition < 5000L
                && recordEnd > pendingPauseTime) {
            if (!pauseTriggered) {
                sendScoreTime(lyricPosition, true);
                pauseTriggered = true;
            }
            if (pendingPauseTime - lyricPosition > 3000L) {
                lyricView.setRecordRange((int) pendingPauseTime, (int) recordEnd);
                slideController.getThreePointView().refresh(1L);
            } else {
                slideController.getThreePointView().refresh(3000L + lyricPosition - pendingPauseTime);
            }
            lyricManager.syncTime(pendingPauseTime);
            shouldPause = true;
        } else {
            shouldPause = false;
        }
        return shouldPause;
    }

    //录音指示灯闪烁
    private void updateRecordIcon(int status) {
        // Blinks only in service state 5; any other value leaves the light visible and still.
        if (status == 5) {
            if (!flashlightView.isShown())
                flashlightView.setVisibility(View.VISIBLE);
            if (flashlightView.getAnimation() == null) {
                flashlightView.startAnimation(flashAnimation);
            }
        } else {
            flashlightView.clearAnimation();
            flashlightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a section start, gives the lyric time elapsed since recordStart, never negative.
     * Example: start 60000, adjust 200, position 65000 gives 5200. Without one it returns the raw
     * position without the adjustment.
     */
    private long toRelativePosition(long position) {
        long ret = position;
        if (recordStart > 0L) {
            if (position + lyricAdjust > recordStart) {
                ret = position + lyricAdjust - recordStart;
                if (ret <= 0L)
                    ret = 0L;
            } else {
                ret = 0L;
            }
        }
        return ret;
    }

    /**
     * 得到显示在ui上的时长
     * @return 时长
     */
    private long getTotalDisplayTime() {
        // Length shown as the total: 0 while unknown, totalTime for a full take, and totalTime
        // minus recordStart for a section or patch, e.g. 90000 - 60000 = 30000.
        long ret = 0L;
        if (!totalTimeUnknown) {
            ret = totalTime;
            if (isSnippet() || hasSourceRecordFile()) {
                ret = totalTime - recordStart;
            }
            if (ret <= 0L)
                ret = 0L;
        }
        return ret;
    }

    /**
     * Checks the headset once per screen; without one the hint shows for 10 s and each case logs
     * its own event.
     */
    private void showHeadphoneTips() {
        if (!headphoneTipShown) {
            headphoneTipShown = true;
            if (!NetworkUtils.isHeadsetOn(activity)) {
                KtvStatistics.onEvent(activity, "ktv_sing_noheadphone");
                headphonesTipsView.setText(R.string.ktv_record_headset_tips);
                headphonesTipsView.setVisibility(View.VISIBLE);
                headphonesTipsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headphonesTipsView.setVisibility(View.GONE);
                    }
                }, 10000L);
            } else {
                KtvStatistics.onEvent(activity, "ktv_sing_headphone");
            }
        }
    }

    /**
     * Central (re)start after the song and lyrics are ready. It resets progress and views and sets
     * beginTime to the first row or section start. With a song the lyric moves to that point and
     * the guide or recording follows a second later; without a song a countdown runs first.
     */
    private void startRecordingUi() {
        ApmManager.getInstance().setResult(ApmDataEnum.SONG_LOAD, true);
        ApmManager.getInstance().setResult(ApmDataEnum.RECORD_ENTER, true);
        ApmManager.getInstance().markEnd(ApmDataEnum.RECORD_ENTER, -2L);
        ApmManager.getInstance().endTiming(ApmDataEnum.LYRIC_LOAD, -2L);

        // Position and the first-tick flag are reset so a restart does not reuse the previous
        // take's values.
        currentPlayPosition = 0L;
        showLoadingState();
        setSongViewsVisibility(0);
        firstScoreTick = true;
        if (!noLrcTipsView.isShown()) {
            lyricView.setVisibility(View.VISIBLE);
            lyricView.setCanSlide(false);
        }
        slideController.getThreePointView().setVisibility(View.GONE);
        if (hasSong) {
            loadSingerAvatar();
            if (isChorus()) {
                headImgShown = false;
                chorusDepartView.reset();
            }

            // A section start replaces the first row as the starting point.
            beginTime = firstRowBeginTime;
            LogUtil.info("RecordFragment", "mBeginTime " + beginTime);
            if (recordStart > 0L) {
                beginTime = recordStart;
            }
            LogUtil.info("RecordFragment", "mBeginTime " + beginTime + " partRecordStart:" + recordStart);

            resetLyricToLocal();

            // Controls stay off until startRecord turns them on 1.5 s after recording starts.
            setControlsEnabled(false);

            // Sections, patches and matches begin with finish disabled; the second argument is
            // false only for a match that is not a patch.
            if (isSnippet() || hasSourceRecordFile() || isMatch)
                bottomBar.setFinishState(false, isMatch && !hasSourceRecordFile() ? false : true);

            if (isMatch) {
                bottomBar.setEncoreVisible(false);
            }

            // mainHandler is used, so onPrepared clearing the base handler does not cancel this
            // start.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beforeStartRecord();
                }
            }, 1000L);
        } else {
            startRecordNoSong();
        }

        updateViewVisibility();
        showHeadphoneTips();
        resetProgress();
    }

    /**
     * A full take shows the lyric from time 0; a section take jumps to beginTime.
     */
    private void resetLyricToLocal() {
        if (lyricView != null) {
            LogUtil.debug("RecordFragment", "mRefreshToBeginRunnable mBeginTime:" + beginTime + " partRecordStart:" + recordStart);
            if (recordStart == 0L)
                lyricManager.syncTime(0L);
            else
                lyricManager.syncTime(beginTime);
            lyricManager.refresh();

            ApmManager.getInstance().setResult(ApmDataEnum.LYRIC_SHOW, true);
            ApmManager.getInstance().endTiming(ApmDataEnum.LYRIC_SHOW, -2L);
        }
    }

    /**
     * Voice-only takes run the slide controller's countdown, then start through the same guide
     * check.
     */
    private void startRecordNoSong() {
        setControlsEnabled(false);
        slideController.setCountdownListener(new SlideController.CountdownListener() {
            @Override
            public void onCountdownEnd() {
                beforeStartRecord();
            }
        });
        slideController.startCountdown();
    }

    //录前引导
    private void beforeStartRecord() {
        // The guide shows until its dismissal stores false, and a detached fragment only gets a
        // status toast.
        if (isAlive()) {
            boolean isGuide = PreferenceUtils.getBoolean("keyKtvRecordSlideGuide", true);
            if (isGuide)
                showSlideGuide();
            else
                startRecord();
        } else {
            LogUtil.warn("RecordFragment", "beforeStartRecord isPause " + isPaused + " isAlive() " + isAlive());
            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
        }
    }

    /**
     * The section button and lyric search belong to songs only, so voice-only takes ignore this.
     */
    private void setSongViewsVisibility(int visibility) {
        if (hasSong) {
            selectSectionView.setVisibility(visibility);
            lyricSearchView.setVisibility(visibility);
            lyricSearchController.setViewVisibility(visibility);
        }
    }

    private void showFloatingWindow() {
        String headUrl = "";
        String displayName;
        // Logged-in users see their nickname and avatar; guests see the song name or a fixed text.
        if (UserSession.isLoggedIn()) {
            if (hasSong) {
                displayName = LoginManager.getUserInfo().nickName + " - " + songInfo.getSongName();
            } else {
                displayName = LoginManager.getUserInfo().nickName + "";
            }
            headUrl = ImageUrlUtils.getImageUrl(LoginManager.getUserInfo().headImg);
        } else if (hasSong) {
            displayName = songInfo.getSongName();
        } else {
            displayName = "";
        }
        FloatingWindowManager.getInstance().show(imageLoader, displayName, headUrl, false);
    }

    private void resetProgress() {
        playProgressBar.setProgress(0);
        showFinishedTime();
    }

    /**
     * Turns the bottom bar, lyric menu, search icon and section button on or off together.
     */
    private void setControlsEnabled(boolean isEnable) {
        bottomBar.setControlsEnabled(isEnable);
        lyricSearchController.setViewEnabled(isEnable);
        lyricSearchView.setEnabled(isEnable);
        selectSectionView.setEnabled(isEnable);
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Needs the record path set by initSongData.
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show(activity, "录音地址不能空");
            ApmErrorReporter.reportFailure(ApmDataEnum.SONG_LOAD, "06", 3, false);
            return;
        }

        if (isInvite && (!isSnippet()) && (!hasSourceRecordFile()))
            inviteLayout.setVisibility(View.VISIBLE);

        if (hasSong) {
            ApmManager.getInstance().markRecordBegin(ApmDataEnum.SONG_LOAD, -2L);

            // Works out the accompaniment start and the lead-in. A section or patch starts 4 s
            // before the section, or before the first row if that is later. Example: section
            // 60000, first row 15000, adjust 200 gives start 55800, recording at 59800, lead-in
            // 4000. First row 3000 with adjust 0 gives start -1000, clamped to 0, so the lead-in
            // is 3000.
            long startPosition = recordStart;
            long startRecordPosition = startPosition;
            long startRecordPositionDelta = 0L;
            //片段录音时伴奏提前4秒播放
            if (isSnippet() || hasSourceRecordFile()) {
                if (recordStart <= firstRowBeginTime) {
                    startPosition = firstRowBeginTime - lyricAdjust - 4000L;
                    startRecordPosition = firstRowBeginTime - lyricAdjust;
                } else {
                    startPosition = startPosition - lyricAdjust - 4000L;
                    startRecordPosition = startRecordPosition - lyricAdjust;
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
                // Chorus passes the accompaniment start and lead-in through recordParam, putting
                // the lead-in into its end field.
                recordParam.setStartMs(startPosition);
                recordParam.setEndMs(startRecordPositionDelta);
                KtvSingletonService.getInstance().startChorusRecord(recordParam);
            } else {
                KtvSingletonService.getInstance().startRecord(mp3FilePath, recordPath, 1, startPosition, startRecordPositionDelta);
            }

            ApmManager.getInstance().markRecordEnd(ApmDataEnum.SONG_LOAD, -2L);

        } else {
            KtvSingletonService.getInstance().startVocalRecord(recordPath, 1);
            KtvSingletonService.getInstance().setListenMode(false);
            AudioEffectController.getInstance().applyVocalEffect(3);
            AudioEffectController.getInstance().applyAccompanyEffect(3);
            // Voice-only takes are limited to 300000 ms (5 minutes); the timer ticks every 500 ms
            // and ends at 299500.
            totalTime = 300000L;
            countdownTimer = new CountdownTimer(totalTime - 500L, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = KtvSingletonService.getInstance().getPosition();
                    updatePosition(time);
                }

                @Override
                public void onPaused(long millisUntilFinished) {
                    timeRecordText.setText("" + TimeUtil.formatTime(totalTime - millisUntilFinished));
                    flashlightView.clearAnimation();
                    flashlightView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {
                    // When the timer runs out the service stops, there is a 500 ms wait, and the
                    // take goes to the play screen.
                    stopRecordService();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                    checkStartPlayActivity(totalTime);
                }
            };
            countdownTimer.start();
        }
        KtvStatistics.onEvent(activity, "ktv_record_song");

        showTimeDisplay();
        isRecording = true;
        showFloatingWindow();

        // After 1.5 s controls are on and, with a song, the lyric can be dragged.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    setControlsEnabled(true);
                    if (hasSong && lyricView != null)
                        lyricView.setCanSlide(true);
                } else {
                    LogUtil.warn("RecordFragment", "startRecord isPause " + isPaused + " isAlive() " + isAlive());
                    ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                }
            }
        }, 1500L);
    }

    /**
     * Starts the time display at zero with the total from getTotalDisplayTime.
     */
    private void showTimeDisplay() {
        timeRecordText.setText("" + TimeUtil.formatTime(0L));
        totalTimeText.setText(TimeUtil.formatTime(getTotalDisplayTime()));
        playProgressBar.setMax((int) getTotalDisplayTime());
    }

    /**
     * Zeroes both time labels and shows their separator.
     */
    private void showFinishedTime() {
        timeRecordText.setText("" + TimeUtil.formatTime(0L));
        timeRecordLineText.setVisibility(View.VISIBLE);
        totalTimeText.setText(TimeUtil.formatTime(0L));
        bottomBar.setRecording(true);
    }

    /**
     * Plain stop, used for voice-only takes.
     */
    private void stopRecordService() {
        KtvSingletonService.getInstance().stop();
        releaseRecordState();
    }

    /**
     * Stops the service at a given end time and closes the RECORD_FINISH measurement.
     */
    private void finishRecordService(long endMs) {
        ApmManager.getInstance().setResult(ApmDataEnum.RECORD_FINISH, true);
        ApmManager.getInstance().endTiming(ApmDataEnum.RECORD_FINISH, -2L);

        KtvSingletonService.getInstance().stopAt(endMs);
        releaseRecordState();
    }

    /**
     * Song takes stop at the current player position; voice-only takes simply stop.
     */
    private void stopRecordingByUser() {
        if (hasSong) {
            finishRecordService(KtvSingletonService.getInstance().getPosition());
        } else {
            stopRecordService();
        }
    }

    /**
     * 重唱
     **/
    private void encoreRecord() {
        // Clears the prelude and ending detection so the skip controls can appear again, resets
        // the service and restarts through startRecordingUi.
        if (hasSong) {
            preludeCountdown = 0L;
            endCountdown = 0L;
            lyricView.setRecordRange((int) recordStart, (int) recordEnd);
        }
        KtvSingletonService.getInstance().reset();
        releaseRecordState();
        bottomBar.setRecording(true);
        startRecordingUi();
        pauseScoreLyricOnResume();
    }

    private void releaseRecordState() {
        // Rates are read before the poll stops, for forwarding to the play screen.
        recordRate = KtvSingletonService.getInstance().getRecordRate();
        playRate = KtvSingletonService.getInstance().getPlayRate();

        if (hasSong) {
            handler.removeCallbacks(positionPollRunnable);
        }

        if (countdownTimer != null)
            countdownTimer.cancel();

        if (skipDelegate != null) {
            skipDelegate.hide();
        }

        if (isInvite && (inviteLayout != null)) {
            hideInviteMessage();
        }

        // 8 is View.GONE, which updateRecordIcon treats as not recording.
        updateRecordIcon(8);
        isRecording = false;
        lyricSearchController.setOriginalOn(false);
    }

    /**
     * With a song, dragging stops, the score gets the last time and the segments are merged;
     * voice-only takes go straight to the play screen.
     */
    private void checkStartPlayActivity(long doneTime) {
        if (isAlive()) {
            if (hasSong) {
                lyricView.setCanSlide(false);
                sendScoreTime(currentPlayPosition + lyricAdjust, true);
                mergeRecordSegments(doneTime);
            } else {
                goToRecordPlay();
            }
        } else {
            LogUtil.warn("RecordFragment", "checkCanStartPlayActivity isPause " + isPaused + " isAlive() " + isAlive());
            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
        }
    }

    /**
     * Sets the accompaniment window for the merge. A patch adds the source recording as a segment,
     * plus a second segment when it runs past recordEnd; a section starts the accompaniment at the
     * section.
     */
    private void mergeRecordSegments(long doneTime) {
        String destPath = recordPath;
        long accompanyStartMs = 0L;
        long accompanyEndMs = doneTime;
        if (hasSourceRecordFile()) {
            // Example: part start 30000, lyric done 120000, adjust 200 gives the window 29800 to
            // 119800.
            accompanyEndMs = computeDoneTime(lyricDoneTime, accompanyEndMs);
            accompanyStartMs = partStartTime;
            if (partStartTime > 0L) {
                accompanyStartMs = accompanyStartMs - lyricAdjust;
                if (accompanyStartMs <= 0L)
                    accompanyStartMs = 0L;
            }

            KtvSingletonService.getInstance().addMergeSegment(sourceRecordFile, accompanyStartMs, accompanyEndMs, 0L, true);

            // With recordEnd 90000 the end 119800 is past 89800, so a second segment is added with
            // delta 89800 - 29800 = 60000.
            if (accompanyEndMs > recordEnd - lyricAdjust) {
                long startDelta = recordEnd - lyricAdjust - accompanyStartMs;
                KtvSingletonService.getInstance().addMergeSegment(sourceRecordFile, accompanyStartMs, accompanyEndMs, startDelta, false);
            }

        } else if (isSnippet()) {
            accompanyStartMs = recordStart;
            accompanyStartMs = accompanyStartMs - lyricAdjust;
            if (accompanyStartMs <= 0L)
                accompanyStartMs = 0L;
        }

        LogUtil.debug("RecordFragment", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);

        if (mergeDialog == null) {
            mergeDialog = new MergeProgressDialog(activity);
            // Back in the merge dialog asks whether to quit, and the key is consumed.
            mergeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        confirmExit();
                        return true;
                    }
                    return false;
                }
            });
        }

        if (isDrafting)
            ApmManager.getInstance().startTiming(ApmDataEnum.MERGE_DRAFTED, -2L);
        else
            ApmManager.getInstance().startTiming(ApmDataEnum.MERGE_NORMAL, -2L);

        if (!mergeDialog.isShowing())
            mergeDialog.show();
        mergeDialog.setProgress(0);

        LogUtil.debug("RecordFragment", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);

        // Merge callbacks arrive off the UI thread, so each is posted back with runOnUiThread and
        // checks liveness before touching views.
        KtvSingletonService.getInstance().mergeSegments(destPath, mp3FilePath, accompanyStartMs, accompanyEndMs, new MergeListener.Callback() {

            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.info("RecordFragment", "onMergeSegmentCompletion callback");

                if (isDrafting) {
                    ApmManager.getInstance().setResult(ApmDataEnum.MERGE_DRAFTED, true);
                    ApmManager.getInstance().endTiming(ApmDataEnum.MERGE_DRAFTED, -2L);
                } else {
                    ApmManager.getInstance().setResult(ApmDataEnum.MERGE_NORMAL, true);
                    ApmManager.getInstance().endTiming(ApmDataEnum.MERGE_NORMAL, -2L);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            dismissMergeDialog();
                            openPlayDialog();
                        } else {
                            LogUtil.warn("RecordFragment", "mergeMultiRecordFiles isPause " + isPaused + " isAlive() " + isAlive());
                            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int progress) throws RemoteException {
                LogUtil.debug("RecordFragment", "mergeSegmentUpdate progress:" + progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            mergeDialog.setProgress(progress);
                        }
                    }
                });
            }
        });
    }

    private long computeDoneTime(long partRecordLyricDoneTime, long currentDoneTime) {
        // A lyric done time at or below the adjustment falls back to the current done time.
        long ret = partRecordLyricDoneTime - lyricAdjust;
        if (ret <= 0L)
            ret = currentDoneTime;

        LogUtil.debug("RecordFragment", "partRecordLyricDoneTime:" + partRecordLyricDoneTime + " recordSourceFilePartStartTime:" + partStartTime + " currentDoneTime:" + currentDoneTime + " lyricAdjust:" + lyricAdjust);

        return ret;
    }

    private void dismissAnimationPopup() {
        if ((lyricSearchPopup != null) && lyricSearchPopup.isShowing()) {
            lyricSearchPopup.dismiss();
        }
    }

    private void dismissMergeDialog() {
        if ((mergeDialog != null) && mergeDialog.isShowing())
            mergeDialog.dismiss();
    }

    /**
     * 打开播放页面
     **/
    private void openPlayDialog() {
        // A full take goes straight to the play screen; a patch is previewed first with options to
        // record again, keep the original, or confirm.
        if (!hasSourceRecordFile())
            goToRecordPlay();
        else {//片段重录先弹框试听
            ReRecordDonePlayDialog playDialog = new ReRecordDonePlayDialog(activity);
            playDialog.setListener(new ReRecordDonePlayDialog.ReRecordDoneListener() {
                @Override
                public void onRecordAgain() {
                    restoreScoreCollect();
                    sendPitch(0L, 0);
                    encoreRecord();
                }

                @Override
                public void onMergeOriginal() {
                    // Keeping the original sends the source recording on and turns score
                    // collection off.
                    recordPath = sourceRecordFile;
                    if (scorePanel != null)
                        scorePanel.setCollectMode(false);
                    partlyRecordFlag = 0;
                    goToRecordPlay();
                }

                @Override
                public void onConfirm() {
                    goToRecordPlay();
                }
            });

            // Preview window in source-recording time. Example: part start 30000, section
            // 60000–90000, adjust 200 gives 30200 to 60000.
            long recordPlayStartTime = recordStart - partStartTime;
            long recordPlayEndTime = recordEnd - partStartTime;
            if (partStartTime > 0L && recordStart != partStartTime)
                recordPlayStartTime = recordPlayStartTime + lyricAdjust;

            if (recordPlayStartTime <= 0L)
                recordPlayStartTime = 0L;

            playDialog.setPlayData(recordPath, recordPlayStartTime, recordPlayEndTime, lyricAdjust, AudioEffectController.getInstance().getVocalVolume(), AudioEffectController.getInstance().getAccompanyVolume(), AudioEffectController.getInstance().getAccompanyTone());
            playDialog.show();
        }
    }

    private void dismissSlideDialog() {
        if ((bottomBar.volumeTipsPopup != null) && (bottomBar.volumeTipsPopup.isShowing())) {
            bottomBar.volumeTipsPopup.dismiss();
        }
    }

    private void dismissVoiceDialog() {
        if ((bottomBar.voiceTipsPopup != null) && (bottomBar.voiceTipsPopup.isShowing())) {
            bottomBar.voiceTipsPopup.dismiss();
        }
    }

    /**
     * Closes overlays and the keep-awake flag and builds the bundle for the play screen: song,
     * invite, game, tags, chorus data, record type, path, rates, range, score and completion.
     */
    private void goToRecordPlay() {
        dismissLoadingDialog();
        dismissAnimationPopup();
        dismissMergeDialog();
        dismissSlideDialog();
        dismissVoiceDialog();
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = new Bundle();
        if (songInfo != null)
            bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
        if (inviteInfo != null)
            bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteInfo);
        if (gameType > 0)
            bundle.putInt(KtvIntent.GAME_TYPE, gameType);
        if (!TextUtils.isEmpty(sourceTagOne))
            bundle.putString(KtvIntent.SOURCE_TAG_ONE, sourceTagOne);
        if (!TextUtils.isEmpty(sourceTagTwo))
            bundle.putString(KtvIntent.SOURCE_TAG_TWO, sourceTagTwo);
        if (fromSource == 3)
            bundle.putInt("come_from", 3);
        if (fromSource == 4)
            bundle.putInt("come_from", 4);
        if (isChorus()) {
            bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
            bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
        }

        bundle.putInt(KtvIntent.RECORD_TYPE, getRecordType());

        bundle.putString(KtvIntent.recordPathKey, recordPath);

        bundle.putFloat(KtvIntent.RECORD_RATE, recordRate);
        bundle.putFloat(KtvIntent.PLAY_RATE, playRate);

        // A patch forwards the source recording's range and snippet flag instead of its own.
        if (hasSourceRecordFile()) {
            bundle.putLong("record_start", partStartTime);
            bundle.putLong("record_end", partEndTime);
            bundle.putInt("isSnippet", snippetFlag);
        } else {
            bundle.putInt("isSnippet", snippetMode);
            bundle.putLong("record_start", recordStart);
            bundle.putLong("record_end", recordEnd);
        }

        if (scorePanel != null) {
            // Collection is paused before the score is read, so it does not change afterwards.
            pauseScoreCollect();
            SongScoreCollectEntity mSongScoreCollectEntity = scorePanel.getScoreCollect();
            bundle.putParcelable(KtvIntent.SCORE_COLLECT, mSongScoreCollectEntity);
        }

        if (hasSong)
            bundle.putBoolean("is_record_complete", isRecordComplete);

        bundle.putInt("isPartlyRecord", partlyRecordFlag);
        // A patch opens the play screen through startFragmentFromRecent; other takes replace this
        // screen.
        if (hasSourceRecordFile()) {
            startFragmentFromRecent(RecordPlayFragment.class, bundle);
        } else {
            replaceFragment(RecordPlayFragment.class, bundle);
        }
    }

    /**
     * 暂停时判断能否停在下一行歌词开头
     **/
    public boolean checkCanResumeSlide() {
        // Decides at pause time whether resume should seek to a lyric row. Before the first row it
        // is true within 4 s; inside a row it is true before the row end; between rows it picks
        // the next row and is true within 4 s of it. Lyrics with one row or fewer only need 4 s of
        // elapsed time.
        long[] currentRowEndBeginTime = new long[2];
        long[] nextRowBeginTime = new long[2];
        long currentTime = KtvSingletonService.getInstance().getPosition() + lyricAdjust;
        boolean canResume;
        if (lyricData != null && lyricData.getWords().length > 1) {
            if (currentTime < firstRowBeginTime) {
                canResume = firstRowBeginTime - currentTime < 4000L;
            } else {
                try {
                    int rowIndex = LyricRowFinder.findRow(lyricData, currentTime, currentRowEndBeginTime, nextRowBeginTime, lyricAdjust);

                    long[][] wordBt = lyricData.getWordBeginTime();

                    if (rowIndex >= wordBt.length)
                        return false;
                    if (wordBt[rowIndex] == null || wordBt[rowIndex].length - 2 < 0)
                        return false;

                    // Caps the row end at the estimate of second-to-last word plus 3 s, the same
                    // estimate refreshCountdown uses.
                    long computeEndTime = currentRowEndBeginTime[1] + wordBt[rowIndex][wordBt[rowIndex].length - 2] + 3000L;
                    if (currentRowEndBeginTime[0] > computeEndTime)
                        currentRowEndBeginTime[0] = computeEndTime;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: at 40000 with row end 42000 and the next row at 45000 the result is
                // true; at 43000 the next row is picked and 45000 - 43000 = 2000 < 4000 gives
                // true.
                if (currentTime < currentRowEndBeginTime[0] && currentTime < nextRowBeginTime[0]) {
                    canResume = true;
                } else if (nextRowBeginTime[0] != 0L && nextRowBeginTime[1] != 0L) {
                    sendScoreTime(currentTime, true);
                    currentRowBeginTime = nextRowBeginTime[0];
                    canResume = nextRowBeginTime[0] - currentTime < 4000L;
                } else {
                    sendScoreTime(currentTime, true);
                    canResume = false;
                }
            }
        } else {
            canResume = currentTime >= 4000L;
        }

        return canResume;
    }

    /**
     * 暂停按钮
     **/
    public void pauseRecord() {
        // Voice-only takes pause the timer and the service; song takes either pause at the exact
        // spot for a later seek or do a plain pause.
        if (!hasSong && countdownTimer != null) {
            countdownTimer.pause();
            KtvSingletonService.getInstance().pausePlay();
            KtvSingletonService.getInstance().pauseRecord();
        } else {
            canResumeSlide = checkCanResumeSlide();
            if (canResumeSlide) {
                KtvSingletonService.getInstance().pauseAt(KtvSingletonService.getInstance().getPosition());
            } else {
                KtvSingletonService.getInstance().pausePlay();
                KtvSingletonService.getInstance().pauseRecord();
            }
        }

        isRecording = false;
        bottomBar.setRecording(false);
        pauseScoreLyric();
    }

    /**
     * 继续按钮
     **/
    private void resumeRecording() {
        // Voice-only takes resume the timer and service. Song takes paused for a seek restart from
        // the chosen row with a 4 s lead-in; otherwise they simply continue.
        if (!hasSong && countdownTimer != null) {
            countdownTimer.resume();
            KtvSingletonService.getInstance().resumePlay();
            KtvSingletonService.getInstance().resumeRecording();
        } else {
            // A resume within 500 ms of the last slide or seek is refused with a toast.
            if (isSlideThrottled) {
                ToastUtils.show(activity, "操作太频繁啦");
                return;
            }
            if (canResumeSlide) {
                isSlideThrottled = true;
                handler.sendEmptyMessageDelayed(MSG_UNLOCK_SLIDE, 500L);

                if (lyricData != null && lyricData.getWords().length > 1) {
                    // The row is used when it is inside the section, or always for a full take; a
                    // pending lyric-swap position overrides it once.
                    if (!isSnippet() && !hasSourceRecordFile() || currentRowBeginTime >= recordStart) {
                        beginTime = currentRowBeginTime;
                        if (pendingSeekPosition != 0L) {
                            beginTime = pendingSeekPosition;
                            pendingSeekPosition = 0L;
                        }
                    } else {
                        beginTime = recordStart;
                    }

                    // A start at or past recordEnd only rescores; otherwise the scorer is pulled
                    // back and the highlighted range moved.
                    if (beginTime >= recordEnd) {
                        handleScoreAfterSlide(beginTime, false);
                    } else {
                        seekScore(beginTime, true);
                        lyricView.setRecordRange((int) beginTime, (int) recordEnd);
                    }
                    resumeRecordWithPosition(beginTime);
                } else {
                    // Without enough lyric rows the take restarts from the current player
                    // position.
                    beginTime = KtvSingletonService.getInstance().getPosition();
                    resumeRecordWithPosition(beginTime);
                }

            } else {
                KtvSingletonService.getInstance().resumePlay();
                KtvSingletonService.getInstance().resumeRecording();
            }
        }

        isRecording = true;

        bottomBar.setRecording(true);

        pauseScoreLyricOnResume();
    }

    /**
     * Resumes scoring on the panel, when it exists.
     */
    private void pauseScoreLyricOnResume() {
        if (scorePanel != null)
            scorePanel.resumeScore();
    }

    /**
     * 继续录制
     **/
    public void continueRecord() {
        resumeRecording();
    }

    /**
     * 注册广播接受者
     **/
    private void registerReceivers() {
        // Headset button commands come as a local broadcast; plug events and outgoing calls come
        // as system broadcasts.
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
        // Priority 1 for the outgoing-call receiver.
        outgoingCallFilter.setPriority(1);
        BroadcastHelper.registerReceiver(outgoingCallReceiver, outgoingCallFilter);
    }

    /**
     * Each receiver is unregistered only once and then nulled.
     */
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

    //接收更换歌词通知
    public void onEventMainThread(LyricIdEvent lyricSelectedEvent) {
        // A lyric picked elsewhere replaces the current one without restarting, and the row at the
        // current position becomes the restart point for the next resume.
        long[] currentEndBegin = new long[2];
        if (songInfo != null) {
            String lyricId = lyricSelectedEvent.getLyricId();
            if (!TextUtils.isEmpty(lyricId)) {
                LogUtil.info("RecordFragment", "onEventMainThread");
                this.lyricId = lyricId;
                String lyricFilePath = SongHelper.buildLyricPath(lyricId);
                loadLyricData(lyricFilePath, true);
            }
            // The adjustment is read again even when no new id came in.
            lyricAdjust = SongHelper.getAdjust(songInfo.getHashKey());
            LyricRowFinder.findRow(lyricData, KtvSingletonService.getInstance().getPosition() + lyricAdjust, currentEndBegin, null, 0L);
            pendingSeekPosition = currentEndBegin[1];
            LogUtil.info("RecordFragment", "lyricAdjust onEventMainThread " + lyricAdjust);
        }
    }

    /** 合唱下载通知 **/
    public void onEventMainThread(DownloadChorusEvent downloadChorusEvent) {
        // Chorus downloads: events for files other than the accompaniment or the partner vocal are
        // ignored, and events while paused are stored but not shown.
        KtvDownloadInfo downloadInfo = downloadChorusEvent.getDownloadInfo();
        if (downloadInfo != null) {
            String downloadFileHash = downloadInfo.getDownloadingInfo().getFileHash();
            if (!FileSizeFormatter.isSameHash(songInfo.getBestHash(), downloadFileHash) && !FileSizeFormatter.isSameHash(vocalOpusHash, downloadFileHash)) {
                return;
            }

            this.downloadInfo = downloadInfo;

            if (isPaused || !isAlive())
                return;

            DownloadState stateNow = downloadInfo.getDownloadingInfo().getState();
            switch (stateNow) {
                case DOWNLOADING:
                    isDownloading = true;
                    updateDownloadProgress(downloadInfo);
                    break;
                case STOPPED:
                    isDownloading = false;
                    showDownloadError(downloadInfo.getErrorCode());
                    break;
                case FAILED:
                    // 下载失败
                    isDownloading = false;
                    ApmManager.getInstance().setResult(ApmDataEnum.CHORUS_DOWNLOAD, false);
                    ApmManager.getInstance().endTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
                    // Chorus error 13 shows the accompaniment-gone dialog instead of a retry.
                    if (isChorus() && downloadInfo.getErrorCode() == 13) {
                        showNotFoundDialog();
                        break;
                    }
                    showDownloadError(downloadInfo.getErrorCode());
                    break;
                case FINISHED:
                    updateDownloadProgress(downloadInfo);
                    // A finished vocal completes setup; a finished accompaniment sets the path and
                    // completes setup only if the vocal was already on disk.
                    if (FileSizeFormatter.isSameHash(vocalOpusHash, downloadFileHash)) {
                        onChorusDownloaded(downloadInfo);
                        break;
                    }
                    PreferenceUtils.putInt("keyNewDownloadSongCount", 0);
                    mp3FilePath = downloadInfo.getFileDownloadInfo().getFilePath();
                    if (hasLocalChorus) {
                        onChorusDownloaded(downloadInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes chorusSongPath from the finished file and loads lyrics a second later on mainHandler.
     */
    private void onChorusDownloaded(KtvDownloadInfo downloadInfo) {
        ApmManager.getInstance().setResult(ApmDataEnum.CHORUS_DOWNLOAD, true);
        ApmManager.getInstance().endTiming(ApmDataEnum.CHORUS_DOWNLOAD, -2L);
        isDownloading = false;
        chorusSongPath = downloadInfo.getFileDownloadInfo().getFilePath();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLyric();
            }
        }, 1000L);
    }

    protected int getRecordType() {
        // First match wins in this order: invite, match, game, chorus, voice-only, star-chorus
        // (song from type 4), section, then normal.
        int ret = RecordType.NORMAL.getValue();
        if (isInvite) {
            ret = RecordType.INVITE_SONG.getValue();
        } else if (isMatch) {
            ret = RecordType.MATCH.getValue();
        } else if (gameType > 0) {
            ret = RecordType.GAME.getValue();
        } else if (isChorus()) {
            ret = RecordType.CHORUS.getValue();
        } else if (!hasSong) {
            ret = RecordType.QINGCHANG.getValue();
        } else if (songInfo != null && songInfo.getFromType() == 4) {
            ret = RecordType.STARCHORUS.getValue();
        } else if (isSnippet()) {
            ret = RecordType.PART_RECORD.getValue();
        }
        return ret;
    }

    public boolean isChorus() {
        // Depends on arguments being set; both presence and a non-null value are required.
        return arguments.containsKey(KtvIntent.CHORUS_OPUS_INFO) && arguments.getParcelable(KtvIntent.CHORUS_OPUS_INFO) != null;
    }

    /** 合唱确定段落信息的回调通知 **/
    public void onEventMainThread(ChorusDepartEvent chorusDepart) {
        // The part picker's answer: the split is applied and the take starts.
        chorusDepartEntities = chorusDepart.departEntities;
        applyChorusDeparts(chorusDepartEntities);

        startRecordingUi();
    }

    /**
     * Turns the chorus split into mute intervals offset by lyricAdjust, creates a default lyric
     * entity from the tags if none exists, and builds recordParam from the current paths, so the
     * files must be on disk first.
     */
    private void applyChorusDeparts(ArrayList<ChorusRecordDepartEntity> departEntities) {
        List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
        List<Interval> recordMuteIntervals = new ArrayList<Interval>();
        List<Section> tags = new ArrayList<Section>();
        ChorusDepartHelper.computeIntervals(departEntities, lyricAdjust, tags, accompany2MuteIntervals, recordMuteIntervals);

        if (chorusLyricEntity == null) {
            chorusLyricEntity = new ChorusLyricEntity();
            chorusLyricEntity.setStatus(0);
            chorusLyricEntity.setTags(tags);
        }

        chorusDepartController.setDepartEntities(departEntities);

        recordParam = chorusDepartController.createRecordParam(recordPath, mp3FilePath, chorusSongPath, accompany2MuteIntervals, recordMuteIntervals);

        slideController.setTopOffset((int) lyricView.getLineHeight() - NetworkUtils.dipToPx(activity, 30.0F));

        chorusDepartController.refresh();
    }

    public void onEventMainThread(CloseRecordEvent event) {
        finish();
    }

    /**
     * Saves range, patch state, song, invite, source and opus; fromTing is saved as false because
     * the song itself is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.print("###onSaveInstanceState");
        outState.putString("recordSourceFile", sourceRecordFile);
        outState.putLong("recordSourceFilePartStartTime", partStartTime);
        outState.putLong("recordSourceFilePartEndTime", partEndTime);
        outState.putLong("recordSourceFileLyricDoneTime", lyricDoneTime);
        outState.putInt("recordSourceFileIsSnippet", snippetFlag);
        outState.putLong("record_start", recordStart);
        outState.putLong("record_end", recordEnd);
        outState.putParcelable(KtvIntent.songInfoKey, songInfo);
        if (inviteInfo != null)
            outState.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteInfo);
        outState.putBoolean("fromTing", false);
        outState.putInt("come_from", fromSource);
        if (chorusOpusInfo != null)
            outState.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fades the invite banner out and slides it up by its height over 750 ms, then sets it to
     * GONE; it does nothing unless the banner is visible.
     */
    private void hideInviteMessage() {
        if (inviteLayout.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -inviteLayout.getHeight());

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(false);
            animationSet.setDuration(750L);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inviteLayout.clearAnimation();
                    inviteLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            inviteLayout.clearAnimation();
            inviteLayout.setAnimation(animationSet);
            animationSet.startNow();
        }
    }

    /**
     * 显示继续弹出窗
     */
    private void showContinueDialog() {
        // The match-mode popup is built fresh unless one is showing; continue only drops its
        // listener, and dismissing it starts the take.
        if (rootView != null
                && (endPopup == null || (!endPopup.isShowing()))) {
            endPopup = new ContinuePopup(activity, true);
            endPopup.setListener(new ContinuePopup.Listener() {
                @Override
                public void onContinue(View v) {
                    if (!isAlive())
                        return;
                    endPopup.setListener((ContinuePopup.Listener) null);
                }
            });
            endPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startRecordingUi();
                }
            });
            endPopup.show(rootView);
        }
    }

    private void dismissContinueDialog() {
        if (endPopup != null && endPopup.isShowing()) {
            endPopup.dismiss();
        }
    }

    /**
     * An outgoing call only records whether the service was in state 5 and updates the bottom bar.
     */
    public class OutgoingCallReceiver extends BroadcastReceiver {
        public OutgoingCallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            wasRecordingBeforeCall = KtvSingletonService.getInstance().getState() == 5;
            if (wasRecordingBeforeCall)
                bottomBar.onCallPaused();
        }
    }

    /**
     * Unplugging (state 0) sends headset state 0 and rechecks the original-vocal warning; plugging
     * in (state 1) sends state 1.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        public HeadsetPlugReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtil.info("RecordFragment", "");
                    KtvSingletonService.getInstance().setHeadsetState(0);
                    if (lyricSearchController != null && lyricSearchController.isOriginalOn())
                        checkOriginalScoreTips(true);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    LogUtil.info("RecordFragment", "");
                    KtvSingletonService.getInstance().setHeadsetState(1);
                }
            }
        }
    }

    /**
     * Both toggle commands pause while recording and otherwise close popups, which resumes if none
     * is open; "pause" and "stop" act only while recording.
     */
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
                        if (isRecording)
                            stopRecordingByUser();
                    }
                } else if (isRecording) {
                    pauseRecord();
                } else {
                    dismissPopups();
                }
            }
        }
    }

    /**
     * The callbacks hold the fragment weakly, so the service does not keep it alive; after it is
     * collected they do nothing.
     */
    public static class HeadsetStateCallback extends StartRecordListener.Callback {

        private WeakReference<RecordFragment> fragmentRef;

        public HeadsetStateCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        /**
         * Tied to the service's start-record event, which refreshes the headset state.
         */
        @Override
        public void onStartRecord() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onHeadsetChanged();
            }
        }
    }

    /**
     * Passes the service's stop event to onPlayerStopped.
     */
    public static class PlayerStopCallback extends PlayControlListener.Callback {

        private WeakReference<RecordFragment> fragmentRef;

        public PlayerStopCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onStop() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerStopped();
            }
        }
    }

    /**
     * Passes each prepare, including those after a pause-and-seek, to onPrepared.
     */
    public static class PreparedCallback extends PreparedListener.Callback {

        private WeakReference<RecordFragment> fragmentRef;

        public PreparedCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPrepared();
            }
        }
    }

    /**
     * Passes playback completion to onRecordFinished.
     */
    public static class RecordFinishCallback extends CompletionListener.Callback {

        private WeakReference<RecordFragment> fragmentRef;

        public RecordFinishCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onCompletion() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordFinished();
            }
        }
    }

    /**
     * Passes the service error codes to onPlayerError.
     */
    public static class PlayerErrorCallback extends ErrorListener.Callback {

        private WeakReference<RecordFragment> fragmentRef;

        public PlayerErrorCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }
}
