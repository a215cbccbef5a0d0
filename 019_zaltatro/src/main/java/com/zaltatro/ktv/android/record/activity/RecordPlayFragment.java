/*
 * Plays back a recorded vocal take with synced lyrics and reverb controls, then lets the user save
 * a copy, publish it, share it or go back and record again. onViewCreated builds the image loader,
 * lyric manager, wake lock and call listener, and initViews wires every view and player callback.
 * readArguments then chooses song mode or plain mode and calls startPlayback. When the player
 * reports prepared, the volume rates and reverb settings are applied, rendering starts, and
 * progressUpdater polls the position every 100 ms. The isSeekBarTracking and isSlidingLyric flags
 * keep that polling from overwriting a drag, and isSaved decides whether leaving needs
 * confirmation.
 */
package com.zaltatro.ktv.android.record.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricLoader;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KGFoldersConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.record.helper.ReverbSettings;
import com.zaltatro.ktv.android.record.helper.ReverbViewHelper;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.android.zone.activity.CompleteInformationFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;

public class RecordPlayFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	/**
	 * True only when the arguments contain the song info key. Lyrics, the cover image and lyric
	 * syncing are used only in this mode.
	 */
	private boolean isSongMode = false; // 是否是歌带歌模式
	/**
	 * Set only by saveRecording, from the result of KtvDataFacade.saveRecord. While it is false,
	 * leaving asks for confirmation and each save makes a new copy.
	 */
	private boolean isSaved; // 录音是否已保存
	private boolean isSeekBarTracking = false; // 是否正在拖动seekbar
	private boolean isSlidingLyric = false; // 是否正在拖动歌词
	/**
	 * Set by the share callback once a share succeeds, and passed to ShareHelper.startShare on
	 * later shares.
	 */
	private boolean opusSaved = false;
	/**
	 * Read from the arguments in readArguments, handed to the player in the prepared callback, and
	 * stored with both the saved record and the share arguments.
	 */
	private float recordVolumeRate = 1.0F;
	private float playVolumeRate = 1.0F;
	/**
	 * Created once in onViewCreated, acquired in onResume, and released in onPause and
	 * onDestroyView.
	 */
	private PowerManager.WakeLock wakeLock;
	private SongInfo songInfo; // 录音歌曲信息
	/**
	 * Length of the take in milliseconds, read from the player once it is prepared. It sets the
	 * seek bar range, the end time label and the 20,000 ms minimum for uploads.
	 */
	private long durationMs;
	/**
	 * recordFilePath starts as the path from the arguments and is replaced by the copy's path
	 * after saveRecording copies the file.
	 */
	private String recordFilePath, lyricPath;
	private ShareHelper shareHelper;

	/**
	 * Listens for call state changes from onViewCreated until onDestroyView.
	 */
	private TelephonyManager telephonyManager4;

	private Button repeatButton, saveButton, shareButton, playButton, pauseButton;
	private TextView startTimeText, endTimeText;
	private SeekBar playSeekBar;
	private ImageView singerFaceView;

	private ImageLoader imageCache;

	// 歌词显示控制
	private LyricManager lyricController;
	private SlideLyricView lyricView;

	private SeekBar recordVolumeSeek;
	private SeekBar playVolumeSeek;
	private View renshengToastLayout;
	private TextView renshengToastText1;
	private TextView renshengToastText2;
	private View renshengPlusButton;
	private View renshengMinusButton;
	private SeekBar renshengStepSeek;
	private View effect1Text;
	private View effect1CheckLayout;
	private View effect2Text;
	private View effect2CheckLayout;
	private View effect3Text;
	private View effect3CheckLayout;
	private View effect4Text;
	private View effect4CheckLayout;
	private View effect5Text;
	private View effect5CheckLayout;
	private View renshengToastText4;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_record_play_activity, container, false);
	}

	/**
	 * readArguments later uses the lyricController, imageCache and views that are set up here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!AppState.isReady()) {
			finish();
		}
		imageCache = new ImageLoader(hostActivity, "ktv_record");
		lyricController = new LyricManager();

		telephonyManager4 = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers the call listener so that a call can halt playback. onDestroyView unregisters
		// it with LISTEN_NONE.
		telephonyManager4.listen(phoneStateListener4, PhoneStateListener.LISTEN_CALL_STATE);

		PowerManager pm = (PowerManager) hostActivity.getSystemService(Context.POWER_SERVICE);
		// Created only when no lock exists yet, so a recreated view reuses the existing lock.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE,
					RecordFragment.class.getName());
		}
		initViews(view);
		applySoftwareLayer();
		registerReceivers();
		// Makes the hardware volume keys adjust the music stream that playback uses.
		hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Analytics.onEvent(hostActivity, "ktv_record_play");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Reading the arguments here also starts playback of the take.
		readArguments();
	}

	/**
	 * Puts the lyric view on a software layer only for SDK 11 through 19. From API 20 on, the view
	 * keeps its default layer type.
	 */
	@TargetApi(11)
	private void applySoftwareLayer() {
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 20) {
			ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE,
					null);
		}
	}

	/**
	 * Only creates shareHelper. Its callback sets opusSaved on success and opens the profile form
	 * when the profile is incomplete.
	 */
	public void registerReceivers() {
		shareHelper = new ShareHelper(getActivity(), this,
				new ShareHelper.ShareCallback() {
					@Override
					public void onShareFailed() {

					}

					@Override
					public void onShareSuccess(long opusId) {
						opusSaved = true;
					}

					@Override
					public void onProfileIncomplete() {
						startFragment(CompleteInformationFragment.class, null);
					}
				});
	}

	/**
	 * Releases the lyric manager and image loader, stops call listening, drops the wake lock and
	 * removes the progress polling so that no queued update touches the destroyed views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (lyricController != null) {
			lyricController.release();
		}
		if (imageCache != null) {
			imageCache.cancelAll();
			imageCache.destroy();
		}
		telephonyManager4.listen(phoneStateListener4, PhoneStateListener.LISTEN_NONE);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.ktv_common_title_back) {
			// An unsaved take asks before leaving; a saved one closes at once.
			if (!isSaved) {
				confirmExit();
			} else {
				finish();
			}
		} else if (viewId == R.id.repeate_btn) {
			confirmRepeat();
		} else if (viewId == R.id.pause_btn) {
			pausePlayback();
		} else if (viewId == R.id.play_btn) {
			// Status 6 sets the source again through startPlayback and waits for a new prepared
			// callback. Any other status resumes through render.
			if (PlayerFacade.getPlayStatus() == 6) {
				startPlayback();
			} else {
				resumePlayback();
			}
		} else if (viewId == R.id.share_btn) {
			// Saving first ensures the record exists before showShareDialog loads it by
			// recordFilePath.
			saveRecording();
			handleShareClick();
		} else if (viewId == R.id.save_btn) {
			Analytics.onEvent(hostActivity, "ktv_record_save");
			saveRecording();
			confirmPublish();
		}
	}

	/**
	 * Packs the stored record plus the current song and reverb settings into arguments for
	 * ShareEditFragment and shareHelper. A record with no file hash is marked as not uploaded and
	 * gets no fileHash entry.
	 */
	private Bundle buildShareArgs(SongInfo2 songInfo)  {
		Bundle args = new Bundle();
		if (TextUtils.isEmpty(songInfo.getFileHash())) {
			args.putBoolean("hasUploaded", false);
		} else {
			args.putBoolean("hasUploaded", true);
			args.putString("fileHash", songInfo.getFileHash());
		}
		args.putString("recordFile", recordFilePath);
		args.putInt("id", songInfo.getId());
		args.putLong("opusid", songInfo.getOpusId());
		// songHash, songName and songInfo come from the fragment's own songInfo field, not from
		// the stored record passed in.
		args.putString("songHash", this.songInfo.getHash());
		args.putString("songName", this.songInfo.getSongName());
		args.putParcelable("songInfo", this.songInfo);

		args.putInt("audioeffect", ReverbSettings.getInstance().getEffectId());// 音效类型
		args.putInt("audio_record_volume", ReverbSettings.getInstance().getRecordVolume());// 录音音量
		args.putInt("audio_play_volume", ReverbSettings.getInstance().getPlayVolume());// 播音音量
		args.putFloat("audio_play_record_volume_rate", recordVolumeRate);// 拨动录音音量
		args.putFloat("audio_play_play_volume_rate", playVolumeRate);// 拨动播音音量
		args.putInt("audio_rensheng_move", ReverbSettings.getInstance().getRenshengMove());// 人声递进
		
		return args;
	}

	/**
	 * Time of the last accepted share click. Its starting value of 0 lets the first click through.
	 */
	long lastShareClickTime = 0;
	private void handleShareClick() {
		// Example: a click 1500 ms after an accepted one is rejected with a toast and does not
		// reset the timer. A click 2000 ms or more later passes.
		if (System.currentTimeMillis() - lastShareClickTime < 2000) {
			ToastUtils.show(hostActivity, "你点的太频繁啦~");
			return ;
		}

		lastShareClickTime = System.currentTimeMillis();

		// The timer is already updated at this point, so a 19,500 ms take is refused here, and a
		// retry within 2 s is also throttled.
		if (durationMs < 20 * 1000) {
			ToastUtils.show(hostActivity, "哎呦，太短啦，多唱两句再上传吧");
			return;
		}

		// The dialog opens only when LoginHelper runs this callback.
		LoginHelper.checkLogin(hostActivity, new Runnable() {

			@Override
			public void run() {
				showShareDialog();
			}
		});
	}

	/**
	 * Loads the saved record for the current file. If there is no record, no dialog is shown.
	 */
	private void showShareDialog() {
		SongInfo2 localSonginfo = KtvDataFacade.loadRecordedSong(hostActivity, recordFilePath);
		if (localSonginfo == null) {
			return;
		}
		final Bundle bundle = buildShareArgs(localSonginfo);
		shareHelper.setShareBundle(bundle);
		ShareDialog shareDialog = new ShareDialog(getActivity(), false, new ShareDialog.ShareCallback() {

			@Override
			public void onShareItemClick(int index) {

			}
		}) {

			// The ktv_share_logo_chang item opens the share editor when the profile is complete
			// and the profile form otherwise. Every other item is shared through shareHelper with
			// the song name and opusSaved.
			@Override
			public void handleShareClick(View view) {
				int viewId = view.getId();
				if (viewId == R.id.ktv_share_logo_chang) {
					if (shareHelper.isProfileComplete()) {
						replaceFragment(ShareEditFragment.class, bundle);
					} else {
						startFragment(CompleteInformationFragment.class, null);
					}
				} else {
					shareHelper.startShare(activity, songInfo.getSongName(), 0L, opusSaved, viewId, null);
				}
			}
		};
		shareDialog.show();
	}

	/**
	 * Follows the same route as the editor item in the share dialog, but is reached from the
	 * publish prompt after a login check.
	 */
	private void openShareEditor() {
		LoginHelper.checkLogin(hostActivity, new Runnable() {

			@Override
			public void run() {
				SongInfo2 localSonginfo = KtvDataFacade.loadRecordedSong(hostActivity, recordFilePath);
				if (localSonginfo == null) {
					return;
				}
				Bundle bundle = buildShareArgs(localSonginfo);
				if (shareHelper.isProfileComplete()) {
					replaceFragment(ShareEditFragment.class, bundle);
				} else {
					startFragment(CompleteInformationFragment.class, null);
				}
			}
		});
	}

	/**
	 * Always stops playback and reports the reverb mode. Only while isSaved is false does it copy
	 * the take to recordDir + currentTimeMillis + ".m4a" and store it with the reverb settings.
	 * For example, at millis 123456 the copy is recordDir + "123456.m4a".
	 */
	private void saveRecording() {
		reportReverbMode();
		stopPlayback();
		if (!isSaved) {
			showSaveHint("保存过程，提示用户正在保存");
			final String newFilePath = KGFoldersConfig.recordDir
					+ System.currentTimeMillis() + ".m4a";

			// If the copy fails, recordFilePath keeps the old path and isSaved stays false, so the
			// next save tries again.
			if (FileUtils.copyFile(recordFilePath,
					newFilePath)) {
				// Later plays, shares and saves all use the copy.
				recordFilePath = newFilePath;
				ReverbSettings reverbHelper = ReverbSettings.getInstance();
				// 获取人声递进
				int renshengMove = ReverbSettings.getInstance().getRenshengMove();
				isSaved = KtvDataFacade.saveRecord(GlobalUser2.getUserId(),
						recordFilePath, durationMs,
						reverbHelper.getEffectId(), // 音效ID
						reverbHelper.getPlayVolume(), // 播放音量
						reverbHelper.getRecordVolume(), // 录音音量
						recordVolumeRate, playVolumeRate, renshengMove, songInfo);
			}
			// Runs whether or not the copy succeeded, and casts the millisecond duration to int.
			songInfo.setDuration((int) durationMs);
			dismissDialog();
		}
	}

	/**
	 * Sends one analytics event for each effect index from 0 to 4. Any other index sends nothing.
	 */
	private void reportReverbMode() {
		int reverbIndex = ReverbSettings.getInstance().getEffectIndex();
		if (reverbIndex == 0) {
			Analytics.onEvent(hostActivity, "ktv_comfort_mix");
		} else if (reverbIndex == 1) {
			Analytics.onEvent(hostActivity, "ktv_natural_mix");
		} else if (reverbIndex == 2) {
			Analytics.onEvent(hostActivity, "ktv_fresh_mix");
		} else if (reverbIndex == 3) {
			Analytics.onEvent(hostActivity, "ktv_hearty_mix");
		} else if (reverbIndex == 4) {
			Analytics.onEvent(hostActivity, "ktv_bold_mix");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 申请电源锁,保持屏幕常亮
		if (wakeLock != null) {
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		 // The back key on an unsaved take, while the fragment is alive, shows the exit prompt and
		 // consumes the key. Every other case goes to the base class.
		 if (isAlive() && keyCode == KeyEvent.KEYCODE_BACK && !isSaved) {
			 confirmExit();
			 handled = true;
		 } else {
			 handled = super.onKeyDown(keyCode, event);
		 }
		return handled;
	}

	/**
	 * Binds views and installs the player callbacks. readArguments depends on this, because
	 * startPlayback relies on the prepared listener and lyric data goes to the lyricView
	 * registered here.
	 */
	private void initViews(View view) {
		unregisterReceivers();

		notifyReady().getRightView().setVisibility(View.GONE);
		notifyReady().refreshLayout();
		singerFaceView = (ImageView) view.findViewById(R.id.singer_face_iv);
		repeatButton = (Button) view.findViewById(R.id.repeate_btn);
		saveButton = (Button) view.findViewById(R.id.save_btn);
		shareButton = (Button) view.findViewById(R.id.share_btn);
		startTimeText = (TextView) view.findViewById(R.id.start_tv);
		endTimeText = (TextView) view.findViewById(R.id.end_tv);
		playSeekBar = (SeekBar) view.findViewById(R.id.play_seek);
		playSeekBar.setProgressDrawable(DeviceUtils.getSeekBarDrawable(hostActivity));
		playButton = (Button) view.findViewById(R.id.play_btn);
		pauseButton = (Button) view.findViewById(R.id.pause_btn);

		lyricView = (SlideLyricView) view.findViewById(R.id.lyric_view);
		lyricView.setRowMargin(NetworkUtils.dipToPx(hostActivity, 10.0F));
		lyricView.setTextSize(NetworkUtils.dipToPx(hostActivity, 20.0F));
		lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));
		// Registering the view here lets syncPosition and refresh on lyricController redraw it.
		lyricController.addLyricView(lyricView);

		notifyReady().getBackView().setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);

		bindEffectViews(view);

		// Puts the player in local mode and resets the voice move step to 0 before any source is
		// set.
		PlayerFacade.setLocalMode(true);
		PlayerFacade.setVoiceMoveStep(0);
		// Fires after startPlayback sets a source. It applies the volume rates and reverb before
		// render, then on the UI thread reads the duration, sets up the progress, restarts polling
		// after 100 ms and updates the notification.
		PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {
			@Override
			public void onPrepared() throws RemoteException {
				PlayerFacade.setRecordVolumeRate(recordVolumeRate, playVolumeRate);
				ReverbSettings.getInstance().applyEffect();
				ReverbSettings.getInstance().applyVolume();
				ReverbSettings.getInstance().applyRenshengMove();
				PlayerFacade.render();
				hostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						durationMs = PlayerFacade.getPlayDurationMs();
						initProgress();
						// Removing the callback first keeps a single polling loop when prepared
						// fires again after a restart.
						handler.removeCallbacks(progressUpdater);
						handler.postDelayed(progressUpdater, 100);
						updateNowPlayingInfo();
					}
				});
			}
		});

		// When the take finishes, stopPlayback rewinds the display and stops polling.
		PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {

			@Override
			public void onCompletion() throws RemoteException {
				stopPlayback();
			}
		});

		// Error codes 1, 2, 3 and 5 each show their own toast on the UI thread. Any other code
		// shows nothing.
		PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {
			@Override
			public void onError(final int what, final int extra) throws RemoteException {
				hostActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (what == 1) {
							ToastUtils.show(hostActivity, "文件不存在");
						} else if (what == 2) {
							ToastUtils.show(hostActivity, "不支持的格式");
						} else if (what == 3) {
							ToastUtils.show(hostActivity, "连接失败");
						} else if (what == 5) {
							ToastUtils.show(hostActivity, "打开失败");
						}
					}
				});
			}
		});

		// A play-control change reported by the player pauses playback here.
		PlayerFacade.setStopListener(new PlayControlListener.PlayControlListenerStub() {

			@Override
			public void onPlayChanged() throws RemoteException {
				pausePlayback();
			}
		});

		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// The last progress value seen. It is seeked to when the drag ends, so the player
			// seeks only once per drag.
			int lastProgress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PlayerFacade.seekTo(lastProgress);
				isSeekBarTracking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekBarTracking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lastProgress = progress;
				startTimeText.setText(String.format("%s", TimeUtils.formatTime(progress)));
				// 拖动时同步歌词
				if (isSeekBarTracking && isSongMode) {
					lyricController.syncPosition(progress);
					lyricController.refresh();
				}
			}
		});

		// Dragging the lyrics moves both the player and the seek bar. Example: with a max of
		// 180000, sliding to 185000 clamps progress to 180000 and stops playback instead of
		// seeking.
		lyricView.setSlidingListener(new SlideLyricView.SlidingListener() {

			@Override
			public void onSeek(long progress) {
				if (progress >= playSeekBar.getMax()) {
					progress = playSeekBar.getMax();
					stopPlayback();
				} else {
					if (PlayerFacade.getPlayStatus() == 6
							|| PlayerFacade.getPlayStatus() != 4) {
					}
					PlayerFacade.seekTo((int) progress);
				}
				playSeekBar.setProgress((int) progress);
				if (isSlidingLyric && isSongMode) {
					lyricController.syncPosition(progress);
					lyricController.refresh();
				}
				// Clearing the flag lets progressUpdater resume its updates.
				isSlidingLyric = false;
			}

			@Override
			public void onSlideStart() {
				isSlidingLyric = true;
			}

			// Both values are read from the seek bar, which the poller keeps in step with the
			// player.
			@Override
			public long getCurrentPosition() {
				return playSeekBar.getProgress();
			}

			@Override
			public long getDuration() {
				return playSeekBar.getMax();
			}
		});
	}

	/**
	 * When logged in, the title joins the nickname with the song name or the fixed text, and the
	 * user's head image URL is included. A logged-out user gets just the song or fixed title and
	 * an empty head URL.
	 */
	private void updateNowPlayingInfo() {
		String title = "", headUrl = "";
		if (GlobalUser2.isLogin()) {
			if (isSongMode) {
				title = GlobalUser2.getUser().nickname
						+ " - " + songInfo.getSongName();
			} else {
				title = GlobalUser2.getUser().nickname + " - 清唱100秒";
			}
			headUrl = UrlUtils.getHeadUrl(GlobalUser2.getUser().headImage);
		} else {
			if (isSongMode) {
				title = songInfo.getSongName();
			} else {
				title = "清唱100秒";
			}
		}
		KtvNotificationManager.getInstance().updatePlayInfo(imageCache, title, headUrl, false);
	}
	
	/**
	 * Binds the reverb controls, hands them to ReverbViewHelper and presets them from the current
	 * ReverbSettings values.
	 */
	private void bindEffectViews(View view) {
		if (view != null) {
			effect1Text = view.findViewById(R.id.effect1_text);
			effect2Text = view.findViewById(R.id.effect2_text);
			effect3Text = view.findViewById(R.id.effect3_text);
			effect4Text = view.findViewById(R.id.effect4_text);
			effect5Text = view.findViewById(R.id.effect5_text);
			effect1CheckLayout = view.findViewById(R.id.effect1_check_layout);
			effect2CheckLayout = view.findViewById(R.id.effect2_check_layout);
			effect3CheckLayout = view.findViewById(R.id.effect3_check_layout);
			effect4CheckLayout = view.findViewById(R.id.effect4_check_layout);
			effect5CheckLayout = view.findViewById(R.id.effect5_check_layout);
			
			recordVolumeSeek = (SeekBar) view.findViewById(R.id.record_volume_seek);
			playVolumeSeek = (SeekBar) view.findViewById(R.id.play_volume_seek);
			renshengToastLayout = view.findViewById(R.id.record_rensheng_toast_layout);
			renshengToastText1 = (TextView) view.findViewById(R.id.record_rensheng_toast_text1);
			renshengToastText2 = (TextView) view.findViewById(R.id.record_rensheng_toast_text2);
			renshengToastText4 = view.findViewById(R.id.record_rensheng_toast_text4);
			renshengPlusButton = view.findViewById(R.id.record_rensheng_plus_btn);
			renshengMinusButton = view.findViewById(R.id.record_rensheng_minus_btn);
			renshengStepSeek = (SeekBar) view.findViewById(R.id.record_rensheng_step_seek);
			
			recordVolumeSeek.setProgressDrawable(DeviceUtils.getSeekBarDrawable(hostActivity));
			playVolumeSeek.setProgressDrawable(DeviceUtils.getSeekBarDrawable(hostActivity));
			renshengStepSeek.setProgressDrawable(DeviceUtils.getSeekBarDrawable(hostActivity));
			
			ReverbViewHelper viewHelper = new ReverbViewHelper(
					effect1Text, effect2Text, effect3Text, effect4Text, effect5Text,
					effect1CheckLayout, effect2CheckLayout, effect3CheckLayout, effect4CheckLayout, effect5CheckLayout,
					recordVolumeSeek, playVolumeSeek, renshengToastLayout,
					renshengToastText1, renshengToastText2, renshengToastText4,
					renshengPlusButton, renshengMinusButton, renshengStepSeek);
			ReverbSettings reverbHelper = ReverbSettings.getInstance();
			int reverbIndex = reverbHelper.getEffectIndex();
			int recordVolume = reverbHelper
					.getRecordVolumeProgress();
			int playVolume = reverbHelper.getPlayVolumeProgress();
			int renshengStep = reverbHelper.getRenshengMove(); // 人声步伐
			
			viewHelper.setEffectIndex(reverbIndex); // 音效类型
			viewHelper.setRecordVolume(recordVolume); // 设置录音音量
			viewHelper.setPlayVolume(playVolume); // 设置播音音量
			viewHelper.setRenshengStep(renshengStep); // 人声递进
		}
	}

	/**
	 * Song mode is chosen by whether the song info key is present at all. A missing rate key gives
	 * 0 through Bundle.getFloat.
	 */
	private void readArguments() {
		isSongMode = getArguments().containsKey(
				KtvIntent.songInfoKey);
		recordFilePath = getArguments().getString(KtvIntent.recordPathKey);
		recordVolumeRate = getArguments().getFloat(KtvIntent.recordVolumeRateFlag);
		playVolumeRate = getArguments().getFloat(KtvIntent.recordPlayVolumeRateFlag);
		if (isSongMode) {
			songInfo = (SongInfo) getArguments().getParcelable(
					KtvIntent.songInfoKey);
			// A song key whose value is null closes the fragment without starting playback.
			if (songInfo == null) {
				finish();
				return;
			}

			lyricPath = SongHelper.getLyricPath(songInfo.getHash());
			final LyricLoader loader = new LyricLoader();
			// 寻找本地歌词
			LyricInfo info = null;
			// Lyrics come only from the local lyric file for the song hash. If none loads, the
			// lyric view stays empty.
			if ((info = loader.load(lyricPath)) != null) {
				lyricController.setLyricData(info.lyricData);
				lyricView.setLyricData(info.lyricData);
			}

			// The cover is sized as a square as wide as the screen and loaded at the 400 size.
			if (!TextUtils.isEmpty(songInfo.getImageUrl())) {
				int screenWidth = NetworkUtils.getScreenSize(hostActivity)[0];
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) singerFaceView
						.getLayoutParams();
				lp.width = screenWidth;
				lp.height = screenWidth;
				singerFaceView.setLayoutParams(lp);
				imageCache.loadImage(UrlUtils.getSizedUrl(songInfo.getImageUrl(), 400), singerFaceView);
			}
		} else {
			// Without a song, a SongInfo with id -1, a fixed hash and a fixed name is built, so
			// the title, save and share code always have a songInfo.
			songInfo = new SongInfo();
			songInfo.setSongId(-1);
			songInfo.setHash("kgsingqc");
			songInfo.setSongName("清唱100秒");
		}

		notifyReady().setTitle(songInfo.getSongName());
		// Playback actually begins when the prepared callback fires.
		startPlayback();
	}

	// Runnables
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			if (!isSeekBarTracking && !isSlidingLyric) {
				long postion = PlayerFacade.getPlayPositionMs();
				if (isSongMode) {
					lyricController.syncPosition(postion);
					lyricController.refresh();
				}
				playSeekBar.setProgress((int) postion);
				updatePlayButtons();
			}
			handler.postDelayed(this, 100);
		}
	};

	/**
	 * Only sets the source. Rendering starts in the prepared listener.
	 */
	public void startPlayback() {
		if (TextUtils.isEmpty(recordFilePath)) {
			ToastUtils.show(hostActivity, "录音地址不能空");
			return;
		}
		PlayerFacade.setPlaySource(recordFilePath);
	}

	public void resumePlayback() {
		// The button refresh and polling restart run 50 ms after render. Polling is restarted
		// because stopPlayback removes it.
		PlayerFacade.render();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updatePlayButtons();
				handler.removeCallbacks(progressUpdater);
				handler.post(progressUpdater);
			}
		}, 50);
	}

	public void pausePlayback() {
		// Calls PlayerFacade.release, the same call the phone listener uses to halt playback. The
		// buttons refresh after 50 ms, and polling keeps running.
		PlayerFacade.release();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updatePlayButtons();
			}
		}, 50);
	}

	private void updatePlayButtons() {
		// Status 3 shows the pause button; every other status shows the play button.
		if (PlayerFacade.getPlayStatus() == 3) {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Used on completion, save, repeat and exit. It calls pausePlay, then after 50 ms rewinds the
	 * display to 0 and stops polling.
	 */
	private void stopPlayback() {
		PlayerFacade.pausePlay();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				resetProgress();
				handler.removeCallbacks(progressUpdater);
			}
		}, 50);
	}

	/**
	 * Called from the prepared callback. It sets the seek bar max to durationMs and seeks the
	 * player to the bar's current progress, so after resetProgress sets it to 0, a restart plays
	 * from the beginning.
	 */
	private void initProgress() {
		if (isSongMode) {
			lyricController.reset();
			lyricController.syncPosition(playSeekBar.getProgress());
			lyricController.refresh();
		}
		playSeekBar.setMax((int) durationMs);
		endTimeText.setText(String.format(
				"%s", TimeUtils.formatTime(durationMs)));
		PlayerFacade.seekTo(playSeekBar.getProgress());
		updatePlayButtons();
	}

	/**
	 * Rewinds the seek bar and lyrics to 0 without seeking the player. The next initProgress
	 * performs the seek.
	 */
	private void resetProgress() {
		if (isSongMode) {
			lyricController.reset();
			lyricController.syncPosition(0L);
			lyricController.refresh();
		}
		playSeekBar.setProgress(0);
		playSeekBar.setMax((int) durationMs);
		endTimeText.setText(String.format(
				"%s", TimeUtils.formatTime(durationMs)));
		updatePlayButtons();
	}

	/**
	 * Confirming stops playback and replaces this fragment with RecordFragment.
	 */
	private void confirmRepeat() {
		loadingDialog = DialogUtils.showConfirmDialog(hostActivity,
				"歌曲还没保存呢，确定要重唱吗？", getString(R.string.ktv_repeate),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stopPlayback();
						goBackToRecord();
					}
				}, getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Confirming stops playback and closes the fragment.
	 */
	private void confirmExit() {
		loadingDialog = DialogUtils.showConfirmDialog(hostActivity,
				"歌曲尚未保存，确定退出吗？", getString(R.string.ktv_exit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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
				});
	}

	private void confirmPublish() {
		loadingDialog = DialogUtils.showConfirmDialog(hostActivity,
				"已保存到\"本地作品\"，公开作品让小伙伴们也听听吧",
				"公开作品", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Publishing checks the same 20,000 ms minimum as sharing before it opens
						// the editor.
						if (durationMs < 20 * 1000) {
							ToastUtils.show(hostActivity, "哎呦，太短啦，多唱两句再上传吧");
						} else {
							openShareEditor();
						}
					}
				}, "下次再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//切换至本地作品Tab
						Bundle args = new Bundle();
						// Declining opens SongMainFragment on tab index 2.
						args.putInt(KtvIntent.songMainTabKey, 2);
						replaceFragment(SongMainFragment.class, args);
					}
				});
	}

	/**
	 * In song mode the same songInfo is passed back so RecordFragment receives the song. Otherwise
	 * the bundle is empty.
	 */
	private void goBackToRecord() {
		Bundle bundle = new Bundle();
		if (isSongMode) {
			bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
		}
		replaceFragment(RecordFragment.class, bundle);
	}

	/**
	 * Halts playback with release when a call rings or is answered. If the status was 3 when the
	 * call began, playback resumes 1 s after the line goes idle.
	 */
	private PhoneStateListener phoneStateListener4 = new PhoneStateListener() {
		// Stays true from ringing through off-hook, so a call that rings and is then answered
		// still resumes only once, at idle.
		boolean resumeAfterCall = false;

		@Override
		public void onCallStateChanged(int state, String arg1) {
			super.onCallStateChanged(state, arg1);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				resumeAfterCall = resumeAfterCall || (PlayerFacade.getPlayStatus() == 3);
				if (resumeAfterCall) {
					PlayerFacade.release();
				}
				updatePlayButtons();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (resumeAfterCall) {
					resumeAfterCall = false;
					// Resumes with render 1000 ms after the line goes idle. The flag is cleared
					// first, so a later idle event does nothing.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							PlayerFacade.render();
						}
					}, 1000);
				}
				updatePlayButtons();
				break;
			}
		}
	};

}
