/*
 * Plays back a finished or stored recording with its lyrics and lets the user retune reverb, voice
 * change, volumes and accompaniment before saving, uploading, re-recording or leaving.
 * parseArguments copies the recording to a working file, loads lyrics and scores, and schedules
 * playback. The playback service reports preparation through the listeners set in
 * registerServiceCallbacks, which apply the audio effects and start the 60 ms progressUpdater that
 * keeps the seek bar and lyrics in step. recordStart, recordEnd and lyricAdjust are shared by
 * every position conversion. Saving inserts a new local song row or updates an existing one,
 * depending on comeFrom.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.display.lang.Language;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserLoginManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.main.activity.ScrollDelegate;
import com.zaltatro.ktv.android.common.widget.scrollable.ScrollableLayout;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.protocol.match.MatchStateProtocol;
import com.zaltatro.ktv.android.record.helper.AudioEffectController;
import com.zaltatro.ktv.android.record.helper.EffectPanel;
import com.zaltatro.ktv.android.record.helper.EffectResources;
import com.zaltatro.ktv.android.record.helper.LyricHighlightParser;
import com.zaltatro.ktv.android.record.delegate.ScoreCutHelper;
import com.zaltatro.ktv.android.record.helper.ScoreDisplay;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;
import com.zaltatro.ktv.android.record.helper.StepOffsetDelegate;
import com.zaltatro.ktv.android.record.helper.VolumeDelegate;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.event.RecordSavedEvent;
import com.zaltatro.ktv.android.record.event.StartReRecordEvent;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.SongHelper.LyricListener;
import com.zaltatro.ktv.android.song.LyricPathInfo;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlaybackManager;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 录音完成后播放界面
 */
