/*
 * Lets the user either record a new clip from the microphone (when `path` is empty) or open an
 * existing audio file, then choose a range on a waveform with two markers, preview that range,
 * save it as a file and apply it as a call, message or alarm ring. For the carrier name "unc" it
 * can also go through a chain of network requests that sets the saved clip as a DIY color ring.
 * Work is split between `messageHandler`, which changes views and shows dialogs, and
 * `TaskHandler`, which runs on the looper from `getWorkLooper` and does file parsing and the
 * network requests. The two handlers pass integer command codes to each other. Marker positions
 * are waveform pixels that include `waveformView.leftOffsetPix`, and `waveformView` converts them
 * to milliseconds, seconds and frames. A recording is a 3-second countdown, then PCM appended to a
 * temp file, then conversion to WAV, after which it loads through the same path as a picked file.
 */
package com.zaltatro.ringtone.activity;

import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.dialog.CommonDialog;
import com.zaltatro.ringtone.dialog.PhoneInputDialog;
import com.zaltatro.ringtone.dialog.ProgressDialog2;
import com.zaltatro.ringtone.dialog.RingtoneChoiceDialog;
import com.zaltatro.ringtone.dialog.UncMonthPriceDialog;
import com.zaltatro.ringtone.dialog.VerifyPhoneDialog;
import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.ringtone.model.WaveSelection;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.network.RingtoneUploader;
import com.zaltatro.ringtone.record.AudioRecorder;
import com.zaltatro.ringtone.record.MetadataReader;
import com.zaltatro.ringtone.record.RecordListener;
import com.zaltatro.ringtone.record.RecordPrefs;
import com.zaltatro.ringtone.record.SoundFile;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.CarrierUtils;
import com.zaltatro.ringtone.util.DateUtil;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.setting.RingtoneSettingHelper;
import com.zaltatro.ringtone.widget.LoadingDialog;
import com.zaltatro.ringtone.widget.MarkerView;
import com.zaltatro.ringtone.widget.RecordWavformView;
import com.zaltatro.ringtone.widget.WaveformView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements three listener interfaces so that the recorder, both marker views and the waveform
 * view report straight into this activity. It relies on base-class fields such as `path`,
 * `waveformView`, the marker buttons, the duration preset buttons and `autoCatchEnabled`.
 */
public class KGRecordAndDiyActivity extends KGMusicMakeBaseActivity implements RecordListener, MarkerView.MarkerListener, WaveformView.OnWaveformListener {

	// Messages handled on the UI thread
	private static final int MSG_REFRESH_PROGRESS = 123456;
	/**
	 * These codes are only compared inside `messageHandler`'s switch, so each one only needs to
	 * differ from the other codes in this group.
	 */
	private static final int CMD_FINISH_LOAD = 513;
	private static final int CMD_READ_ERROR = 514;
	private static final int CMD_FINISH_LOAD_SUCCESS = 515;
	private static final int CMD_START_RECORDING = 516;
	private static final int CMD_ON_RECORDING = 517;
	private static final int CMD_STOP_RECORDING = 518;
	private static final int CMD_TIME_UP = 519;
	private static final int CMD_SHOW_LOAFING = 520;
	private static final int CMD_HIDE_LOAFING = 521;
	private static final int CMD_SHOW_SUCCESS_TIP = 528;
	private static final int CMD_SHOW_PHONE_INPUT_DIALOG = 530;
	private static final int CMD_SHOW_MONTHLY_DIALOG = 532;

	// Messages handled by the background task handler
	private static final int CMD_LOAD_SOUNDFILE = 257;
	/**
	 * These codes are only compared inside `TaskHandler`'s switch. `sendPresenterMessage` and
	 * direct `taskHandler` calls deliver them.
	 */
	private static final int CMD_COLOR_OPENED = 258;
	private static final int CMD_OPEN_DIY_RING = 259;
	private static final int CMD_SET_MONTH = 260;
	private static final int CMD_OPEN_COLOR_STATUS = 262;
	private static final int CMD_VERIFY_PHONE = 263;
	private static final int CMD_OPEN_MONTHLY = 264;
	private static final int CMD_CHECK_UNC_MONTHLY = 265;
	private static final int CMD_REPORT_RINGS_FREE = 272;
	private static final int CMD_REPORT_COLOR_RING = 273;
	private static final int CMD_REPORT_DIY_SUCCESS = 274;
	private static final int CMD_REPORT_RINGS_MONTH = 275;

	/**
	 * Set to true when `loadSoundFile` begins. After parsing it decides whether
	 * `CMD_FINISH_LOAD_SUCCESS` is sent or the activity finishes.
	 */
	private boolean mIsLoaded;
	/**
	 * The parsed audio. It stays null until `loadSoundFile` succeeds, and while it is null
	 * `getMaxDuration` returns 0, which makes `canExtendEnd` false.
	 */
	private SoundFile mSoundFile;
	private File mInputFile;
	private String mTitle;
	/**
	 * The shown ring name. `generateOutputPath` overwrites it with the first free "name_N", and
	 * that changed name is used as the dialog title and the saved ring's title.
	 */
	private String ringName;
	/**
	 * The unsuffixed base name fixed in `loadFileInfo`. Output paths are built from it rather than
	 * from `ringName`, so repeated saves give "name_2" and not "name_1_1".
	 */
	private String defaultName;
	/**
	 * Set to ".wav" in `loadFileInfo` whatever the input file's extension is.
	 */
	private String mExtension;
	private String mTempFilePath;
	private Uri mTempUri;
	/**
	 * True while a marker is being moved with the keyboard. `onKeyRelease` and `onFocus` clear it.
	 */
	private boolean mKeyDown;
	private float mDensity;
	private String mSongName;
	private String carrierName;

	private LinearLayout recordLayout;
	private LinearLayout timeAdjustLayout;
	private RecordWavformView recordWave;
	private ImageView recordToggle;
	private ImageView recordReady;
	private TextView countdownText;
	private TextView recordTips;

	private Timer timer;
	private TaskHandler taskHandler;
	private Ringtone mSavedRingtone;
	private LoadingDialog loadingDialog;
	private ConfirmDialog askDialog;
	private CommonDialog commonDialog;
	private PhoneInputDialog phoneInputDialog;
	private Ringtone currentRingtone;
	/**
	 * `isFromDialogSetting` and `isFromPlayer` come from intent extras and only choose which
	 * statistics codes are reported and whether a tip appears before closing.
	 */
	private boolean isFromDialogSetting;
	private boolean isFromPlayer;
	private boolean isRecording;
	/**
	 * Grows by 47 on each timer tick while recording. When it reaches 47470 the timer sends
	 * `CMD_TIME_UP`.
	 */
	private long elapsedTicks;
	/**
	 * Cleared by `checkAndApplySettings` when the color ring option is chosen, so the activity
	 * stays open while the color ring flow runs. Otherwise `applyRingtoneSettings` closes it.
	 */
	private boolean mFinishAfterSetting;

	private int mWidth;
	/**
	 * Frame count of the waveform at the current zoom, in pixels and without `leftOffsetPix`.
	 * `clampGraphPosition` allows up to `mMaxPos + leftOffsetPix`.
	 */
	private int mMaxPos;
	/**
	 * `mStartPos` and `mEndPos` are marker x positions in waveform pixels that include
	 * `leftOffsetPix`. Subtract it to get a time from the start of the audio.
	 */
	private int mStartPos;
	private int durationSeconds;
	private int mEndPos;
	private int mLastDisplayedStartPos;
	private int mLastDisplayedEndPos;
	private int mOffset;
	private int mOffsetGoal;
	private int mFlingVelocity;
	/**
	 * Playback window in milliseconds of the whole file. `mPlayOffsetMsec` is the file time that
	 * the player's own position 0 stands for: it is nonzero only when a byte sub-range of the file
	 * was loaded.
	 */
	private int mPlayStartMsec;
	private int mPlayOffsetMsec;
	private int mPlayEndMsec;
	private MediaPlayer mMediaPlayer;
	/**
	 * Read from preferences on the player-preparing thread. When true, `startPlayback` tries to
	 * load only the bytes of the chosen range.
	 */
	private boolean mCanSeekAccurately;
	private boolean mTouchDragging;
	private float mTouchStart;
	private float mTouchEndStart;
	private int mTouchInitialOffset;
	private int mTouchInitialStartPos;
	private int mTouchInitialEndPos;
	/**
	 * Time of the last waveform touch-down. `waveformTouchEnd` treats a touch shorter than 300 ms
	 * as a tap.
	 */
	private long mWaveformTouchStartMsec;
	private long mSaveStartTime;
	/**
	 * Wall-clock milliseconds since the timer started, shown on screen. It is kept apart from
	 * `elapsedTicks`, which sets the time limit.
	 */
	private long recordElapsedMs;
	private AudioRecorder recorder;
	private RingtoneChoiceDialog settingDialog;

	private boolean mIsPlaying;
	private boolean mIsNewRecord;
	// While a fixed duration is selected, dragging the start marker drags the end marker too
	private boolean mMoveEndWithStart;
	private final SimpleDateFormat timeFormat;
	private int mOffsetGoalNoint;
	private int mOffsetGoalFast;
	private final String mUniqueId;
	/**
	 * Set while `CMD_CHECK_UNC_MONTHLY` runs. `CMD_OPEN_MONTHLY` reads it to choose between
	 * opening only the monthly service and opening the color package first.
	 */
	private boolean isMonthlyOnly;
	/**
	 * The recorder appends raw PCM to `pcmTempPath`. `onRecordFinish` converts that file into
	 * `wavTempPath`, which then becomes the file being edited.
	 */
	private String pcmTempPath = CommonConstants.ROOT_DIR + "/DIYTemp.pcm";
	private String wavTempPath = CommonConstants.ROOT_DIR + "/DIYTemp.wav";

	/**
	 * A Handler built with no looper binds to the thread that creates the activity, the main
	 * thread. It runs `progressUpdater` and the runnables posted from background threads.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Expects `msg.obj` to be a `ProgressDialog2` and `arg1` to be the progress value.
				case MSG_REFRESH_PROGRESS: {
					ProgressDialog2 rf = (ProgressDialog2) msg.obj;
					rf.updateProgress(msg.arg1);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Refreshes the marker time labels and the length text every 100 ms once loading finishes. A
	 * label is rewritten only when its marker moved and the label does not have focus, so the
	 * user's edits are not overwritten.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (mStartPos != mLastDisplayedStartPos
					&& !startText.hasFocus()) {
				// Subtracting `leftOffsetPix` makes the label read 00:00 when the marker sits at
				// the waveform's left edge. Seconds become milliseconds for `SimpleDateFormat`.
				startText.setText(timeFormat.format(pixelsToSeconds(mStartPos - waveformView.leftOffsetPix) * 1000.0));
				mLastDisplayedStartPos = mStartPos;
			}

			if (mEndPos != mLastDisplayedEndPos
					&& !stopText.hasFocus()) {
				stopText.setText(timeFormat.format(pixelsToSeconds(mEndPos - waveformView.leftOffsetPix) * 1000.0));
				mLastDisplayedEndPos = mEndPos;
			}

			updateTimeText(formatDuration(pixelsToSeconds(mEndPos - mStartPos)));

			// Reschedules itself. It stops only through `removeCallbacks` in `onDestroy`.
			uiHandler.postDelayed(KGRecordAndDiyActivity.this.progressUpdater, 100L);
		}
	};

	/**
	 * Positions picked in `RingtoneChoiceDialog`. For "unc", position 0 is the color ring and
	 * call, message and alarm are 1 to 3. For other carriers they are 0 to 2.
	 */
	private List<Integer> mSelectRingTypeList = null;

