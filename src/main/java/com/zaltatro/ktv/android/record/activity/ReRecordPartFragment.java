/*
 * Lets the user pick a run of lyric rows from an earlier take, preview the saved audio over that
 * run, and then open RecordFragment to re-record it. onViewCreated calls initArguments, which
 * reads the lyrics, the take's time offsets and its mixer settings, copies the audio to a temp
 * file, trims the lyrics and works out a default row. initViews wires the list callbacks, and
 * onGlobalLayout applies the default selection once the list is first laid out. Playback goes
 * through the MusicPlayer singleton: listeners are set on resume and cleared in onDestroyView,
 * while progressRunnable polls the position and stops playback past getEndTime. startPosition and
 * endPosition are row indices into the trimmed lyricData and are shared by every step.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.adapter.LyricAdapter;
import com.zaltatro.ktv.android.record.helper.LyricUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.view.ChooseCallback;
import com.zaltatro.ktv.android.record.view.ChooseLyricListView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.MusicPlayer;
import com.zaltatro.ktv.framework.service.PlayersManager;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 重录片段
 */
public class ReRecordPartFragment extends KtvBaseTitleFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	private final String TAG = "ReRecordPartFragment";
	
	private LyricAdapter lyricAdapter;
	private ChooseLyricListView lyricListView;
	private SkinButtonCornerView startRecordButton;
	
	private LyricData lyricData;
	/**
	 * startPosition and endPosition hold the current selection as indices into the trimmed lyrics,
	 * set by updateSelection and onGlobalLayout; the two defaults are computed in initArguments
	 * from playPosition.
	 */
	private int startPosition, endPosition, defaultStartPosition, defaultEndPosition;

	/**
	 * Begin time and duration of the last row of the untrimmed lyrics, captured before cutLyric;
	 * startRecord compares the chosen end against their sum and leaves both at 0 when the row
	 * arrays are too short.
	 */
	private long lastRowBeginTime=0;
	private long lastRowDelayTime=0;
	private long currentPlayTime=0;
	/**
	 * Absolute lyric time the previous screen had reached: currentPlayTime plus recordStart when
	 * that is positive, otherwise plus lyricAdjust.
	 */
	private long playPosition=0;
	private long lyricAdjust = 0;
	
	public ReRecordPartFragment() {
		super();
	}

	/**
	 * Set true in initArguments and cleared on the first global layout, so the default selection
	 * is applied only once per view.
	 */
	private boolean isFirstLayout;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.info(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		LogUtil.info(TAG, "onFragmentFirstStart");
	}

	/**
	 * The player listeners are cleared because MusicPlayer is a singleton that would otherwise
	 * keep calling into this fragment after its view is gone. removeOnGlobalLayoutListener exists
	 * only from API 16, so older releases use the deprecated name.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (lyricListView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				lyricListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				lyricListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			lyricListView.setChooseCallBack(null);
		}
		MusicPlayer.getInstance().setPreparedListener(null);
		MusicPlayer.getInstance().setCompletionListener(null);
		MusicPlayer.getInstance().setErrorListener(null);
		MusicPlayer.getInstance().setPlayControlProtocolListener(null);
		stopPlayback();
	}

	/**
	 * Listeners are registered on every resume and released in onDestroyView.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		registerPlayerCallbacks();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.info(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.ktv_record_rerecord_activity, container, false);
		return view;
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.info(TAG, "onViewCreated");
		initTitleBar();
		getTitleBar().getBackButton().setOnClickListener(this);
		initArguments();
		initViews(view);
		// Selects the local player type before any preview can start.
		MusicPlayer.getInstance().setCurrentPlayer(PlayersManager.PLAYER_TYPE_LOCAL);
	};

	/**
	 * Reads everything from the arguments. It finishes early when the arguments are missing or the
	 * lyrics lack words or row timing, and every later step relies on lyricData being non-null.
	 */
	private void initArguments() {
		isFirstLayout = true;
		Bundle args = getArguments();
		if (args == null) {
			finish();
			return;
		}
		
		lyricData = args.getParcelable("lyricData");
		if(lyricData == null || lyricData.getWords()==null || lyricData.getRowBeginTime()==null || lyricData.getRowBeginTime().length==0 || 
				lyricData.getRowDelayTime()==null || lyricData.getRowDelayTime().length==0){
			finish();
			return;
		}
		
		int lyricDataRowLength = lyricData.getWords().length;
		// The last-row values are read only when both timing arrays have an entry for every word
		// row.
		if(lyricData.getRowBeginTime().length>lyricDataRowLength-1 && lyricData.getRowDelayTime().length>lyricDataRowLength-1){
			lastRowBeginTime = lyricData.getRowBeginTime()[lyricDataRowLength-1];
			lastRowDelayTime = lyricData.getRowDelayTime()[lyricDataRowLength-1];
		}

		lyricAdapter = new LyricAdapter(getActivity());
		Map<Integer, SongScoreEntity> scoreMap = null;
		// The score map reaches the adapter only when the collect key is present; a null collect
		// still sets a null map.
		if (args.containsKey(KtvIntent.SONG_SCORE_COLLECT)) {
			songScoreCollect = args.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
			if (songScoreCollect != null) {
				scoreMap = songScoreCollect.getScoreMap();
			}
			lyricAdapter.setScoreMap(scoreMap);
		}
		recordStart = args.getLong("record_start", 0L);
		// When absent, recordEnd defaults to Integer.MAX_VALUE and is forwarded unchanged by
		// buildRecordArguments.
		recordEnd = args.getLong("record_end", Integer.MAX_VALUE);
		isSnippet = args.getInt("isSnippet", 0);
		
		lyricAdapter.setLyricStartRowId(ScoreHelper.getLyricRowIndex(lyricData, recordStart));
		lyricDoneTime = args.getLong("recordSourceFileLyricDoneTime", 0);
		audioPath = args.getString(KtvIntent.recordPathKey, "");
		lyricAdjust = args.getLong("recordLyricAdjust", 0);
		currentPlayTime = args.getLong("currentPlayTime", 0);

		audioEffect = args.getInt("audioeffect");
		voiceChange = args.getInt("audio_voice_change");
		recordVolumeRate = args.getFloat("audio_play_record_volume_rate");
		playVolumeRate = args.getFloat("audio_play_play_volume_rate");
		recordVolume = args.getInt("audio_record_volume");
		playVolume = args.getInt("audio_play_volume");
		reverbMove = args.getInt("audio_rensheng_move");
		accompanyTone = args.getInt("audio_accompany_tone");
		
		/**
		 * realEndTime -> 歌词真实的结束时间
		 */
		long realEndTime = lyricDoneTime;
		// realEndTime starts as lyricDoneTime; with scores present, LyricUtils derives it from the
		// score map. It is later snapped with getRowEndTimeAt and used as the cut limit.
		if(scoreMap != null){
			realEndTime = LyricUtils.getRowEndTimeWithScore(lyricData, lyricDoneTime, scoreMap);
		}
		this.realEndTime = realEndTime;
		
		// RecordFragment receives this fixed temp copy as recordSourceFile, while preview keeps
		// playing audioPath.
		FileUtils.copyFile(audioPath, TEMP_M4A_PATH);
		
		// Example: recordStart 30000 and currentPlayTime 4000 give 34000; with recordStart 0,
		// lyricAdjust 200 and currentPlayTime 4000, it gives 4200.
		playPosition = recordStart>0?(recordStart+currentPlayTime):(lyricAdjust+currentPlayTime);
		LogUtil.debug(TAG, "lyricAdjust:"+lyricAdjust);
		LogUtil.debug(TAG, "recordStart:"+recordStart+" recordEnd:"+recordEnd+" recordLyricDoneTime:"+lyricDoneTime+" realEndTime:"+realEndTime+" currentPlayTime:"+currentPlayTime);
		
		this.realEndTime = LyricUtils.getRowEndTimeAt(lyricData, realEndTime);
		// From here on lyricData holds only the trimmed rows, so every row index in this class
		// refers to them.
		lyricData = LyricUtils.cutLyric(lyricData, recordStart, realEndTime);
		
		List<String> mLyricString = new ArrayList<String>();
		String[][] words = lyricData.getWords();
		String str;
		
		// Joins each row's word pieces into one string per list item.
		for (String[] word : words) {
			StringBuilder lyric = new StringBuilder("");
			for (String aWord : word) {
				str = aWord;
				lyric.append(str);
			}
			mLyricString.add(lyric.toString());
		}

		// 设置默认选择的歌词段落
		defaultStartPosition = 0;
		defaultEndPosition = 0;
		
		long[] rowBeginTime = lyricData.getRowBeginTime();
		long[] rowDelayTime = lyricData.getRowDelayTime();
		// Picks the first row whose begin time is at or before playPosition and where the position
		// is inside that row, before the next row begins, or on the last row. Example: rows begin
		// at 1000 and 5000 and last 3000 and 2000; at 4500, row 0 has ended but row 1 has not
		// begun, so row 0 is chosen. A position before the first row leaves both defaults at 0.
		if(rowBeginTime!=null && words.length>0){
			for(int i=0; i<words.length; i++){
				if(playPosition >= rowBeginTime[i]){
					
					if(playPosition<=rowBeginTime[i]+rowDelayTime[i]){
						defaultStartPosition = i;
						defaultEndPosition = i;
						break;
					}
					
					if(i+1<rowBeginTime.length && playPosition<rowBeginTime[i+1]){
						defaultStartPosition = i;
						defaultEndPosition = i;
						break;
					}
					
					if(i==words.length-1){
						defaultStartPosition = i;
						defaultEndPosition = i;
						break;
					}
					
				}
			}
		}
		
		lyricAdapter.setItems(mLyricString);
	}

	private void initViews(View v) {
		lyricListView = (ChooseLyricListView) v.findViewById(R.id.ktv_record_part_rerecord_lyricListView);
		// Set before the adapter is attached so the list shows its play control.
		lyricListView.showPlayButton = true;
		startRecordButton = (SkinButtonCornerView) v.findViewById(R.id.ktv_start_record_btn);
		startRecordButton.setOnClickListener(this);
		
		lyricListView.setAdapter(lyricAdapter);
		lyricListView.setChooseCallBack(new ChooseCallback() {

			@Override
			public void onClick(boolean isUp) {

			}

			@Override
			public void onPlayingChanged(boolean isPlaying) {
				// The list's play control toggles the preview.
				if (isPlaying) {
					startPlayback();
				} else {
					stopPlayback();
				}
			}

			@Override
			public void onSpanLimit() {
				ToastUtils.show(activity, "最多只能选择6行歌词");
			}

			@Override
			public void onChoose(int startPosition, int endPosition) {
				updateSelection(startPosition, endPosition);
			}

			@Override
			public void updateItemView(View convertView, final int index) {
				updateLyricRowColor(convertView, index);
			}
		});
		// The default range can only be applied once the list has a size, so it waits for a global
		// layout.
		lyricListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Only asks the player to load the file at the start offset; playback itself begins in
	 * onPrepared.
	 */
	private void startPlayback() {
		if (TextUtils.isEmpty(audioPath)) {
			ToastUtils.show(activity, "播放地址错误");
			return;
		}
		MusicPlayer.getInstance().setPlaySourceWithPosition(audioPath, getStartTime());
	}

	private void stopPlayback() {
		// Drops any pending progress poll before stopping, so no stale poll runs afterwards.
		handler.removeCallbacksAndMessages(null);
		MusicPlayer.getInstance().stopPlay();
		lyricListView.setPlaying(false);
		lyricListView.invalidate();
	}

	/**
	 * Converts the first selected row's absolute begin time into a position in the audio file by
	 * subtracting recordStart, or lyricAdjust when recordStart is 0. The first row gets a 5000 ms
	 * lead-in, and the result is clamped at 0. Example: row begin 32000 and recordStart 30000 give
	 * 2000 for row 1; for row 0 that is -3000, clamped to 0.
	 */
	private long getStartTime() {
		long retTime = 0L;
		if(lyricData!=null){
			long[] rowBeginTime = lyricData.getRowBeginTime();
			if(rowBeginTime!=null && rowBeginTime.length>0 && rowBeginTime.length>startPosition){
				retTime = rowBeginTime[startPosition];
			}
		}
		if(recordStart>0){
			retTime -= recordStart;
		}else{
			retTime -= lyricAdjust;
		}
		
		if(startPosition==0){
			retTime -= 5000;
		}
		
		if(retTime<=0){
			retTime=0;
		}
		return retTime;
	}

	/**
	 * File position where the preview must stop. The last trimmed row ends at realEndTime and
	 * other rows at LyricUtils.getRowEndTime. The value is capped at lyricDoneTime, shifted by the
	 * same offset as getStartTime and clamped at 0, and an out-of-range endPosition yields 0.
	 */
	private long getEndTime() {
		long retTime = 0L;
		if(lyricData!=null){
			String words[][] = lyricData.getWords();
			long[] rowBeginTime = lyricData.getRowBeginTime();
			long[] rowDelayTime = lyricData.getRowDelayTime();
			if(words!=null && words.length>endPosition &&
					rowBeginTime!=null && rowBeginTime.length>endPosition && 
					rowDelayTime!=null && rowDelayTime.length>endPosition){
				
				if(words.length==endPosition+1){		// 最后一行
					retTime = realEndTime;
				}else{
					retTime = LyricUtils.getRowEndTime(lyricData, endPosition);
				}
				
			}
		}
		
		if(retTime>lyricDoneTime){
			retTime = lyricDoneTime;
		}
		
		if(recordStart>0){
			retTime -= recordStart;
		}else{
			retTime -= lyricAdjust;
		}
		
		if(retTime<=0){
			retTime=0;
		}
		
		return retTime;
	}
	
	private void registerPlayerCallbacks() {
		// Applies the saved mixer values from the arguments to the prepared source, starts
		// playback, then starts polling every 300 ms.
		MusicPlayer.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {
			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.info(TAG, "onPrepared...");

				MusicPlayer.getInstance().setRecordVolumeRate(recordVolumeRate,playVolumeRate);
				MusicPlayer.getInstance().applyReverbPreset(audioEffect);
				MusicPlayer.getInstance().setPlayVolume(playVolume);
				MusicPlayer.getInstance().setRecordVolume(recordVolume);
				MusicPlayer.getInstance().setVoiceMoveStep(reverbMove);
				MusicPlayer.getInstance().setPitchSemiTones(accompanyTone, false);
				MusicPlayer.getInstance().startPlay();
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(progressRunnable, 300);
			}

		});

		MusicPlayer.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {
			@Override
			public void onCompletion() throws RemoteException {
				LogUtil.info(TAG, "onCompletion...");
				// Stub callbacks can arrive on a binder thread, so stopPlayback, which touches the
				// list view, is posted through handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopPlayback();
					};
				});
			}
		});

		MusicPlayer.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
			@Override
			public void onError(final int what, int extra) throws RemoteException {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Codes 1, 2, 3 and 5 each show a message (work not found, format
						// unsupported, connection failed, playback failed); any other code shows
						// nothing.
						if (what == 1) {
							ToastUtils.show(activity, "找不到这首作品");
						} else if (what == 2) {
							ToastUtils.show(activity, "格式不支持");
						} else if (what == 3) {
							ToastUtils.show(activity, "连接失败");
						} else if (what == 5) {
							ToastUtils.show(activity, "播放失败");
						}
					}
				});
			}
		});
		
		MusicPlayer.getInstance().setPlayControlProtocolListener(new AskStopCallback.Stub() {
			
			@Override
			public void onAskStop() throws RemoteException {
				LogUtil.info(TAG, "askStop");
			}
		});
	}

	/**
	 * Polls the play position every 300 ms and stops once it passes the selection's end; it
	 * reschedules only while the fragment is alive.
	 */
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			long position = MusicPlayer.getInstance().getPlayPositionMs();
			if (position > getEndTime()) {
				stopPlayback();
			} else {
				if (isAlive()) {
					handler.postDelayed(this, 300);
				}
			}
		}

	};

	/**
	 * Stores the range chosen in the list and mirrors it into the adapter's highlight bounds.
	 */
	private void updateSelection(int startPosition, int endPosition) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		if (lyricAdapter != null) {
			lyricAdapter.setHighlightStart(this.startPosition);
			lyricAdapter.setHighlightEnd(this.endPosition);
		}
	}

	/**
	 * Rows inside the selection are drawn opaque white, and the rest white with 0x33 alpha, about
	 * 20% opacity.
	 */
	private void updateLyricRowColor(View convertView,  final int index) {
		TextView itemView =  (TextView) convertView.findViewById(R.id.ktv_record_lyric_txt);
		TextView scoreView = (TextView) convertView.findViewById(R.id.ktv_record_score);
		if (startPosition <= index && index <= endPosition) {
			itemView.setTextColor(Color.parseColor("#ffffff"));
			scoreView.setTextColor(Color.parseColor("#ffffff"));
		} else {
			itemView.setTextColor(Color.parseColor("#33ffffff"));
			scoreView.setTextColor(Color.parseColor("#33ffffff"));	
		}
	}

	@Override
	public void onClick(View v) {
		if (v == startRecordButton) {
			KtvStatistics.onEvent(activity, "ktv_click_record_confirm");
			startRecord();
		} else if (v == getTitleBar().getBackButton()) {
			this.finish();
		}
	}

	/**
	 * The range is checked against the trimmed row count, and an invalid range returns with no
	 * message. record_start is overwritten with the first chosen row's absolute begin time.
	 */
	private void startRecord() {
		if (lyricData.getWords() == null || 
				lyricData.getRowBeginTime() == null ||
				lyricData.getRowBeginTime() == null) {
			ToastUtils.show(activity, "歌词数据错误");
			return;
		}
		
		int rowLine = lyricData.getWords().length;
		
		if (startPosition < 0 || startPosition >= rowLine
				|| endPosition < 0 || endPosition >= rowLine) {
			return;
		}
		Bundle args = buildRecordArguments();
		
		long startTime = lyricData.getRowBeginTime()[startPosition];
		long endTime = lyricData.getRowBeginTime()[endPosition] + lyricData.getRowDelayTime()[endPosition];
		
		args.putLong("record_start", startTime);
		args.putInt("isSnippet", 1);
		
		// If the last trimmed row is chosen and its end equals the original last row's end, the
		// take runs to Integer.MAX_VALUE; if it is last but ends earlier, realEndTime is used;
		// otherwise the row end from LyricUtils is used.
		if(endPosition == rowLine -1 && endTime==(lastRowBeginTime+lastRowDelayTime)){
			args.putLong("record_end", Integer.MAX_VALUE);
		}else if(endPosition == rowLine -1){
			args.putLong("record_end", realEndTime);
		}else{
			args.putLong("record_end", LyricUtils.getRowEndTime(lyricData, endPosition));
		}


		if (songScoreCollect != null) {
			args.putParcelable(KtvIntent.SONG_SCORE_COLLECT, songScoreCollect);
		}

		startFragment(RecordFragment.class, args);
	}
	
	/**
	 * Carries the song info and the original take's offsets; record_start and isSnippet here are
	 * the old values that startRecord then replaces.
	 */
	private Bundle buildRecordArguments(){
		Bundle args = new Bundle();

		SongInfo songInfo = getArguments().getParcelable(KtvIntent.songInfoKey);
		InviteMsgSongInfo newSongInfo = getArguments().getParcelable(KtvIntent.INVITE_SONG_INFO);
		// This local reads the tone straight from the arguments with a default of 0 and shadows
		// the field.
		int accompanyTone = getArguments().getInt("audio_accompany_tone",0);
		if (songInfo != null) {
			args.putParcelable(KtvIntent.songInfoKey, songInfo);
		}
		if (newSongInfo != null) {
			args.putParcelable(KtvIntent.INVITE_SONG_INFO, newSongInfo);
		}
		args.putString("recordSourceFile", TEMP_M4A_PATH);
		args.putLong("recordSourceFilePartStartTime", recordStart);
		args.putLong("recordSourceFilePartEndTime", recordEnd);
		args.putInt("recordSourceFileIsSnippet", isSnippet);
		args.putLong("record_start", recordStart);
		args.putLong("record_end", recordEnd);
		args.putLong("recordSourceFileLyricDoneTime", lyricDoneTime);
		args.putInt(KtvIntent.ACCOMPANY_TONE, accompanyTone);
		return args;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs once, 200 ms after the first layout. It applies the default range, reads back the
	 * positions the list view actually holds, pushes them to the adapter and refreshes it, then
	 * applies the range again after the refresh.
	 */
	@Override
	public void onGlobalLayout() {
		if (isFirstLayout) {
			isFirstLayout = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lyricListView.setSelectionRange(defaultStartPosition, defaultEndPosition);
					lyricListView.invalidate();
					LogUtil.debug(TAG, "mDefaultStartPosition:" + defaultStartPosition + " mDefaultEndPosition:" + defaultEndPosition);
					
					startPosition = lyricListView.getStartPosition();
					endPosition = lyricListView.getEndPosition();
					if (lyricAdapter != null) {
						lyricAdapter.setHighlightStart(startPosition);
						lyricAdapter.setHighlightEnd(endPosition);
						lyricAdapter.notifyDataSetChanged();
					}
					
					lyricListView.setSelectionRange(defaultStartPosition, defaultEndPosition);
					lyricListView.invalidate();
				}
			}, 200);
		}
	}
	
	
	/**
	 * Mixer settings read in initArguments and applied to the player in onPrepared.
	 */
	private String audioPath;
	private int audioEffect = 0;
	private int voiceChange = 0;
	private float recordVolumeRate = 1.0f;
	private float playVolumeRate = 1.0f;
	private int recordVolume = 0;
	private int playVolume = 0;
	private int reverbMove = 0;
	private int accompanyTone = 0;
	
	/**
	 * Offsets of the earlier take; the defaults match those read in initArguments when keys are
	 * absent.
	 */
	private long recordStart = 0;
	private long recordEnd = Integer.MAX_VALUE;
	private long lyricDoneTime = 0;
	private long realEndTime = 0;
	private int isSnippet = 0;
	
	private SongScoreCollectEntity songScoreCollect;
	/**
	 * Fixed path, overwritten by copyFile each time initArguments runs.
	 */
	private static final String TEMP_M4A_PATH =  DirConstant.RECORD_TEMP_DIR + "rerecord_temp_m4a";

}