public class RecordPlayFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Song being replayed. When the arguments carry no song, parseArguments fills this with a
	 * placeholder whose song id is -1, so later code can read names and hashes from it.
	 */
	private SongInfo songInfo;
	/**
	 * 约歌信息
	 */
	private InviteMsgSongInfo inviteSongInfo;
	/**
	 * The source type and both tags are copied from the arguments into every upload Bundle.
	 * buildRecordArgs forwards only the type and tag one, and only when comeFrom is neither 2 nor
	 * 3.
	 */
	private String sourceTagOne;
	private String sourceTagTwo;
	/**
	 * 全局音效参数
	 */
	private AudioEffectController audioParams;

	private EffectPanel changeVoicePanel;
	/**
	 * This delegate drives the step control for the rensheng-move value. It is created in
	 * initEffectPanels and also gets colour updates from applyEffect.
	 */
	private StepOffsetDelegate effectPanel;

	/**
	 * Two volume sliders built from the same delegate class; the last constructor argument tells
	 * them apart (1 for record, 2 for play).
	 */
	private VolumeDelegate recordVolumePanel;
	private VolumeDelegate playVolumePanel;
	private TelephonyManager telephonyManager;
	private KtvNewLyricView3 lyricView;
	private SkinBasicTransText repeatButton;
	private SkinBasicTransText saveButton;
	private SkinBasicTransText shareButton;
	private SkinBasicTransBtn playButton;
	private SkinBasicTransBtn pauseButton;
	private TextView startTimeText;
	private TextView endTimeText;
	private SeekBar progressSeekBar;
	private LyricData lyricData;
	private ImageLoader imageLoader;
	private LyricManager lyricController;
	private ChorusOpusInfo chorusOpusInfo;
	private ChorusLyricEntity chorusLyric;
	/**
	 * True when the arguments contain a song entry. Every lyric sync checks this flag, because
	 * without a song no lyric file is loaded.
	 */
	private boolean hasSongInfo = false;
	/**
	 * Set while the user drags the seek bar or slides the lyric view. progressUpdater skips its
	 * position update while either flag is true, so it does not move the thumb under the user's
	 * finger.
	 */
	private boolean seeking = false;
	private boolean lyricSeeking = false;
	/**
	 * After parseArguments this points at the working copy at tempM4aPath. After a successful save
	 * in the insert branch it points at the renamed timestamped file. sourceRecordFile keeps the
	 * path given in the arguments.
	 */
	private String recordFilePath;
	private String sourceRecordFile;
	private String lyricFilePath;
	/**
	 * Playback length in milliseconds, set only after preparation. Until then it is 0, so the save
	 * button does nothing and uploadOpus refuses.
	 */
	private long duration;
	/**
	 * Once true, saveRecord skips writing again, and the back paths stop asking before leaving.
	 */
	private boolean saved;
	private ShareHelper shareHelper;
	
	/**
	 * 录音来源类型
	 */
	private int sourceType = 0;

	private ScoreDisplay scorePanel;// 得分面板
	private int recordMode;// 录音模式
	private View scoreContainer;
	private ScrollableLayout scrollableLayout;
	private ScrollView scrollView;
	private View scrollContent;
	private View rootView;
	private boolean shareSucceeded = false;
	
	/**
	 * Volume rates applied to the service on each preparation. parseArguments overwrites these
	 * defaults with the Bundle values, and Bundle.getFloat gives 0 for an absent key.
	 */
	private float recordVolumeRate = 1.0f;
	private float playVolumeRate = 1.0f;
	/**
	 * Origin code from the come_from argument, default 1. With value 2 the stored local song seeds
	 * the panels, saving overwrites the source file, and gotoRecordFragment sends come_from 3.
	 * Values 1, 3 and 4 save as a new file.
	 */
	private int comeFrom = 1;
	private LocalSongInfo localSongInfo = null;
	/**
	 * 歌词ID
	 */
	private String lyricId = "";
	/**
	 * 歌词提前量
	 */
	private long lyricAdjust = 0;
	/**
	 * 录音的开始时间
	 */
	private long recordStart = 0;
	/**
	 * 录音结束时间
	 */
	private long recordEnd = Integer.MAX_VALUE;
	/**
	 * 歌词结束时间
	 */
	private long lyricDoneTime = 0;
	
	/**
	 * Snippet flag from the arguments. Value 1 changes the share statistics event and makes
	 * updateScoreCut end at lyricDoneTime instead of lyricAdjust plus duration.
	 */
	private int snippetMode = 0;
	private boolean recordComplete = false;	// 是否完整录音，默认不是
	private int partlyRecordMode = 0;	// 是否按句录音，默认不是
	//	是否是新录制
	private boolean newRecordPending = false;
	/**
	 * Section boundaries computed in parseArguments from the lyrics and the record window, and
	 * pushed to the playback service on each preparation. They stay null when the arguments carry
	 * no song, and then nothing is pushed.
	 */
	private int[] sectionTimes;
	
	/**
	 * Opus id of the chorus being joined, or 0 otherwise; it is stored with the new local song row
	 * in saveRecord.
	 */
	private long opusId = 0;
	private boolean hasComposeHash =false;

	/**
	 * Time of the last accepted upload attempt. uploadOpus uses it to reject repeats within 2000
	 * ms.
	 */
	long lastClickTime = 0;
	
	
	/**
	 * Working copy of the recording. It is deleted when the view is created, filled by
	 * parseArguments from the argument path, then played and finally renamed or copied back by
	 * saveRecord. The argument file is therefore only rewritten when an edit is saved.
	 */
	private static final String tempM4aPath = KtvConstants.RECORD_DIR
			+ "record_play_temp_m4a";
	
	public boolean hasMenu() {
		return false;
	}

	/**
	 * Both timings start before super.onCreate, so the measurement covers the whole creation. The
	 * START timing ends in startPlaying, the PAGE timing in onDestroyView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* 发送启动播放界面耗时打点时间数据 */
		ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECORD_PLAY_START, -2L);
		ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECORD_PLAY_PAGE, -2L);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_record_play_activity_new,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (!AppState.isReady()) {
			finish();
		}
		ApmManager.getInstance().recordStep(ApmDataEnum.KTV_RECORD_PLAY_START, -2L);
		
		imageLoader = new ImageLoader(activity, "ktv_image");
		lyricController = LyricManager.getInstance();
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// An OutOfMemoryError while reading the arguments is logged and swallowed. Fields not yet
		// assigned at that point keep their defaults: hasSongInfo false, comeFrom 1.
		try{
			hasSongInfo = getArguments().containsKey(KtvIntent.songInfoKey);
			if (hasSongInfo) {
				songInfo = getArguments()
						.getParcelable(KtvIntent.songInfoKey);
			}
			comeFrom = getArguments().getInt("come_from", 1);
		} catch (OutOfMemoryError error) {
			LogUtil.error("RecordPlayFragment", "getArguments() outOfMemoryError");
		}
		
		// Only origin 2 carries a stored local song. isParamsChanged, isSaveNeeded and the edit
		// branch of initEffectPanels compare against it.
		if(comeFrom==2){
			localSongInfo = getArguments().getParcelable(KtvIntent.LOCAL_SONG_INFO);
		}
		recordMode = getArguments().getInt(KtvIntent.RECORD_TYPE);
		ViewStub viewStub;
		// Match recordings inflate a different effect layout stub. The null check tolerates a
		// layout without the chosen stub.
		if(recordMode == RecordType.MATCH.getValue()){//比赛模式
			viewStub = (ViewStub) view
					.findViewById(R.id.ktv_record_play_effort_layout_from_pk);
		}else{
			viewStub = (ViewStub) view
					.findViewById(R.id.ktv_record_play_effort_layout);
		}
		if (viewStub != null) {
			viewStub.inflate();
		}
		
		sourceRecordFile = getArguments().getString(KtvIntent.recordPathKey);
		audioParams = AudioEffectController.getInstance();
		// The previous working copy is removed before any view or playback work, so parseArguments
		// copies a fresh file.
		FileUtils.deleteFile(tempM4aPath);
		rootView = view;
		// Order matters here. initViews assigns the views and panels that bindListeners wires up.
		// The service listeners are set before parseArguments, which runs from
		// onFragmentFirstStart and schedules playback.
		initViews(view);
		bindListeners();
		registerServiceCallbacks();
		initExtras();
		initShare();
		
		telephonyManager = (TelephonyManager) 
				activity
                .getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes pause and resume playback through phoneStateListener. onDestroyView
		// undoes this registration with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		
		// Hardware volume keys adjust the music stream while this screen is shown.
		activity
				.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		KtvStatistics.onEvent(activity, "ktv_record_play");
	}
	
	/**
	 * Arguments are parsed on first start rather than in onViewCreated, so playback is scheduled
	 * only after the view setup has finished.
	 */
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		parseArguments();		
	}

	/**
	 * Runs when this fragment is reused with a new Bundle. The listeners are set again so that
	 * preparation of the newly parsed file reports here. The play volume slider is refreshed from
	 * the shared audio controller.
	 */
	@Override
	public void onNewBundle(Bundle bundle) {
		super.onNewBundle(bundle);

		comeFrom = getArguments().getInt("come_from", 1);
		registerServiceCallbacks();
		parseArguments();
		
		// newRecordPending is raised unless the record path now held equals the re-record
		// fragment's output path.
		if(!ReRecordPartFragment.RERECORD_FILE_PATH.equals(recordFilePath)){
			newRecordPending = true;
		}
		if(audioParams != null && playVolumePanel != null){
			int playVolume = audioParams.getPlayVolumeProgress();
			playVolumePanel.setVolume(playVolume);
		}
	}
	
	private void initExtras() {
	}

	/**
	 * Only the upload-success callback has an effect: it sets shareSucceeded, which uploadOpus
	 * passes into its next startUpload call.
	 */
	public void initShare() {
		shareHelper = new ShareHelper(getActivity(), this,
				new ShareHelper.Callback() {
					@Override
					public void onShareStart() {
					}

					@Override
					public void onShareCancel() {
					}

					@Override
					public void onUploadSuccess(long opusid, int fxstatus,
							String matchTimeLimitDesc, int isOrderLimit) {
						shareSucceeded = true;
					}
				});
	}

	/**
	 * Undoes what onViewCreated and parseArguments set up. That covers the ignored bottom view,
	 * page timing, lyric controller, call listener, keep-screen-on flag and every pending handler
	 * task, including progressUpdater and the delayed start of playback.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeIgnoredView(bottomView);

		/* 发送启动播放界面耗时打点时间数据 */
		ApmManager.getInstance().stopTiming(ApmDataEnum.KTV_RECORD_PLAY_PAGE, -2L);
		if (lyricController != null) {
			lyricController.release();			
		}
		
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.f();
		}
		
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler
				.removeCallbacksAndMessages(null);
		
		if (scorePanel != null) {
			scorePanel.release();
		}
	}

	@Override
	public void onClick(View view) {
		// Fast double clicks are ignored for every button handled here.
		if(!ClickUtil.isFastDoubleClick()){
			int id = view.getId();
			if(id == R.id.ktv_common_title_back){
				// Leaving with changes asks first. With no stored song to compare against,
				// isParamsChangedFromTemplate returns true, so an unsaved new recording always
				// shows the dialog.
				if(isParamsChangedFromTemplate() && !saved){
					showExitDialog();
				}else{
					// The cancel event and the real-sing report are skipped for origins 2 and 3;
					// the save and exit-dialog paths apply the same rule.
					if(comeFrom!=3&&comeFrom!=2){
						KtvStatistics.onEvent(activity, "ktv_record_cancel_toningpage");
						reportRealSing();
					}
					stopPlayback();
					finish();
				}
			} else if(id == R.id.repeate_btn){
				if(inviteSongInfo!=null){
					KtvStatistics.onEvent(activity, "ktv_click_record_invitesong_rerecord");
				}else{
					if(chorusOpusInfo!=null){
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_rerecord_chorus");
					}
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_rerecord");
				}
				showRerecordDialog();
			} else if(id == R.id.pause_btn){
				pausePlaying();
			}else if(id == R.id.play_btn){
				// Play state 8 starts a new play of the working file at the seek bar position. Any
				// other state resumes the current session.
				if (PlaybackManager.getInstance().getPlayState() == 8) {
					startPlaying();
				} else {
					resumePlaying();
				}
			} else if(id == R.id.share_btn){
				if(inviteSongInfo!=null){
					KtvStatistics.onEvent(activity, "ktv_click_recordfinish_invitesong_upload");
				}else{
					if (snippetMode == 1) {
						KtvStatistics.onEvent(activity, "ktv_click_recordfinish_clickupload_hightide");
					} else {
						if(chorusOpusInfo!=null){
							if(isParamsChangedFromTemplate()){
								KtvStatistics.onEvent(activity,	"ktv_record_directupload");
							}else{
								KtvStatistics.onEvent(activity,	"ktv_click_finishrecord_share_chorus");
							}
						}
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_share");
					}
				}
				
				// The lyric is loaded again from its path here. A missing LyricInfo counts as no
				// lyric.
				LyricInfo info = LyricManager.getInstance().loadLyric(lyricFilePath);
				LyricData l = info != null ? info.lyricData : null;
				// The chorus_or_not value is 2 for QINGCHANG and 4 when the lyric has fewer than
				// eight words or none. Otherwise it is 1, 3 or 5 by record mode, and other modes
				// send nothing. Example: a NORMAL recording whose lyric has 40 words reports 1.
				if (recordMode == RecordType.QINGCHANG.getValue()) {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "2");
				} else if( l != null && l.getWords().length >= 8){
					if(recordMode == RecordType.NORMAL.getValue()){
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "1");
					} else if(recordMode == RecordType.INVITE_SONG.getValue()){
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "3");
					} else if(recordMode == RecordType.PART_RECORD.getValue()){
						KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "5");
					}
				} else {
					KtvStatistics.onEvent(activity, "ktv_click_finishrecord_chorus_or_not", "4");
				}
				
				//比赛模式下判断平均分等级是否是C或者B 给予提示;
				if(recordMode == RecordType.MATCH.getValue()){
					// In match mode, a missing score panel or an average score at level C or B
					// stops here and shows the dialog that can downgrade to a normal upload. Other
					// levels go on to login.
					if(scorePanel == null){
						showMatchUploadDialog();
						return;
					}
					SongScoreCollectEntity songScoresSummary = scorePanel.getScoreCollectEntity();
					String scorelevel = ScoreLevelParser.getScoreLevel(songScoresSummary.getAverageScore());
					if(scorelevel.equalsIgnoreCase("C") || scorelevel.equalsIgnoreCase("B")){
						showMatchUploadDialog();
						return;
					}
				}
				// Match uploads first ask the server for the user's match state. Other modes
				// upload directly once the token check passes.
				LoginHelper.runAfterLogin(activity, new Runnable() {
					@Override
					public void run() {
						if(recordMode == RecordType.MATCH.getValue()){
							checkMatchOpus();
						}else{
							if(checkLoginToken()){
								uploadOpus();
							}
						}
					}
				});
			} else if(id == R.id.save_btn){
				// Nothing is saved before preparation has set a duration.
				if (duration == 0) {
					return;
				}
				if(inviteSongInfo!=null){
					KtvStatistics.onEvent(activity, "ktv_click_recordfinish_invitesong_save");
				}else{
					if(chorusOpusInfo!=null){
						KtvStatistics.onEvent(activity, "ktv_record_save_chorus");
					}
					KtvStatistics.onEvent(activity, "ktv_record_save");
				}
				
				// The save dialog follows only when saveRecord returns true. A false return has
				// already shown its own dialog, toast or finish.
				if(saveRecord()){
					if(comeFrom!=3&&comeFrom!=2){
						reportRealSing();
					}
					showSaveDialog();
				}
			}
		}
	}
	
	/**
	 * The event value is song id, singer name, song name and best hash joined by #. Nothing is
	 * sent without a song.
	 */
	private void reportRealSing(){
		if(songInfo!=null){
			KtvStatistics.onEvent(activity, "ktv_record_real_sing", 
					String.valueOf(songInfo.getSongId()) 
					+ "#" + songInfo.getSingerName() 
					+ "#" + songInfo.getSongName()
					+ "#" + songInfo.getBestHash());
		}
	}

	/**
	 * Requests the match state for the current user. A value of 1 from getIsCompetitioning leads
	 * to the repeat dialog; any other value leads to a token-checked upload. A failure only shows
	 * the error text.
	 */
	private void checkMatchOpus(){
		MatchStateProtocol protocol = new MatchStateProtocol(activity);
		protocol.requestMatchState(UserLoginManager.getUserId(), new MatchStateProtocol.Callback(){
			@Override
			public void onSuccess(MatchState object) {
				if(object.getIsCompetitioning() == 1){
					showMatchRepeatDialog();
				}else{
					if(checkLoginToken()){
						uploadOpus();
					}
				}
			}

			@Override
			public void onFail(int errorCode, String err, ErrorType errorType) {
				ToastUtils.showError(activity, err);
			}});
	}

	private void showMatchRepeatDialog(){
		KtvDialogHelper.showDialog(
				activity,
				getString(R.string.ktv_match_pk_upload_repeat_title),
				getString(R.string.ktv_match_pk_upload_repeat_tip), getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},getString( R.string.ktv_match_opus_continue_upload), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Continuing sets recordMode to NORMAL for the rest of this screen. Upload
						// Bundles, later saves and re-record arguments then no longer carry match
						// mode.
						recordMode = RecordType.NORMAL.getValue();
						if(checkLoginToken()){
							uploadOpus();
						}
					}
				});
	}
	
	private void showMatchUploadDialog() {
		KtvDialogHelper.showDialog(
				activity,
				null,
				getString(R.string.ktv_match_record_upload_tip2), getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getString(R.string.ktv_match_opus_continue_upload), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						recordMode = RecordType.NORMAL.getValue();
						// An already saved row was written with the match type. Its stored record
						// type is updated to the downgraded mode before the share editor opens.
						if(saved){
							BackgroundServiceUtil.updateRecordType(recordFilePath, recordMode);
							goToShareEdit();
						}else{
							if(checkLoginToken()){
								uploadOpus();
							}
						}
					}
				});
	}
	
	/**
	 * EventBus delivers methods of this name on the main thread. The re-record starts only while
	 * this fragment is not paused.
	 */
	public void onEventMainThread(StartReRecordEvent event){
		if(!paused){
			startReRecord();
		}
	}
	
	/**
	 * Packs the record window, lyrics, effect settings, volume rates, current play position and
	 * score into the re-record screen's arguments. lyricDoneTime falls back to recordEnd while it
	 * is still 0. Playback is paused, not stopped, before the switch.
	 */
	public void startReRecord() {
		Bundle bundle = buildRecordArgs();
		bundle.putLong("record_start", recordStart);
		bundle.putLong("record_end", recordEnd);
		bundle.putLong("recordSourceFileLyricDoneTime", lyricDoneTime > 0 ? lyricDoneTime : recordEnd);
		bundle.putLong("recordLyricAdjust", lyricAdjust);
		bundle.putParcelable("lyricData", lyricData);
		bundle.putInt("audioeffect", audioParams.getReverbType());
		bundle.putString(KtvIntent.recordPathKey, recordFilePath);
		bundle.putLong("currentPlayTime", PlaybackManager.getInstance().getCurrentPosition());
		bundle.putInt("audio_voice_change", audioParams.getVoiceChangeType());
		bundle.putFloat("audio_play_record_volume_rate", recordVolumeRate);
		bundle.putFloat("audio_play_play_volume_rate", playVolumeRate);
		bundle.putInt("audio_record_volume", audioParams.getRecordVolume());
		bundle.putInt("audio_play_volume", audioParams.getPlayVolume());
		bundle.putInt("audio_rensheng_move", audioParams.getRenshengMove());
		bundle.putInt("audio_accompany_tone", audioParams.getAccompanyTone());
		bundle.putBoolean("is_record_complete", recordComplete);
		if(scorePanel!=null){
			SongScoreCollectEntity songScoresSummary = scorePanel.getScoreCollectEntity();
			if(songScoresSummary!=null) {
				bundle.putParcelable(KtvIntent.SONG_SCORE, songScoresSummary);
			}
		}
		PlaybackManager.getInstance().pause();
		startFragment(ReRecordPartFragment.class, bundle);
	}
	
	/**
	 * hasUploaded is true only when the stored row has a file hash, and that hash is passed along.
	 * Audio settings come from the live controller, but ids, invite data, lyric id, adjust and
	 * average score come from the given LocalSongInfo. The caller must therefore pass the row for
	 * the saved file.
	 */
	private Bundle buildUploadArgs(LocalSongInfo minfo){
		Bundle data = new Bundle();
		if(TextUtils.isEmpty(minfo.getFileHash())){
			data.putBoolean("hasUploaded", false);
		}else{
			data.putBoolean("hasUploaded", true);
			data.putString("fileHash", minfo.getFileHash());
		}
		data.putInt("come_from", comeFrom);
		data.putString("recordFile", minfo.getRecordFile());
		data.putInt("id", minfo.getId());
		data.putLong("opusid", minfo.getOpusId());
		data.putString("songHash", songInfo.getBestHash());
		data.putString("songName", minfo.getSongName());
		data.putParcelable("songInfo", songInfo);
		data.putInt("audioeffect", audioParams.getReverbType());
		data.putInt("audio_voice_change", audioParams.getVoiceChangeType());
		data.putInt("audio_record_volume", audioParams.getRecordVolume());
		data.putInt("audio_play_volume", audioParams.getPlayVolume());
		data.putFloat("audio_play_record_volume_rate", recordVolumeRate);
		data.putFloat("audio_play_play_volume_rate", playVolumeRate);
		data.putInt("audio_rensheng_move", audioParams.getRenshengMove());
		data.putInt("audio_accompany_tone", audioParams.getAccompanyTone());
		data.putLong("inviteId", minfo.getInviteId());
		data.putString("invitePlayerName", minfo.getInvitePlayerName());
		data.putInt("invitePlayerSex", minfo.getInvitePlayerSex());
		data.putString("inviteGiftName", minfo.getInviteGiftName());
		data.putLong("inviteAwardKCoin", minfo.getInviteAwardKCoin());
		data.putInt("invitePlayerId", minfo.getInvitePlayerId());
		data.putString("lyricId", minfo.getLyricId());
		data.putInt("adjust", minfo.getAdjust());
		data.putInt(KtvIntent.SOURCE_TYPE, this.sourceType);
		data.putString(KtvIntent.SOURCE_TAG_ONE, this.sourceTagOne);
		data.putString(KtvIntent.SOURCE_TAG_TWO, this.sourceTagTwo);
		data.putLong("recordStart", recordStart);
		data.putLong("recordEnd", recordEnd);
		data.putString("song_averageScore", minfo.getAverageScore());
		// Chorus opus and chorus lyric are only added for chorus recordings, and always together.
		if(chorusOpusInfo!=null){
			data.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
			data.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyric);
		}
		data.putInt(KtvIntent.RECORD_TYPE, this.recordMode);
		data.putDouble("chorus_voice_ratio", audioParams.getChorusVoiceRatio());
		data.putInt("isSnippet", snippetMode);
		data.putBoolean("is_record_complete", recordComplete);
		data.putInt("isPartlyRecord", partlyRecordMode);
		return data;
	}
	
	/**
	 * Throttle example: an attempt at 10000 ms after one accepted at 9000 ms is rejected with a
	 * toast and does not move lastClickTime. The window therefore counts from the last accepted
	 * attempt. A duration below 1 ms is also rejected.
	 */
	private void uploadOpus() {
		if (System.currentTimeMillis() - lastClickTime < 2000) {
			ToastUtils.show(activity, "你点的太频繁啦~");
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		if (duration <1) {
			ToastUtils.show(activity, "作品时长错误");
			return;
		}
		LoginHelper.runAfterLogin(activity, new Runnable(){
			@Override
			public void run() {
				String filePath = recordFilePath;
				// The latest stored row for the current record path is read back. When the lookup
				// returns null, or the token check fails, nothing is uploaded.
				LocalSongInfo minfo = BackgroundServiceUtil.getLatestSongInfo(activity, filePath);
				if(minfo !=null && checkLoginToken()){
					if(comeFrom!=3&&comeFrom!=2){
						reportRealSing();
					}
					shareHelper.setUploadArgs(buildUploadArgs(minfo));
					shareHelper.startUpload(activity, songInfo.getSongName(), 0L,
							shareSucceeded,1,null);
				}
			}});
	}

	/**
	 * Works like uploadOpus but without throttling or a duration check: the same upload Bundle
	 * opens the share editor in place of this fragment.
	 */
	private void goToShareEdit(){
		LoginHelper.runAfterLogin(activity, new Runnable(){
			@Override
			public void run() {
				String filePath = recordFilePath;
				LocalSongInfo minfo = BackgroundServiceUtil.getLatestSongInfo(activity, filePath);
				if(minfo !=null && checkLoginToken()){
					Bundle data = buildUploadArgs(minfo);
					replaceFragment(ShareEditFragment.class, data);
				}
			}});
	}

	/**
	 * Returns true only when a token string exists and the login manager reports it valid.
	 * Otherwise it shows a toast and callers skip the upload.
	 */
	private boolean checkLoginToken(){
		boolean flag = false;
		if (!TextUtils.isEmpty(UserEnvironment.getToken()) && UserLoginManager.isTokenValid()) {
			flag = true;
		} else {
			ToastUtils.show(activity, getString(R.string.ktv_token_invalid));
		}
		return flag;
	}
	
	private boolean saveRecord() {
		// A score summary with a map but a score count of 0 blocks saving. The dialog offers a
		// full re-record instead, and returning false keeps the caller from showing the save
		// dialog.
		if (scorePanel != null) {
			SongScoreCollectEntity songScoresSummary = scorePanel.getScoreCollectEntity();
			if (songScoresSummary != null
					&& songScoresSummary.getScoreMap() != null
					&& songScoresSummary.getScoreCount() == 0) {
				dialog = KtvDialogHelper.showDialog(activity,
						getString(R.string.ktv_score_zero_noupload),
						getString(R.string.ktv_repeate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								stopPlayback();
								gotoRecordFragment();
							}
						}, getString( R.string.ktv_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return false;
			}
		}

		// Statistics and stopping playback come before the file check. RecordSavedEvent is posted
		// on every call that passes the score check, including repeat saves and a missing file.
		reportReverbUsage();

		stopPlayback();
		EventBus.getDefault().post(new RecordSavedEvent());

		if (!FileUtils.isFileExist(recordFilePath)) {
			ToastUtils.show(activity, "作品文件不存在");
			finish();
			return false;
		} else {
			// A repeat save skips all writing and still returns true.
			if (!saved) {
				showProgress("正在保存...");
				int userId = UserLoginManager.getUserId();
				int reverbType = audioParams.getReverbType();
				int voiceChageType = audioParams.getVoiceChangeType();
				int playVolume = audioParams.getPlayVolume();
				int recordVolume = audioParams.getRecordVolume();
				int rensheng = audioParams.getRenshengMove();
				int accompanyTone = audioParams.getAccompanyTone();
				double chorusVolRatio = audioParams.getChorusVoiceRatio();
				String scoreJsonStr = "";
				String averageScoreStr = "";
				// The score summary is stored twice: as JSON, and as an encoded average built from
				// the average score, the score count and its rank.
				if (null != scorePanel) {
					SongScoreCollectEntity songScoresSummary = scorePanel.getScoreCollectEntity();
					scoreJsonStr = ScoreLevelParser.toJson(songScoresSummary);
					float scoreF = songScoresSummary.getAverageScore();
					String scoreRank = ScoreLevelParser.getScoreRank(scoreF);
					averageScoreStr = ScoreLevelParser.encodeAverageScore(scoreF,
							songScoresSummary.getScoreCount() ,scoreRank);
				}
				// Origins 1, 3 and 4 move the working copy to RECORD_DIR plus the current
				// millisecond time plus .m4a, then insert a new row. If the rename fails, the
				// progress is hidden and false is returned, with the working copy left in place.
				if (comeFrom == 1 || comeFrom == 3 || comeFrom == 4) {
					String newRecordFilePath = KtvConstants.RECORD_DIR
							+ System.currentTimeMillis() + ".m4a";
					if (FileUtils.renameFile(recordFilePath, newRecordFilePath)) {
						recordFilePath = newRecordFilePath;

						long inviteId = 0;
						String invitePlayerName = "";
						int invitePlayerSex = 0;
						String inviteGiftName = "";
						long inviteAwardKCoin = 0;
						int invitePlayerId = 0;

						if (inviteSongInfo != null) {
							inviteId = inviteSongInfo.getInviteId();
							invitePlayerName = inviteSongInfo.getNickName();
							invitePlayerSex = inviteSongInfo.getSex();
							inviteGiftName = inviteSongInfo.getGiftName();
							inviteAwardKCoin = inviteSongInfo.getAwardKCoin();
							invitePlayerId = inviteSongInfo.getInvitePlayerId();
						}

						// The adjust saved with the row comes from the stored lyric entry for this
						// song hash and lyric id. It stays 0 when there is no lyric id, and for
						// the kgsingqc hash that parseArguments gives songs without info.
						String toSaveLyricId = lyricId;
						int lyricAdj = 0;
						if (!TextUtils.isEmpty(lyricId) && !"kgsingqc".equals(songInfo.getHashKey())) {
							com.zaltatro.ktv.framework.common.entity.LyricInfo lyricInfo = null;
							lyricInfo = BackgroundServiceUtil
									.queryLyricBySongHashAndLyricId(
											songInfo.getHashKey(), lyricId);
							if (lyricInfo != null) {
								lyricAdj = lyricInfo.getAdjust();
							}
						}
						
						String chorusLyricStr = "";
						
						// The chorus lyric is stored as Gson JSON text, or as an empty string when
						// there is none.
						if(chorusLyric != null){
							chorusLyricStr = new Gson().toJson(chorusLyric);
						}

						saved = BackgroundServiceUtil.insertLocalSongWithAudioEffectNew(userId, recordFilePath, duration, reverbType,
										voiceChageType, playVolume, recordVolume,recordVolumeRate,playVolumeRate,
										rensheng, accompanyTone,
										inviteId, invitePlayerName, invitePlayerSex,
										inviteGiftName, inviteAwardKCoin,invitePlayerId,
										toSaveLyricId, lyricAdj,
										recordStart, recordEnd,recordMode,opusId,chorusVolRatio,chorusLyricStr,scoreJsonStr,averageScoreStr,snippetMode, sourceType,recordComplete?1:0,partlyRecordMode,songInfo);

						if(chorusOpusInfo != null){
							BackgroundServiceUtil.updateChorusOpusLocalStatus(chorusOpusInfo.getOpusId(), true);
						}
						
					} else {
						hideProgress();
						return false;
					}
				} else if (comeFrom == 2) {
					// Origin 2 writes the edited working copy back over the source file. It
					// updates the existing row only when isSaveNeeded reports a change; otherwise
					// it counts as saved without a database write. Any pending upload of the
					// source file is then cancelled.
					FileUtils.copyFile(tempM4aPath, sourceRecordFile);
					recordFilePath = sourceRecordFile;
					if(isSaveNeeded(reverbType, voiceChageType, playVolume, recordVolume,
							rensheng, scoreJsonStr, averageScoreStr)){
					saved = BackgroundServiceUtil.updateLocalSong(userId, sourceRecordFile, duration, reverbType,
							voiceChageType, playVolume, recordVolume,recordVolumeRate,playVolumeRate,
							rensheng, chorusVolRatio, scoreJsonStr,averageScoreStr,recordComplete?1:0,partlyRecordMode,songInfo);
					}else{
						saved = true;
					}

					KtvUploadManager.getInstance(activity)
							.cancelUploadTask(sourceRecordFile);

				}

				// The song's record time is set to the played duration before the progress is
				// hidden.
				if (songInfo != null) {
					songInfo.setSongRecordTime(duration);
				}
				hideProgress();
			}
			return true;
		}
	}
	
	/**
	 * With no stored score JSON, only the audio settings decide. Otherwise a changed score JSON or
	 * average score string also forces an update. Example: same settings but a new average string
	 * returns true.
	 */
	private boolean isSaveNeeded(int reverbType, int voiceChageType, int playVolume, int recordVolume,
			int rensheng,String scorejson, String averageScoreStr){
		if(StringUtils.isEmpty(localSongInfo.getScoreJson())){
			return isParamsChanged(reverbType, voiceChageType, playVolume, recordVolume,
					rensheng);
		}else{
		return (isParamsChanged(reverbType, voiceChageType, playVolume, recordVolume,
				rensheng)||
				!localSongInfo.getScoreJson().equals(scorejson)||
				!localSongInfo.getAverageScore().equals(averageScoreStr));
		}
	}
	
	/**
	 * Compares reverb, voice change, both volumes and rensheng move with the stored song; a null
	 * stored song counts as changed. Accompaniment tone and volume rates are not compared.
	 */
	private boolean isParamsChanged(int reverbType, int voiceChageType, int playVolume, int recordVolume,
			int rensheng){
		return localSongInfo == null || 
				localSongInfo.getReverbType() != reverbType||
				localSongInfo.getVoiceChangeType() != voiceChageType||
				localSongInfo.getRecordVolume() != recordVolume||
				localSongInfo.getPlayVolume() != playVolume||
				localSongInfo.getRenshengMove() != rensheng;
	}
	
	/**
	 * Same comparison as isParamsChanged, but the current values are read from the shared audio
	 * controller.
	 */
	private boolean isParamsChangedFromTemplate(){
		int reverbType = audioParams.getReverbType();
		int voiceChageType = audioParams.getVoiceChangeType();
		int playVolume = audioParams.getPlayVolume();
		int recordVolume = audioParams.getRecordVolume();
		int rensheng = audioParams.getRenshengMove();
		return localSongInfo == null || 
				localSongInfo.getReverbType() != reverbType||
				localSongInfo.getVoiceChangeType() != voiceChageType||
				localSongInfo.getRecordVolume() != recordVolume||
				localSongInfo.getPlayVolume() != playVolume||
				localSongInfo.getRenshengMove() != rensheng;
	}
	
	/**
	 * Reports the chosen reverb only when it differs from the stored song or there is none. Types
	 * 0 to 4 each have their own event; other values send nothing. Chorus recordings also send the
	 * chorus variant.
	 */
	private void reportReverbUsage(){
		int reverbType = audioParams.getReverbType();
		if(localSongInfo == null || localSongInfo.getReverbType() != reverbType){
			if(reverbType == 0){
				KtvStatistics.onEvent(activity, "ktv_natural_mix");
			}else if(reverbType == 1){
				KtvStatistics.onEvent(activity, "ktv_fresh_mix");
			}else if(reverbType == 2){
				KtvStatistics.onEvent(activity, "ktv_comfort_mix");
			}else if(reverbType == 3){
				KtvStatistics.onEvent(activity, "ktv_hearty_mix");
			}else if(reverbType == 4){
				KtvStatistics.onEvent(activity, "ktv_bold_mix");
			}
			if (chorusOpusInfo != null) {
				if (reverbType == 0) {
					KtvStatistics.onEvent(activity, "ktv_natural_mix_chorus");
				} else if (reverbType == 1) {
					KtvStatistics.onEvent(activity, "ktv_fresh_mix_chorus");
				} else if (reverbType == 2) {
					KtvStatistics.onEvent(activity, "ktv_comfort_mix_chorus");
				} else if (reverbType == 3) {
					KtvStatistics.onEvent(activity, "ktv_hearty_mix_chorus");
				} else if (reverbType == 4) {
					KtvStatistics.onEvent(activity, "ktv_bold_mix_chorus");
				}
			}
		}
	}
	
	/**
	 * The keep-screen-on flag is set again on every resume because onPause clears it.
	 */
	@Override
	public void onResume() {
		/* 发送启动播放界面耗时打点时间数据 */
		ApmManager.getInstance().recordResumeStep(ApmDataEnum.KTV_RECORD_PLAY_START, -2L);
		super.onResume();
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Service listeners are set again each time the fragment comes back to the front.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		registerServiceCallbacks();
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	public boolean canSlide() {
		return false;
	}
	
	/**
	 * With unsaved changes the back key is consumed and the exit dialog decides. Otherwise
	 * playback stops, finish is called, and the key still goes on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isAlive()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back shows the exit dialog only for unsaved changes, like the title back
				// button.
				if(isParamsChangedFromTemplate() && !saved){
					showExitDialog();
					return true;
				}else{
					stopPlayback();
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private NetworkImageView backgroundImage;
	private View bottomView;

	/**
	 * 处理拖动条和歌词控件的滑动
	 */
	private class SeekListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Last reported progress; it becomes the seek target when the touch ends.
		 */
		int progressValue = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Playback seeks only on release. While dragging, only the time label and the lyrics
			// follow the thumb.
			PlaybackManager.getInstance().seekTo(progressValue);
			seeking = false;
			lyricView.setFastScroll(false);
			seekMoveCount = 0;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
			lyricView.setFastScroll(false);
			seekMoveCount = 0;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			progressValue = progress;
			startTimeText.setText(String.format("%s",
					TimeUtil.formatTime(progress)));
			if (seeking) {
				// Fast scroll turns on only after more than one progress change has arrived during
				// a drag. A drag that reports a single change leaves it off.
				seekMoveCount++;
			}
			if (seeking && seekMoveCount > 1) {
				lyricView.setFastScroll(true);
			}
			// Lyrics follow the dragged position after toAbsoluteTime turns it into lyric time.
			if (seeking && hasSongInfo) {
				lyricController
						.syncTime(toAbsoluteTime(progress));
				lyricController.refresh();
				lyricView.invalidate();
			}
		}
	}
	
	/**
	 * Looks up the views, styles the seek bar and sets up the lyric view. The lyric view shows two
	 * lines with fixed colours and no sliding, and is registered with the lyric controller, which
	 * moves it through syncTime.
	 */
	private void initViews(View view) {

		initBackground();
		backgroundImage = (NetworkImageView) view
				.findViewById(R.id.ktv_record_bg_image);
		repeatButton = (SkinBasicTransText) view
				.findViewById(R.id.repeate_btn);
		saveButton = (SkinBasicTransText) view
				.findViewById(R.id.save_btn);

		shareButton = (SkinBasicTransText) view
				.findViewById(R.id.share_btn);

		
		// Share stays disabled until the first preparation enables it, when the duration is known.
		shareButton.setEnabled(false);
		bottomView = view.findViewById(R.id.ktv_record_play_bottom);
		
		// The bottom bar is registered as an ignored view here and removed again in onDestroyView.
		addIgnoredView(bottomView);
		
		startTimeText = (TextView) view
				.findViewById(R.id.start_tv);
		endTimeText = (TextView) view.findViewById(R.id.end_tv);
		progressSeekBar = (SeekBar) view.findViewById(R.id.play_seek);
		progressSeekBar
				.setProgressDrawable(NetworkUtils
						.getSeekBarDrawable(activity));
		progressSeekBar.setThumb(activity.getResources()
				.getDrawable(
						R.drawable.ktv_record_play_progress_thumb));
		playButton = (SkinBasicTransBtn) view
				.findViewById(R.id.play_btn);
		pauseButton = (SkinBasicTransBtn) view
				.findViewById(R.id.pause_btn);

		lyricView = (KtvNewLyricView3) view
				.findViewById(R.id.lyric_view);
		lyricView.setCellMargin(NetworkUtils.dip2px(
				activity, 10.0f));
		lyricView
				.setStartOffsetMode(StartOffsetMode.NORMAL);
		lyricView.setCellRowMargin(8f);
		lyricView.setTextSize(NetworkUtils.dip2px(
				activity, 17.0f));
		lyricView.setPlayFrontColor(getResources().getColor(
				R.color.white));
		lyricView.setNeedRender(false);
		lyricView
				.setLanguage(Language.DEFAULT);
		lyricView.setNotPlayColor(Color.parseColor("#4dffffff"));
		lyricView.setFadeMode(false);
		lyricView.setCanSlide(false);
		lyricView.setMaxCellLine(2);
		lyricController.addLyricView(lyricView);
		scoreContainer = view.findViewById(R.id.ktv_songscore);

		scrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.ktv_record_play_scroll_lock);
		scrollableLayout.setSense(true);
		scrollView = (ScrollView) view
				.findViewById(R.id.ktv_record_play_scroll);
		scrollContent = view
				.findViewById(R.id.ktv_record_play_scroll_layout);
		initEffectPanels(view);
	}

	private void bindListeners() {

		getTitleBar().getBackButton()
				.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		// The bottom bar consumes every touch, so touches on it do not reach the views behind it.
		rootView.findViewById(R.id.ktv_record_play_bottom).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		this.scrollableLayout
				.setCanScrollVerticallyDelegate(new ScrollDelegate() {
					@Override
					public boolean canScrollInDirection(int direction) {
						// For positive directions the outer layout may scroll only once the inner
						// scroll view cannot go further that way. For other directions it reports
						// the inner view's own ability.
						return direction > 0 ? !scrollView
								.canScrollVertically(direction) : scrollView
								.canScrollVertically(direction);
					}
				});

		scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Example at a density of 2: content 800 px plus 418 px gives 1218, and a
						// 1920 px screen minus 112 px gives 1808. The difference is negative, so
						// scrolling is locked with a max of 0.
						int scrollContentMaxHeight = scrollContent
								.getHeight()
								+ NetworkUtils
										.dip2px(activity, 209.0f);
						int highLightZoneHeight = NetworkUtils
								.getScreenHeight(activity)
								- NetworkUtils.dip2px(activity, 56.0f);
						if (scrollContentMaxHeight - highLightZoneHeight <= 0) {// 不能滑动
							scrollableLayout.setMaxScrollY(0);
						}
						// The listener removes itself, so the check runs on the first layout only.
						scrollContent.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		progressSeekBar.setOnSeekBarChangeListener(new SeekListener());
		lyricView.setOnKtvLyricSlidingListener(new EventLyricView.OnLyricSlideListener() {
			// A slide to or past the bar's maximum clamps to it and stops playback instead of
			// seeking. Example: with max 180000 a slide to 190000 stops playback and sets progress
			// 180000. Otherwise playback seeks to the slid time.
			public void onSlideEnd(long scrollTime) {
				long seekTime = scrollTime;
				if (seekTime >= progressSeekBar.getMax()) {
					seekTime = progressSeekBar.getMax();
					stopPlayback();
				} else {
					PlaybackManager.getInstance().seekTo(
							(int) seekTime);
				}
				progressSeekBar.setProgress((int) seekTime);
				// Lyrics are synced only for a slide that began with onSlideStart. The flag is
				// then cleared so progressUpdater resumes.
				if (lyricSeeking && hasSongInfo) {
					lyricController
							.syncTime(toAbsoluteTime(seekTime));
					lyricController.refresh();
				}
				lyricSeeking = false;
			}

			public void onSliding(long scrollTime) {

			}

			public void onSlideStart() {
				lyricSeeking = true;
			}
		});
	}

	private int seekMoveCount;

	/**
	 * Sets the four playback callbacks. Preparation applies the volume rates, reverb, voice
	 * change, rensheng move, accompaniment tone and section times before start is called.
	 */
	private void registerServiceCallbacks() {
		PlaybackManager.getInstance().setOnPreparedListener(
				new PreparedListener.Stub() {
					@Override
					public void onPrepared()
							throws RemoteException {
						PlaybackManager.getInstance().setVolumeRate(recordVolumeRate, playVolumeRate);
						audioParams.prepare();  
						audioParams.setReverbType(
						audioParams.getReverbType(),
								1);
						audioParams.refreshVoiceChange(1);
						audioParams.applyRenshengMove();
						
						audioParams.setAccompanyTone(audioParams.getAccompanyTone(), 1);
						if(sectionTimes!=null){
							PlaybackManager.getInstance().setSectionTimes(sectionTimes);
						}
						
						// A chorus opus in the arguments overrides the accompaniment tone and
						// chorus voice ratio from its pitch JSON. Missing JSON, or JSON that the
						// parser turns into null, resets them to tone 0 and ratio 1.0. An empty
						// field inside parsed parameters leaves that setting as applied above.
						if (RecordPlayFragment.this.getArguments().containsKey(
								KtvIntent.CHORUS_OPUS_INFO)) {
							ChorusOpusInfo cuChorusOpusInfo = (ChorusOpusInfo) RecordPlayFragment.this
									.getArguments()
									.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
							
							String pitchJson = null;
							if(cuChorusOpusInfo != null){
								pitchJson = cuChorusOpusInfo.getPitch();
							}
							if (!TextUtils.isEmpty(pitchJson)) {
								
								VolumeParameter volumeParam = VolumeParameterParser
										.parse(pitchJson);
								if (volumeParam != null) {
									String accompanyToneStr = volumeParam.getAccompany_tone();
									if (!TextUtils.isEmpty(accompanyToneStr)) {
										audioParams
												.setAccompanyTone(Integer
														.parseInt(accompanyToneStr), 1);
									}
									String chorusVoiceRatioStr = volumeParam.getChorus_voice_ratio();
									if (!TextUtils.isEmpty(chorusVoiceRatioStr)) {
										audioParams.setChorusVoiceRatio(Double
												.parseDouble(chorusVoiceRatioStr), 1);
									}
								} else {
									audioParams
											.setAccompanyTone(0, 1);
									audioParams.setChorusVoiceRatio(1.0, 1);
								}
							} else {
								audioParams
										.setAccompanyTone(0, 1);
								audioParams.setChorusVoiceRatio(1.0, 1);
							}
						}
						PlaybackManager.getInstance().start();
						// Duration, play range, score cut and progress UI touch views, so they run
						// through runOnUiThread.
						activity
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										duration = PlaybackManager.getInstance().getDuration();
										lyricDoneTime = toLyricPosition(duration);
										if(getLyricData()!=null){
											// Example: recordStart 0, first row at 12000 ms and
											// lyricDoneTime 9000 give range 0..12001. With
											// lyricDoneTime 60000 the range is 0..60000. When
											// recordStart is not below lyricDoneTime, the range is
											// left unchanged.
											if(lyricDoneTime <= getLyricData().getRowBeginTime()[0]){
												lyricView.setPlayRange((int)recordStart, (int)getLyricData().getRowBeginTime()[0]+1);
											} else if(recordStart < lyricDoneTime){
												lyricView.setPlayRange((int)recordStart, (int)lyricDoneTime);
											}
										}
										// The score cut is recomputed here because duration and
										// lyricDoneTime are now known.
										if (RecordPlayFragment.this
												.getArguments()
												.containsKey(
														KtvIntent.SONG_SCORE)) {
											SongScoreCollectEntity songScoresSummary = RecordPlayFragment.this
													.getArguments()
													.getParcelable(
															KtvIntent.SONG_SCORE);
											if (songScoresSummary != null) {
												updateScoreCut(songScoresSummary.getScoreMap());
											}
										}
										refreshProgressUi();
										// Removing before posting keeps a single progressUpdater
										// loop even after repeated preparations.
										handler
												.removeCallbacks(progressUpdater);
										handler
												.postDelayed(
														progressUpdater,
														100);
										updateNotification();
										shareButton.setEnabled(true);
									}
								});
					}
				});

		PlaybackManager.getInstance().setOnCompletionListener(
				new CompletionListener.Stub() {
					@Override
					public void onCompletion()
							throws RemoteException {
						// Completion stops playback and resets the seek bar to 0 through
						// stopPlayback.
						stopPlayback();
					}
				});

		PlaybackManager.getInstance().setOnErrorListener(
				new ErrorListener.Stub() {

					@Override
					public void onError(final int what,
							int extra) throws RemoteException {
						activity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								// Error codes 1, 2, 5 and 7 each show their own toast; other codes
								// show nothing.
								if (what == 1) {
									ToastUtils.show(activity, "文件不存在");
								} else if (what == 2) {
									ToastUtils.show(activity, "不支持的格式");
								} else if (what == 5) {
									ToastUtils.show(activity, "连接失败");
								} else if (what == 7) {
									ToastUtils.show(activity, "未知错误");
								}}});
					}
				});

		PlaybackManager.getInstance().setOnPlayControlListener(
				new PlayControlListener.PlayControlListenerStub() {
					@Override
					public void onPauseRequest()
							throws RemoteException {
						// Pause requests from the service go through pausePlaying, so the buttons
						// are updated as well.
						pausePlaying();
					}
				});
	}

	private long toLyricPosition(long totalTime) {
		LogUtil.debug("RecordPlayFragment", "recordStart:" + recordStart
				+ " lyricAdjust:" + lyricAdjust + " mTotalTime:" + duration);
		// With a record start, lyric time is the start plus the length, capped at recordEnd.
		// Example: start 30000, length 60000, end 80000 gives 80000. Without one, the adjust is
		// added: adjust 500 and length 60000 give 60500.
		return recordStart > 0 ? Math.min(recordStart + totalTime, recordEnd) : lyricAdjust + totalTime;
	}

	/**
	 * Title is nickname and song name when logged in, or the song name alone. A song-less
	 * recording uses the fixed fallback name. The head image URL is only filled for a logged-in
	 * user.
	 */
	private void updateNotification() {
		String headImageUrl = "";
		String title;
		if (UserLoginManager.isLogin()) {
			if (hasSongInfo) {
				title = UserLoginManager.getUserInfo().nickName
						+ " - " + songInfo.getSongName();
			}else{
				title = UserLoginManager.getUserInfo().nickName
						+ " - " + "清唱5分钟";
			}
			headImageUrl = ImageUrlUtils
					.getFullUrl(UserLoginManager.getUserInfo().headImg);
		}else{
			if (hasSongInfo) {
				title = songInfo.getSongName();
			}else{
				title = "清唱5分钟";
			}
		}
		KtvNotificationManager.getInstance()
				.showPlayNotification(imageLoader, title, headImageUrl,
						false);
	}

	/**
	 * Builds the effect, voice-change and volume delegates and seeds them. An origin-2 stored song
	 * supplies the last saved settings; otherwise the shared audio controller does.
	 */
	private void initEffectPanels(View rootView) {
		if (rootView != null) {
			effectPanel = new StepOffsetDelegate(this, rootView);
			changeVoicePanel = new EffectPanel(this, rootView);
			EffectClickListener listener = new EffectClickListener();
			changeVoicePanel.bindClickListeners(listener);
			// 录制音量
			recordVolumePanel = new VolumeDelegate(this,
					rootView.findViewById(R.id.ktv_record_volume_seek),
					1);
			// 播放音量
			playVolumePanel = new VolumeDelegate(this,
					rootView.findViewById(R.id.ktv_play_volume_seek),
					2);
			int voiceValue = 0;
			//没有副歌就不让点击
			if (this.songInfo != null && !TextUtils.isEmpty(this.songInfo.getComposeHash())){
				// The antiphonal option stays clickable only when the song has a compose hash.
				this.hasComposeHash = true;
			}else{
				this.hasComposeHash = false;
				changeVoicePanel.updateAntiphonalClickable(false);
			}
			int reverbValue;
			int recordVolumeValue;
			int playVolumeValue;
			int renshengValue;
			if(comeFrom==2 && localSongInfo!=null){
				//编辑模式默认显示上次设置
				reverbValue = localSongInfo.getReverbType();
				voiceValue = localSongInfo.getVoiceChangeType();
				recordVolumeValue = localSongInfo.getRecordVolume();
				playVolumeValue = localSongInfo.getPlayVolume();
				renshengValue = localSongInfo.getRenshengMove();
				int accompanyToneType = localSongInfo.getAccompanyTone();
				// Stored volumes become slider progress by (v + 5) * 11: -5 gives 0, 0 gives 55, 5
				// gives 110. The other branch already reads progress values from the controller.
				// The voice type stays 0 there.
				recordVolumeValue = (recordVolumeValue + 5)*11;
				playVolumeValue = (playVolumeValue + 5)*11;
				audioParams.setAccompanyTone(accompanyToneType, 1);
			}else{
				reverbValue = audioParams.getSelectedReverbType();
				recordVolumeValue = audioParams.getRecordVolumeProgress();
				playVolumeValue = audioParams.getPlayVolumeProgress();
				renshengValue = audioParams.getRenshengMove();
			}
			changeVoicePanel
					.selectEffect(reverbValue, voiceValue);
			// applyEffect colours the panels for the first selection. The four delegates are then
			// registered with addDelegate.
			applyEffect(reverbValue, voiceValue);
			recordVolumePanel.setVolume(recordVolumeValue);
			playVolumePanel.setVolume(playVolumeValue);
			effectPanel.setStep(renshengValue);

			addDelegate(effectPanel);
			addDelegate(changeVoicePanel);
			addDelegate(recordVolumePanel);
			addDelegate(playVolumePanel);
		}
	}

	/**
	 * Reads the arguments into fields, switches playback to the working copy, and loads lyrics and
	 * the score panel. Playback is then scheduled.
	 */
	private void parseArguments() {
		Bundle bundle = getArguments();
		recordFilePath = bundle.getString(KtvIntent.recordPathKey);
		// Missing rate keys read as 0 from the Bundle.
		recordVolumeRate = bundle.getFloat(KtvIntent.recordVolumeRateFlag);
		playVolumeRate = bundle.getFloat(KtvIntent.recordPlayVolumeRateFlag);
		inviteSongInfo = (InviteMsgSongInfo) bundle
				.getParcelable(KtvIntent.INVITE_SONG_INFO);
		sourceType  = bundle.getInt(KtvIntent.SOURCE_TYPE, 0);
		sourceTagOne = bundle.getString(KtvIntent.SOURCE_TAG_ONE);
		sourceTagTwo = bundle.getString(KtvIntent.SOURCE_TAG_TWO);
		recordStart = bundle.getLong("record_start", 0);
		recordEnd = bundle.getLong("record_end", Integer.MAX_VALUE);
		snippetMode = bundle.getInt("isSnippet");
		recordComplete = bundle.getBoolean("is_record_complete");
		partlyRecordMode = bundle.getInt("isPartlyRecord");
		if(bundle.containsKey(KtvIntent.CHORUS_OPUS_INFO)){
			chorusOpusInfo = (ChorusOpusInfo) bundle
					.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
			this.opusId = chorusOpusInfo!=null?chorusOpusInfo.getOpusId():0;
			chorusLyric = (ChorusLyricEntity) bundle
					.getParcelable(KtvIntent.CHORUS_LYRIC);
		}
		recordMode = bundle.getInt(KtvIntent.RECORD_TYPE);
		// From here on, playback and saving use the copy at tempM4aPath; the argument path only
		// serves as the source of the copy.
		FileUtils.copyFile(recordFilePath, tempM4aPath);
		recordFilePath = tempM4aPath;
		if (hasSongInfo) {
			// A song key with a null value ends the screen without scheduling playback.
			if (songInfo == null) {
				finish();
				return;
			}else{
                loadLyricFile();
                final LyricInfo info = lyricController.loadLyric(lyricFilePath);
                if (info != null && info.lyricData != null) {
                    // The controller gets the lyric data after 100 ms. The field is set at once,
                    // so the section times below can use it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lyricController.setLyricData(info.lyricData);
                        }
                    }, 100);
                    lyricData = info.lyricData;
                }
                // Section times depend on lyricAdjust, which loadLyricFile has just set, and on
                // the record window read above.
                sectionTimes = LyricHighlightParser.getSectionTimes(lyricData, lyricAdjust, recordStart, recordEnd);

			}
		} else {
			// Songs without info get a placeholder with id -1 and the kgsingqc hash. saveRecord
			// checks for that hash to skip the lyric lookup.
			songInfo = new SongInfo();
			songInfo.setSongId(-1);
			songInfo.setHashKey("kgsingqc");
			songInfo.setSongName("清唱5分钟");
		}

		if (this.getArguments().containsKey(KtvIntent.SONG_SCORE)) {
			SongScoreCollectEntity songScoresSummary = this.getArguments()
					.getParcelable(KtvIntent.SONG_SCORE);

			// The score panel is built only when the summary has a score map. Rank ranges from the
			// summary replace the parser's ranges first, and the panel's button is hidden for
			// origin 2.
			if (songScoresSummary != null && songScoresSummary.getScoreMap() != null) {
				boolean showBtn = true;
				if(comeFrom==2){
					showBtn = false;
				}
				Map<String, Float> rankRanges = songScoresSummary.getScoreRankSetting();
				if(rankRanges!=null){
					ScoreLevelParser.setRankSetting(rankRanges);
				}
				scorePanel = new ScoreDisplay(scoreContainer, songScoresSummary, activity, showBtn);
				scorePanel.setLyricManager(lyricController);
				scorePanel.setSongInfo(songInfo);
				// While duration is still 0 on first start, the cut computed here ends at
				// lyricAdjust. The prepared callback computes it again.
				songInfo.setHasPitch(1);
				updateScoreCut(songScoresSummary.getScoreMap());
				scorePanel.setFragment(this);
			}
		}
		
		// Playback starts after 200 ms, following the 100 ms lyric hand-off above.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				startPlaying();
			}}, 200);
	}
	
	/**
	 * Reads the lyric path, lyric id and adjust for the song hash. When the path is empty or the
	 * file is missing, it fetches the lyric; on success the path, id and data are replaced and
	 * handed to the controller. Failures and exceptions are ignored.
	 */
	private void loadLyricFile() {
		LyricPathInfo krcFilePathInfo = SongHelper
				.getLyricPathInfo(this.songInfo.getHashKey());
		this.lyricAdjust = SongHelper.getAdjust(songInfo
				.getHashKey());
		this.lyricFilePath = krcFilePathInfo.path;
		lyricId = krcFilePathInfo.lyricId;
		try {
			if (StringUtils.isEmpty(lyricFilePath)
					|| !FileUtils.isFileExist(this.lyricFilePath)) {
				SongHelper.getLyric(activity,
				        songInfo.getSongId(), songInfo.getSingerName(),
						songInfo.getSongName(),
						songInfo.getPlayTime(), 
						songInfo.getHashKey(),
						new LyricLoadListener() {
							@Override
							public void onFail(int errorCode) {
							}

							@Override
							public void onSuccess(String krcFilePath, String xLyricId) {
								lyricFilePath = krcFilePath;
								lyricId = xLyricId;
								LyricInfo info = lyricController
										.loadLyric(lyricFilePath);
								if (info != null && info.lyricData != null) {
									lyricController.setLyricData(info.lyricData);
									lyricData = info.lyricData;
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * endTime is lyricAdjust plus duration, for example 500 + 60000 = 60500. Snippet mode uses
	 * lyricDoneTime instead. The panel is then cut from recordStart to the end time ScoreCutHelper
	 * derives.
	 */
	private void updateScoreCut(Map<Integer, SongScoreEntity> scoreMap){
		if(lyricData!=null && scorePanel!=null){
			long endTime = lyricAdjust + duration;
			if(snippetMode==1){
				//高潮录制从歌词给出断句
				endTime = lyricDoneTime;
			}
			long lastTime = ScoreCutHelper.getCutEndTime(lyricData, endTime, scoreMap);
			scorePanel.setCutTime(recordStart, lastTime);
		}
	}
	
	/**
	 * Starts at the seek bar position, so a play after a drag begins at the thumb. An empty path
	 * records a failed START timing instead.
	 */
	public void startPlaying() {
		if (TextUtils.isEmpty(this.recordFilePath)) {
			ToastUtils.show(activity, "录音地址不能为空");
			/* 设置启动播放是否成功 */
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_PLAY_START, false);
			ApmManager.getInstance().endTiming(ApmDataEnum.KTV_RECORD_PLAY_START, -2L);
		} else {
			PlaybackManager.getInstance().play(recordFilePath,
					(long) progressSeekBar.getProgress());
			/* 设置启动播放是否成功 */
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_PLAY_START, true);
			ApmManager.getInstance().endTiming(ApmDataEnum.KTV_RECORD_PLAY_START, -2L);
		}
	}
	
	/**
	 * After 50 ms the buttons read the state after the request, and progressUpdater restarts. The
	 * removal first keeps a single loop.
	 */
	public void resumePlaying() {
		PlaybackManager.getInstance().start();
		handler
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						updatePlayButtons();
						handler.removeCallbacks(progressUpdater);
						handler.post(progressUpdater);
					}
				}, 50);
	}
	public void pausePlaying() {
		PlaybackManager.getInstance().pause();
		handler
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						updatePlayButtons();
					}
				}, 50);

	}
	/**
	 * Play state 5 shows the pause button; every other state shows the play button.
	 */
	private void updatePlayButtons() {
		if (playButton != null && pauseButton != null) {
			if (PlaybackManager.getInstance().getPlayState() == 5) {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stops the service, then after 50 ms resets the progress UI to 0 and ends the progressUpdater
	 * loop.
	 */
	private void stopPlayback() {
		PlaybackManager.getInstance().stop();
		handler
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetProgressUi();
						handler.removeCallbacks(progressUpdater);
					}
				}, 50);
	}

	private void refreshProgressUi() {
		if(hasSongInfo){
			// Example: recordStart 0, progress 4000 and adjust 500 sync the lyrics to 4500. A
			// recordStart of 30000 syncs to 30000 whatever the progress.
			long position = recordStart > 0 ? recordStart : progressSeekBar.getProgress() + lyricAdjust;
			lyricController.reset();
			lyricController.syncTime(position);
			lyricController.refresh();
		}
		// The end label shows at least 1 ms, so a zero duration still formats.
		progressSeekBar.setMax((int) duration);
		endTimeText.setText(String.format("%s",
				TimeUtil.formatTime((duration > 1) ? duration : 1)));
		updatePlayButtons();
	}

	/**
	 * Reschedules itself every 60 ms for as long as it is posted. It updates the bar, lyrics and
	 * buttons only when no drag or slide is active.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (!seeking && !lyricSeeking) {
				long position = PlaybackManager.getInstance().getCurrentPosition();
				if (hasSongInfo) {
					lyricController.syncTime(toAbsoluteTime(position));
					lyricController.refresh();
				}
				progressSeekBar.setProgress((int) position);
				updatePlayButtons();
			}
			handler
					.postDelayed(this, 60);
		}
	};

	private void resetProgressUi() {
		// Progress is set to 0 before it is read back, so without a record start the lyrics reset
		// to lyricAdjust.
		progressSeekBar.setProgress(0);
		progressSeekBar.setMax((int) duration);
		if(hasSongInfo){
			long position = recordStart > 0 ? recordStart : progressSeekBar.getProgress() + lyricAdjust;
			lyricController.reset();
			lyricController.syncTime(position);
			lyricController.refresh();
		}
		endTimeText.setText(String.format("%s",
				TimeUtil.formatTime((duration > 1) ? duration : 1)));
		updatePlayButtons();
	}

	/**
	 * Turns a position in the recording into lyric time. Example: recordStart 30000 and position
	 * 5000 give 35000; with no start and adjust 500 they give 5500. Unlike toLyricPosition, this
	 * does not cap at recordEnd.
	 */
	private long toAbsoluteTime(long scrollTime) {
		return recordStart > 0 ? recordStart + scrollTime : lyricAdjust + scrollTime;
	}

	// *****************************************************************************************************
	// *****************************************************************************************************
	// ******************************** 弹窗
	// ****************************************************************************************************************
	// *****************************************************************************************************************
	private void showRerecordDialog() {
		// Offers a full re-record, which stops playback and reopens the record screen, or a
		// sentence re-record. The sheet spans the screen width, and only its close view or the
		// back key dismiss it.
		dialog = new Dialog(activity
				, R.style.ktv_rerecord_dialog);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.ktv_record_rerecord_layout,
				null);
		contentView.findViewById(R.id.ktv_record_rerecord_tv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KtvStatistics.onEvent(activity, "ktv_click_all_encore", "2");
						dialog.dismiss();
						stopPlayback();
						gotoRecordFragment();
					}
				});
		contentView.findViewById(R.id.ktv_single_rerecord_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						KtvStatistics
								.onEvent(activity, "ktv_click_grade_encore", "2");
						dialog.dismiss();
						// A sentence re-record needs lyrics, and either part-record mode or a
						// lyric whose word count is not 1 with duration past the first row.
						// Example: duration 15000 and first row at 20000 give the toast unless in
						// part-record mode.
						if (lyricData != null
								&& ((lyricData.getWords().length != 1 && duration > lyricData.getRowBeginTime()[0])||recordMode == RecordType.PART_RECORD.getValue())) {
							startReRecord();
						} else {
							ToastUtils.show(
									activity,
									"未找到可以重唱的歌词句子");
						}
					}
				});
		contentView.findViewById(R.id.ktv_shutdown_img)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = NetworkUtils
				.getScreenWidth(activity
                );
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	
	/**
	 * Pauses playback when a call rings and restarts it 1000 ms after the line is idle again, but
	 * only if it was in play state 5 at ringing. An off-hook state keeps the remembered flag until
	 * idle.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		boolean wasPlaying = false;
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if(wasPlaying){
					handler
							.postDelayed(new Runnable(){
		
								@Override
								public void run() {
									PlaybackManager.getInstance().start();
								}}, 1000);
				}
				wasPlaying = false;
				updatePlayButtons();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				wasPlaying = PlaybackManager.getInstance().getPlayState() == 5;
				if (wasPlaying) {
					PlaybackManager.getInstance().pause();
				}
				updatePlayButtons();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;	
			default:
				break;
			}
		}
	};
	
	/**
	 * Invite recordings get a different title. Confirming sends the cancel statistics, stops
	 * playback and finishes; cancelling only dismisses.
	 */
	private void showExitDialog() {
		String title = "歌曲尚未保存，确定退出吗？";
		if(inviteSongInfo!=null){
			title = "约歌作品还没上传，确定放弃吗？";
		}
		dialog = KtvDialogHelper.showDialog(activity,
				title,
				getString(R.string.ktv_exit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(songInfo!=null){
							KtvStatistics.onEvent(activity, "ktv_record_cancel", 
									String.valueOf(songInfo.getSongId()) 
									+ "#" + songInfo.getSongName()
									+ "#" + songInfo.getSingerName()
									+ "#" + songInfo.getBestHash());
						}
						dialog.dismiss();
						stopPlayback();
						if(comeFrom!=3&&comeFrom!=2){
							KtvStatistics.onEvent(activity, "ktv_record_cancel_toningpage");
							reportRealSing();
						}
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
		// Shown only when the shared dialog field holds no dialog that is still showing, so it
		// does not stack on one.
		if(dialog==null || (dialog!=null && !dialog.isShowing())){
			String title = "已保存到\"本地作品\"，公开作品让小伙伴们也听听吧";
			String btnText = "公开作品";
			if(inviteSongInfo!=null){
				// For invite recordings, the title and button text change with the inviter's sex
				// value.
				String p = inviteSongInfo.getSex() == 0 ? "她" : "他";
				title = "现在上传作品，把这首歌送给"+p+"，可以收到约歌礼物和唱币奖励";
				btnText = "马上送给"+p; 
			}
			dialog = KtvDialogHelper.showDialog(activity, title,
					btnText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							KtvStatistics.onEvent(activity, "ktv_record_click_saveorpose", "2");
							dialog.dismiss();
							// A match recording at level C or B offers the downgrade dialog; with
							// no score panel nothing follows. Other cases open the share editor.
							if(recordMode==RecordType.MATCH.getValue()){
								if(scorePanel!=null){
									SongScoreCollectEntity songScoresSummary = scorePanel.getScoreCollectEntity();
									String scorelevel = ScoreLevelParser.getScoreLevel(songScoresSummary.getAverageScore());
									if(scorelevel.equalsIgnoreCase("C") || scorelevel.equalsIgnoreCase("B")){
										showMatchUploadDialog();
									}else{
										goToShareEdit();
									}
								}
							}else{
								goToShareEdit();
							}
						}
					}, "下次再说",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							KtvStatistics.onEvent(activity, "ktv_record_click_saveorpose", "1");
							dialog.dismiss();
							// Opens the song main screen on tab 2, reusing the instance when the
							// activity already holds one.
							boolean hasSongMainFragment = false;
							if(activity!=null && activity instanceof AbsFrameworkActivity){
								ArrayList<Fragment> fragments = ((AbsFrameworkActivity)activity).getAddedFragments();
								for (Fragment f:fragments) {
									if(f!=null && f instanceof SongMainFragment){
										hasSongMainFragment = true;
										break;
									}
								}
							}

							Bundle data = new Bundle();
							data.putInt(KtvIntent.songMainTabKey, 2);
							if(hasSongMainFragment){
								startFragmentFromRecent(SongMainFragment.class, data);
							}else{
								replaceFragment(SongMainFragment.class, data);
							}
						}
					});
		}
	}
	
	/**
	 * Re-records from scratch on the record screen. An origin-2 edit is sent as come_from 3, which
	 * skips the source fields in buildRecordArgs' output and the real-sing report later.
	 */
	private void gotoRecordFragment() {
		Bundle bundle = buildRecordArgs();
		if(comeFrom==2){
			bundle.putInt("come_from", 3);
		}
		replaceFragment(RecordFragment.class, bundle);
	}
	
	/**
	 * Carries the song, invite, accompaniment tone, record window and snippet flag to the record
	 * screen. The match flag is added only for match mode outside origin 2.
	 */
	private Bundle buildRecordArgs(){
		Bundle bundle = new Bundle();		
		if (hasSongInfo) {
			bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
		}
		
		if(inviteSongInfo!=null){
			bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
		}
		
		int accompanyToneType = audioParams.getAccompanyTone();
		bundle.putInt(KtvIntent.ACCOMPANY_TONE, accompanyToneType);
		
		bundle.putLong("record_start", recordStart);
		bundle.putLong("record_end", recordEnd);
		bundle.putInt("isSnippet", snippetMode);
		if(recordMode==RecordType.MATCH.getValue() && comeFrom!=2){
			bundle.putBoolean(KtvIntent.IS_MATCH, true);
		}
		if(chorusOpusInfo!=null){
			bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
			bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyric);
		}
		
		if(comeFrom!=2 && comeFrom!=3){
			bundle.putInt(KtvIntent.SOURCE_TYPE, sourceType);
			bundle.putString(KtvIntent.SOURCE_TAG_ONE, sourceTagOne);
		}
		return bundle;
	}
	
	public LyricData getLyricData() {
		return lyricData;
	}

	/**
	 * Maps a clicked effect view back to its reverb or voice-change type through the id maps. Both
	 * maps start empty, so clicks do nothing useful until the setters fill them.
	 */
	public class EffectClickListener implements View.OnClickListener {

		HashMap<Integer, Integer> reverbViewIds;
		HashMap<Integer, Integer> changeViewIds;

		public EffectClickListener() {
			this.reverbViewIds = new HashMap<Integer, Integer>();
			this.changeViewIds = new HashMap<Integer, Integer>();
		}

		public void setReverbViewIds(HashMap<Integer, Integer> reverbViewIds) {
			this.reverbViewIds = reverbViewIds;
		}

		public void setChangeViewIds(HashMap<Integer, Integer> changeVoiceViewIds) {
			this.changeViewIds = changeVoiceViewIds;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int reverbType = 0;
			int voiceChageType = 0;
			// Reverse lookup: the clicked view id is searched among the map values, and its key
			// becomes the type. An id found in neither map leaves both types at 0.
			for (Map.Entry<Integer, Integer> entry : reverbViewIds.entrySet()) {
				if (entry.getValue().equals(id)) {
					reverbType = entry.getKey();
					break;
				}
			}
			for (Map.Entry<Integer, Integer> entry : changeViewIds.entrySet()) {
				if (entry.getValue().equals(id)) {
					voiceChageType = entry.getKey();
					break;
				}
			}
			// The effect is applied only if the panel accepts the selection; the switch is
			// reported in either case.
			if (RecordPlayFragment.this.changeVoicePanel
					.selectEffect(reverbType, voiceChageType)) {
				applyEffect(reverbType, voiceChageType);
			}
			RecordPlayFragment.this.changeVoicePanel
					.reportEffectSwitch();
		}
	}
	
	/**
	 * Colours the panels, background image and bottom bar for the chosen effect. Indices past the
	 * colour tables are clamped: with five reverb colours, id 7 becomes 4.
	 */
	private void applyEffect(int reverbId, int voiceChangeId) {
		SkinManager instance = SkinManager.getInstance();
		int currentEffectTypeIndex = reverbId;
		int currentVoiceChangeTypeIndex = voiceChangeId;
		if (currentEffectTypeIndex >= EffectResources.REVERB_COLORS.length) {
			currentEffectTypeIndex = EffectResources.REVERB_COLORS.length  - 1;
		}
		if (currentVoiceChangeTypeIndex >= EffectResources.VOICE_CHANGE_COLORS.length) {
			currentVoiceChangeTypeIndex = EffectResources.VOICE_CHANGE_COLORS.length - 1;
		}
		try {
			if (effectPanel != null) {
				effectPanel.applyColors(currentEffectTypeIndex, currentVoiceChangeTypeIndex);
			}
			if(playVolumePanel != null){
				playVolumePanel.applyColors(currentEffectTypeIndex, currentVoiceChangeTypeIndex);
			}
			if(recordVolumePanel != null){
				recordVolumePanel.applyColors(currentEffectTypeIndex, currentVoiceChangeTypeIndex);
			}
			int color = -1;
			// Voice change 0 takes colour and background from the reverb; any other voice change
			// overrides the reverb's look.
			if (currentVoiceChangeTypeIndex == 0) {
				color = Color.parseColor(EffectResources.REVERB_COLORS[currentEffectTypeIndex]);
				backgroundImage.setBackgroundResource(EffectResources.REVERB_BACKGROUNDS[currentEffectTypeIndex]);
			} else {
				color = Color.parseColor(EffectResources.VOICE_CHANGE_COLORS[currentVoiceChangeTypeIndex]);
				backgroundImage.setBackgroundResource(EffectResources.VOICE_CHANGE_BACKGROUNDS[currentVoiceChangeTypeIndex]);
			}

			rootView.findViewById(R.id.ktv_record_play_bottom)
					.getBackground().setColorFilter(instance.getColorFilter(color));
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}

	
}