	/**
	 * Shared by the four one-second step buttons. `OnDown` tells them apart by view id.
	 */
	private final View.OnClickListener OnDownClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OnDown(v);
		}
	};

	/**
	 * The UI-thread handler. Background threads, the timer, the recorder callbacks and
	 * `TaskHandler` all send it messages to change views or show dialogs.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent by `onSoundFileLoaded` after the waveform has its data. It starts the label
				// refresher and pauses and releases any ringtone played by the playback service.
				case CMD_FINISH_LOAD:
					uiHandler.postDelayed(progressUpdater, 100L);
					stopOtherPlayers();
					refreshAfterLoad();
					startMarker.requestFocus();
					break;
				// The text depends on mode. A failed new recording gets the
				// permission-or-too-short message, and a picked file gets the unsupported-file
				// message.
				case CMD_READ_ERROR:
					Exception ee = (Exception) msg.obj;
					if (mIsNewRecord) {
						onError("ReadError", "无录音权限或录音时间过短", ee);
					} else {
						onError("ReadError", getResources().getString(R.string.no_extension_error), ee);
					}
					break;
				// `loadSoundFile` sends this from `taskHandler`'s looper, so the view setup is
				// moved here onto the UI thread.
				case CMD_FINISH_LOAD_SUCCESS:
					initWaveformViews();
					onSoundFileLoaded();
					break;
				// Countdown. `arg1` starts at 3, and each pass shows the number and re-sends
				// itself one second later with one less. At 0 it starts the recorder and timer. So
				// "3" shows at 0 s, "2" at 1 s, "1" at 2 s, and recording begins at 3 s.
				case CMD_START_RECORDING:
					int count = msg.arg1;
					if (count <= 0) {
						recordToggle.setVisibility(View.VISIBLE);
						recordToggle.setImageResource(R.drawable.kg_img_stop_record);
						countdownText.setVisibility(View.GONE);
						recordReady.setVisibility(View.GONE);
						lengthText.setText(formatElapsed(0L));
						recordTips.setText(R.string.record_tip_click_to_stop);
						isRecording = true;
						recorder.start(false);
						startTimer();
					} else {
						countdownText.setText(String.valueOf(count));
						Message message = new Message();
						message.arg1 = --count;
						message.what = CMD_START_RECORDING;
						// Calls the Handler's own `sendMessageDelayed`, so the next count arrives
						// back in this switch.
						sendMessageDelayed(message, 1000L);
					}
					break;
				// Sent by the timer thread about every 47 ms. It is ignored once `isRecording` is
				// false, so a late tick cannot overwrite the text after stopping.
				case CMD_ON_RECORDING:
					if (isRecording) {
						lengthText.setText(formatElapsed(recordElapsedMs));
					}
					break;
				// Reached from `onRecordError` and `onRecordInitFailure`. It tells the user, stops
				// the current recorder and replaces it with a fresh one through `resetRecorder`.
				case CMD_STOP_RECORDING:
					RingtoneUtils.showToast(mContext, "录音失败，请确认已授予录音权限！");
					isRecording = false;
					recorder.stop();
					resetRecorder();
					break;
				// The timer is cancelled first so no more ticks arrive, then the recorder is
				// stopped because the length limit was reached.
				case CMD_TIME_UP:
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					RingtoneUtils.showToastWithDuration(getActivity(), getResources().getString(R.string.diy_sub_toast_timeup), 0);
					recorder.stop();
					break;
				// A new `LoadingDialog` is created each time and replaces the field, so
				// `CMD_HIDE_LOAFING` dismisses only the most recently shown one. A `String` in
				// `obj` becomes its message.
				case CMD_SHOW_LOAFING:
					loadingDialog = new LoadingDialog(getActivity());
					loadingDialog.setCanceledOnTouchOutside(false);
					if (msg.obj != null && msg.obj instanceof String) {
						loadingDialog.showWithMessage((String) msg.obj);
					} else {
						loadingDialog.show();
					}
					break;
				case CMD_HIDE_LOAFING:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				// Used for success and failure texts alike. The message comes from the Bundle
				// built in `showSuccessTip`, and only "tipString" is shown.
				case CMD_SHOW_SUCCESS_TIP:
					if (msg.getData() != null) {
						Bundle bData = msg.getData();
						boolean showRightBtn = bData.getBoolean("needShowRightBtn");
						String tipString = bData.getString("tipString");
						int okBtnId = bData.getInt("okBtnId");
						askDialog = new ConfirmDialog(mContext);
		askDialog.setCancelVisible(false);
						askDialog.setMessage(tipString);
						askDialog.setPositiveText("知道了");
						askDialog.show();
					}
					break;
				// The phone number and code are put in a Bundle as `obj` of a `CMD_VERIFY_PHONE`
				// message for `taskHandler`, after the loading dialog is shown.
				case CMD_SHOW_PHONE_INPUT_DIALOG:
					phoneInputDialog = new PhoneInputDialog(mContext);
					phoneInputDialog.setListener(new PhoneInputDialog.OnPhoneInputListener() {
						@Override
						public void onInput(String phone, String code) {
							Message message = taskHandler.obtainMessage();
							message.what = CMD_VERIFY_PHONE;
							Bundle bundle = new Bundle();
							bundle.putString("phone", phone);
							bundle.putString("code", code);
							message.obj = bundle;
							messageHandler.sendEmptyMessage(CMD_SHOW_LOAFING);
							taskHandler.sendMessage(message);
						}
					});
					phoneInputDialog.show();
					break;
				// `obj` is the Boolean given to `postMessage`, and null counts as false.
				// Confirming the dialog sends `CMD_OPEN_MONTHLY` to `taskHandler`.
				case CMD_SHOW_MONTHLY_DIALOG:
					boolean isMonthFeeOnly = false;
					if (msg.obj != null) {
						isMonthFeeOnly = (Boolean) msg.obj;
					}
					UncMonthPriceDialog openMothlyDialog = new UncMonthPriceDialog(mContext, isMonthFeeOnly);
					openMothlyDialog.setListener(new UncMonthPriceDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							sendPresenterMessage(CMD_OPEN_MONTHLY);
						}
					});
					openMothlyDialog.show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Buttons of `commonDialog`. OK shows the loading dialog and sends `CMD_SET_MONTH` to
	 * `taskHandler` before dismissing, and cancel only dismisses.
	 */
	private View.OnClickListener dialogButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ringtone_common_dialog_btn_cancel) {
				if (commonDialog != null) {
					commonDialog.dismiss();
				}
			} else if (id == R.id.ringtone_common_dialog_btn_ok) {
				messageHandler.sendEmptyMessage(CMD_SHOW_LOAFING);
				taskHandler.sendEmptyMessage(CMD_SET_MONTH);
				if (commonDialog != null) {
					commonDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Registered in `initData` and unregistered in `onDestroy`. A headset "togglepause" command is
	 * ignored until a `MediaPlayer` exists.
	 */
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.action_headset_control".equals(action)) {
				if (mMediaPlayer == null)
					return;
				String command = intent.getStringExtra("command");
				if ("togglepause".equals(command)) {
					onPauseClicked();
				}
			}

			// The pause broadcast acts only while playing, so it never starts playback.
			if ("com.zaltatro.android.music.pause.ringtone.make".equals(action) && mIsPlaying) {
				pausePlayback();
			}
		}
	};

	/**
	 * `mUniqueId` is the text from `DateUtil.currentDateTime` with spaces, hyphens and colons
	 * removed. `mMoveEndWithStart` starts true so that a preset-length range drags as one piece.
	 */
	public KGRecordAndDiyActivity() {
		mIsPlaying = false;
		mIsNewRecord = false;
		mMoveEndWithStart = true;
		timeFormat = new SimpleDateFormat("mm:ss");
		mOffsetGoalNoint = 255;
		mOffsetGoalFast = 255;
		mUniqueId = DateUtil.currentDateTime().replace(" ", "").replace("-", "").replace(":", "");
		isMonthlyOnly = false;
	}

	/**
	 * Finds the record-panel views inside `recordLayout` first, then lets the base class set up
	 * its own views.
	 */
	@Override
	protected void initViews() {
		recordLayout = (LinearLayout) findViewById(R.id.record_layout);
		recordWave = (RecordWavformView) recordLayout.findViewById(R.id.record_wave);
		recordToggle = (ImageView) recordLayout.findViewById(R.id.record_toggle);
		recordReady = (ImageView) recordLayout.findViewById(R.id.recorde_ready);
		countdownText = (TextView) recordLayout.findViewById(R.id.record_countdown);
		recordTips = (TextView) recordLayout.findViewById(R.id.record_tips);
		timeAdjustLayout = (LinearLayout) findViewById(R.id.time_adjust);
		super.initViews();
	}

	/**
	 * `super.initData` runs first because the marker buttons and the other inherited views used
	 * below must already be set. The empty-or-not state of `path` then picks record mode or edit
	 * mode.
	 */
	@Override
	public void initData() {
		super.initData();
		markerButton1.setOnClickListener(OnDownClickListener);
		markerButton3.setOnClickListener(OnDownClickListener);
		markerButton4.setOnClickListener(OnDownClickListener);
		markerButton6.setOnClickListener(OnDownClickListener);

		mTempFilePath = null;
		mTempUri = null;
		mMediaPlayer = null;
		mIsPlaying = false;

		carrierName = CarrierUtils.getCarrierName(getActivity());

		Intent intent = getIntent();
		isFromDialogSetting = intent.getBooleanExtra("isFromDialogSetting", false);

		isFromPlayer = intent.getBooleanExtra("isFromPlayer", false);
		mSongName = intent.getStringExtra("songName");
		// Statistics go out on new threads so the reporting calls do not block the UI thread. The
		// codes differ by entry point: dialog-setting, from player, or the ringtone module.
		if (isFromDialogSetting) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 1, 0);
					if (isFromPlayer) {
						LogUtil.info("make_ring", "isFromPlayer 播放页-开始制作铃声");
						new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 1, 10, 0);
					} else {
						new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 1, 3, 0);
					}
					LogUtil.info("make_ring", "本地-开始制作铃声");
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 1, 0);
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 1, 7, 0);
					LogUtil.info("make_ring", "铃声模块-开始制作铃声");
				}
			}).start();
		}

		mSoundFile = null;
		mKeyDown = false;

		// Created before any `CMD_LOAD_SOUNDFILE` is sent, both here in edit mode and later from
		// `loadRecordedFile`.
		taskHandler = new TaskHandler(getWorkLooper());

		// No input path means record mode. Auto-catch is off, the record panel is shown, and the
		// time-adjust controls stay hidden until a recording is loaded.
		if (TextUtils.isEmpty(path)) {
			mIsNewRecord = true;
			autoCatchEnabled = false;
			lengthText.setText(formatElapsed(0L));
			recorder = new AudioRecorder(pcmTempPath);
			recorder.setListener(this);
			recordToggle.setVisibility(View.VISIBLE);
			countdownText.setVisibility(View.GONE);
			recordReady.setVisibility(View.GONE);
			recordTips.setText(R.string.record_tip_click_to_start);

			// While recording, a click stops the recorder. Otherwise it hides the button and
			// starts the 3-step countdown in `messageHandler`.
			recordToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isRecording) {
						isRecording = false;
						recorder.stop();
						// Disabled so a second tap cannot act before `onRecordFinish` loads the
						// file and enables it again.
						v.setEnabled(false);
					} else {
						recordToggle.setVisibility(View.INVISIBLE);
						recordReady.setVisibility(View.VISIBLE);
						countdownText.setVisibility(View.VISIBLE);
						recordTips.setText(R.string.record_tip_preparing);
						countdownText.setText(String.valueOf(3));
						Message msg = messageHandler.obtainMessage(CMD_START_RECORDING);
						msg.arg1 = 3;
						messageHandler.sendMessage(msg);
					}
				}
			});

			timeAdjustLayout.setVisibility(View.GONE);
			setRecordVisible(true);
		} else {
			timeAdjustLayout.setVisibility(View.VISIBLE);
			mIsNewRecord = false;
			autoCatchEnabled = true;
			setRecordVisible(false);

			loadFileInfo();
			initWaveformViews();
			taskHandler.sendEmptyMessage(CMD_LOAD_SOUNDFILE);
		}

		IntentFilter fliter = new IntentFilter();
		fliter.addAction("com.zaltatro.android.action_headset_control");
		fliter.addAction("com.zaltatro.android.music.pause.ringtone.make");
		BroadcastHelper.register(headsetReceiver, fliter);
		// Lock 7 is released again in `onDestroy`.
		ServiceUtil.acquireLock(7);
	}

	/**
	 * Turns a finished recording into an edit session: the timer is stopped, `path` points at the
	 * WAV, and the same load sequence as edit mode runs.
	 */
	private void loadRecordedFile(String recordedPath) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		path = recordedPath;
		loadFileInfo();
		initWaveformViews();
		setRecordVisible(false);
		taskHandler.sendEmptyMessage(CMD_LOAD_SOUNDFILE);
	}

	/**
	 * Record mode shows the record panel and hides the category layout. Edit mode does the
	 * reverse.
	 */
	private void setRecordVisible(boolean bRecord) {
		recordLayout.setVisibility(bRecord ? View.VISIBLE : View.GONE);
		categoryLayout.setVisibility(bRecord ? View.GONE : View.VISIBLE);
	}

	/**
	 * Makes a fresh `AudioRecorder` on the same PCM path and puts the controls back to the
	 * ready-to-record state, with the toggle enabled again.
	 */
	private void resetRecorder() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		lengthText.setText(formatElapsed(0L));
		recorder = new AudioRecorder(pcmTempPath);
		recorder.setListener(this);
		recordToggle.setVisibility(View.VISIBLE);
		recordToggle.setImageResource(R.drawable.kg_img_record);
		recordToggle.setEnabled(true);
		countdownText.setVisibility(View.GONE);
		recordReady.setVisibility(View.GONE);
		recordTips.setText(R.string.record_tip_click_to_start);
	}

	/**
	 * Pauses and releases the ringtone held by the playback service, so only this screen's player
	 * is heard.
	 */
	private void stopOtherPlayers() {
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		KGRingtonePlaybackServiceUtil.releaseRingtone();
	}

	/**
	 * Releases lock 7, stops an active recording and the timer, stops the player, deletes any temp
	 * file, stops the label refresher and unregisters the receiver, and only then calls
	 * `super.onDestroy`.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.info("Ringdroid", "EditActivity OnDestroy");
		ServiceUtil.releaseLock(7);
		if (recorder != null && recorder.isRecording()) {
			isRecording = false;
			recorder.stop();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mMediaPlayer = null;
		if (mTempFilePath != null) {
			try {
				if (!new MediaFile(mTempFilePath).delete()) {
					showErrorDialogById(new Exception(), R.string.delete_tmp_error);
				}
				getContentResolver().delete(mTempUri, null, null);
			} catch (SecurityException e) {
				showErrorDialogById(e, R.string.delete_tmp_error);
			}
		}
		// Without this, `progressUpdater` would keep rescheduling itself after the activity is
		// gone.
		if (uiHandler != null) {
			uiHandler.removeCallbacks(progressUpdater);
		}
		BroadcastHelper.unregister(headsetReceiver);
		super.onDestroy();
	}

	/**
	 * Space toggles preview from the start marker, because `startPlayback` pauses when already
	 * playing. Back goes through `onBackClick`. Both keys are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_SPACE) {
			startPlayback(mStartPos);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick(null);
		} else {
			return super.onKeyDown(keyCode, msg);
		}
		return true;
	}

	/**
	 * Records the measured width and sets both offsets to zero. After that the display is
	 * refreshed only while playing or while a fling velocity is set.
	 */
	@Override
	public void waveformDraw() {
		mWidth = waveformView.getMeasuredWidth();
		mOffset = 0;
		mOffsetGoal = 0;
		if (mOffsetGoal != mOffset && !mKeyDown) {
			updateDisplay();
		} else if (mIsPlaying) {
			updateDisplay();
		} else if (mFlingVelocity != 0) {
			updateDisplay();
		}
	}

	/**
	 * Saves the touch x, the scroll offset and the time so `waveformTouchEnd` can tell a tap from
	 * a drag.
	 */
	@Override
	public void waveformTouchStart(float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialOffset = mOffset;
		mFlingVelocity = 0;
		mWaveformTouchStartMsec = System.currentTimeMillis();
	}

	@Override
	public void waveformTouchMove(float x) {
	}

	@Override
	public void waveformTouchEnd() {
		mTouchDragging = false;
		mOffsetGoal = mOffset;
		// A short tap seeks (while playing) or starts playback at the tapped position
		if (!(mTouchStart < waveformView.leftOffsetPix) && System.currentTimeMillis() - mWaveformTouchStartMsec < 300L) {
			if (mIsPlaying) {
				// The tapped pixel becomes milliseconds of the file. A tap inside the playing
				// window seeks there, with `mPlayOffsetMsec` subtracted because a sub-range player
				// counts from the window start. A tap outside the window stops playback.
				int seekMsec = waveformView.pixelsToMillisecs((int) (mTouchStart + mOffset - waveformView.leftOffsetPix));
				if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec) {
					mMediaPlayer.seekTo(seekMsec - mPlayOffsetMsec);
				} else {
					stopPlayback();
				}
			} else {
				// Clearing the cursor first matters because `startPlayback` prefers an existing
				// cursor over the position it is given. This way playback starts at the tapped
				// point.
				waveformView.setPlayback(-1);
				startPlayback((int) (mTouchStart + mOffset));
			}
		}
	}

	@Override
	public void onRedraw() {
	}

	/**
	 * Saves both marker positions so `onMove` works from absolute deltas. Grabbing the end marker
	 * unlinks it from the start marker until `onUp`.
	 */
	@Override
	public void onDown(MarkerView marker, float x) {
		mTouchDragging = true;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;
		autoCatchEnabled = false;
		if (marker == startMarker) {
			mTouchStart = x;
			startText.setVisibility(View.VISIBLE);
		} else {
			// While this is false, dragging the start marker no longer carries the end marker
			// along.
			mMoveEndWithStart = false;
			mTouchEndStart = x;
			stopText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves a marker by the finger's distance from its touch-down point. Both markers stay between
	 * `leftOffsetPix` and the end of the file through `clampGraphPosition`.
	 */
	@Override
	public void onMove(MarkerView marker, float x) {
		float delta;
		if (marker == startMarker) {
			LogUtil.info("markerTouchMove", "x=" + x + ";mTouchMarkStart=" + mTouchStart + ";mWaveformView.mLeftOffsetPix=" + waveformView.leftOffsetPix);
			// A finger left of the waveform edge counts as being at the edge. Any move that would
			// put the start before the edge is ignored.
			delta = (x < waveformView.leftOffsetPix ? waveformView.leftOffsetPix : x) - mTouchStart;
			if (mStartPos + delta < waveformView.leftOffsetPix) {
				return;
			}
			startText.setVisibility(View.VISIBLE);
			mStartPos = clampGraphPosition((int) (mTouchInitialStartPos + delta));
			// With a preset length selected and linking on, the end moves by the same delta so the
			// length is kept, for example start 100 and end 400 with a delta of 50 become 150 and
			// 450. Once the end reaches the file's length the presets are deselected.
			if (mMoveEndWithStart && (duration30Button.isSelected() || duration40Button.isSelected() || duration50Button.isSelected())) {
				mEndPos = clampGraphPosition((int) (mTouchInitialEndPos + delta));
				if (waveformView.pixelsToMillisecs(mEndPos - waveformView.leftOffsetPix) >= getMaxDuration()) {
					duration30Button.setSelected(false);
					duration40Button.setSelected(false);
					duration50Button.setSelected(false);
					onSkinColorChanged();
				}
			}
		} else {
			delta = x - mTouchEndStart;
			stopText.setVisibility(View.VISIBLE);
			mEndPos = clampGraphPosition((int) (mTouchInitialEndPos + delta));
		}
		// An end dragged past the start is pulled back onto it, giving an empty selection instead
		// of a reversed one.
		if (mEndPos < mStartPos) {
			mEndPos = mStartPos;
		}
		updateDisplay();
	}

	/**
	 * Releasing the start marker turns auto-catch off and stops preview. Releasing the end marker
	 * switches to custom length and links the markers again.
	 */
	@Override
	public void onUp(MarkerView marker) {
		mTouchDragging = false;
		if (marker == startMarker) {
			startText.setVisibility(View.INVISIBLE);
			setOffsetGoalStart();
			autoCatchButton.setSelected(false);
			stopPlayback();
		} else {
			stopText.setVisibility(View.INVISIBLE);
			setMarkerStates(true);
			setOffsetGoalEnd();
			mMoveEndWithStart = true;
		}
	}

	/**
	 * Key movement by `velocity` pixels. Moving the start marker shifts the end by the distance
	 * the start really moved after clamping, which keeps the length. For example, a start 5 pixels
	 * from the edge with velocity 10 moves both by 5.
	 */
	@Override
	public void onKeyLeft(MarkerView marker, int velocity) {
		mKeyDown = true;
		if (marker == startMarker) {
			int saveStart = mStartPos;
			mStartPos = clampGraphPosition(mStartPos - velocity);
			mEndPos = clampGraphPosition(mEndPos - (saveStart - mStartPos));
			setOffsetGoalStart();
		}
		// With an empty selection both markers move left together. Otherwise only the end moves.
		if (marker == endMarker) {
			if (mEndPos == mStartPos) {
				mStartPos = clampGraphPosition(mStartPos - velocity);
				mEndPos = mStartPos;
			} else {
				mEndPos = clampGraphPosition(mEndPos - velocity);
			}
			setOffsetGoalEnd();
		}
		updateDisplay();
	}

	/**
	 * The mirror of `onKeyLeft`. Positions are capped at `mMaxPos` directly, and the end marker
	 * follows the start by the distance the start actually moved.
	 */
	@Override
	public void onKeyRight(MarkerView marker, int velocity) {
		mKeyDown = true;
		if (marker == startMarker) {
			int saveStart = mStartPos;
			mStartPos += velocity;
			if (mStartPos > mMaxPos) {
				mStartPos = mMaxPos;
			}
			mEndPos += mStartPos - saveStart;
			if (mEndPos > mMaxPos) {
				mEndPos = mMaxPos;
			}
			setOffsetGoalStart();
		}
		if (marker == endMarker) {
			mEndPos += velocity;
			if (mEndPos > mMaxPos) {
				mEndPos = mMaxPos;
			}
			setOffsetGoalEnd();
		}
		updateDisplay();
	}

	@Override
	public void onCenter(MarkerView marker) {
	}

	@Override
	public void onKeyRelease() {
		mKeyDown = false;
		updateDisplay();
	}

	/**
	 * Computes the scroll target for the focused marker without redrawing, then redraws 100 ms
	 * later on the UI handler.
	 */
	@Override
	public void onFocus(MarkerView marker) {
		mKeyDown = false;
		if (marker == startMarker) {
			setOffsetGoalStartNoUpdate();
		} else {
			setOffsetGoalEndNoUpdate();
		}
		// The redraw is posted, not done now, so it happens after the focus change has been
		// handled.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateDisplay();
			}
		}, 100L);
	}

	/**
	 * Runs twice in edit mode: once before parsing, when `mSoundFile` is null and `mMaxPos` stays
	 * 0, and again on `CMD_FINISH_LOAD_SUCCESS`. Setting the last-shown positions to -1 forces
	 * `progressUpdater` to rewrite both labels.
	 */
	private void initWaveformViews() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mDensity = metrics.density;

		updatePlayButton();

		waveformView = (WaveformView) findViewById(R.id.waveform);
		waveformView.setListener(this);

		mMaxPos = 0;
		mLastDisplayedStartPos = -1;
		mLastDisplayedEndPos = -1;

		// Only a parsed file gives the waveform data and a real frame count for `mMaxPos`.
		if (mSoundFile != null) {
			waveformView.setSoundFile(mSoundFile);
			waveformView.setDensity(mDensity);
			mMaxPos = waveformView.getFrameCount();
		}

		startMarker = (MarkerView) findViewById(R.id.startmarker);
		startMarker.setListener(this);
		startMarker.setFocusable(true);
		startMarker.setFocusableInTouchMode(true);

		endMarker = (MarkerView) findViewById(R.id.endmarker);
		endMarker.setListener(this);
		endMarker.setFocusable(true);
		endMarker.setFocusableInTouchMode(true);

		// The 30-second preset starts selected, so `updateTimeText` and `formatDuration` report 30
		// s until another mode is chosen.
		duration30Button.setSelected(true);

		updateDisplay();
	}

	/**
	 * Sets up the input file and names. The ring name is the "songName" extra when given, and the
	 * default DIY name otherwise. A new recording never shows the name field.
	 */
	private void loadFileInfo() {
		mInputFile = new MediaFile(path);

		// record.SoundFile saves the chosen range as WAV, whatever it read (a cut mp3 too)
		mExtension = ".wav";
		if (path.length() > 4) {
		}
		MetadataReader metadataReader = new MetadataReader(this, path);
		if (mSongName != null) {
			ringName = mSongName;

			if (!mIsNewRecord) {
				nameText.setText(mSongName);
				nameText.setVisibility(View.VISIBLE);
			}
		} else {
			ringName = mContext.getResources().getString(R.string.diy_make_music_default_name);
		}
		defaultName = ringName;

		getTitleBar().setTitle(mContext.getResources().getString(R.string.diy_make_music));

		mTitle = metadataReader.title;
	}

	/**
	 * Runs where `CMD_LOAD_SOUNDFILE` is handled. It prepares a `MediaPlayer` on a separate thread
	 * while this one parses the file into `mSoundFile`.
	 */
	private void loadSoundFile() {
		mSaveStartTime = System.currentTimeMillis();
		mIsLoaded = true;
		mCanSeekAccurately = false;

		// `mMediaPlayer` is assigned only after `prepare` returns. Until then, and for good after
		// an `IOException`, it stays null and `startPlayback` does nothing.
		new Thread() {
			@Override
			public void run() {
				mCanSeekAccurately = RecordPrefs.readFlag(getPreferences(0));

				// Load the sound file into a pre-created MediaPlayer.
				try {
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(mInputFile.getAbsolutePath());
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.prepare();
					mMediaPlayer = player;
				} catch (IOException e) {
				}
			}
		}.start();

		try {
			// A null result means the format was not recognised. The error text names the last
			// dot-separated part of the file name: "a.b.ogg" names "ogg", and a name without a dot
			// gets the no-extension message.
			mSoundFile = SoundFile.create(mInputFile.getAbsolutePath(), null);
			if (mSoundFile == null) {
				String name = mInputFile.getName().toLowerCase();
				String[] components = name.split("\\.");
				String err;
				if (components.length < 2) {
					err = getResources().getString(R.string.no_extension_error);
				} else {
					err = "暂不支持" + components[components.length - 1] + "格式,请重新选择";
				}
				Message message = new Message();
				message.what = CMD_READ_ERROR;
				message.obj = new Exception(err);
				// Sent to the UI handler as `CMD_READ_ERROR`, which shows the error dialog.
				sendMessageSafely(message);
				return;
			}
		} catch (final Exception e) {
			Message message = new Message();
			message.what = CMD_READ_ERROR;
			message.obj = e;
			sendMessageSafely(message);
			return;
		}
		// Success moves on to `onSoundFileLoaded` on the UI thread through
		// `CMD_FINISH_LOAD_SUCCESS`.
		if (mIsLoaded) {
			Message message = new Message();
			message.what = CMD_FINISH_LOAD_SUCCESS;
			sendMessageSafely(message);
		} else {
			finish();
		}
	}

	/**
	 * Hands the parsed file to the waveform and resets the drag and scroll state. A new recording
	 * selects everything, and a picked file gets the auto-caught loudest section.
	 * `CMD_FINISH_LOAD` is sent last.
	 */
	private void onSoundFileLoaded() {
		waveformView.setSoundFile(mSoundFile);
		waveformView.setDensity(mDensity);
		mMaxPos = waveformView.getFrameCount();
		mLastDisplayedStartPos = -1;
		mLastDisplayedEndPos = -1;

		mTouchDragging = false;

		mOffset = 0;
		mOffsetGoal = 0;
		mFlingVelocity = 0;
		if (mIsNewRecord) {
			selectAll();
		} else {
			onAutoCatch();
		}
		autoCatchButton.setSelected(true);
		updateDisplay();
		Message msg = new Message();
		msg.what = CMD_FINISH_LOAD;
		sendMessageSafely(msg);
	}

	/** Once the file is loaded and shown: the zoom buttons and the range as they now stand. */
	private void refreshAfterLoad() {
		updateZoomButtons();
		updateDisplay();
	}

	/**
	 * Synchronized with the playback methods that it calls and that call it. It moves the play
	 * cursor, stops at the window end, positions both markers and labels, and enables the buttons
	 * that depend on the selection.
	 */
	private synchronized void updateDisplay() {
		if (mIsPlaying) {
			// Player time plus `mPlayOffsetMsec` gives the file time. For example, with offset
			// 10000 and player at 2500, `now` is 12500, and if `mPlayEndMsec` is 12000 playback is
			// paused and the cursor cleared.
			int now = mMediaPlayer.getCurrentPosition() + mPlayOffsetMsec;
			int frames = waveformView.millisecsToPixels(now) + waveformView.leftOffsetPix;
			waveformView.setPlayback(frames);

			if (now >= mPlayEndMsec) {
				waveformView.setPlayback(-1);
				pausePlayback();
			}
		}

		waveformView.setRange(mStartPos, mEndPos, mOffset);
		waveformView.invalidate();

		startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + pixelsToSeconds(mStartPos));
		endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + pixelsToSeconds(mEndPos));

		// Each marker is centred on its position, minus the scroll offset. A start at 200 with
		// offset 0 and a 40-pixel-wide marker gets a left margin of 180.
		int startX = mStartPos - mOffset - startMarker.getMeasuredWidth() / 2;
		int endX = mEndPos - mOffset - endMarker.getMeasuredWidth() / 2;
		RelativeLayout.LayoutParams startLarams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		startLarams.leftMargin = startX;
		startMarker.setLayoutParams(startLarams);
		RelativeLayout.LayoutParams endLarams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		endLarams.leftMargin = endX;
		endMarker.setLayoutParams(endLarams);

		// Both time labels sit 12 dp above the waveform's vertical middle.
		int nTextViewY = waveformView.getMeasuredHeight() / 2 + RingtoneUtils.dpToPx(mContext, 12.0F);
		RelativeLayout.LayoutParams nParams = (RelativeLayout.LayoutParams) startText.getLayoutParams();
		nParams.bottomMargin = nTextViewY;
		startText.setLayoutParams(nParams);

		RelativeLayout.LayoutParams nParams2 = (RelativeLayout.LayoutParams) stopText.getLayoutParams();
		nParams2.bottomMargin = nTextViewY;
		stopText.setLayoutParams(nParams2);

		// Play dims to alpha 100 only when the selection is empty and nothing is playing. The two
		// inward step buttons (start right, end left) work only on a non-empty range.
		if (!isEmptySelection()) {
			if (!mIsPlaying) {
				pauseButton.setAlpha(255);
			}
			markerButton3.setEnabled(true);
			markerButton4.setEnabled(true);
		} else {
			if (mIsPlaying) {
				pauseButton.setAlpha(255);
			} else {
				pauseButton.setAlpha(100);
			}
			markerButton3.setEnabled(false);
			markerButton4.setEnabled(false);
		}

		if (!isStartMovable()) {
			markerButton1.setEnabled(false);
		} else {
			markerButton1.setEnabled(true);
		}
		if (!canExtendEnd()) {
			markerButton6.setEnabled(false);
		} else {
			markerButton6.setEnabled(true);
		}
		if (isEmptySelection()) {
			endMarker.setVisibility(View.INVISIBLE);
		} else {
			endMarker.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when the start marker is strictly right of the waveform's left edge, so the
	 * start-left button is disabled at 0 s.
	 */
	private Boolean isStartMovable() {
		if (mStartPos - waveformView.leftOffsetPix <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * False once the end marker is at or past the file's full length, when there is no waveform
	 * yet, or if the conversion throws. This disables the end-right button.
	 */
	private Boolean canExtendEnd() {
		Boolean canAddTime;
		try {
			if (waveformView == null) {
				canAddTime = false;
			} else if (waveformView.pixelsToMillisecs(mEndPos - waveformView.leftOffsetPix) >= getMaxDuration()) {
				canAddTime = false;
			} else {
				canAddTime = true;
			}
		} catch (Exception e) {
			canAddTime = false;
		}
		return canAddTime;
	}

	/**
	 * The file's full length in milliseconds, from the waveform frame count at the current zoom.
	 * It is 0 before a file is parsed.
	 */
	private long getMaxDuration() {
		if (mSoundFile == null || waveformView == null) {
			return 0L;
		}
		return waveformView.pixelsToMillisecs(waveformView.getFrameCount());
	}

	/**
	 * Equal positions count as empty, and so does an end before the start.
	 */
	private Boolean isEmptySelection() {
		if (mEndPos > mStartPos) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A selected preset shows its fixed 30, 40 or 50 s. Otherwise the measured text passed in is
	 * shown.
	 */
	private void updateTimeText(String textShow) {
		if (duration30Button.isSelected()) {
			lengthText.setText(formatDuration(30.00));
		} else if (duration40Button.isSelected()) {
			lengthText.setText(formatDuration(40.00));
		} else if (duration50Button.isSelected()) {
			lengthText.setText(formatDuration(50.00));
		} else {
			lengthText.setText(textShow);
		}
	}

	private void updatePlayButton() {
		if (mIsPlaying) {
			pauseButton.setImageResource(R.drawable.ring_pause_make_selecter);
		} else {
			pauseButton.setImageResource(R.drawable.ring_play_make_selecter);
		}
	}

	/**
	 * Keeps a position within `[leftOffsetPix, mMaxPos + leftOffsetPix]`. With an offset of 20 and
	 * `mMaxPos` of 500, -5 becomes 20 and 530 becomes 520.
	 */
	private int clampGraphPosition(int position) {
		if (position < waveformView.leftOffsetPix) {
			position = waveformView.leftOffsetPix;
		} else if (position > mMaxPos + waveformView.leftOffsetPix) {
			position = mMaxPos + waveformView.leftOffsetPix;
		}
		return position;
	}

	private void setOffsetGoalStart() {
		setOffsetGoal(mStartPos - mWidth / 2);
	}

	private void setOffsetGoalStartNoUpdate() {
		setOffsetGoalNoUpdate(mStartPos - mWidth / 2);
	}

	private void setOffsetGoalEnd() {
		setOffsetGoal(mEndPos - mWidth / 2);
	}

	private void setOffsetGoalEndNoUpdate() {
		setOffsetGoalNoUpdate(mEndPos - mWidth / 2);
	}

	private void setOffsetGoal(int offset) {
		updateDisplay();
	}

	/**
	 * Centres the view on a position, limited to the range 0 to `mMaxPos - mWidth/2`, and left
	 * alone while a drag is active. For example, with width 400 and `mMaxPos` 1000, a target of
	 * 900 is reduced to 800.
	 */
	private void setOffsetGoalNoUpdate(int offset) {
		if (!mTouchDragging) {
			mOffsetGoal = offset;
			if (mOffsetGoal + mWidth / 2 > mMaxPos) {
				mOffsetGoal = mMaxPos - mWidth / 2;
			}
			if (mOffsetGoal < 0) {
				mOffsetGoal = 0;
			}
		}
	}

	/**
	 * Negative input gives "". A preset replaces the measured seconds. The result is stored in
	 * `durationSeconds`, which `saveRingtone` later stores as the ring's duration.
	 */
	private String formatDuration(double dSeconds) {
		String s;
		if (dSeconds < 0.0) {
			s = "";
		} else {
			if (duration30Button.isSelected()) {
				dSeconds = 30.0;
			} else if (duration40Button.isSelected()) {
				dSeconds = 40.0;
			} else if (duration50Button.isSelected()) {
				dSeconds = 50.0;
			}
			// Rounds up to whole seconds, then takes one off for new recordings when above 1. A
			// 12.3 s range becomes 13, or 12 for a recording, and 1 s stays 1.
			int integerSecs = (int) Math.ceil(dSeconds);
			if (integerSecs > 1 && mIsNewRecord) {
				integerSecs--;
			}
			durationSeconds = integerSecs;
			String strOutput = "";
			s = autoCatchEnabled ? strOutput + "已智能截曲" + integerSecs + "秒"
					: strOutput + "已截曲" + integerSecs + "秒";
		}
		return s;
	}

	/**
	 * Converts waveform pixels to seconds rounded to two decimals. Negative results become 0. Any
	 * failure shows the read-error dialog and returns 0.
	 */
	private double pixelsToSeconds(int x) {
		double time = 0.0;
		try {
			if (waveformView != null && waveformView.isInitialized()) {
				double ds = waveformView.pixelsToSeconds(x);
				if (ds < 0.0) {
					ds = 0.0;
				}
				String afterStr = formatDecimal(Math.abs(ds)).replace("", "");
				// Round-trips through `formatDecimal`'s text, so 3.456 s becomes "3.46" and then
				// 3.46.
				time = Double.parseDouble(afterStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError("ReadError", getResources().getText(R.string.read_error) + "错误", e);
		}
		return time;
	}

	/**
	 * Formats a non-negative value with two decimals, rounding the hundredths half up. For
	 * example, 1.05 gives "1.05", and 2.996 gives a fraction of 100, which carries into "3.00".
	 */
	private String formatDecimal(double x) {
		int xWhole = (int) x;
		int xFrac = (int) (100 * (x - xWhole) + 0.5);

		if (xFrac >= 100) {
			xWhole++; //Round up
			xFrac -= 100; //Now we need the remainder after the round up
			if (xFrac < 10) {
				xFrac *= 10; //we need a fraction that is 2 digits long
			}
		}

		// A fraction under 10 needs the leading zero, so 7 hundredths print as ".07".
		if (xFrac < 10)
			return xWhole + ".0" + xFrac;
		else
			return xWhole + "." + xFrac;
	}

	/**
	 * Pauses but keeps the waveform cursor, so the next `startPlayback` resumes from that cursor.
	 */
	private synchronized void pausePlayback() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mIsPlaying = false;
		updateDisplay();
		updatePlayButton();
	}

	/**
	 * Unlike `pausePlayback`, this clears the cursor to -1, so the next start uses the position
	 * passed in.
	 */
	private synchronized void stopPlayback() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		waveformView.setPlayback(-1);
		mIsPlaying = false;
		updateDisplay();
		updatePlayButton();
	}

	/**
	 * Toggles preview. When not playing and a player exists, it works out a window, loads the
	 * range or the whole file, seeks, and starts. Any exception reports a failure and shows the
	 * play-error dialog.
	 */
	private synchronized void startPlayback(int startPosition) {
		if (mIsPlaying) {
			pausePlayback();
		} else if (mMediaPlayer != null) {
			stopOtherPlayers();
			try {
				new Thread() {
					@Override
					public void run() {
						new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 2, 0);
					}
				}.start();
				// An existing cursor (above 0) wins over `startPosition`, which makes pause and
				// play resume in place.
				if (waveformView.getPlayback() > 0) {
					mPlayStartMsec = waveformView.pixelsToMillisecs(waveformView.getPlayback() - waveformView.leftOffsetPix);
					startPosition = waveformView.getPlayback();
				} else {
					mPlayStartMsec = waveformView.pixelsToMillisecs(startPosition - waveformView.leftOffsetPix);
				}

				// Starting before the selection plays up to the start marker. Starting after it
				// plays to the end of the file. Starting inside it plays to the end marker.
				if (startPosition < mStartPos) {
					mPlayEndMsec = waveformView.pixelsToMillisecs(mStartPos - waveformView.leftOffsetPix);
				} else if (startPosition > mEndPos) {
					mPlayEndMsec = waveformView.pixelsToMillisecs(mMaxPos);
				} else {
					mPlayEndMsec = waveformView.pixelsToMillisecs(mEndPos - waveformView.leftOffsetPix);
				}

				// Reset to 0 so that only a successful sub-range load below marks the player as
				// starting mid-file.
				mPlayOffsetMsec = 0;

				int startFrame = waveformView.secondsToFrames(mPlayStartMsec * 0.001);
				int endFrame = waveformView.secondsToFrames(mPlayEndMsec * 0.001);
				int startByte = mSoundFile.frameToByte(startFrame);
				int endByte = mSoundFile.frameToByte(endFrame);
				// Accurate seek plays only the bytes of the window, so the player's time 0 is
				// `mPlayStartMsec`. Negative byte offsets from `frameToByte` skip this and keep
				// the whole file.
				if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
					try {
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						FileInputStream subsetInputStream = new FileInputStream(
								mInputFile.getAbsolutePath());
						mMediaPlayer.setDataSource(subsetInputStream.getFD(),
								startByte, endByte - startByte);
						mMediaPlayer.prepare();
						mPlayOffsetMsec = mPlayStartMsec;
					} catch (Exception e) {
						// If the sub-range load fails, the player is reloaded with the whole file
						// and offset 0, and the failure is reported under code 100302 with status
						// 0.
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mMediaPlayer.setDataSource(mInputFile.getAbsolutePath());
						mMediaPlayer.prepare();
						mPlayOffsetMsec = 0;
						new RingtoneDataLoader().report(this, 100302, 0, e.toString());
					}
				}

				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public synchronized void onCompletion(MediaPlayer arg0) {
						stopPlayback();
					}
				});
				mIsPlaying = true;

				// A whole-file player has to be moved to the window start. A sub-range player
				// already begins there.
				if (mPlayOffsetMsec == 0) {
					mMediaPlayer.seekTo(mPlayStartMsec);
				}
				// Acquired again on each start, with the same id 7 used in `initData` and
				// `onDestroy`.
				ServiceUtil.acquireLock(7);
				mMediaPlayer.start();
				updateDisplay();
				updatePlayButton();

				new RingtoneDataLoader().report(this, 100302, 1, null);

			} catch (final Exception e) {
				new RingtoneDataLoader().report(this, 100302, 0, e.toString());
				showErrorDialogById(e, R.string.play_error);
			}
		}
	}

	/**
	 * With an exception it logs the stack and sets `RESULT_CANCELED`. Without one it logs as
	 * success. In both cases the dialog's only button finishes the activity, and no dialog is
	 * shown while finishing.
	 */
	private void showErrorDialog(Exception e, CharSequence text) {
		if (e != null) {
			LogUtil.error("Ringdroid", "Error: " + text);
			LogUtil.error("Ringdroid", stackTraceToString(e));
			getResources().getText(R.string.alert_title_failure);
			setResult(RESULT_CANCELED, new Intent());
		} else {
			LogUtil.info("Ringdroid", "Success: " + text);
			getResources().getText(R.string.alert_title_success);
		}

		if (!isFinishing()) {
			ConfirmDialog mAskDialog = new ConfirmDialog(this);
		mAskDialog.setCancelVisible(false);
			mAskDialog.setMessage(text);
			mAskDialog.setPositiveText("知道了");
			mAskDialog.setCanceledOnTouchOutside(false);
			mAskDialog.setOnDialogClickListener(new DialogCallback() {
				public void onPositiveClick() {
					closeActivity();
				}

				public void onOptionClick(DialogOption row) {
				}

				public void onNegativeClick() {
				}
			});

			mAskDialog.show();
		}
	}

	private void showErrorDialogById(Exception e, int messageId) {
		showErrorDialog(e, getResources().getText(messageId));
	}

	/**
	 * Tries "title_1" to "title_200" plus the extension in the ring folder and keeps the first
	 * that does not exist, renaming `ringName` to match. With _1 and _2 taken, "MyRing" gives
	 * "MyRing_3.wav". If all 200 exist, the _200 path is returned and `ringName` is left as it
	 * was.
	 */
	private String generateOutputPath(CharSequence title, String extension) {
		File dir = new MediaFile(CommonConstants.RING_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filename = title.toString();
		String path = null;
		// The folder is created first, so the `exists` checks below test real paths.
		for (int i = 0; i < 200; i++) {
			path = dir.getAbsolutePath() + "/" + filename + "_" + String.valueOf(i + 1) + extension;
			if (!new MediaFile(path).exists()) {
				ringName = filename + "_" + String.valueOf(i + 1);
				break;
			}
		}
		return path;
	}

	/**
	 * Checks the SD card, free space and the output path, converts the marker range to frames,
	 * then writes the range on a new thread. Storage problems give a toast and return before the
	 * loading dialog appears.
	 */
	private void saveRingtone(final String outPath, final CharSequence title, Boolean download) {
		if (!NetworkUtils.isSdcardExist()) {
			RingtoneUtils.showToast(getBaseContext(), getResources()
					.getString(R.string.no_sdcard));
			return;
		} else if (!NetworkUtils.hasFreeSpace()) {
			RingtoneUtils.showToast(getBaseContext(), getResources()
					.getString(R.string.no_size));
			return;
		}
		if (outPath == null) {
			showErrorDialogById(new Exception(), R.string.no_unique_filename);
			return;
		}

		// Subtracting `leftOffsetPix` turns marker pixels into times from the start of the audio,
		// which `secondsToFrames` then maps to sound-file frames.
		double startTime = waveformView.pixelsToSeconds(mStartPos - waveformView.leftOffsetPix);
		double endTime = waveformView.pixelsToSeconds(mEndPos - waveformView.leftOffsetPix);

		final int startFrame = waveformView.secondsToFrames(startTime);
		final int endFrame = waveformView.secondsToFrames(endTime);
		// Copied now on the UI thread, so the saved duration matches the range shown when saving
		// began.
		final int duration = durationSeconds;

		mSaveStartTime = System.currentTimeMillis();

		Message saveMessage = messageHandler.obtainMessage();
		saveMessage.what = CMD_SHOW_LOAFING;
		saveMessage.obj = "设置中...";
		messageHandler.sendMessage(saveMessage);
		// Save the sound file in a background thread
		Thread thread = new Thread() {
			@Override
			public void run() {
				final File outFile = new MediaFile(outPath);
				try {
					// Fades are applied only when at least one of the base class's fade flags is
					// set.
					if (!fadeInEnabled && !fadeOutEnabled) {
						mSoundFile.saveSegment(outFile, startFrame, endFrame - startFrame);
					} else {
						mSoundFile.saveSegmentWithEffects(outFile, startFrame, endFrame - startFrame, fadeInEnabled, fadeOutEnabled);
					}
					// Re-parses the written file. An exception here is reported as a write
					// failure, the same as one from saving.
					SoundFile.create(outPath, null);
				} catch (Exception e) {
					messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
					final CharSequence errorMessage;
					final Exception finalException;
					// For a full disk the exception is passed as null, so `showErrorDialog` does
					// not set `RESULT_CANCELED`.
					if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
						errorMessage = getResources().getText(R.string.no_size);
						finalException = null;
					} else {
						errorMessage = getResources().getText(R.string.write_error);
						finalException = e;
					}
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							onError("WriteError", errorMessage, finalException);
						}
					};
					uiHandler.post(runnable);
					return;
				}
				// For "unc" the saved file is converted again, and `convertToWav` hides the
				// loading dialog and calls `onRingtoneSaved` itself.
				if (CarrierUtils.getCarrierName(mContext).equals("unc")) {
					convertToWav(outPath, duration);
					return;
				}
				// `onRingtoneSaved` shows dialogs and touches views, so it is posted to the UI
				// thread.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						onRingtoneSaved(ringName, outPath, duration, true);
					}
				});

				messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
			}
		};
		thread.start();
	}

	/**
	 * Converts through `PlayController`'s native code into the ringtone folder as "ringName.wav".
	 * The completion callback posts `onRingtoneSaved` with the converted path, and the error
	 * callback hides loading and shows a toast. If the native libraries fail to load it only logs.
	 */
	private void convertToWav(String filePath, final int duration) {
		if (!PlayController.loadLibs()) {
			LogUtil.info("conv-ringtone", "initPlayer fail");
			return;
		}
		File dir = new MediaFile(CommonConstants.RINGTONE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Uses `ringName` as `generateOutputPath` left it, so the converted file carries the same
		// "_N" name.
		final String destPath = CommonConstants.RINGTONE_DIR + ringName + ".wav";

		PlayController mController = new PlayController(getActivity());
		mController.setOnStartConvertListener(new PlayController.OnStartConvertListener() {
			public void onStartConvert(PlayController pc) {
				LogUtil.info("conv-ringtone", "convertToAlaw start-----------");
			}
		});

		mController.setOnConvertCompletionListener(new PlayController.OnConvertCompletionListener() {
			public void onCompletion(PlayController mp) {
				LogUtil.info("conv-ringtone", "convertToAlaw completed-----------");
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
						onRingtoneSaved(ringName, destPath, duration, true);
					}
				};
				uiHandler.post(runnable);
			}
		});

		mController.setOnErrorListener(new PlayController.OnErrorListener() {
			public void onError(PlayController pc, int what, int extra) {
				messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
				RingtoneUtils.showToastWithDuration(getActivity(), "保存文件失败", 0);
			}
		});
		if (mController != null) {
			mController.startConvert(filePath, destPath);
		}
	}

	/**
	 * A missing output returns quietly. A file of 512 bytes or less, such as a 400-byte file, is
	 * deleted and a too-small tip is shown. Otherwise the ring is recorded in the database, the
	 * chosen settings are applied, and a completion statistic is reported by entry point.
	 */
	private void onRingtoneSaved(final CharSequence title, String outPath, int duration, Boolean download) {
		File outFile = new MediaFile(outPath);
		if (!outFile.exists()) {
			return;
		}
		if (outFile.length() <= 512L) {
			outFile.delete();
			ConfirmDialog mAskDialog = new ConfirmDialog(this);
		mAskDialog.setCancelVisible(false);
			mAskDialog.setMessage(R.string.too_small_error);
			mAskDialog.show();
			return;
		}

		if (download) {
			// The id is built from year, month, day, hour, minute and second.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			final String id = dateFormat.format(System.currentTimeMillis());
			mSavedRingtone = RingtoneUtils.createRingtone(outPath, title, id, duration);
			// Inserted only when no matching row exists, so the same ring is not stored twice.
			if (RingtoneDao.countRingtone(this, mSavedRingtone, (int) outFile.length(), 1) == 0) {
				RingtoneDao.insertRingtone(this, mSavedRingtone, (int) outFile.length(), 1);
			}
		}

		// Runs even when `download` is false. In that case `mSavedRingtone` is whatever an earlier
		// save stored.
		checkAndApplySettings(mSavedRingtone, mSelectRingTypeList);

		// Player entry wins over dialog-setting entry, and everything else counts as the ringtone
		// module.
		if (isFromPlayer) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 2, 11, 0);
				}
			}).start();
		} else if (isFromDialogSetting && !isFromPlayer) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 2, 4, 0);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new RingtoneDataLoader().reportStatistics(KGRecordAndDiyActivity.this, 5, 2, 8, 0);
				}
			}).start();
		}
	}

	/**
	 * Clears the previous choice and opens the choice dialog titled with `ringName`.
	 * `onSaveClicked` has just renamed it to the next free "name_N".
	 */
	private void showSettingDialog() {
		if (mSelectRingTypeList != null) {
			mSelectRingTypeList.clear();
		}
		settingDialog = new RingtoneChoiceDialog(getActivity(), carrierName);
		settingDialog.setListener(new RingtoneChoiceDialog.OnChoiceListener() {
			@Override
			public void onChoose(List<Integer> arrayPos) {
				// An empty or null choice saves nothing. A real choice builds the path from
				// `defaultName` and saves.
				mSelectRingTypeList = arrayPos;
				if (mSelectRingTypeList != null && mSelectRingTypeList.size() > 0) {
					String outPath = generateOutputPath(defaultName, mExtension);
					saveRingtone(outPath, ringName, true);
				}
			}
		});
		settingDialog.setTitle(ringName);
		settingDialog.show();
	}

	/**
	 * Marks the activity to close after applying settings, unless the "unc" color ring option
	 * (position 0) is chosen. That flow ends with a tip dialog instead.
	 */
	private void checkAndApplySettings(Ringtone ringtone, List<Integer> selectedSetting) {
		mFinishAfterSetting = true;
		if (mSelectRingTypeList != null && mSelectRingTypeList.size() > 0) {
			if (carrierName.equals("unc")) {
				// Position 0 is the DIY color ring, which is limited to 48 seconds
				if (mSelectRingTypeList.contains(0)) {
					mFinishAfterSetting = false;
					// The color ring accepts at most 48 seconds. A 50-second ring only gets the
					// limit tip, while call, message and alarm choices are still applied below.
					if (ringtone.getDuration() <= 48) {
						setDiyColorRing(ringtone);
						taskHandler.sendEmptyMessage(CMD_REPORT_COLOR_RING);
					} else {
						askDialog = new ConfirmDialog(mContext);
		askDialog.setCancelVisible(false);
						askDialog.setMessage(R.string.diy_sub_dialog_tips_48s_text);
						askDialog.setPositiveText("知道了");
						askDialog.show();
					}
				}
				applyRingtoneSettings(ringtone, selectedSetting);
			} else {
				applyRingtoneSettings(ringtone, selectedSetting);
			}
		}
	}

	/**
	 * Keeps the ring for `CMD_OPEN_DIY_RING`. With no saved token, or a token marked failed, the
	 * user verifies the phone first. Otherwise the monthly check runs on `taskHandler`.
	 */
	private void setDiyColorRing(Ringtone ringtone) {
		currentRingtone = ringtone;
		messageHandler.sendEmptyMessage(CMD_SHOW_LOAFING);
		if (CarrierUtils.getCarrierName(mContext).equals("unc")) {
			if (CarrierUtils.getCarrierName(mContext).equals("unc") && (TextUtils.isEmpty(UnicomManager.getInstance().getToken())
					|| CommonSettings.getInstance().getBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false))) {
				messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
				showVerifyDialog();
			} else {
				taskHandler.sendEmptyMessage(CMD_CHECK_UNC_MONTHLY);
			}
		}
	}

	/**
	 * After a successful check it stores the SIM's subscriber id, clears the token-failure flag
	 * and continues to `CMD_CHECK_UNC_MONTHLY`. Cancelling does nothing.
	 */
	private void showVerifyDialog() {
		VerifyPhoneDialog dialog = new VerifyPhoneDialog(mContext);
		dialog.setDialogTitle("亲，设置彩铃需先验证手机号哦~");
		dialog.setListener(new VerifyPhoneDialog.OnCodeListener() {
			@Override
			public void onSuccess() {
				RingtonePrefs.saveVerifiedSimId(mContext, CarrierUtils.getSubscriberId(mContext));
				CommonSettings.getInstance().putBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false);
				messageHandler.sendEmptyMessage(CMD_SHOW_LOAFING);
				taskHandler.sendEmptyMessage(CMD_CHECK_UNC_MONTHLY);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	private void applyRingtoneSettings(Ringtone ringtone, List<Integer> selectedSetting) {
		if (selectedSetting != null) {
			// Without the color ring option at position 0 the other positions shift down by one
			int call = 1;
			int message = 2;
			int alarm = 3;
			// Without "unc" the list has no color ring entry, so call, message and alarm move to
			// 0, 1 and 2. For example, [0, 2] means call and alarm there, but color ring and
			// message under "unc".
			if (!carrierName.equals("unc")) {
				call--;
				message--;
				alarm--;
			}
			ringtone.setCallRing(false);
			ringtone.setMessageRing(false);
			ringtone.setAlarmRing(false);
			ringtone.setSettingType(1);
			// Each chosen type turns on its flag, sends one `CMD_REPORT_RINGS_FREE` and one
			// statistic that depends on new-versus-edit mode. Positions that are not matched, such
			// as 0 under "unc", are skipped here.
			for (Integer integer : selectedSetting) {
				if (integer.intValue() == call) {
					ringtone.setCallRing(true);
					taskHandler.sendEmptyMessage(CMD_REPORT_RINGS_FREE);
					if (mIsNewRecord) {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_CALL_NEW));
					} else {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_CALL_EDIT));
					}
				} else if (integer.intValue() == message) {
					ringtone.setMessageRing(true);
					taskHandler.sendEmptyMessage(CMD_REPORT_RINGS_FREE);
					if (mIsNewRecord) {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_MESSAGE_NEW));
					} else {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_MESSAGE_EDIT));
					}
				} else if (integer.intValue() == alarm) {
					ringtone.setAlarmRing(true);
					taskHandler.sendEmptyMessage(CMD_REPORT_RINGS_FREE);
					if (mIsNewRecord) {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_ALARM_NEW));
					} else {
						ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SET_ALARM_EDIT));
					}
				}
			}
			// Applied on a background thread, so the activity may close before the system settings
			// are written.
			openRingtoneFile(getActivity(), ringtone);
			if (mFinishAfterSetting) {
				// From the dialog-setting entry, a one-time tip on where made rings are listed
				// comes before closing, and the preference is switched off so it shows only once.
				// Other entries close at once.
				if (isFromDialogSetting) {
					if (RingtonePrefs.shouldShowMakeTip(mContext)) {
						ConfirmDialog mDialog = new ConfirmDialog(mContext);
		mDialog.setCancelVisible(false);
						mDialog.setMessage("制作的铃声可在“铃声->我的->制作的铃声”中查看");
						mDialog.setPositiveText("我知道了");
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setOnDialogClickListener(new DialogCallback() {
							public void onPositiveClick() {
								closeActivity();
							}

							public void onOptionClick(DialogOption row) {
							}

							public void onNegativeClick() {
							}
						});
						mDialog.show();
						RingtonePrefs.setShowMakeTip(mContext, false);
					} else {
						closeActivity();
					}
				} else {
					closeActivity();
				}
			}
		}
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Only the message and exception reach the dialog. The internal name is not used.
	 */
	private void onError(CharSequence errorInternalName, CharSequence errorString, Exception exception) {
		showErrorDialog(exception, errorString);
	}

	/**
	 * Refuses an empty range with a toast and pauses preview. It then calls `generateOutputPath`
	 * so that `ringName` already holds the next free name when the dialog shows it.
	 */
	@Override
	public void onSaveClicked() {
		if (isEmptySelection()) {
			RingtoneUtils.showToastWithDuration(mContext, mContext.getResources().getString(R.string.diy_save_music_error), 0);
			return;
		}
		if (mIsPlaying) {
			pausePlayback();
		}
		generateOutputPath(defaultName, mExtension);
		showSettingDialog();
	}

	/**
	 * Each zoom button is enabled and fully opaque only when that zoom step is possible. Otherwise
	 * it is disabled and dimmed to alpha 100.
	 */
	private void updateZoomButtons() {
		zoomOutButton.setEnabled(waveformView.canZoomOut());
		zoomInButton.setEnabled(waveformView.canZoomIn());
		if (!waveformView.canZoomIn()) {
			zoomInButton.setAlpha(100);
		} else {
			zoomInButton.setAlpha(255);
		}
		if (!waveformView.canZoomOut()) {
			zoomOutButton.setAlpha(100);
		} else {
			zoomOutButton.setAlpha(255);
		}
		if (mOffsetGoalNoint == 0) {
			setOffsetGoalEnd();
			updateDisplay();
		}
		if (mOffsetGoalFast == 0) {
		}
	}

	@Override
	public boolean isDurationAllowed(int seconds) {
		// Rejects a preset when start plus that many seconds reaches the file's length. With a 45
		// s file and the start at 20 s, 30 s gives 50 s, which is at least 45, so a toast is shown
		// and false returned.
		if (waveformView.pixelsToMillisecs(mStartPos + waveformView.millisecsToPixels(seconds * 1000) - waveformView.leftOffsetPix) >= getMaxDuration()) {
			RingtoneUtils.showToast(mContext, "已超出可截曲范围");
			return false;
		}
		// The end becomes start plus the preset converted to pixels at the current zoom.
		mEndPos = mStartPos + waveformView.millisecsToPixels(seconds * 1000);
		setOffsetGoalEnd();
		return true;
	}

	/**
	 * Selects the section that `getMaxPeak` reports, moved by `leftOffsetPix` into marker
	 * coordinates. Preview stops and the buttons switch to custom mode.
	 */
	@Override
	public void onAutoCatch() {
		WaveSelection selection = waveformView.getMaxPeak();
		mStartPos = selection.getLeft() + waveformView.leftOffsetPix;
		mEndPos = selection.getRight() + waveformView.leftOffsetPix;
		stopPlayback();
		setOffsetGoalEnd();
		setMarkerStates(true);
	}

	/**
	 * Selects from the left edge to the last frame, as used for new recordings.
	 */
	public void selectAll() {
		mStartPos = waveformView.leftOffsetPix;
		mEndPos = waveformView.leftOffsetPix + waveformView.getFrameCount();
		stopPlayback();
		setOffsetGoalEnd();
		setMarkerStates(true);
	}

	/**
	 * Play needs a non-empty range. While playing, the same call pauses.
	 */
	@Override
	public void onPauseClicked() {
		if (!isEmptySelection() || mIsPlaying) {
			startPlayback(mStartPos);
		}
	}

	/**
	 * Zoom changes the pixel scale, so positions, frame count and offset are all re-read from the
	 * waveform instead of being kept.
	 */
	@Override
	public void onControlClicked(int id) {
		if (id == R.id.zoomOut) {
			waveformView.zoomOut();
			mStartPos = waveformView.getStart();
			mEndPos = waveformView.getEnd();
			mMaxPos = waveformView.getFrameCount();
			mOffset = waveformView.getOffset();
			mOffsetGoal = mOffset;
			updateZoomButtons();
			updateDisplay();
		} else if (id == R.id.zoomIn) {
			waveformView.zoomIn();
			mStartPos = waveformView.getStart();
			mEndPos = waveformView.getEnd();
			mMaxPos = waveformView.getFrameCount();
			mOffset = waveformView.getOffset();
			mOffsetGoal = mOffset;
			updateZoomButtons();
			updateDisplay();
		}
	}

	private String stackTraceToString(Exception e) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter p = new PrintWriter(bytes, true);
		e.printStackTrace(p);
		return bytes.toString();
	}

	private String getFileExtension(String filename) {
		String extension = "不支持";
		try {
			extension = filename.substring(filename.lastIndexOf('.'), filename.length());
		} catch (Exception e) {
		}
		return extension;
	}

	/**
	 * Each button moves a marker by one second's worth of pixels at the current zoom, then
	 * switches to custom length and redraws.
	 */
	@Override
	public void OnDown(View v) {
		int id = v.getId();
		if (id == R.id.mButton1) {
			if (isStartMovable() && mStartPos - waveformView.leftOffsetPix >= 0) {
				mStartPos -= waveformView.millisecsToPixels(1000);
				setMarkerStates(true);
				setOffsetGoalStart();
			}
		} else if (id == R.id.mButton3) {
			if (!isEmptySelection() && mStartPos < mEndPos) {
				mStartPos += waveformView.millisecsToPixels(1000);
				// If the start moves to within 7 dp of the end it snaps onto the end, leaving an
				// empty selection instead of a sliver.
				if (mStartPos > mEndPos - RingtoneUtils.dpToPx(getBaseContext(), 7.0F)) {
					mStartPos = mEndPos;
				}
				setMarkerStates(true);
				setOffsetGoalStart();
			}
		} else if (id == R.id.mButton4) {
			if (!isEmptySelection() && mEndPos > mStartPos) {
				mEndPos -= waveformView.millisecsToPixels(1000);
				// The end never goes past the start, so the selection can become empty but not
				// reversed.
				if (mEndPos <= mStartPos) {
					mEndPos = mStartPos;
				}
				setMarkerStates(true);
				setOffsetGoalEnd();
			}
		} else if (id == R.id.mButton6 && canExtendEnd() && mEndPos - waveformView.leftOffsetPix <= waveformView.getFrameCount()) {
			mEndPos += waveformView.millisecsToPixels(1000);
			if (mEndPos - waveformView.leftOffsetPix >= waveformView.getFrameCount()) {
				mEndPos = waveformView.leftOffsetPix + waveformView.getFrameCount();
			}
			setMarkerStates(true);
			setOffsetGoalEnd();
		}
	}

	/**
	 * True means custom length: presets and auto-catch are off and "undefined" is on. False means
	 * the reverse. The skin colors are refreshed afterwards.
	 */
	private void setMarkerStates(boolean state) {
		duration30Button.setSelected(!state);
		duration40Button.setSelected(!state);
		duration50Button.setSelected(!state);
		undefinedButton.setSelected(state);
		autoCatchButton.setSelected(!state);
		onSkinColorChanged();
	}

	@Override
	public void OnUp(View v) {
		updateDisplay();
	}

	/**
	 * Looks up the ring's status on a background thread, first among recorded rings, then among
	 * made rings. Only status 1 goes on to apply. Toasts are posted through `messageHandler` so
	 * they run on the UI thread.
	 */
	private void openRingtoneFile(final Context context, final Ringtone mRingtone) {
		new Thread() {
			@Override
			public void run() {
				int mStatus = 0;
				// Check the download status
				Ringtone recordRing = RingtoneDao.getRecordRingtone(context, mRingtone.getUniqueId());
				if (recordRing != null && !TextUtils.isEmpty(recordRing.getUniqueId())) {
					mStatus = recordRing.getStatus();
				} else {
					Ringtone successfullyMakeAll = RingtoneDao.getMakeRingtone(context, mRingtone.getUniqueId());
					if (successfullyMakeAll != null) {
						mStatus = successfullyMakeAll.getStatus();
					}
				}
				if (mStatus == 1) {
					File file;
					// If the stored path cannot build a file, a file is created for the ring under
					// the root folder and the ring takes that path.
					try {
						file = new MediaFile(mRingtone.getPath());
					} catch (Exception e) {
						File root = new MediaFile(CommonConstants.ROOT_DIR);
						if (!root.exists() || !root.isDirectory()) {
							root.mkdir();
						}
						file = RingtoneFileStore.createFile(root, mRingtone);
						mRingtone.setPath(file.getAbsolutePath());
					}
					if (file.exists()) {
						// Sync the default ringtone and notification.
						RingtonePrefs.saveLastRingtones(context, mRingtone);
						// Saves the ring as the last-used one, then hands the actual system change
						// to `RingtoneSettingHelper`, which gets `messageHandler` for its replies.
						RingtoneSettingHelper.applySettingsAsync(messageHandler, context, mRingtone);

					} else {
						messageHandler.post(new Runnable() {
							@Override
							public void run() {
								RingtoneUtils.showToastWithDuration(mContext, mContext.getResources()
										.getString(R.string.file_not_exist), 0);
							}
						});
					}
				} else {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							RingtoneUtils.showToastWithDuration(mContext, mContext.getResources()
									.getString(R.string.file_not_exist), 0);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Drops any queued message with the same code first, so only the newest one of that kind is
	 * handled.
	 */
	private void sendMessageSafely(Message message) {
		messageHandler.removeMessages(message.what);
		messageHandler.sendMessage(message);
	}

	/**
	 * Queues a hide of the loading dialog and then the tip on the same handler, so the hide is
	 * handled first. It is callable from `TaskHandler`'s thread.
	 */
	private void showSuccessTip(String tipString) {
		Message message = messageHandler.obtainMessage();
		message.what = CMD_SHOW_SUCCESS_TIP;
		Bundle data = new Bundle();
		data.putBoolean("needShowRightBtn", true);
		data.putString("tipString", tipString);
		data.putInt("okBtnId", R.string.diy_sub_dialog_btn_iknow_text);
		message.setData(data);
		messageHandler.sendEmptyMessage(CMD_HIDE_LOAFING);
		messageHandler.sendMessage(message);
	}

	/**
	 * Guards against use before `initData` creates `taskHandler`.
	 */
	private void sendPresenterMessage(int what) {
		if (taskHandler != null) {
			taskHandler.sendEmptyMessage(what);
		}
	}

	private void sendHandlerMessage(int what) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(what);
		}
	}

	/**
	 * Lets `TaskHandler` send a dialog command with a value, such as the Boolean for
	 * `CMD_SHOW_MONTHLY_DIALOG`.
	 */
	protected void postMessage(Object object, int what) {
		if (messageHandler != null) {
			Message message = messageHandler.obtainMessage();
			message.what = what;
			message.obj = object;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * The first tick comes 1 s after starting and then every 47 ms. Each tick adds 47 to
	 * `elapsedTicks`, so tick n holds 47n, and the 1010th tick, about 48.4 s after the timer
	 * starts, sends `CMD_TIME_UP`.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		final long beginTime = System.currentTimeMillis();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (isRecording) {
					// Recording stops once the accumulated 47 ms ticks reach the limit
					elapsedTicks = elapsedTicks + 47L;
					// The displayed time is real elapsed time, so it can drift from the tick count
					// if ticks are delayed.
					recordElapsedMs = System.currentTimeMillis() - beginTime;
					if (elapsedTicks >= 47470L) {
						messageHandler.sendEmptyMessage(CMD_TIME_UP);
					} else {
						messageHandler.sendEmptyMessage(CMD_ON_RECORDING);
					}
				}
			}
		};
		timer.schedule(timerTask, 1000L, 47L);
	}

	/**
	 * Formats as minutes, seconds and hundredths. For example, 65430 ms gives "01:05:43".
	 */
	private String formatElapsed(long ms) {
		long secs = ms / 1000L;
		String durationformat = "%1$02d:%2$02d:%3$02d";
		Object[] timeArgs = {secs / 60L, secs % 60L, ms % 1000L / 10L};
		return String.format(durationformat, timeArgs);
	}

	@Override
	public void onRecordProgress(int samples) {
		LogUtil.info("rec-ringtone", "record samples: " + samples);
	}

	/**
	 * Ignores data once `isRecording` is false. Each chunk is appended to the PCM file and drawn
	 * on the live wave, and a failed append shows the no-storage message.
	 */
	@Override
	public void onRecordData(byte[] samples, int size) {
		if (!isRecording || samples == null) {
			return;
		}
		boolean isSuccessed = FileUtils.appendBytes(pcmTempPath, samples);
		recordWave.pushAudioData(samples, size);
		if (!isSuccessed) {
			sendUiMessage(R.string.audio_record_no_storage);
		}
	}

	/**
	 * Replaces any old WAV, converts the PCM into it, and then on the UI thread loads it for
	 * editing and enables the toggle again.
	 */
	@Override
	public void onRecordFinish(int samples, int channel, int bits, String filePath) {
		LogUtil.info("rec-ringtone", "录音结束");
		if (FileUtils.exists(wavTempPath)) {
			FileUtils.deleteFile(wavTempPath);
		}
		recorder.pcmToWav(pcmTempPath, wavTempPath);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				loadRecordedFile(wavTempPath);
				recordToggle.setEnabled(true);
			}
		});
	}

	@Override
	public void onRecordError(String errorMessage) {
		// Recording is stopped through the main handler, which also tells the user, replaces the
		// recorder and resets the controls (this runs on the recorder's threads).
		messageHandler.sendEmptyMessage(CMD_STOP_RECORDING);
		LogUtil.info("conv-ringtone", "onRecordError");
	}

	/**
	 * Handled the same way as `onRecordError`.
	 */
	@Override
	public void onRecordInitFailure(int state) {
		messageHandler.sendEmptyMessage(CMD_STOP_RECORDING);
		LogUtil.info("conv-ringtone", "onRecordInitFailure");
	}

	/**
	 * Runs on the looper from `getWorkLooper`, so its network requests are handled one at a time
	 * and wait for each other.
	 */
	public class TaskHandler extends Handler {
		public TaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CMD_LOAD_SOUNDFILE:
					loadSoundFile();
					break;
				// Uploads the ring and gets its download URL (step 1). The "ctm" and "unc"
				// branches add their own steps 2 and 3, which start as true so that other carriers
				// depend on step 1 alone.
				case CMD_OPEN_DIY_RING:
					if (TextUtils.isEmpty(currentRingtone.getPath()) ||
							!new MediaFile(currentRingtone.getPath()).exists()) {
						RingtoneUtils.showToastWithDuration(mContext, "DIY彩铃文件不存在", 0);
						break;
					}
					String diyRingDownloadUrl = null;
					String audioId = null;
					boolean isSuccess1 = false;
					boolean isSuccess2 = true;
					boolean isSuccess3 = true;

					// Step 1 succeeds only if the upload URL, the upload and the download URL all
					// work. Any failure leaves `isSuccess1` false.
					CategoryBase getUploadBean = new RingtoneDataLoader().requestUploadUrl(currentRingtone.getPath());
					if (getUploadBean != null && getUploadBean.hasUrl()) {
						RingtoneUploader.UploadResult result = new RingtoneUploader().upload(currentRingtone, getUploadBean.getUrl());
						if (result != null && result.isSuccess()) {
							CategoryBase getDownloadBean = new RingtoneDataLoader().requestDownloadUrl(currentRingtone.getPath());
							if (getDownloadBean != null && getDownloadBean.hasUrl()) {
								diyRingDownloadUrl = getDownloadBean.getUrl();
								isSuccess1 = true;
							} else {
								isSuccess1 = false;
							}
						}
					}
					// For "ctm", the name, stored phone number and download URL are sent to get an
					// audio id, and that id is then set as the ring. Each step runs only if the
					// one before produced its value.
					if (CarrierUtils.getCarrierName(mContext).equals("ctm")) {
						if (isSuccess1 && diyRingDownloadUrl != null) {
							List<NameValuePair> mUploadInfoParams = new ArrayList<NameValuePair>();
							mUploadInfoParams.add(new BasicNameValuePair("ringName", currentRingtone.getName()));
							mUploadInfoParams.add(new BasicNameValuePair("userPhone", RingtonePrefs.getCtmPhoneNum(mContext)));
							mUploadInfoParams.add(new BasicNameValuePair("url", diyRingDownloadUrl));
							CategoryBase uploadDiyInfobeanCode = new RingtoneDataLoader().uploadDiyInfo(mContext, mUploadInfoParams);
							if (uploadDiyInfobeanCode != null && uploadDiyInfobeanCode.isCtmSuccess()) {
								isSuccess2 = true;
								audioId = uploadDiyInfobeanCode.getAudioId();
							} else {
								isSuccess2 = false;
							}
						}

						if (isSuccess2 && audioId != null) {
							List<NameValuePair> mSetDiyRingParams = new ArrayList<NameValuePair>();
							mSetDiyRingParams.add(new BasicNameValuePair("audio_id", audioId));
							mSetDiyRingParams.add(new BasicNameValuePair("userPhone", RingtonePrefs.getCtmPhoneNum(mContext)));
							CategoryBase setDiyRingBean = new RingtoneDataLoader().setDiyRing(mContext, mSetDiyRingParams);
							if (setDiyRingBean != null && setDiyRingBean.isCtmSuccess()) {
								isSuccess3 = true;
							} else {
								isSuccess3 = false;
							}
						}
					} else if (CarrierUtils.getCarrierName(mContext).equals("unc") && isSuccess1
							&& diyRingDownloadUrl != null) {
						// For "unc", the ring is set by file hash and name. A success result or
						// either of the two listed result codes counts as success.
						String ringHash = RingtoneUtils.getFileHash(currentRingtone.getPath());
						String ringName = currentRingtone.getName();
						CategoryBase setUncDiyRingBean = new RingtoneDataLoader().setUncDiyRing(mContext, RingtoneUtils.getCmmHeaders(mContext), ringHash, ringName);
						if (setUncDiyRingBean != null && (setUncDiyRingBean.isSuccess() || setUncDiyRingBean.getResCode().equals("000001") || setUncDiyRingBean.getResCode().equals("000004"))) {
							isSuccess2 = true;
							isSuccess3 = true;
							// On success the ring is stored as the current color ring, and a
							// broadcast announces the changed state.
							RingtoneInfo orderColor = Ringtone.toRingtoneInfo(currentRingtone);
							RingtonePrefs.setColorRingtone(mContext, orderColor);
							BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.color_manage_state"));
						} else {
							isSuccess3 = false;
						}
					}

					// All three steps have to succeed for the success tip, statistics and
					// `CMD_REPORT_DIY_SUCCESS`. Any failure shows one upload-failed tip.
					if (isSuccess1 && isSuccess2 && isSuccess3) {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_success_text, currentRingtone.getName()));
						if (mIsNewRecord) {
							ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SUCCESS_NEW));
						} else {
							ServiceUtil.sendStatistics(new StatisticsEvent(mContext, StatisticsKeys.SUCCESS_EDIT));
						}
						taskHandler.sendEmptyMessage(CMD_REPORT_DIY_SUCCESS);
					} else {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "上传DIY彩铃失败"));
					}
					break;
				// Opens the color package with empty extra arguments. Success sends
				// `CMD_COLOR_OPENED` to this handler, and failure shows a tip.
				case CMD_OPEN_COLOR_STATUS:
					CategoryBase openColorbeanCode = new RingtoneDataLoader().openColorPackage(mContext, RingtoneUtils.getCmmHeaders(mContext), "", "");
					if (openColorbeanCode != null && openColorbeanCode.isSuccess()) {
						sendPresenterMessage(CMD_COLOR_OPENED);
					} else {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通彩铃包月业务失败"));
					}
					break;
				// With `isMonthlyOnly` only the monthly service is opened. Otherwise the color
				// package is opened first and the monthly service after it. Either way success
				// moves on to `CMD_OPEN_DIY_RING` and a month statistic.
				case CMD_OPEN_MONTHLY:
					if (isMonthlyOnly) {
						CategoryBase openMonthlyBean = new RingtoneDataLoader().openMonthly(mContext, RingtoneUtils.getCmmHeaders(mContext));
						if (openMonthlyBean != null && openMonthlyBean.isSuccess()) {
							sendPresenterMessage(CMD_OPEN_DIY_RING);
							taskHandler.sendEmptyMessage(CMD_REPORT_RINGS_MONTH);
						} else {
							if (openMonthlyBean == null) {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
							} else {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
							}
						}
						break;
					}
					CategoryBase openUncColorbean = new RingtoneDataLoader().openColorPackage(mContext, RingtoneUtils.getCmmHeaders(mContext), "", "");
					if (openUncColorbean != null && openUncColorbean.isSuccess()) {
						CategoryBase openMonthlyBean2 = new RingtoneDataLoader().openMonthly(mContext, RingtoneUtils.getCmmHeaders(mContext));
						if (openMonthlyBean2 != null && openMonthlyBean2.isSuccess()) {
							sendPresenterMessage(CMD_OPEN_DIY_RING);
							taskHandler.sendEmptyMessage(CMD_REPORT_RINGS_MONTH);
						} else {
							if (openMonthlyBean2 == null) {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
							} else {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
							}
						}
						break;
					}
					// Opening the color package failed, so the same failure tip is shown whether
					// or not a response arrived.
					if (openUncColorbean == null) {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
					} else {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "开通炫铃包月业务失败"));
					}
					break;
				// Decides whether the DIY ring can be set at once or a monthly dialog must come
				// first. Every failure ends in a tip that also hides the loading dialog.
				case CMD_CHECK_UNC_MONTHLY:
					// The phone number is fetched only once and then cached in preferences. With
					// no response the tip reports a network problem, and with a failed response a
					// token problem.
					if (TextUtils.isEmpty(RingtonePrefs.getUncPhoneNum(mContext))) {
						CategoryBase getUncPhoneNumBean = new RingtoneDataLoader().getUncPhoneNum(mContext, RingtoneUtils.getCmmHeaders(mContext));
						if (getUncPhoneNumBean == null || !getUncPhoneNumBean.isSuccess() || getUncPhoneNumBean.getPhoneNum() == null) {
							if (getUncPhoneNumBean == null) {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "网络连接异常"));
							} else {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "token失效，请重新验证"));
							}
							break;
						}
						RingtonePrefs.setUncPhoneNum(mContext, getUncPhoneNumBean.getPhoneNum());
					}
					// Flag 1 means the monthly check passed, so the DIY ring is set right away.
					CategoryBase isOpenUncMonthlyBean = new RingtoneDataLoader().isOpenUncMonthly(mContext, RingtoneUtils.getCmmHeaders(mContext));
					if (isOpenUncMonthlyBean != null && isOpenUncMonthlyBean.isSuccess() && isOpenUncMonthlyBean.getFlag() == 1) {
						sendPresenterMessage(CMD_OPEN_DIY_RING);
						break;
					}
					if (isOpenUncMonthlyBean == null) {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "设置DIY炫铃失败"));
						break;
					} else if (!isOpenUncMonthlyBean.isSuccess()) {
						showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "设置DIY炫铃失败"));
						break;
					}
					// The monthly dialog is offered only when availability returns flag 1. Any
					// other response gets the unsupported message, and no response gets the
					// failure tip.
					if (isOpenUncMonthlyBean.getFlag() != 1) {
						CategoryBase isUncMonthlyAvailableBean = new RingtoneDataLoader().isUncMonthlyAvailable(mContext, RingtoneUtils.getCmmHeaders(mContext));
						if (isUncMonthlyAvailableBean != null && isUncMonthlyAvailableBean.isSuccess() && isUncMonthlyAvailableBean.getFlag() == 1) {
							CategoryBase isOpenUncColorBean = new RingtoneDataLoader().isOpenUncColor(mContext, RingtoneUtils.getCmmHeaders(mContext));
							if (isOpenUncColorBean != null) {
								// Open types 0, 2 and 4 give the dialog with `true` and
								// `isMonthlyOnly` set. Other types check `isOpenFree`: flag 1
								// gives `true`, a response without flag 1 gives `false`, and no
								// response gives the failure tip.
								if (isOpenUncColorBean.getOpenType() == 0 || isOpenUncColorBean.getOpenType() == 2 || isOpenUncColorBean.getOpenType() == 4) {
									isMonthlyOnly = true;
									sendHandlerMessage(CMD_HIDE_LOAFING);
									postMessage(true, CMD_SHOW_MONTHLY_DIALOG);
								} else {
									isMonthlyOnly = false;
									CategoryBase isOpenFreeBean = new RingtoneDataLoader().isOpenFree(mContext, RingtoneUtils.getCmmHeaders(mContext));
									if (isOpenFreeBean != null && isOpenFreeBean.isSuccess() && isOpenFreeBean.getFlag() == 1) {
										sendHandlerMessage(CMD_HIDE_LOAFING);
										postMessage(true, CMD_SHOW_MONTHLY_DIALOG);
									} else {
										// Before each dialog the loading dialog is hidden through
										// `sendHandlerMessage`, because this path does not go
										// through `showSuccessTip`.
										if (isOpenFreeBean == null) {
											showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "设置DIY炫铃失败"));
										} else {
											sendHandlerMessage(CMD_HIDE_LOAFING);
											postMessage(false, CMD_SHOW_MONTHLY_DIALOG);
										}
									}
								}
							} else {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "设置DIY炫铃失败"));
							}
						} else {
							if (isUncMonthlyAvailableBean == null) {
								showSuccessTip(mContext.getResources().getString(R.string.diy_sub_dialog_tips_fail_busy_text, "设置DIY炫铃失败"));
							} else {
								showSuccessTip(mContext.getResources().getString(R.string.diy_unc_unsupport));
							}
						}
					}
					break;
				// The free-ring statistic is sent only for the ringtone-module entry, not from the
				// player or the dialog-setting entry.
				case CMD_REPORT_RINGS_FREE:
					if (!isFromPlayer && !isFromDialogSetting) {
						new RingtoneDataLoader().reportStatistics(getActivity(), 4, 0, 5, 0);
					}
					break;
				// The remaining report commands each send one fixed statistics code and have no
				// conditions.
				case CMD_REPORT_COLOR_RING:
					new RingtoneDataLoader().reportStatistics(getActivity(), 40, 0, 5, 0);
					break;
				case CMD_REPORT_DIY_SUCCESS:
					new RingtoneDataLoader().reportStatistics(getActivity(), 41, 0, 5, 0);
					break;
				case CMD_REPORT_RINGS_MONTH:
					new RingtoneDataLoader().reportStatistics(getActivity(), 39, 0, 5, 0);
					break;
				default:
					break;
			}
		}
	}
}
