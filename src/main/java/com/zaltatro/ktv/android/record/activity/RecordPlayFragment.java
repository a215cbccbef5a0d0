/*
 * A playback screen for a finished or stored karaoke recording that scrolls lyrics in time with
 * playback, lets the user change reverb, voice change, volumes and vocal step, and then save,
 * share or re-record. On first start loadArguments copies the recording into a fixed temp file,
 * loads lyrics and score data, and asks KtvServiceSingleton to play that file. The service's
 * prepared callback applies the AudioSettings values, starts playback, and sets up everything that
 * needs the duration. From then on progressUpdater polls the play position and maps it to lyric
 * time through recordStart or lyricAdjust. saveRecord either renames the temp file into a new
 * stored entry or copies it back over the original file, depending on comeFrom, and sharing and
 * the save dialog read that saved entry.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.popup.TipPopup;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.controller.AudioSettings;
import com.zaltatro.ktv.android.record.controller.EffectSelector;
import com.zaltatro.ktv.android.record.helper.LyricUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.record.helper.ScoreDisplay;
import com.zaltatro.ktv.android.record.controller.VocalStepController;
import com.zaltatro.ktv.android.record.helper.VoiceEffectPanel;
import com.zaltatro.ktv.android.record.controller.VolumeSeekController;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.event.RecordSaveEvent;
import com.zaltatro.ktv.android.record.event.StartReRecordEvent;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.event.BaseShareEvent;
import com.zaltatro.ktv.android.song.LyricFileInfo;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RecordPlayFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private final String TAG = "RecordPlayFragment";
	private ImageLoader imageLoader;

	private SkinBasicTransText saveButton, repeatButton;
	private TextView shareButton, rerecordText;
	private TextView startTimeText, endTimeText;
	private SeekBar progressSeekBar;
	private SkinBasicTransBtn playButton,pauseButton;
	private SlideLyricView lyricView;
	private NetworkImageView backgroundImage;
	private VolumeSeekController recordVolumeSeek,playVolumeSeek;
	private VocalStepController stepAdjustPanel;
	private EffectSelector effectPanel2;
	private VoiceEffectPanel effectListPanel;
	private LyricManager lyricManager;
	private View bottomLayout,songScoreView;
	private SongInfo songInfo;
	private InviteMsgSongInfo inviteSongInfo;
	private LyricData lyricData;
	/**
	 * recordFilePath starts as the path from the arguments, loadArguments switches it to
	 * recordTempPath, and saveRecord switches it to the saved file. originalRecordFile keeps the
	 * path passed in on the first start only.
	 */
	private String lyricFilePath,recordFilePath,originalRecordFile;
	/**
	 * This one fixed temp file is used by every instance of this screen. loadArguments copies the
	 * recording here and playback and editing read from it, so the passed-in file is not touched
	 * until saveRecord.
	 */
	private static final String recordTempPath = DirConstant.RECORD_TEMP_DIR + "record_play_temp_m4a";

	/**
	 * hasSong is true when the arguments carried a song. isSeeking and isLyricSliding stop
	 * progressUpdater from moving the thumb while the user drags the seek bar or the lyrics.
	 * hasSaved keeps saveRecord from writing the same recording twice.
	 */
	private boolean hasSong = false, isSeeking = false, isLyricSliding = false, hasSaved;
	private int effectMode = 0;
	private ChorusOpusInfo chorusOpusInfo;
	private ChorusLyricEntity chorusLyricEntity;
	private boolean hasShared = false;
	private ShareController shareController;
	private String extraTagC,extraTagD;
	/**
	 * Gain rates are read from the arguments and passed to the service in onPrepared. They are
	 * then stored with the saved entry and forwarded to the share and re-record screens.
	 */
	private float recordVolumeRate=1f,playVolumeRate=1f;
	private int comeFrom = 1;
	private LocalSongInfo localSongInfo = null;
	private String lyricId = "";
	/**
	 * lyricAdjust is the offset SongHelper gives for the song hash. When recordStart is zero, it
	 * is added to the play position to get lyric time.
	 */
	private long lyricAdjust = 0;
	private long recordStart = 0;
	/**
	 * The default of Integer.MAX_VALUE means the clamp in computeDisplayTime changes nothing
	 * unless the arguments supply an end.
	 */
	private long recordEnd = Integer.MAX_VALUE;
	/**
	 * Lyric time at which the played recording ends. onPrepared computes it from the duration, and
	 * it stays zero until then.
	 */
	private long sourceLyricDoneTime = 0;
	private int recordMode;
	private int isSnippet = 0;
	private long opusId = 0;
	/**
	 * Duration of the prepared recording in milliseconds. It stays zero until onPrepared runs, and
	 * the save button and shareOpus check it before acting.
	 */
	private long totalTime;
	private TipPopup tipPopup;
	private ScoreDisplay scoreController;
	/**
	 * Time of the last accepted share request, used by the two-second throttle in shareOpus.
	 */
	long lastShareTime = 0;
	private TelephonyManager telephonyManager;
	private AudioSettings audioEffectManager;

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both performance traces start before super.onCreate. startPlayback commits the start
		// trace and onDestroyView ends the page trace.
		ApmManager.getInstance().start(ApmDataEnum.RECORD_PLAY_START, -2);
		ApmManager.getInstance().start(ApmDataEnum.RECORD_PLAY_PAGE,-2);
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_record_play_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		boolean isInstalled = AppState.isReady();
		// Finishes the screen when AppState reports it is not ready.
		if(!isInstalled) {
			finish();
		}
		ApmManager.getInstance().markViewCreated(ApmDataEnum.RECORD_PLAY_START, -2);

		imageLoader = new ImageLoader(activity, "ktv_image");
		lyricManager = LyricManager.getInstance();
		// The keep-screen-on flag is also added in onResume, cleared in onPause, and cleared again
		// in onDestroyView.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// comeFrom chooses the save branch in saveRecord and the settings initPanels restores.
		// Only value 2 reads a LocalSongInfo, the stored entry that exit and save compare against.
		comeFrom = getArguments().getInt("come_from", 1);
		if(comeFrom == 2) {
			localSongInfo = (LocalSongInfo) getArguments().getParcelable(KtvIntent.LOCAL_SONG_INFO);
		}
		audioEffectManager = AudioSettings.getInstance();
		// Order matters here. initViews creates the views and panels that bindListeners and
		// setupLayerType use, and initPanels inside it needs audioEffectManager and localSongInfo,
		// which are set above.
		initTitleBar();
		initViews(view);
		bindListeners();
		registerServiceCallbacks();
		setupLayerType();
		initShareController();

		// A ringing call pauses playback through callStateListener. onDestroyView unregisters it
		// with LISTEN_NONE.
		telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Makes the hardware volume keys adjust the music stream that playback uses.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		KtvStatistics.onEvent(activity, "ktv_record_play");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Arguments are read here rather than in onViewCreated. The value true marks the first
		// load, so the path passed in is remembered as originalRecordFile.
		loadArguments(true);
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		// A new bundle reuses this fragment: comeFrom is read again, the service callbacks are
		// registered again, and the arguments are reloaded with false, so originalRecordFile keeps
		// the first path.
		comeFrom = getArguments().getInt("come_from", 1);
		registerServiceCallbacks();
		loadArguments(false);

		// Moves the accompaniment slider back to the play volume percent stored in AudioSettings.
		if(this.audioEffectManager != null && playVolumeSeek != null){
			int playVolume = this.audioEffectManager.getPlayVolumePercent();
			playVolumeSeek.setVolume(playVolume);
		}
	}

	private void setupLayerType() {
		// The lyric view is drawn on a software layer on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lyricView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Of the three callbacks, only onShared does anything: it sets hasShared, which later share
	 * calls receive.
	 */
	public void initShareController(){
		shareController = new ShareController(getActivity(), this,
				new ShareController.ShareCallback() {

			@Override
			public void onShareFinished() {

			}

			@Override
			public void onShareFailed() {

			}

			@Override
			public void onShared(long opusId, int result) {
				hasShared = true;

			}
		});
	}

	public void showTipPopup() {
		if(isAlive()) {
			// The tip is anchored to the repeat button with a 50 dp offset. It is created only
			// while the fragment is alive.
			tipPopup = new TipPopup(activity, "");
			tipPopup.showAt(repeatButton, false, com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 50));
		}
	}

	public void dismissTipPopup() {
		if(tipPopup != null && tipPopup.isShowing()) {
			tipPopup.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases what onViewCreated set up. Removing all handler callbacks also stops the
		// progressUpdater loop and any delayed playback tasks still pending.
		removeIgnoredView(bottomLayout);
		dismissTipPopup();
		ApmManager.getInstance().end(ApmDataEnum.RECORD_PLAY_PAGE,-2);
		if(lyricManager != null) {
			lyricManager.release();
		}

		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
		}
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.removeCallbacksAndMessages(null);
		if(scoreController != null) {
			scoreController.release();
		}
	}

	@Override
	public void onClick(View v) {
		// ClickThrottle drops clicks that come too close together, so a double tap cannot save or
		// share twice.
		if (!ClickThrottle.isFastClick()) {
			int i = v.getId();
			if (i == R.id.ktv_common_title_back) {
				// Back shows the exit dialog when current settings differ from the stored entry.
				// That is always the case when there is no stored entry.
				if (hasSettingsChangedForExit()) {
					showExitDialog();
				} else {
					stopPlayback();
					finish();
				}

			} else if (i == R.id.repeate_btn) {
				if(inviteSongInfo != null) {
					KtvStatistics.onEvent(activity, "ktv_click_record_invitesong_rerecord");
				} else {
					if (chorusOpusInfo != null) {
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_rerecord_chorus");
					}
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_rerecord");
				}
				showRerecordDialog();

			} else if (i == R.id.pause_btn){
				pausePlayback();

			} else if (i == R.id.play_btn){
				// A player status of 6 goes to startPlayback, which sets the source again and
				// waits for onPrepared. Any other status resumes the current source.
				if(KtvServiceSingleton.getInstance().getPlayStatus() == 6)
					startPlayback();
				else
					resumePlayback();

			} else if (i == R.id.share_btn) {
				if(inviteSongInfo != null) {
					KtvStatistics.onEvent(activity, "ktv_click_recordfinish_invitesong_upload");
				} else if(isSnippet == 1) {
					KtvStatistics.onEvent(activity, "ktv_click_recordfinish_clickupload_hightide");
				} else {
					if (chorusOpusInfo != null) {
						if(hasSettingsChangedForExit()){
							KtvStatistics.onEvent(activity, "ktv_record_directupload");
						} else {
							KtvStatistics.onEvent(activity, "ktv_click_finishrecord_share_chorus");
						}
					}
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_share");
				}
				// The lyric is loaded here only to pick the label for the chorus_or_not event. The
				// checks run in order: QINGCHANG mode, then missing lyrics or fewer than 8 words,
				// then the normal, invite and part-record modes.
				LyricInfo info = lyricFilePath != null ? LyricManager.getInstance().loadLyric(lyricFilePath) : null;
				LyricData lyricData = info != null ? info.lyricData : null;
				if(recordMode == RecordMode.QINGCHANG.getType()) {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "2");
				} else if(lyricData == null || lyricData.getWords().length < 8) {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "4");
				} else if(recordMode == RecordMode.NORMAL.getType()) {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "1");
				} else if(recordMode == RecordMode.INVITE_SONG.getType()) {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "3");
				} else if(recordMode == RecordMode.PART_RECORD.getType()){
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "5");
				}
				// Sharing runs only after saveRecord succeeds, so shareOpus finds the saved entry
				// in the background service.
				if(saveRecord()) {
					shareOpus();
				}

			} else if (i == R.id.save_btn) {
				// Saving is skipped while totalTime is zero, which is before the player has
				// reported a duration.
				if (totalTime != 0) {
					if(inviteSongInfo != null) {
						KtvStatistics.onEvent(activity,"ktv_click_recordfinish_invitesong_save");
					} else {
						if (chorusOpusInfo != null) {
							KtvStatistics.onEvent(activity,"ktv_record_save_chorus");
						}
						KtvStatistics.onEvent(activity,"ktv_record_save");
					}
					if(saveRecord()) {
						showSaveDialog();
					}
				}

			}

		}
	}

	public boolean canSlide() {
		return false;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(StartReRecordEvent event) {
		// Skipped while the fragment is being removed.
		if(!isRemoving()) {
			startReRecord();
		}
	}

	/**
	 * Opens ReRecordPartFragment with the base bundle plus the record range, lyrics, effects,
	 * volumes, play position and score. The part re-record screen therefore starts from the
	 * current edit.
	 */
	public void startReRecord() {
		Bundle bundle = buildBaseBundle();
	    bundle.putLong("record_start", recordStart);
	    bundle.putLong("record_end", recordEnd);
		// Falls back to recordEnd when onPrepared has not yet set sourceLyricDoneTime.
		bundle.putLong("recordSourceFileLyricDoneTime",sourceLyricDoneTime>0?sourceLyricDoneTime:recordEnd);
	    bundle.putLong("recordLyricAdjust", lyricAdjust);
		bundle.putParcelable("lyricData", lyricData);
	    // While a voice change is active, reverb is sent as 0. This matches initPanels, which
	    // selects reverb 0 whenever a voice change is set.
	    if(audioEffectManager.getVoiceChange() != 0 ) {
			bundle.putInt("audioeffect", 0);
		} else {
			bundle.putInt("audioeffect", audioEffectManager.getEffectValue());
		}
		bundle.putString(KtvIntent.recordPathKey, recordFilePath);
		bundle.putLong("currentPlayTime", KtvServiceSingleton.getInstance().getPlayPositionMs());

		//将上次编辑的数据传递回去
		bundle.putInt("audio_voice_change", audioEffectManager.getVoiceChange());
		bundle.putFloat("audio_play_record_volume_rate", recordVolumeRate);
		bundle.putFloat("audio_play_play_volume_rate",playVolumeRate);
		bundle.putInt("audio_record_volume",audioEffectManager.loadRecordVolume());

		bundle.putInt("audio_play_volume",audioEffectManager.loadPlayVolume());

		bundle.putInt("audio_rensheng_move",audioEffectManager.loadVoiceMoveStep());
		bundle.putInt("audio_accompany_tone", audioEffectManager.loadAccompanyTone());
		if(scoreController != null ) {
			SongScoreCollectEntity entity = scoreController.getScoreEntity();
			if(entity != null) {
				bundle.putParcelable(KtvIntent.SONG_SCORE_COLLECT, entity);
			}
		}

		startFragment(ReRecordPartFragment.class, bundle);
	}

	private Bundle buildShareArgs(LocalSongInfo opus) {
		Bundle args = new Bundle();
		// Whether the opus counts as uploaded depends only on whether it has an opus hash, and the
		// hash is added only in that case.
		if(TextUtils.isEmpty(opus.getOpusHash())) {
			args.putBoolean("hasUploaded", false);
		} else {
			args.putBoolean("hasUploaded", true);
			args.putString("fileHash", opus.getOpusHash());
		}
		args.putInt("come_from",comeFrom);
		args.putString("recordFile", recordFilePath);
		args.putInt("", opus.getRecordType());
		args.putLong("opusid", opus.getOpusId());
		// songInfo is never null here after loadArguments, because a placeholder SongInfo is
		// created when the arguments carry no song.
		args.putString("songHash", songInfo.getBestHash());
		args.putString("songName", opus.getSongName());
		args.putParcelable("songInfo", songInfo);
		args.putInt("audioeffect", audioEffectManager.getEffectValue());
		args.putInt("audio_voice_change", audioEffectManager.getVoiceChange());
		args.putInt("audio_record_volume", audioEffectManager.loadRecordVolume());
		args.putInt("audio_play_volume", audioEffectManager.loadPlayVolume());
		args.putFloat("audio_play_record_volume_rate", recordVolumeRate);
		args.putFloat("audio_play_play_volume_rate", playVolumeRate);
		args.putInt("audio_rensheng_move" ,audioEffectManager.loadVoiceMoveStep());
		args.putInt("audio_accompany_tone", audioEffectManager.loadAccompanyTone());
		args.putLong("inviteId", opus.getInviteId());
		args.putString("invitePlayerName", opus.getInviterName());
		args.putInt("invitePlayerSex", opus.getInviterSex());
		args.putString("inviteGiftName", opus.getInviteGiftName());
		args.putLong("inviteAwardKCoin", opus.getInviteAwardKcoin());
		args.putInt("invitePlayerId", opus.getInviterId());
		args.putString("lyricId", opus.getLyricId());
		args.putInt("adjust", opus.getAdjust());
		args.putInt(KtvIntent.PARAM_EFFECT_MODE, effectMode);
		args.putString(KtvIntent.PARAM_TAG_C, extraTagC);
		args.putString(KtvIntent.PARAM_TAG_D, extraTagD);
		args.putLong("recordStart", recordStart);
		args.putLong("recordEnd", recordEnd);
		args.putString("song_averageScore",opus.getAverageScore());
		if(chorusOpusInfo != null) {
			args.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
			args.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
		}
		args.putInt(KtvIntent.RECORD_TYPE,recordMode);
		// 记录伴唱音量
		args.putDouble("chorus_voice_ratio", this.audioEffectManager.getMixRatio());
		args.putInt("isSnippet",isSnippet);
		return args;
	}

	private void shareOpus() {
		// A request within 2000 ms of the last accepted one only shows a toast. lastShareTime is
		// updated only when a request gets past this check.
		if(System.currentTimeMillis() - lastShareTime < 2000 ) {
			ToastUtils.show(activity, "你点的太频繁啦~");
		} else {
			lastShareTime = System.currentTimeMillis();
			// A duration under 1 ms is rejected before the login check.
			if(totalTime < 1) {
				ToastUtils.show(activity,"作品时长错误");
			} else {
				LoginChecker.checkLogin(activity, new Runnable() {
					@Override
					public void run() {
						// For comeFrom 2, saveRecord copied the edit onto originalRecordFile. For
						// the other values, recordFilePath already points to the renamed saved
						// file. The lookup uses the path of the saved entry in both cases.
						String recordPath = recordFilePath;
						if(comeFrom == 2)
							recordPath = originalRecordFile;
						LocalSongInfo localSonginfo = BackgroundServiceUtil.getLatestSongInfo(activity,recordPath);
						// If the background service has no entry for that path, nothing is shared.
						if(localSonginfo != null) {
							shareController.setShareArgs(buildShareArgs(localSonginfo));
							shareController.share(activity, songInfo.getSongName(), 0, hasShared, 1, null);
						}
					}
				});
			}
		}
	}
	private void goShareEdit() {
		LoginChecker.checkLogin(activity, new Runnable() {
			@Override
			public void run() {
				// After the login check, the share edit screen replaces this one, using the same
				// arguments sharing would use.
				LocalSongInfo localSonginfo = BackgroundServiceUtil.getLatestSongInfo(activity,recordFilePath);
				if(localSonginfo != null) {
					Bundle bundle = buildShareArgs(localSonginfo);
					replaceFragment(ShareEditFragment.class, bundle);
				}
			}
		});
	}
	/**
	 * Returns true when the recording is saved now or was saved earlier on this screen. Returns
	 * false in three cases: no line was scored, the file is missing (the screen finishes), or the
	 * rename fails.
	 */
	private boolean saveRecord() {
		if(scoreController != null) {
			SongScoreCollectEntity et = scoreController.getScoreEntity();
			// A score map with zero scored lines blocks saving. The dialog offers a full re-record
			// or cancel, and the method returns before stopping playback or writing anything.
			if(et != null && et.getScoreMap() != null && et.getScoreCount() == 0) {
				dialog = DialogUtils.showOkCancelDialog(activity, getString(R.string.ktv_score_zero_noupload),
						getString(R.string.ktv_repeate), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stopPlayback();
						rerecordFragment();
					}
				}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return false;
			}
		}
		// The events, stopping playback and the save event all happen before the file checks. They
		// run on every attempt that passes the score check, including one that then fails.
		reportReverbEvent();
		reportVolumeEvent();
		stopPlayback();
		EventBus.getDefault().post(new RecordSaveEvent());
		if (!FileUtils.isExist(recordFilePath)) {
			ToastUtils.show(activity, "作品文件不存在");
			finish();
		} else {
			// After the first successful save, later calls skip writing and go straight to
			// returning true.
			if(!hasSaved) {
				showDialog("");
				// Reads the settings to store from AudioSettings rather than from the panels.
				int userid = UserSession.getUserId();
				int audio = audioEffectManager.loadEffectIndex();
				int effect = audioEffectManager.loadVoiceChange();
				int playVol = audioEffectManager.loadPlayVolume();
				int recordVol = audioEffectManager.loadRecordVolume();
				int renshengMode = audioEffectManager.loadVoiceMoveStep();
				int tone = audioEffectManager.loadAccompanyTone();
				double chorusVoiceRatio = audioEffectManager.getMixRatio();
				String scoreJson = "";
				String averageScore = "";
				if(scoreController != null) {
					SongScoreCollectEntity scoreEntity = scoreController.getScoreEntity();
					scoreJson = ScoreHelper.toScoreJson(scoreEntity);
					float average = scoreEntity.getAverageScore();
					String rank = ScoreHelper.getScoreLevelKey(average);
					// The average score is stored in the form ScoreHelper.encryptScoreInfo
					// returns, together with the count and the rank key from getScoreLevelKey.
					averageScore = ScoreHelper.encryptScoreInfo(average,scoreEntity.getScoreCount(),rank);
				}
				// For comeFrom 1, 3, 4 and 5 a new entry is created. The temp file is renamed to a
				// name built from the current time in milliseconds, which frees the fixed temp
				// path and leaves the saved file at its own path.
				if(comeFrom == 1
						|| comeFrom == 3
						|| comeFrom == 4 || comeFrom == 5) {
					String recordFileNew = DirConstant.RECORD_TEMP_DIR + System.currentTimeMillis() + "";
					if (FileUtils.renameFile(recordFilePath, recordFileNew)) {
						recordFilePath = recordFileNew;
						long inviteId = 0;
						String inviteName = "";
						int inviteSex = 0;
						String giftName = "";
						long awardKCoin = 0;
						int inviterId = 0;
						// Without an invite, the invite fields are stored as zero and empty
						// strings.
						if(inviteSongInfo != null) {
							inviteId = inviteSongInfo.getInviteId();
							inviteName = inviteSongInfo.getNickName();
							inviteSex = inviteSongInfo.getSex();
							giftName = inviteSongInfo.getGiftName();
							awardKCoin = inviteSongInfo.getAwardKCoin();
							inviterId = inviteSongInfo.getInvitePlayerId();
						}
						String id = lyricId;
						int adjust = 0;
						// The lyric adjust is looked up only when both a lyric id and a song hash
						// are known. Otherwise 0 is stored.
						if(!TextUtils.isEmpty(lyricId) && !"".equals(songInfo.getHashKey())) {
							com.zaltatro.ktv.framework.common.entity.LyricInfo info = BackgroundServiceUtil.queryLyricBySongHashAndLyricId(songInfo.getHashKey(), lyricId);
							if(info != null ) {
								adjust = info.getAdjust();
							}
						}

						String lyricSection = "";
						// The chorus lyric section is stored as JSON written by Gson, and is empty
						// when there is no chorus lyric.
						if(chorusLyricEntity != null) {
							lyricSection = new Gson().toJson(chorusLyricEntity);
						}
						hasSaved = BackgroundServiceUtil.insertLocalSongWithAudioEffectNew(userid, recordFilePath, totalTime, 
								audio, effect, playVol, recordVol,recordVolumeRate,playVolumeRate,
								renshengMode, tone, inviteId, inviteName, inviteSex, 
								giftName, awardKCoin,inviterId,id,adjust,recordStart,recordEnd,recordMode,opusId, chorusVoiceRatio,lyricSection,scoreJson,averageScore,isSnippet, effectMode, songInfo);

						// Marks the chorus opus as saved locally.
						if(chorusOpusInfo != null) {
							BackgroundServiceUtil.updateChorusOpusLocalStatus(chorusOpusInfo.getOpusId(), true);
						}
					} else {
						// When the rename fails, the loading dialog is dismissed and false is
						// returned, so no share or save dialog follows.
						dismissDialog();
						ToastUtils.show(activity, "保存失败");
						return false;
					}

				}else if(comeFrom == 2){
					// For comeFrom 2 the edited temp copy overwrites the original file. The stored
					// entry is updated only if settings or score differ; otherwise the save counts
					// as done. Any upload task for that file is then cancelled.
					FileUtils.copyFile(recordTempPath, originalRecordFile);
					recordFilePath = originalRecordFile;
					if(hasSettingsChanged(audio, effect,playVol,recordVol,renshengMode, scoreJson, averageScore)) {
						hasSaved = BackgroundServiceUtil.updateLocalSong(userid, originalRecordFile, totalTime, 
								audio, effect, playVol,recordVol,recordVolumeRate,playVolumeRate,renshengMode, chorusVoiceRatio,scoreJson,averageScore,	songInfo);

					} else {
						hasSaved = true;
					}
					KtvUploadManager.getInstance(activity).cancelUploadTask(originalRecordFile);
				}
				if(songInfo != null) {
					// The duration is copied onto songInfo on both save branches.
					songInfo.setSongRecordTime(totalTime);
				}
				dismissDialog();
			}
			return true;
		}
		return false;
	}

	private boolean hasSettingsChanged(int audio, int effect ,int playVol ,int recordVol,int renshengMode, String json, String averageScore) {
		// Scores are compared only when the stored entry has one. A stored entry without a score
		// is compared on the five settings alone.
		if(localSongInfo == null || StringUtils.isEmpty(localSongInfo.getSongScore())) {
			return hasSettingsChanged(audio,effect,playVol,recordVol,renshengMode);
		}
		return hasSettingsChanged(audio,effect,playVol,recordVol,renshengMode)|| 
				!localSongInfo.getSongScore().equals(json) || 
				!averageScore.equals(localSongInfo.getAverageScore());
	}
	private boolean hasSettingsChanged(int audio, int effect ,int playVol ,int recordVol,int renshengMode) {
		// No stored entry counts as changed. Record volume is compared with getRenshenVolume and
		// play volume with getBanzouVolume.
		return localSongInfo == null ||
				localSongInfo.getAudioEffect() != audio ||
				localSongInfo.getVoiceChange() != effect ||
				localSongInfo.getRenshenVolume() != recordVol ||
				localSongInfo.getBanzouVolume() != playVol ||
				localSongInfo.getRenshenMove() != renshengMode;
	}
	private boolean hasSettingsChangedForExit() {
		// Uses the same five-value comparison, but reads the values fresh from AudioSettings.
		// Accompany tone, mix ratio and score are not compared, so changing only those lets back
		// exit without the dialog.
		int audio =audioEffectManager.loadEffectIndex();
		int effect = audioEffectManager.loadVoiceChange();
		int playVol = audioEffectManager.loadPlayVolume();
		int recordVol = audioEffectManager.loadRecordVolume();
		int renshengMode = audioEffectManager.loadVoiceMoveStep();
		return localSongInfo == null ||
				localSongInfo.getAudioEffect() != audio ||
				localSongInfo.getVoiceChange() != effect ||
				localSongInfo.getRenshenVolume() != recordVol ||
				localSongInfo.getBanzouVolume() != playVol ||
				localSongInfo.getRenshenMove() != renshengMode;
	}
	private void reportReverbEvent() {
		// The stored baseline is 0 when the stored entry has a voice change, as initPanels shows
		// reverb 0 then. An event fires only when there is no stored entry or the reverb differs.
		// Modes 0 to 4 each have an event name, and other values send nothing. Example: stored
		// voice change 2 with current reverb 0 sends no event.
		int mode = audioEffectManager.getEffectValue();
		int reverbIndex = 0;
		if(localSongInfo != null) {
			if(localSongInfo.getVoiceChange() != 0) {
				reverbIndex = 0;
			} else {
				reverbIndex = localSongInfo.getAudioEffect();
			}
		}
		if(localSongInfo == null ||	reverbIndex != mode) {
			if(mode == 0) {
				KtvStatistics.onEvent(activity,"ktv_natural_mix");
			} else if(mode == 1) {
				KtvStatistics.onEvent(activity,"ktv_fresh_mix");
			} else if(mode == 2) {
				KtvStatistics.onEvent(activity,"ktv_comfort_mix");
			} else if(mode == 3) {
				KtvStatistics.onEvent(activity,"ktv_hearty_mix");
			} else if(mode == 4) {
				KtvStatistics.onEvent(activity,"ktv_bold_mix");
			}
			if(chorusOpusInfo != null) {
				if(mode == 0) {
					KtvStatistics.onEvent(activity,"ktv_natural_mix_chorus");
				} else if(mode == 1) {
					KtvStatistics.onEvent(activity,"ktv_fresh_mix_chorus");
				} else if(mode == 2) {
					KtvStatistics.onEvent(activity,"ktv_comfort_mix_chorus");
				} else if(mode == 3) {
					KtvStatistics.onEvent(activity,"ktv_hearty_mix_chorus");
				} else if(mode == 4) {
					KtvStatistics.onEvent(activity,"ktv_bold_mix_chorus");
				}
			}
		}

	}
	private void reportVolumeEvent() {
		// The label is mode plus one as text, because mode+1 is computed before the string is
		// joined. Voice change 0 sends "1" and 3 sends "4". An event is sent only when there is no
		// stored entry or the mode changed.
		int mode = audioEffectManager.getVoiceChange();
		if(localSongInfo  == null || localSongInfo.getVoiceChange() != mode) {
			if(chorusOpusInfo != null) {
				KtvStatistics.onEvent(activity,"ktv_originalsound_switch_chorus", mode+1+"");
			}
			KtvStatistics.onEvent(activity,"ktv_originalsound_switch", mode+1+"");
		}

	}

	@Override
	public void onResume() {
		// The resume mark is taken before super.onResume so the trace covers the whole resume.
		ApmManager.getInstance().markResume(ApmDataEnum.RECORD_PLAY_START, -2);
		super.onResume();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onPause() {
		super.onPause();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The service callbacks are registered again every time this fragment resumes inside its
		// activity.
		registerServiceCallbacks();
	}
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the hardware back key the same way as the title back button. It returns true
		// only when the exit dialog is shown; otherwise it finishes and passes the key on.
		if(isAlive() && keyCode == KeyEvent.KEYCODE_BACK) {
			if(hasSettingsChangedForExit()) {
				showExitDialog();
				return true;
			} else {
				stopPlayback();
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	private void initViews(View view) {
		// The loading dialog stays up until onPrepared or onError dismisses it.
		showDialog("");
		backgroundImage = (NetworkImageView) view
				.findViewById(R.id.ktv_record_bg_image);
		// Any failure building the background, including running out of memory, is ignored and the
		// image is left without one.
		try {
			backgroundImage.setBackgroundDrawable(loadBlurredBackground());
		} catch (Exception | OutOfMemoryError e) {
		}
		View lyricLayout = view.findViewById(R.id.ktv_lyric_layout);
		// On screens under 4.7 inches the lyric area gets a fixed height of 100 dp and weight 0,
		// so it no longer stretches.
		if(NetworkUtils.getScreenInches(getActivity() )< 4.7){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtils.dip2px(activity, 100));
			layoutParams.weight = 0;
			lyricLayout.setLayoutParams(layoutParams);
		}


		repeatButton = (SkinBasicTransText) view
				.findViewById(R.id.repeate_btn);
		saveButton = (SkinBasicTransText) view.findViewById(R.id.save_btn);
		shareButton = (TextView) view.findViewById(R.id.share_btn);
		// Share stays disabled until onPrepared has a duration.
		shareButton.setEnabled(false);
		bottomLayout = view.findViewById(R.id.bottom_layout);
		addIgnoredView(bottomLayout);
		rerecordText = (TextView) view
				.findViewById(R.id.ktv_record_rerecord);
		startTimeText = (TextView) view.findViewById(R.id.start_tv);
		endTimeText = (TextView) view.findViewById(R.id.end_tv);
		progressSeekBar = (SeekBar) view.findViewById(R.id.play_seek);
		progressSeekBar.setProgressDrawable(com.zaltatro.ktv.framework.common.util.DeviceUtils.createProgressDrawable(activity));
		progressSeekBar.setThumb(activity.getResources().getDrawable(
				R.drawable.ktv_record_play_seekbar_thumb));
		playButton = (SkinBasicTransBtn) view.findViewById(R.id.play_btn);
		pauseButton = (SkinBasicTransBtn) view.findViewById(R.id.pause_btn);
		lyricView = (SlideLyricView) view.findViewById(R.id.lyric_view);
		lyricView.setRowMargin(com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 10));
		lyricView.setTextSize(com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 20));
		lyricView.setFrontColor(getResources().getColor(
				R.color.ktv_common_yellow));
		// The lyric manager drives this view. setCurrentTime and refresh calls elsewhere move its
		// lines.
		lyricManager.addLyricView(lyricView);
		songScoreView = view.findViewById(R.id.ktv_songscore);
		initPanels(view);
	}

	private Drawable loadBlurredBackground(){
		// Uses the skin background bitmap, or converts the skin drawable when there is none. It is
		// scaled to an eighth of each side when both results stay above zero, then blurred.
		// Example: 1080x1920 is scaled to 135x240 first. Returns null when there is no bitmap,
		// memory runs out, or the blur throws.
		Drawable rst = null;
		Bitmap bg = null;

		try {
			bg = SkinManager.getInstance().getBitmap(SkinResources.MAIN_BG);
			if (bg == null) {
				bg = BitmapUtil.toBitmap(SkinManager.getInstance().getDrawable(
						SkinResources.MAIN_BG));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bg != null) {
			Bitmap in = bg;
			if ((bg.getWidth() / 8) > 0 && (bg.getHeight() / 8) > 0) {
				in = Bitmap.createScaledBitmap(bg,
						bg.getWidth() / 8, bg.getHeight() / 8, true);
			}

			Bitmap blurBg = null;
			try {
				blurBg = BitmapUtil.blur(activity,in, 5);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			if(blurBg != null){
				rst = new BitmapDrawable(getResources(), blurBg);
			}
		}
			
		
		
		
		return rst;
	}
	private void bindListeners() {
		getTitleBar().getBackButton().setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);

		// While dragging, the listener only records lastProgress and previews the lyrics. The
		// service seeks once, on release, and isSeeking stops progressUpdater from fighting the
		// drag.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int lastProgress = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				KtvServiceSingleton.getInstance().seekTo(lastProgress);
				isSeeking = false;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				lastProgress = progress;
				// The start time label follows every progress change, whether it comes from the
				// user or from progressUpdater.
				startTimeText.setText(String.format("",
						TimeFormatter.formatDurationMillis(progress)));
				if (isSeeking && hasSong) {

					// Same rule as toAbsolutePosition: a part recording's lyrics start at
					// recordStart, not at the lyric adjust.
					lyricManager.setCurrentTime(toAbsolutePosition(progress));
					lyricManager.refresh();
					lyricView.invalidate();
				}
			}
		});
		// Seeking the lyrics to the end or beyond clamps to the seek bar max and stops playback
		// instead of seeking. The seek bar gives the lyric view its play and total time, so both
		// use one timeline in recording milliseconds.
		lyricView.setSlidingListener(new SlideLyricView.SlidingListener() {
			@Override
			public void onSeek(long time) {
				if (time >= progressSeekBar.getMax()) {
					time = progressSeekBar.getMax();
					stopPlayback();
				} else {
					KtvServiceSingleton.getInstance().seekTo((int) time);
				}

				progressSeekBar.setProgress((int) time);

				// The lyric manager is moved only if a slide was in progress and there is a song.
				if (isLyricSliding && hasSong) {

					lyricManager.setCurrentTime(toAbsolutePosition(time));
					lyricManager.refresh();
				}

				// Clearing the flag lets progressUpdater take over again.
				isLyricSliding = false;
			}

			@Override
			public void onSlideStart() {
				isLyricSliding = true;
			}

			@Override
			public long getPlayTime() {
				return progressSeekBar.getProgress();
			}

			@Override
			public long getTotalTime() {
				return progressSeekBar.getMax();
			}
		});
	}

	//register listeners
	private void registerServiceCallbacks() {
		// These callbacks are AIDL stubs that the service invokes, so UI work inside them is moved
		// to the main thread with runOnUiThread.
		KtvServiceSingleton.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {

			@Override
			public void onPrepared() throws RemoteException {
				// Order matters in this block: gain rates first, then the effect index.
				// getEffectValue is applied for playback, and the index loaded before it is saved
				// back, so the stored preference stays as it was.
				KtvServiceSingleton.getInstance().setRecordVolumeRate(recordVolumeRate,playVolumeRate);
				int reverbSP = audioEffectManager.loadEffectIndex();
				audioEffectManager.setEffectIndex(audioEffectManager.getEffectValue());
				audioEffectManager.saveEffectIndex(reverbSP);
				audioEffectManager.applyDefaultEffect();
				audioEffectManager.applyVoiceChange();
				audioEffectManager.resetVoiceMoveStep();
				audioEffectManager.applyAccompanyTone(false);

				// For chorus opuses, tone and mix ratio come from the opus pitch JSON. Missing or
				// unparseable JSON resets tone to 0 and ratio to 1.0. A parsed object with empty
				// fields leaves the current values.
				if(getArguments().containsKey(KtvIntent.CHORUS_OPUS_INFO)){
					ChorusOpusInfo info = (ChorusOpusInfo) getArguments().getParcelable(KtvIntent.CHORUS_OPUS_INFO);
					String params =null;
					if(info!=null){
						params = info.getPitch();
					}
					if(!TextUtils.isEmpty(params)){
						VolumeParameter volumeParameter = VolumeParameterJson.fromJson2(params);
						if(volumeParameter!=null) {
							String tone = volumeParameter.getAccompany_tone();
							if (!TextUtils.isEmpty(tone)) {
								audioEffectManager.setAccompanyTone(Integer.parseInt(tone));
							}
							String ratio = volumeParameter.getChorus_voice_ratio();
							if(!TextUtils.isEmpty(ratio)){
								audioEffectManager.setMixRatio(Double.parseDouble(ratio));
							}
						} else {
							audioEffectManager.setAccompanyTone(0);
							audioEffectManager.setMixRatio(1.0d);
						}
					} else {
						audioEffectManager.setAccompanyTone(0);
						audioEffectManager.setMixRatio(1.0d);
					}
				}

				// Playback starts before the UI update, which runs later on the main thread.
				KtvServiceSingleton.getInstance().startPlay();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The duration is only known now. The lyric end time, the score cut and
						// the seek bar maximum all depend on it and are set here.
						totalTime = KtvServiceSingleton.getInstance().getPlayDurationMs();
						sourceLyricDoneTime = computeDisplayTime(totalTime);
						if(getArguments().containsKey(KtvIntent.SONG_SCORE_COLLECT)) {
							SongScoreCollectEntity entity = (SongScoreCollectEntity) getArguments().getParcelable(KtvIntent.SONG_SCORE_COLLECT);
							if(entity != null) {
								applyScoreCut(entity.getScoreMap());
							}
						}
						setupSeekBar();
						// Removing before posting keeps a single progressUpdater loop even when
						// onPrepared runs more than once.
						handler.removeCallbacks(progressUpdater);
						handler.postDelayed(progressUpdater, 100);

						updateNotification();
						shareButton.setEnabled(true);
						dismissDialog();
					}
				});
			}
		});
		KtvServiceSingleton.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {

			@Override
			public void onCompletion() throws RemoteException {
				// At the end of the recording, stopPlayback rewinds the seek bar and lyrics to the
				// start.
				stopPlayback();
			}

		});
		KtvServiceSingleton.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {

			@Override
			public void onError(final int what, final int extra)
					throws RemoteException {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Dismisses the loading dialog on any error, and shows a toast for codes
						// 1, 2, 3 and 5.
						dismissDialog();
						if (what == 1) {
							ToastUtils.show(activity, "");
						} else if (what == 2) {
							ToastUtils.show(activity, "不支持的格式");
						} else if (what == 3) {
							ToastUtils.show(activity, "");
						} else if(what == 5) {
							ToastUtils.show(activity, "");
						}
					}
				});
			}
		});
		KtvServiceSingleton.getInstance().setPlayControlProtocolListener(new AskStopCallback.Stub() {

			@Override
			public void onAskStop() throws RemoteException {
				// A stop request from the service pauses playback, so the position is kept.
				pausePlayback();
			}
		});
	}

	/**
	 * Converts a duration into lyric time. Example: recordStart 30000, time 20000 and recordEnd
	 * 45000 give 45000. With recordStart 0 and lyricAdjust 500, 20000 gives 20500.
	 */
	private long computeDisplayTime(long time) {
		LogUtil.debug(TAG, "recordStart:" + recordStart + " lyricAdjust:" + lyricAdjust+" mTotalTime:"+totalTime);
		if (recordStart > 0) {
			return Math.min(recordStart + time, recordEnd);
		} else {
			return lyricAdjust + time;
		}
	}

	private void updateNotification() {
		// The title is the user's nickname plus the song name, or either one alone. The avatar is
		// set only for a logged-in user.
		String title = "";
		String avatar = "";
		if (UserSession.isLoggedIn()) {
			if (hasSong) {
				title = UserSession.getCurrentUser().nickName + " - "
						+ songInfo.getSongName();
			} else {
				title = UserSession.getCurrentUser().nickName + "";
			}

			avatar = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().headImg);
		} else {
			if (hasSong) {
				title = songInfo.getSongName();
			} else {
				title = "";
			}
		}
		KtvNotificationManager.getInstance().refreshNotification(imageLoader, title, avatar, false);

	}

	private void initPanels(View view) {
		// Six listeners with indexes 0 to 5 are shared by the voice change list and the reverb
		// panel, so both panels report clicks through EffectClickListener.
		final EffectClickListener[] onChangeClickListeners = new EffectClickListener[6];
		for (int i = 0; i < 6; i++) {
			onChangeClickListeners[i] = new EffectClickListener(i);
		}
		if (view != null) {
			stepAdjustPanel = new VocalStepController(this, view);
			effectPanel2 = new EffectSelector(this, view);
			effectPanel2.layoutEffects(view);
			effectListPanel = new VoiceEffectPanel(this, view);
			effectListPanel.setEffectClickListeners(onChangeClickListeners);
			effectPanel2.setClickListeners(onChangeClickListeners);

			recordVolumeSeek = new VolumeSeekController(this, view.findViewById(R.id.ktv_record_volume_seek), 1);
			playVolumeSeek = new VolumeSeekController(this, view.findViewById(R.id.ktv_play_volume_seek), 2);


			//恢复上次编辑数据
			int changeIndex = 0,reverbIndex=0,recordVolume=0,playVolume=0,renshengStep=0,toneStep=0;
			// For comeFrom 2 the panels show the stored entry's settings. For other values they
			// show the current AudioSettings values, and the voice change index stays 0.
			if(comeFrom == 2 && localSongInfo != null) {
				reverbIndex = localSongInfo.getAudioEffect();
				changeIndex = localSongInfo.getVoiceChange();

				recordVolume = localSongInfo.getRenshenVolume();
				playVolume = localSongInfo.getBanzouVolume();

				renshengStep = localSongInfo.getRenshenMove();
				toneStep = localSongInfo.getAccompanyTone();
				// Stored volumes are converted with (v + 5) * 10 to the scale the other branch
				// gets from the percent getters. Stored -5 becomes 0, 0 becomes 50, and 5 becomes
				// 100.
				recordVolume = (recordVolume + 5) * 10;
				playVolume = (playVolume + 5) * 10;
				audioEffectManager.setAccompanyTone(toneStep);
			} else {
				reverbIndex = audioEffectManager.loadEffectIndex();
				recordVolume = audioEffectManager.getRecordVolumePercent();
				playVolume  = audioEffectManager.getPlayVolumePercent();
				renshengStep = audioEffectManager.loadVoiceMoveStep();
			}

			effectListPanel.selectEffect(changeIndex);
			// With a voice change active, the reverb panel shows 0, but the reverb index is saved
			// so it is kept for later.
			if(changeIndex != 0) {	//更改原唱
				effectPanel2.selectEffect(0);
				audioEffectManager.saveEffectIndex(reverbIndex);
			} else {
				effectPanel2.selectEffect(reverbIndex);
			}

			recordVolumeSeek.setVolume(recordVolume);
			playVolumeSeek.setVolume(playVolume);
			stepAdjustPanel.setStep(renshengStep);

			addDelegate(stepAdjustPanel);	// 升降调
			addDelegate(effectPanel2);	// 自适应调式
			addDelegate(effectListPanel); //选择效果
			addDelegate(recordVolumeSeek);//音量调整
			addDelegate(playVolumeSeek);	//伴奏音量调整
		}
	}


	private PhoneStateListener callStateListener = new PhoneStateListener() {
		// Remembers whether a ringing call paused playback, so only playback this listener paused
		// is restarted.
		boolean wasPlayingBeforeCall = false; 
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (wasPlayingBeforeCall) { 
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Playback restarts one second after the call returns to idle.
							KtvServiceSingleton.getInstance().startPlay();
						}
					}, 1000);
					wasPlayingBeforeCall = false;
				}
				updatePlayPauseVisibility();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Playback is paused only at status 3, the status for which
				// updatePlayPauseVisibility shows the pause button.
				wasPlayingBeforeCall = KtvServiceSingleton.getInstance().getPlayStatus() == 3;
				if (wasPlayingBeforeCall) {
					KtvServiceSingleton.getInstance().pausePlay(); 
				}
				updatePlayPauseVisibility();
				break;
			default:
				break;
			}
		}
	};
	//load arguments
	private void loadArguments(boolean isFirstStart) {
		// Reads one bundle into the fields and copies the recording to the temp path. It also
		// loads lyrics and score setup, then schedules startPlayback. It runs on first start and
		// again for every new bundle.
		Bundle bundle = getArguments();
		hasSong = bundle.containsKey(KtvIntent.songInfoKey);
		recordFilePath = bundle.getString(KtvIntent.recordPathKey);
		// Bundle.getFloat returns 0 when a key is missing, so these rates become 0 rather than the
		// field defaults of 1.
		recordVolumeRate = bundle.getFloat(KtvIntent.recordVolumeRateFlag);
		playVolumeRate = bundle.getFloat(KtvIntent.recordPlayVolumeRateFlag);
		inviteSongInfo  = (InviteMsgSongInfo) bundle.getParcelable(KtvIntent.INVITE_SONG_INFO);
		effectMode = bundle.getInt(KtvIntent.PARAM_EFFECT_MODE, 0);
		extraTagC = bundle.getString(KtvIntent.PARAM_TAG_C);
		extraTagD = bundle.getString(KtvIntent.PARAM_TAG_D);
		recordStart = bundle.getLong("record_start", 0L);
		recordEnd = bundle.getLong("record_end", Integer.MAX_VALUE);
		isSnippet = bundle.getInt("isSnippet");
		if(bundle.containsKey(KtvIntent.CHORUS_OPUS_INFO)) {
			chorusOpusInfo =(ChorusOpusInfo) bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
			opusId = chorusOpusInfo!=null?chorusOpusInfo.getOpusId():0;
			chorusLyricEntity = bundle.getParcelable(KtvIntent.CHORUS_LYRIC);
		}
		recordMode = bundle.getInt(KtvIntent.RECORD_TYPE);
		// The copy is made from the path in the arguments before recordFilePath is replaced. The
		// old temp contents are overwritten.
		FileUtils.copyFile(recordFilePath,recordTempPath);

		if(isFirstStart) {
			originalRecordFile = recordFilePath;
		}
		recordFilePath = recordTempPath;

		if (hasSong) {
			songInfo = getArguments().getParcelable(KtvIntent.songInfoKey);
			// A song key with a null value ends the screen before lyrics, score or playback are
			// set up.
			if(songInfo == null) {
				finish();
				return;
			}
			loadLyric();
			LyricInfo info = lyricManager.loadLyric(lyricFilePath);
			if(info != null && info.lyricData != null) {

				// The lyric manager gets its data 100 ms later, but the lyricData field is set at
				// once, so applyScoreCut below can use it.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						lyricManager.setLyricData(info.lyricData);
					}
				}, 100);
				lyricData = info.lyricData;
			}	
		} else {
			songInfo = new SongInfo();
			songInfo.setSongId(-1);
			songInfo.setHashKey("");
			songInfo.setSongName("");
		}
		if(bundle.containsKey(KtvIntent.SONG_SCORE_COLLECT)) {
			SongScoreCollectEntity entity = bundle.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
			if(entity != null) {
				boolean needScore = true;
				// Stored entries (comeFrom 2) show their saved score without needing a new one.
				if(comeFrom == 2) {
					needScore = false;
				}
				Map<String, Float> scoreRank = entity.getScoreRankSetting();
				if(scoreRank != null) {
					ScoreHelper.setScoreRankMap(scoreRank);
				}

				scoreController = new ScoreDisplay(songScoreView, entity, activity, needScore);
				scoreController.setLyricManager(lyricManager);
				scoreController.setSongInfo(songInfo);
				scoreController.setDismissListener(new ScoreDisplay.ScoreDismissListener() {
					@Override
					public void onDismissed() {
						showTipPopup();
					}
				});
				songInfo.setHasPitch(1);
				// This first cut uses the totalTime known at this point, which is zero on a first
				// start. onPrepared cuts again once the duration is known.
				applyScoreCut(entity.getScoreMap());
				scoreController.setFragment(this);
			}
		}
		// Playback is requested 200 ms later, after the lyric data posted at 100 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startPlayback();
			}
		}, 200);
	}
	private void loadLyric() {
		// The path, id and adjust come from SongHelper by song hash. If the file is missing or
		// empty it is fetched, and onLyricReady fills in the path, id and lyric data later. Errors
		// are ignored.
		LyricFileInfo info =
				SongHelper.getLyricFilePath(songInfo.getHashKey());
		lyricAdjust = SongHelper.getAdjust(songInfo.getHashKey());

		lyricFilePath = info.filePath;
		lyricId = info.lyricId;
		try {
			if ( StringUtils.isEmpty(lyricFilePath)  || !FileUtils.isExist(lyricFilePath)) {
				SongHelper.getLyric(activity,
						songInfo.getSongId(), songInfo.getSingerName(), songInfo.getSongName(),
					songInfo.getPlayTime(), songInfo.getHashKey(),
						new SongHelper.LyricListener() {

							@Override
							public void onLyricReady(String lyric,String lid) {
								lyricFilePath = lyric;
								lyricId = lid;
								LyricInfo info1 =lyricManager.loadLyric(lyricFilePath);
								if(info1 != null && info1.lyricData != null) {
									lyricManager.setLyricData(info1.lyricData);
									lyricData = info1.lyricData;
								}
							}

							@Override
							public void onLyricError(int errorCode) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyScoreCut(Map<Integer, SongScoreEntity> scoreMap ) {
		// Needs both lyric data and a score display. The range ends at lyricAdjust + totalTime, or
		// at sourceLyricDoneTime for snippets. LyricUtils picks the row end time from that range
		// and the score map. Example: adjust 500 and total 180000 give a range of 180500.
		if(lyricData != null && scoreController != null) {
			long range = lyricAdjust + totalTime;
			if(isSnippet == 1) {
				range = sourceLyricDoneTime;
			}
			long cutEndTime = LyricUtils.getRowEndTimeWithScore(lyricData , range, scoreMap);
			scoreController.setCutTime(recordStart,cutEndTime);
		}
	}

	public LyricData getLyricData() {
		return lyricData;
	}

	//playback control
	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			// Skipped while the user drags the bar or the lyrics. The loop keeps going either way.
			if (!isSeeking && !isLyricSliding) {
				long time =	KtvServiceSingleton.getInstance().getPlayPositionMs();

				if (hasSong) {
					lyricManager.setCurrentTime(toAbsolutePosition(time));
					lyricManager.refresh();
				}
				progressSeekBar.setProgress((int) time);
				updatePlayPauseVisibility();
			}
			// The loop reposts itself every 60 ms. Only removeCallbacks in stopPlayback,
			// onPrepared, resumePlayback or onDestroyView ends or restarts it.
			handler.postDelayed(this, 60);
		}
	};

	public void startPlayback() {
		// Only sets the play source. The service's prepared callback starts playback, and the
		// start trace is committed here as success or failure.
		if(TextUtils.isEmpty(recordFilePath)) {
			ToastUtils.show(activity,"录音地址不能空");
			ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PLAY_START,false);
			ApmManager.getInstance().commit(ApmDataEnum.RECORD_PLAY_START, -2);
		} else {
			KtvServiceSingleton.getInstance().setPlaySource(recordFilePath);
			ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_PLAY_START,true);
			ApmManager.getInstance().commit(ApmDataEnum.RECORD_PLAY_START, -2);
		}
	}

	public void resumePlayback() {
		KtvServiceSingleton.getInstance().startPlay();
		// The button state and the update loop are refreshed 50 ms after the start call, not at
		// once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayPauseVisibility();
				handler.removeCallbacks(progressUpdater);
				handler.post(progressUpdater);
			}
		},50);
		
	}

	public void pausePlayback() {
		KtvServiceSingleton.getInstance().pausePlay();
		// The buttons are refreshed 50 ms after the pause call.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayPauseVisibility();
			}
		}, 50);
	}

	private void updatePlayPauseVisibility(){
		if (playButton != null && pauseButton != null) {
			if (KtvServiceSingleton.getInstance().getPlayStatus() == 3) {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			}
		}	
	}

	private void stopPlayback() {
		KtvServiceSingleton.getInstance().stopPlay();
		// After 50 ms the seek bar and lyrics are reset and the update loop is removed, so the
		// thumb stays at zero.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetProgress();

				handler.removeCallbacks(progressUpdater);
			}
		},50);
	}

	//UI control
	private void setupSeekBar() {
		// The lyrics start at recordStart for part recordings, otherwise at the bar position plus
		// lyricAdjust. The service is then sought to the bar position, which is 0 after
		// resetProgress.
		if (hasSong) {
			long time = recordStart > 0 ? recordStart : progressSeekBar.getProgress()
					+ lyricAdjust;
			lyricManager.reset();
			lyricManager.setCurrentTime(time);
			lyricManager.refresh();
		}
		progressSeekBar.setMax((int) totalTime);
		endTimeText.setText(String.format("",
				TimeFormatter.formatDurationMillis(totalTime > 1 ? totalTime : 1)));
		KtvServiceSingleton.getInstance().seekTo(progressSeekBar.getProgress());
		updatePlayPauseVisibility();
	}
	private void resetProgress() {
		// Same lyric reset as setupSeekBar, but the bar goes to 0 without seeking the service. The
		// end label shows at least 1 ms.
		if (hasSong) {
			long time = recordStart > 0 ? recordStart : progressSeekBar.getProgress()
					+ lyricAdjust;
			lyricManager.reset();
			lyricManager.setCurrentTime(time);
			lyricManager.refresh();
		}
		progressSeekBar.setProgress(0);
		progressSeekBar.setMax((int) totalTime);
		endTimeText.setText(String.format("",
				TimeFormatter.formatDurationMillis(totalTime > 1 ? totalTime : 1)));

		updatePlayPauseVisibility();
	}

	/**
	 * Maps a recording position to lyric time without the clamp in computeDisplayTime. Example:
	 * recordStart 30000 and 12000 give 42000. With recordStart 0 and lyricAdjust 800, 12000 gives
	 * 12800.
	 */
	private long toAbsolutePosition(long time) {
		if (recordStart > 0) {
			return time + recordStart;
		} else {
			return time + lyricAdjust;
		}
	}

	//dialogs
	private void showRerecordDialog() {

		// Offers a full re-record, a part re-record, or closing the dialog.
		dialog = new Dialog(activity, R.style.ktv_rerecord_dialog);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.ktv_record_rerecord_layout, null);
		contentView
		.findViewById(R.id.ktv_record_rerecord_tv)
		.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KtvStatistics.onEvent(activity, 
								"ktv_click_all_encore", "2");
						dialog.dismiss();
						stopPlayback();
						rerecordFragment();
					}

				});
		contentView
		.findViewById(R.id.ktv_single_rerecord_tv)
		.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KtvStatistics.onEvent(activity, 
								"ktv_click_grade_encore",
								"2");

						dialog.dismiss();
						// Part re-record needs lyric data, plus either more than one word with the
						// recording lasting past the first row's start, or part-record mode.
						// Otherwise only a toast is shown.
						if (lyricData != null
								&& ((lyricData.getWords().length != 1 && totalTime > lyricData
										.getRowBeginTime()[0]) || recordMode == RecordMode.PART_RECORD
										.getType())) {
							startReRecord();
						} else {
							ToastUtils.show(activity, "未找到可以重唱的歌词句子");
						}
					}
				});
		contentView
		.findViewById(R.id.ktv_shutdown_img)
		.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView);
		// Touching outside does not close it, but the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		// The dialog fills the screen width with no decor padding.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = NetworkUtils.getScreenWidth(activity);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	private void showExitDialog() {
		String text = "";
		// The invite text is set only for invite songs.
		if(inviteSongInfo != null) {
			text = "约歌作品还没上传，确定放弃吗？";
		}
		dialog = DialogUtils.showOkCancelDialog(activity, text,
				getString(R.string.ktv_exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exiting logs song id, name, singer and best hash joined with #, then
						// stops playback and finishes.
						if(songInfo != null)
							KtvStatistics.onEvent(activity, "ktv_record_cancel",
									String.valueOf(songInfo.getSongId()) + "#"
											+ songInfo.getSongName() + "#"
											+ songInfo.getSingerName() + "#"
											+ songInfo.getBestHash());
						dialog.dismiss();
						stopPlayback();
						finish();
					}
				}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showSaveDialog() {
		// A new dialog is shown only when none is showing, so a second save does not stack
		// dialogs.
		if(dialog == null || !dialog.isShowing()) {
			String text = "已保存到\"本地作品\"，公开作品让小伙伴们也听听吧";
			String positiveButton = "";
			if(inviteSongInfo != null) {
				String sex = inviteSongInfo.getSex()==0?"":"";
				text = "现在上传作品，把这首歌送给" + sex +"，可以收到约歌礼物和唱币奖励";
				positiveButton = ""+sex;
			}
			dialog = DialogUtils.showOkCancelDialog(activity, text,
					positiveButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The positive button goes to share editing for the saved entry.
							goShareEdit();				
						}
					}, "", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
		                    // The negative button looks for a SongMainFragment already added to
		                    // the activity. It brings that one back from recent fragments,
		                    // otherwise it replaces this screen, and either way opens tab 2.
		                    boolean findKuPlayFragment = false;
		                    if(activity != null && activity instanceof AbsFrameworkActivity) {
		                        ArrayList<Fragment> list = ((AbsFrameworkActivity) activity).getAddedFragments();
		                        Iterator<Fragment> it = list.iterator();
		                        while( it.hasNext() ) {
		                            Fragment fragment = it.next();
		                            if( fragment != null &&(fragment instanceof SongMainFragment)) {
		                            	findKuPlayFragment = true;
		                                break;
		                            }
		                        }
		                    }
							Bundle bundle = new Bundle();
							bundle.putInt(KtvIntent.songMainTabKey, 2);
		                    if(findKuPlayFragment) {
		                        startFragmentFromRecent(SongMainFragment.class, bundle);
		                    } else {
		                        replaceFragment(SongMainFragment.class, bundle);
		                    }
						}
					});
		}
	}

	private void rerecordFragment() {
		// Full re-record replaces this screen with RecordFragment, using only the base bundle, so
		// edit settings are not passed on.
		Class<RecordFragment> clazz = RecordFragment.class;
		Bundle bundle = buildBaseBundle();
		replaceFragment(clazz, bundle);
	}

	private Bundle buildBaseBundle() {
		// State shared by both re-record paths: song, invite, accompany tone, record range,
		// snippet flag and chorus data.
		Bundle bundle = new Bundle();
		if(hasSong) {
			bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
		}
		if(inviteSongInfo != null) {
			bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
		}
		int accTone = audioEffectManager.loadAccompanyTone();
		bundle.putInt(KtvIntent.ACCOMPANY_TONE, accTone);
	    bundle.putLong("record_start", recordStart);
	    bundle.putLong("record_end", recordEnd);
	    bundle.putInt("isSnippet", isSnippet);
		if(chorusOpusInfo != null) {
			bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
			bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
		}
		// The effect mode and tag C are left out for comeFrom 2 and 3.
		if(!(comeFrom == 2
				|| comeFrom == 3)) {
			bundle.putInt(KtvIntent.PARAM_EFFECT_MODE, effectMode);
			bundle.putString(KtvIntent.PARAM_TAG_C, extraTagC);
		}
		return bundle;
	}

	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}
    /**
     * The index is the listener's position in the array built by initPanels, and the clicked
     * view's id chooses the branch.
     */
    public class EffectClickListener implements View.OnClickListener {
        int index = 0;

        public EffectClickListener(int index) {
			this.index = index;
		}

		@Override
        public void onClick(View v) {
        	int id = v.getId();
        	// A reverb choice clears the voice change and selects that reverb index.
        	if(id == R.id.effect1_text
        			|| id == R.id.effect2_text
        			|| id == R.id.effect3_text
        			|| id == R.id.effect4_text
        			|| id == R.id.effect5_text){
        		effectListPanel.selectEffect(0);
        		effectPanel2.selectEffect(index);
        	}else if(id == R.id.change_nature_text) {
				// change_nature_text selects that voice change index and puts the reverb panel
				// back on the saved reverb index.
				int mode = audioEffectManager.loadEffectIndex();
				effectListPanel.selectEffect(index);
				effectPanel2.selectEffect(mode);
			}
        	else {
        		// Any other voice change sets the reverb panel to 0. The saved index is read
        		// before and written back after, so the reverb can be restored later.
        		int mode = audioEffectManager.loadEffectIndex();
        		effectPanel2.selectEffect(0);
    			audioEffectManager.saveEffectIndex(mode);
        		effectListPanel.selectEffect(index);
        	}
        }
    }

    public void onEventMainThread(BaseShareEvent event) {
		// Any share event shows the tip popup under the repeat button.
		showTipPopup();
	}

}
