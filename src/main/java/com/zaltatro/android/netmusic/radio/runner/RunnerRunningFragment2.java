/*
 * Runs a guided running session screen: a 3-2-1-GO countdown, then the runner radio service plays
 * songs for a BPM between 140 and 190, while live distance, elapsed time, pace and BPM are shown
 * next to a small player with seek bar, play, next and like buttons. RunWorkHandler runs on the
 * looper from getWorkLooper and drives the countdown, six-second BPM sampling and one-second
 * distance polling, passing every result to RunUiHandler for the views. ProgressHandler, on the
 * same looper, builds seek-bar snapshots and like-state lookups and hands them to MainHandler,
 * which applies them to the views. PlayerReceiver turns playback broadcasts into the same
 * refreshes. The lifecycle fixes the call order: onViewCreated builds views and the first two
 * handlers, onStart creates MainHandler and ProgressHandler and registers the receiver, onResume
 * starts polling, and onStop cancels it and saves the BPM.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.player.widget.KGMarqueeText;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.dialog.DialogUtils;
import com.zaltatro.android.common.utils.PlaybackHelper;
import com.zaltatro.android.common.utils.ViewUtils;
import com.zaltatro.android.common.widget.RepeatingImageButton;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.netmusic.radio.RunningRadioMainFragment;
import com.zaltatro.android.netmusic.radio.runner.debug.DebugPanel;
import com.zaltatro.android.netmusic.radio.runner.voice.RunningVoicePlayer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.KGIntent;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.song.name.DisplayNameParser;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the click listener for the small player's play, next and like buttons, which
 * initSeekAndControls registers; the BPM and pause-panel buttons use ButtonClickListener.
 */
public class RunnerRunningFragment2 extends AbstractRunningRadioFragment implements View.OnClickListener {
	/**
	 * Holds the seek bar found in initSeekAndControls; seekBarListener, resetSeekerView and
	 * updateSeekerView all reach it through seekBarHolder.
	 */
	class SeekBarHolder {
		KGSeekBar seekBar;
	}

	/**
	 * Message codes 1 to 5 belong to this handler only and are unrelated to RunUiHandler's codes.
	 * Only a weak reference to the fragment is kept, so delayed messages do not hold it in memory;
	 * once it has been collected, each message is dropped unhandled.
	 */
	static class RunWorkHandler extends Handler {

		final int sampleMsg = 1;
		final int distanceMsg = 2;
		final int applyBpmMsg = 3;
		final int countdownMsg = 4;
		final int startMsg = 5;
		/**
		 * Sliding window of the latest 30 BPM samples, oldest at index 0; it starts filled with
		 * zeros, so the debug history shows leading zeros until 30 samples have arrived.
		 */
		private int[] bpmHistory = new int[30];
		private final WeakReference<RunnerRunningFragment2> fragmentRef;
		/**
		 * Read by the distance case so polling ends, and does not reschedule itself, after
		 * cancelDistance; scheduleDistance sets it back to true.
		 */
		public boolean distanceActive = true;


		public RunWorkHandler(Looper looper, RunnerRunningFragment2 fragment) {
			super(looper);
			fragmentRef = new WeakReference<RunnerRunningFragment2>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RunnerRunningFragment2 frag;
			// Both defaults are overwritten in the sample case before they are used.
			int currentBPM = 140;
            int currentpeisu = 0;
			if (fragmentRef.get()!=null) {
				frag = fragmentRef.get();
			}else return;
			switch (msg.what) {
			case sampleMsg:
				// A negative reading from the service counts as 0, which also turns off the pace
				// calculation below.
				currentBPM = PlaybackServiceUtil.runnerGetCurrentBPM();
				if (currentBPM < 0) {
					currentBPM = 0;
				}
                int[] debugBpms =PlaybackServiceUtil.getRunnerDebugArgs();
                // Pace is computed only when the service's second debug value and the sampled BPM
                // are both nonzero, which avoids a division by zero. Example: debugBpms[1] = 160
                // and currentBPM = 150 give 6000000 / 24000 = 250. In every other case 0 is sent.
                if(debugBpms!=null && debugBpms[1]!=0 &&currentBPM!=0)
                {
                    currentpeisu = 6000000 / (debugBpms[1] * currentBPM);
                    frag.uiHandler.sendPace(currentpeisu);
                }
                else
                {
                    frag.uiHandler.sendPace( 0);
                }
				// 保留最近30次的bpm采样
				System.arraycopy(bpmHistory, 1, bpmHistory, 0,
						bpmHistory.length - 1);
				bpmHistory[bpmHistory.length - 1] = currentBPM;
				// sendBpmHistory turns the array into a string at once, so the later shifts cannot
				// change the text the UI thread shows.
				frag.uiHandler.sendBpmHistory(bpmHistory);
				// Sampling keeps itself going by posting the next sample 6000 ms ahead, until
				// cancelAll removes it in onStop.
				scheduleBpmSample();
				break;
			case distanceMsg:
				if(!distanceActive)
				{
					break;
				}
				double currentDistance = PlaybackServiceUtil
						.runnerGetRunningDistance();
				if (currentDistance < 0) {
					currentDistance = 0;
				}
				// The double is boxed into msg.obj, and RunUiHandler casts it back to Double.
				frag.uiHandler.sendDistance((currentDistance));
				// Polls once a second for as long as distanceActive stays true.
				scheduleDistance();
				break;
			case applyBpmMsg:
                // Only logs the BPM that scheduleBpmApply placed in arg1.
                LogUtil.e("pacer","播放音乐bpm "+msg.arg1);
				break;
			case countdownMsg:
				// Values 3 to 1 play the spoken count and 0 plays the start cue; the same value
				// always goes to the UI, so showStateView animates the matching digit.
				if (msg.arg1 > 0) {
					RunningVoicePlayer.playBpm(msg.arg1);
				} else if (msg.arg1 == 0) {
					RunningVoicePlayer.playGo();
				}
				frag.uiHandler.sendState(msg.arg1);
				break;
			case startMsg:
				// Arrives 1000 ms after the GO message; startRunning starts the service and the
				// BPM.
				frag.startRunning();
				break;

			default:
				break;
			}

		}

		// 倒计时3，2，1，GO之后开始跑步
		public void scheduleCountdown() {
			removeMessages(this.countdownMsg);
			// Timeline: 3 at 0 ms, 2 at 1100 ms, 1 at 2200 ms, GO at 3300 ms and the start message
			// at 4300 ms. The countdown messages already queued are removed first, so a repeated
			// call starts the count again.
			sendMessageDelayed(obtainMessage(countdownMsg, 3, 0), 0);
			sendMessageDelayed(obtainMessage(countdownMsg, 2, 0), 1100);
			sendMessageDelayed(obtainMessage(countdownMsg, 1, 0), 1100 * 2);
			sendMessageDelayed(obtainMessage(countdownMsg, 0, 0), 1100 * 3);
			sendMessageDelayed(obtainMessage(startMsg),  1100 * 3+1000);

		}

		/**
		 * Removing before sending keeps a single distance message pending, so calls from both
		 * onResume and resumePlayback do not double the polling rate.
		 */
		public void scheduleDistance() {
            distanceActive = true;
			removeMessages(distanceMsg);
			sendEmptyMessageDelayed(distanceMsg, 1000);
		}
		/**
		 * Used while the run is paused, so distance and time stop updating on screen.
		 */
		public void cancelDistance()
		{
			removeMessages(distanceMsg);
			distanceActive = false;
		}

		/**
		 * Replaces any pending apply message, so only the latest BPM inside the delay window is
		 * delivered.
		 */
		public void scheduleBpmApply(int bpm, long delayTimeMillis) {
			removeMessages(this.applyBpmMsg);
			sendMessageDelayed(obtainMessage(applyBpmMsg, bpm, 0),
					delayTimeMillis);
		}

		/**
		 * The same single-pending rule applies: each call restarts the 6000 ms wait.
		 */
		public void scheduleBpmSample() {
			removeMessages(sampleMsg);
            sendEmptyMessageDelayed(sampleMsg,
                    6000);
		}

		/**
		 * Clears the sampling, distance and BPM-apply messages; countdown and start messages stay
		 * queued.
		 */
		public void cancelAll() {
			removeMessages(sampleMsg);
			removeMessages(distanceMsg);
			removeMessages(applyBpmMsg);

			removeMessages(sampleMsg);
			removeMessages(distanceMsg);
			removeMessages(applyBpmMsg);

		}

	}

	/**
	 * Maps playback broadcasts onto view refreshes of the fragment held through a weak reference.
	 * Actions that are registered but not matched by any branch below have no effect.
	 */
	static class PlayerReceiver extends BroadcastReceiver {
		private final WeakReference<RunnerRunningFragment2> fragmentRef;
		private final String receiverKey;

		public PlayerReceiver(RunnerRunningFragment2 fragment, String keyCallBack) {
			fragmentRef = new WeakReference<RunnerRunningFragment2>(fragment);
			receiverKey = keyCallBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			RunnerRunningFragment2 fragment = fragmentRef.get();
			if (fragment == null)
				return;
			String action = intent.getAction();
			LogUtil.verbose("pacer", "收到广播:"+action);
			LogUtil.verbose("TEST", "player,action:" + action);
			// A play-state change hides the loading view, refreshes the play icon, restarts the
			// lyric refresh and restarts the progress loop, code 17, at once.
			if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
				fragment.setLoadingVisible(false);
				fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
				LogUtil.verbose("TEST", "startLyricRefresh:" + action);
				LyricManager.getInstance().startRefresh();
				LogUtil.verbose("TEST", "startLyricRefresh1:" + action);
				// Code 17 runs updateProgress and schedules itself again; removing it before
				// sending keeps one loop running and moves the next tick to now.
				fragment.getProgressHandler().removeMessages(17);
				fragment.getProgressHandler().sendEmptyMessage(17);
			} else if ("com.zaltatro.android.music.playbackcomplete".equals(action)) {
				fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
			} else if ("com.zaltatro.android.buffering_resume_play".equals(action)) {
				fragment.updateTrackInfo(PlaybackServiceUtil.getDisplayName());
				fragment.setLoadingVisible(false);
				fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.android.ACTION_SEEK_BAR_PROGRESS_CHANGED".equals(action)) {
                fragment.getProgressHandler().removeMessages(17);
                fragment.getProgressHandler().sendEmptyMessage(17);
            } else if ("com.zaltatro.android.buffering_resume_play".equals(action)) {
                fragment.setLoadingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.android.updata_buffering".equals(action)) {
                fragment.setLoadingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.android.turn_on_loading_radio_mode".equals(action)) {
                fragment.setLoadingVisible(true);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.android.turn_off_loading_radio_mode".equals(action)) {
                fragment.setLoadingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
                // Code 1 looks up the like state again and updates the like button through
                // MainHandler.
                fragment.getProgressHandler().removeMessages(1);
                fragment.getProgressHandler().sendEmptyMessage(1);
            } else if ("com.zaltatro.android.delete_audio_over".equals(action)
                    || "com.zaltatro.android.update_fav_btn_state".equals(action)) {
                fragment.getProgressHandler().removeMessages(1);
                fragment.getProgressHandler().sendEmptyMessage(1);
			}
			else if(KGIntent.ACTION_RUNNER_BPM_90_CHANGED.equals(action)){
                LogUtil.e("pacer","收到广播ACTION_RUNNER_BPM_90_CHANGED");
                int musicBpm = intent.getIntExtra("musicBpm", 140);
                LogUtil.e("pacer","收到广播ACTION_RUNNER_BPM_90_CHANGED"+" "+musicBpm);
				fragment.bpmText.setText("" + musicBpm);
				fragment.currentBpm = musicBpm;
				fragment.updateBpmButtons(fragment.currentBpm);
			} else if ("com.zaltatro.android.music.metachanged".equals(action)) {
				fragment.updateTrackInfo(PlaybackServiceUtil.getDisplayName());
				fragment.setLoadingVisible(PlaybackServiceUtil.isBuffering());
				fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
				fragment.getProgressHandler().removeMessages(1);
				fragment.getProgressHandler().sendEmptyMessage(1);// 初始化收藏
                fragment.getProgressHandler().removeMessages(17);
                fragment.getProgressHandler().sendEmptyMessage(17);
			} else if ("com.zaltatro.android.play_buffering".equals(action)
					|| "com.zaltatro.android.music.startbuffer".equals(action)) {
				fragment.setLoadingVisible(PlaybackServiceUtil.isBuffering());
			}
			// 添加到我喜欢的结果
			else if ("android.intent.action.cloudmusic.success".equals(action)) {
				intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
				String receiverTag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
				// Handles only results tagged with playerClassName, the same tag likeRunnable
				// passes to addMusic. The extras default to success true, dialog true and result
				// code 0, and all three go to onCloudResult.
				if (receiverTag.equals(playerClassName)) {
					boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true);
					boolean isShowDialog = intent.getBooleanExtra("android.intent.action.cloudmusic.success.isshowdialog", true);
					int cloudResult = intent.getIntExtra("android.intent.action.cloudmusic.fail.result", 0);
					fragment.onCloudResult(flag, isShowDialog, cloudResult);
				}
			}
		}
	}

	/**
	 * Holds the track and artist marquee views, set in initSeekAndControls and written by
	 * updateTrackInfo.
	 */
	final class MarqueeHolder {
		KGMarqueeText trackMarquee;
		KGMarqueeText artistMarquee;

	}

	/**
	 * Built with no looper argument in onViewCreated, so it posts to the thread that created it,
	 * the fragment's main thread; every view change asked for by RunWorkHandler is routed here.
	 * Its message codes 1 to 8 are its own.
	 */
	static class RunUiHandler extends Handler {
		final int historyMsg = 1;
		final int distanceMsg = 2;
		final int bpmMsg = 3;
		final int debugMsg = 4;
		final int paceMsg = 5;
		final int stateMsg = 6;
		final int resetMsg = 7;
		final int refreshMsg = 8;

		private final WeakReference<RunnerRunningFragment2> fragmentRef;

		public RunUiHandler(RunnerRunningFragment2 fragment) {
			fragmentRef = new WeakReference<RunnerRunningFragment2>(fragment);
		}

		public void sendDistance(double distance) {
			sendMessage(obtainMessage(distanceMsg, distance));
		}

		@Override
		public void handleMessage(Message msg) {
			RunnerRunningFragment2 frag = fragmentRef.get();
			if (frag == null)
				return;
			switch (msg.what) {
			case historyMsg:
				// The BPM history string is shown only while the debug panel is visible.
				if (frag.debugPanel.isVisible())
					frag.debugPanel.setStatus(msg.obj.toString());
				break;
			case distanceMsg:
				// Distance updates are ignored until the countdown has finished and startRunning
				// has set isRunning.
				if (!frag.isRunning)
					return;
				// If the service is bound but reports the runner stopped, the screen is closed;
				// the rest of this update still runs.
				if (PlaybackServiceUtil.checkServiceBinded()
						&& !PlaybackServiceUtil.isRunnerRunning()) {
					frag.finish();
				}
				double distance = (Double) msg.obj;
                // String.format uses the default locale, which may write a comma; stopRunning
                // swaps a comma for a dot before it parses this text.
                String distanceStr = String.format("%.2f", distance);
				frag.distanceText.setText((distanceStr));

				long usedTime = PlaybackServiceUtil.runnerGetUsedTime();
				// Used time is held at no less than 1 ms, so a zero or negative reading shows as 0
				// seconds and usedTimeMs stays positive.
				if (usedTime < 1) {
					usedTime = 1;
				}
				// Cached for calculatePace when the run is stopped.
				frag.usedTimeMs = usedTime;
				String usedTimeStr = DateUtil.formatSeconds(
						frag.activity, usedTime / 1000);
				frag.usedTimeText.setText((usedTimeStr));
				// Log line: distance, whole seconds, then formatted time; 1.50 km at 540000 ms is
				// written as "1.50 540 " followed by the formatted time.
				String all_log = distanceStr + " "+usedTime/1000+" "+
						usedTimeStr + "\n";
				RunningUtils.writeLog("公里_时间",all_log);
				break;
			case bpmMsg:
				frag.bpmText.setText("" + msg.arg1);
				break;
			case debugMsg:
				// The loop posts itself every 500 ms whatever the visibility, but asks the service
				// for the count only while the panel is visible.
				if (frag.debugPanel.isVisible())
				{
					int[] ints= PlaybackServiceUtil.getRunnerDebugArgs();
					if(ints!=null)
						frag.debugPanel.setCount(ints[0]);
				}
				sendDebugRefresh();	// 每半秒刷新一次
				break;
			case paceMsg:
				// Pace comes from RunWorkHandler's sample case and is shown only after the run has
				// started.
				if (frag.isRunning) {
					String peisuStr =  DateUtil.formatPace(msg.arg1);
					frag.paceText.setText((peisuStr));
					RunningUtils.writeLog("配速",msg.arg1+" "+peisuStr+"\n");
				}
				break;
			case stateMsg:// 倒计时3，2，1，GO 更新UI
				frag.showStateView(msg.arg1);
				break;
			// Sent 200 ms after startRunning: it stops any digit animation still running, hides
			// the countdown overlay and marks the countdown as over.
			case resetMsg:
				frag.stateView3.clearAnimation();
				frag.stateView2.clearAnimation();
				frag.stateView1.clearAnimation();
				frag.stateView0.clearAnimation();
				frag.overlayView.setVisibility(View.GONE);
				frag.countdownRunning = false;
				break;
			case refreshMsg:
				// Refreshes the BPM buttons' alpha after startRunning may have changed currentBpm.
				frag.updateBpmButtons(frag.currentBpm);
				break;
			default:
				break;
			}
		}

		public void sendButtonRefresh() {
			// Each sender removes pending messages of its own code first, so the UI shows only the
			// latest value of each kind.
			removeMessages(refreshMsg);
			sendEmptyMessage(refreshMsg);
		}

		public void sendState(int what) {
			removeMessages(stateMsg);
			sendMessage(obtainMessage(stateMsg, what, 0));
		}

		public void sendDebugRefresh() {
			removeMessages(debugMsg);
			// Keeps the 500 ms debug loop going; onStop ends it by clearing all messages, and
			// onResume starts it again.
			sendMessageDelayed(obtainMessage(debugMsg), 500);
		}

		public void sendBpm(int bpm) {
			removeMessages(bpmMsg);
			sendMessage(obtainMessage(bpmMsg, bpm, 0));
		}

		public void sendBpmHistory(int[] currentBPM) {
			removeMessages(historyMsg);
			// The array is turned into a string here, at send time, so later shifts of bpmHistory
			// do not change the text.
			Message message = obtainMessage(historyMsg,
					Arrays.toString(currentBPM));
			sendMessage(message);
		}

		public void sendPace(int arg1) {
			removeMessages(paceMsg);
			sendMessage(obtainMessage(paceMsg, arg1, 0));
		}

		public void sendReset(int delay) {
			removeMessages(resetMsg);
			// Delayed by the given number of milliseconds; startRunning passes 200.
			sendMessageDelayed(obtainMessage(resetMsg), delay);
		}
	}

    /**
     * Runs on the looper from getWorkLooper. Code 1 looks up the like state in the playlist DAOs,
     * code 2 posts likeRunnable to MainHandler, and code 17 is the seek-bar refresh loop. Every
     * view change goes to MainHandler.
     */
    static class ProgressHandler extends Handler {
        private final WeakReference<RunnerRunningFragment2> fragmentRef;

        public ProgressHandler(Looper looper, RunnerRunningFragment2 fragment) {
            super(looper);
            fragmentRef = new WeakReference<RunnerRunningFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RunnerRunningFragment2 fragment = fragmentRef.get();
            if (fragment == null)
                return;
            switch (msg.what) {
                // 更新收藏
                case 1:
                    // Sends MainHandler code 1 with arg1 set to 1 (liked) or 0, and arg2 left at
                    // 0, so no list-update broadcast follows.
                    if (fragment.isLikedCurrentSong()) {
                        fragment.getMainHandler().removeMessages(1);
                        fragment.getMainHandler().obtainMessage(1, 1, 0)
                                .sendToTarget();
                    } else {
                        fragment.getMainHandler().removeMessages(1);
                        fragment.getMainHandler().obtainMessage(1, 0, 0)
                                .sendToTarget();
                    }
                    break;
                // 收藏或取消收藏
                case 2:
                    // arg1 1 asks for a 200 ms delayed post of likeRunnable; any other value posts
                    // it at once.
                    if (msg.arg1 == 1)
                        fragment.postLikeCheck(true);
                    else
                        fragment.postLikeCheck(false);
                    break;
                // 刷新进度条时间
                case 17:
                    // The loop continues only while the service is initialized and the fragment
                    // has not stopped; once it breaks, onStart or a broadcast with code 17 starts
                    // it again. The delay returned by updateProgress lines the ticks up with whole
                    // seconds of playback.
                    if (PlaybackServiceUtil.isInitialized() && fragment != null && !fragment.isStopped()) {
                        long next = fragment.updateProgress();
                        removeMessages(17);
                        sendEmptyMessageDelayed(17, next);
                    }
                    break;

                default:
                    break;
            }
        }

    }

	/**
	 * Snapshot of one seek-bar update, built in updateProgress and applied by MainHandler code 6,
	 * so the view values are computed off the view thread.
	 */
	static class SeekerInfo {

        int progress;
		int secondaryProgress;
		String currentTime;
		String totalTime;
	}

	/**
	 * Shared by the pause button, the two BPM buttons, the auto-BPM button and the pause-panel
	 * buttons; each click is traced by its view id first.
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			EasyTraceTasks.traceClick(vid);
			switch (vid) {
			case R.id.kgrun_btn_pause:
				pausePlayback();
				break;
			case R.id.kgrun_bpmup:
				// Manual-BPM tracing is recorded only when the run was in auto mode before this
				// press.
				if(autoBpm)
				{
					EasyTraceTasks.trace(EasyTraceIds.RUNNER_MANUAL_BPM);
				}
				// kgrun_bpmup lowers currentBpm by 5 while it is above 140 and the network is
				// ready, and switches to manual mode; 150 becomes 145, and at 140 nothing changes.
				if (currentBpm > 140 && PlaybackHelper.isNetworkReady(getActivity())) {
					setAutoBpm(false);
					currentBpm -= 5;
					updateBpmButtons(currentBpm);
					setBpm(currentBpm);
				}
				break;
			case R.id.kgrun_bpmdown:
				if(autoBpm)
				{
					EasyTraceTasks.trace(EasyTraceIds.RUNNER_MANUAL_BPM);
				}
				// kgrun_bpmdown raises currentBpm by 5 while it is below 190; 185 becomes 190,
				// after which presses do nothing.
				if (currentBpm < 190 && PlaybackHelper.isNetworkReady(getActivity())) {
					setAutoBpm(false);
					currentBpm += 5;
					updateBpmButtons(currentBpm);
					setBpm(currentBpm);
				}
				break;
			case R.id.kgrun_autobpm:
				// The button alpha is refreshed even when the network is not ready; the
				// auto/manual toggle and its trace happen only when it is ready.
				updateBpmButtons(currentBpm);
				if(PlaybackHelper.isNetworkReady(getActivity())){
					if (autoBpm) {
						setAutoBpm(false);
						EasyTraceTasks.trace(EasyTraceIds.RUNNER_MANUAL_BPM);
					} else {
						setAutoBpm(true);
						
						EasyTraceTasks.trace(EasyTraceIds.RUNNER_AUTO_BPM);
					}
					break;
				}
				break;
			case R.id.kg_run_pausepage_resume:
				resumePlayback();
				break;
			case R.id.kg_run_pausepage_stop:
				// stopRunning does not change autoBpm, so the trace after it records the mode the
				// run ended in.
				stopRunning();
				if(autoBpm)
				{
					EasyTraceTasks.trace(EasyTraceIds.RUNNER_STOP_AUTO_BPM);
				}
				else{
					EasyTraceTasks.trace(EasyTraceIds.RUNNER_STOP_MANUAL_BPM);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Goes back to the main radio fragment. isNavigating stops a second replaceFragment when both
	 * the retry dialog's button and its dismissal reach this listener; onViewCreated sets it back
	 * to false.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isNavigating) {
				isNavigating = true;
				replaceFragment(RunningRadioMainFragment.class, (Bundle) null);
			}
		}

	};
	private boolean isNavigating = false;

	/**
	 * However the retry dialog is closed, the same navigation runs, with a null view.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			retryClickListener.onClick(null);
		}

	};
	/**
	 * Set from getContext in onViewCreated and used to format times.
	 */
	private Activity activity;
	private TextView distanceText;
	private TextView usedTimeText;
	private TextView bpmText;
	private TextView paceText;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private ImageView autoBpmButton;
	private ImageView likeButton;
	private ImageView bpmUpButton;
	private ImageView bpmDownButton;
	private ImageButton playButton;
	private RepeatingImageButton nextButton;
	private View stateView0, stateView1, stateView2, stateView3, overlayView,
			loadingView;
	private View pausePanel;
	private View controlPanel;
	/**
	 * BPM currently chosen, always a multiple of 5 between 140 and 190 once applyBpmWithDelay has
	 * run; onStop saves it to CommonSettings.
	 */
	private int currentBpm;
	/**
	 * BPM applied last; a BPM-apply message is scheduled only when a new value differs from it.
	 */
	private int lastBpm;
	private boolean autoBpm = true;
	/**
	 * True while the pause panel is up; goBack reads it to decide between pause and resume.
	 */
	private boolean isPaused = false;
	/**
	 * Set once the countdown ends or on restore; distance and pace updates and the back-key
	 * handling depend on it.
	 */
	private boolean isRunning = false;

	/**
	 * True from the start of the countdown until resetMsg clears the overlay.
	 */
	private boolean countdownRunning;
	/**
	 * Read from the saved state; true means the fragment was rebuilt after onSaveInstanceState, so
	 * the countdown is skipped.
	 */
	private boolean wasRecycled;
	private DebugPanel debugPanel;
	private RunUiHandler uiHandler;
	private RunWorkHandler bpmHandler;
	SeekBarHolder seekBarHolder;
	MarqueeHolder marqueeHolder;
	/**
	 * Last used time in milliseconds reported by the service, cached for the average pace.
	 */
	private long usedTimeMs;
	private boolean isOutside;
	private static final String playerClassName = "com.zaltatro.android.app.player.PlayerFragment";

	/**
	 * Last positive duration from the service; it is kept when the service returns 0 or less, and
	 * feeds the progress percentage and seek targets.
	 */
	long durationMs;
	/**
	 * Hash of the song likeRunnable last handled; sent with code 19 when a like action fails.
	 */
	private String currentHash;
	private int playlistId;
	/**
	 * Last playing state seen for a DLNA player, compared in syncDlnaPlayState.
	 */
	private boolean lastPlayState;

	/**
	 * 拖动SeekBar时记录新位置（毫秒），松开时才真正seek；小于0表示未在拖动
	 */
	private long seekPositionMs = -1;

	/**
	 * 拖动进度条时的开始和结束时间
	 */
	private long seekStartTime = 0;
	/**
	 * With seekStartTime, sets the drag length that decides which seek trace is recorded.
	 */
	private long seekEndTime = 0;

	/**
	 * Zero-length array used only as the monitor for nextClickCount increments.
	 */
	private byte[] lock = new byte[0];
	private MainHandler mainHandler;
	/**
	 * Incremented by every tap on the distance text.
	 */
	int debugTapCount = 0;
	private PlayerReceiver playerReceiver;
	private String currentDisplayName = "";
	private String pendingDisplayName = "";
	/**
	 * Taken from hashCode once per instance and handed to PlayerReceiver.
	 */
	private final String instanceKey;

	public RunnerRunningFragment2() {
		instanceKey = String.valueOf(hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The touch listener returns true, so touches on empty parts of this page do not reach
		// views behind it.
		View view=inflater.inflate(R.layout.kg_run_running_page, null);

		// 拦截触摸事件，不传给底层
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;

	}

	/**
	 * While running, the back key only toggles between pause and resume and records which one it
	 * did; before the countdown ends it does nothing, and super.goBack is never called.
	 */
	@Override
	public void goBack() {
		if (isRunning) {
			if (isPaused) {
				resumePlayback();
				BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getAppContext(), EasyTraceIds.RUNNER_BACK_RESUME));
			} else {
				pausePlayback();
				BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getAppContext(), EasyTraceIds.RUNNER_BACK_PAUSE));
			}
		}

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// currentBpm and isOutside are read from the arguments; isOutside is passed to the service
		// in startRunning.
		RadioRunnerActivityHelper.getInstance().onActivityCreated(this);
		activity = getContext();
		if (getArguments() != null) {
			currentBpm = getArguments().getInt("currentBpm", CommonSettings.getInstance().getRunnerBpm());
			isOutside = getArguments().getBoolean("isOutside", false);
		} else {
			LogUtil.d("pacer run", "getArguments为空");
		}

		if (savedInstanceState != null) {
			wasRecycled = savedInstanceState.getBoolean("wasrecycled", false);
			LogUtil.e("pacer run", "isResycled " + wasRecycled);
		}

		// Replaces any value taken from the arguments, so the BPM shown always comes from the
		// stored setting that onStop writes back.
		currentBpm = CommonSettings.getInstance().getRunnerBpm();// 进入跑步后显示的bpm
		initTitleBar();// 标题栏

		// Both handlers must exist before the countdown is scheduled; uiHandler takes the current
		// thread's looper, while the worker handler uses getWorkLooper.
		bpmHandler = new RunWorkHandler(getWorkLooper(), this);
		uiHandler = new RunUiHandler(this);
		seekBarHolder = new SeekBarHolder();
		marqueeHolder= new MarqueeHolder();
        this.initViews();
        this.updatePlayButton(false);

		// Needs autoBpmButton, so it runs after initViews; passing true leaves the sampling
		// schedule alone.
		setAutoBpm(true);
		isNavigating = false;
		// A fresh start shows the countdown; a rebuilt fragment is marked as running and the
		// overlay is hidden without a new countdown.
		if (!wasRecycled) {
			countdownRunning = true;
			bpmHandler.scheduleCountdown();
		} else {
			isRunning = true;
			overlayView.setVisibility(View.GONE);

		}
		bpmText.setText("" + currentBpm);
		updateBpmButtons(currentBpm);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks the bundle so a rebuilt instance skips the countdown.
		outState.putBoolean("wasrecycled", true);
		super.onSaveInstanceState(outState);

	}

	/**
	 * Hides the menu, search and share buttons, the title image and the collection entry, and sets
	 * a custom back icon with an empty title.
	 */
	private void initTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setBackIcon(R.drawable.kg_run_back);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setShareVisible(false);
		getTitleDelegate().setTitle("");
		findViewById(R.id.kg_title_img).setVisibility(View.INVISIBLE);
		findViewById(R.id.listen_to_collection).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart() {
		LogUtil.e("pacer", "onstart");
		super.onStart();
		// Clearing the stopped flag first lets the progress loop started below keep running.
		setStopped(false);
		// Both handlers are created again on every start, so getMainHandler and getProgressHandler
		// return null before the first onStart.
		mainHandler = new MainHandler(this);
        progressHandler = new ProgressHandler(getWorkLooper(), this);
		// The receiver is registered once and kept across stop and start until onDestroy.
		if (playerReceiver == null)
			registerPlayerReceiver();
		// Code 1 loads the like state and code 17 starts the seek-bar loop.
		getProgressHandler().sendEmptyMessage(1);
		getProgressHandler().sendEmptyMessage(17);
		if (PlaybackServiceUtil.isInitialized()) {
			updatePlayButton(PlaybackServiceUtil.isPlaying());
			updateTrackInfo(PlaybackServiceUtil.getDisplayName());
		}

	}



	@Override
	public void onResume() {
		LogUtil.e("pacer", "onResume");
		super.onResume();
		// Starts BPM sampling, distance polling and the debug refresh loop, which onStop cancels.
		bpmHandler.scheduleBpmSample();
		bpmHandler.scheduleDistance();
		uiHandler.sendDebugRefresh();

		// Keeps the screen on through distanceText until onPause turns it off.
		distanceText.setKeepScreenOn(true);

	}

	private void bindStateViews() {

		// The four digit views are 3, 2, 1 and GO in the order showStateView uses them.
		stateView3 = findViewById(R.id.kgr_start_num3_img);
		stateView2 = findViewById(R.id.kgr_start_num2_img);
		stateView1 = findViewById(R.id.kgr_start_num1_img);
		stateView0 = findViewById(R.id.kgr_start_num0_img);
		overlayView = findViewById(R.id.kgr_start_img_layout);

		// 倒计时界面吃掉所有底层View的点击事件
		overlayView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Called from RunWorkHandler's start message. It resets the service's played-song count,
	 * starts the radio service, applies the stored BPM in auto mode, and posts the overlay reset
	 * (200 ms) and a button refresh through uiHandler.
	 */
	private void startRunning() {
		uiHandler.sendReset(200);
		isRunning = true;
		PlaybackServiceUtil.resetRunningPlayedSongCoung();
		PlaybackServiceUtil.startRunnerRadioService(isOutside);
		applyBpm(CommonSettings.getInstance().getRunnerBpm(),true);
		uiHandler.sendButtonRefresh();
	}

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.e("pacertest", getClass().getSimpleName() + "onStop");

        // Setting stopped ends the progress loop on its next tick.
        setStopped(true);
        bpmHandler.cancelAll();

        // Clears every UI message, including the debug loop and any pending overlay reset.
        uiHandler.removeCallbacksAndMessages(null);
        CommonSettings.getInstance().setRunnerBpm(currentBpm);
    }

    @Override
    public void onPause() {
        super.onPause();
        distanceText.setKeepScreenOn(false);
    }


    @Override
    public String getSourcePath()
    {
        return "播放页";
    }





	/**
	 * Makes the overlay visible, then animates only when it and its ancestors are shown. Each
	 * digit hides the ones before it and stops the previous animation, so digits never overlap; GO
	 * (0) also hides the overlay when its animation ends.
	 */
	void showStateView(int i) {
		overlayView.setVisibility(View.VISIBLE);
		if (overlayView.isShown()) {
			switch (i) {
			case 0:
				stateView3.setVisibility(View.GONE);
				stateView2.setVisibility(View.GONE);
				stateView1.clearAnimation();
				stateView1.setVisibility(View.GONE);
				stateView0.setVisibility(View.VISIBLE);
				animateViewOut(1000, stateView0, i);
				break;
			case 1:
				stateView3.setVisibility(View.GONE);
				stateView2.clearAnimation();
				stateView2.setVisibility(View.GONE);
				stateView0.setVisibility(View.INVISIBLE);
				stateView1.setVisibility(View.VISIBLE);
				animateViewOut(1000, stateView1, i);
				break;
			case 2:
				stateView3.clearAnimation();
				stateView3.setVisibility(View.GONE);
				stateView1.setVisibility(View.INVISIBLE);
				stateView0.setVisibility(View.INVISIBLE);
				stateView2.setVisibility(View.VISIBLE);
				animateViewOut(1000, stateView2, i);
				break;
			case 3:

				stateView3.setVisibility(View.VISIBLE);
				stateView2.setVisibility(View.INVISIBLE);
				stateView1.setVisibility(View.INVISIBLE);
				stateView0.setVisibility(View.INVISIBLE);
				animateViewOut(1000, stateView3, i);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Scales the view from 1.0 to 1.5 around its center, linearly, over the given milliseconds,
	 * then hides it; count 0 also hides the overlay. Below API 11 nothing animates, and the
	 * overlay waits for resetMsg.
	 */
	void animateViewOut(long time, final View view, final int count) {

		if (NetworkUtils.getSdkVersion() >= 11) { // Honeycomb
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			{
				sa.setRepeatCount(0);
				sa.setDuration(time);
				sa.setInterpolator(new LinearInterpolator());
				sa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
						if (count == 0)
							overlayView.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

				});

				view.startAnimation(sa);
			}
		}

	}

	/**
	 * Gives milliseconds divided by distance and then by 1000: 1,800,000 ms over 5.0 gives 360. A
	 * distance below 0.01 gives 0, and so does any result above 36000; the fraction is cut off by
	 * the int cast.
	 */
	int calculatePace(long usedTimeMs, double distance) {
		double peisu = 0.0;
		if (distance < 0.01) {
			peisu = 0;
		} else {
			peisu = (double) usedTimeMs / distance/1000;
		}
		if (peisu > 36000.0) {
			peisu = 0;
		}
		return (int) peisu;
	}

	void applyBpm(int bpm,boolean isAutoBpm) {
		// Applied at once; the auto flag is passed on to the service.
		applyBpmWithDelay(bpm, 0,isAutoBpm);
	}

	void setBpm(int bpm) {
		// The manual path: no delay, auto flag false.
		applyBpmWithDelay(bpm, 0,false);
	}
    void applyBpmWithDelay(int bpm, long delayTimeMillis,boolean isAutoBpm) {
		try {
			 // Rounds to a multiple of 5, then clamps to 140 to 190: 172 gives 170, 173 gives 175,
			 // 138 gives 140 and 203 gives 205, which is clamped to 190.
			 int tempBpm = roundToFive(bpm);
             if(tempBpm>190)tempBpm = 190;
             if(tempBpm<140)tempBpm = 140;
             PlaybackServiceUtil.playRunningSongs(tempBpm,isAutoBpm);
             currentBpm = tempBpm;
			uiHandler.sendBpm(currentBpm);
			// Sets the service's debug values to {2, bpm}; RunWorkHandler reads the second value
			// as the pace divisor.
			PlaybackServiceUtil.setRunnerDebugArgs(new int[] { 2, currentBpm });
			// A BPM-apply message is scheduled only when the BPM changed, and a negative delay
			// counts as 0.
			if (tempBpm != lastBpm) {
				if (delayTimeMillis < 0)
					delayTimeMillis = 0;
				bpmHandler.scheduleBpmApply(tempBpm, delayTimeMillis);
			}
			lastBpm = tempBpm;
		} catch (Exception exception) {
			RunningUtils.logException(exception, new String[0]);
		}
	}
	/**
	 * Returns how long to wait until the next whole second of playback. At position 12,340 ms it
	 * returns 1000 - 340 = 660 ms. When the service is not initialized it returns 500 and asks
	 * MainHandler to reset the seek bar.
	 */
	private long updateProgress() {
		long timeLeft = 500;
		if (!PlaybackServiceUtil.isInitialized()) {
			LogUtil.verbose("onProgressChanged", "updateSeeker:"
					+ !PlaybackServiceUtil.isInitialized() + ":"
					+ !PlaybackServiceUtil.isDataSourcePrepared());
			getMainHandler().removeMessages(6);
			getMainHandler().removeMessages(5);
			getMainHandler().sendEmptyMessage(5);
		} else {
			// While the user drags, seekPositionMs stands in for the real position, so the bar
			// does not jump back.
			long position = seekPositionMs < 0 ? PlaybackServiceUtil.getCurrentPosition() : seekPositionMs;
			timeLeft = 1000 - (position % 1000);

			long newDuraton = PlaybackServiceUtil.getDuration();
			if (newDuraton > 0) {
				if (durationMs != newDuraton) {
					durationMs = newDuraton;
				}
			}

			// Nothing is sent until both the position and the duration are known; 45,000 ms of
			// 180,000 ms gives progress 25.
			if (position >= 0 && durationMs > 0) {
				int progress = (int) Math.round(100.0 * position / durationMs);//进度
				int secondaryProgress = 0;
				// The buffered part is shown as full when the source is not prepared yet or a DLNA
				// player is in use; otherwise it is buffered size over total size, held to 0 to
				// 100.
				if (!PlaybackServiceUtil.isDataSourcePrepared() || PlaybackServiceUtil.isUsingDLNAPlayer()) {
					secondaryProgress = 100;
				} else {
					long bufferedSize = PlaybackServiceUtil.getBufferedSize();
					long totalSize = PlaybackServiceUtil.getTotalSize();
					if (totalSize > 0) {
						secondaryProgress = Math.round(100.0F * bufferedSize / totalSize);
					}

					if (secondaryProgress < 0) {
						secondaryProgress = 0;
					} else if (secondaryProgress > 100) {
						secondaryProgress = 100;
					}
				}
				// Adding 0.5 before the cast rounds to the nearest second: 12,600 ms gives 13.
				float curTime = (position/ 1000.0F )+ 0.5F;//播放时间
				String currentTime = DateUtil.formatSeconds(activity, (long) curTime);
				float secondsPerMillis = (durationMs / 1000.0F )+ 0.5F;//总时长
				String totalTime = DateUtil.formatSeconds(activity, (long) secondsPerMillis);
				SeekerInfo info = new SeekerInfo();
				info.progress = progress;
				info.secondaryProgress = secondaryProgress;
				info.currentTime = currentTime;
				info.totalTime = totalTime;
				// Older reset or update messages are dropped so MainHandler applies only this
				// snapshot.
				getMainHandler().removeMessages(6);
				getMainHandler().removeMessages(5);
				getMainHandler().obtainMessage(6, info).sendToTarget();
			}
		}
		return timeLeft;
	}
	/**
	 * Tracks a drag: user changes record a target in seekPositionMs, and release performs one real
	 * seek.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar seekBar) {

			seekStartTime = System.currentTimeMillis();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
			LogUtil.verbose("onProgressChanged", "progress=" + progress + "fromuser="
					+ fromuser);
			if (fromuser) {
				// The target is that percentage of the duration: 200,000 ms at progress 30 gives
				// 60,000 ms.
				seekPositionMs = (long) (durationMs * 1.0 * progress / 100);
				updateElapsedTime(Math.round(seekPositionMs / 1000.0));
			}

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Release without movement falls back to the current position.
			seekPositionMs = seekPositionMs < 0 ? PlaybackServiceUtil
					.getCurrentPosition() : seekPositionMs;
			seekEndTime = System.currentTimeMillis();

			// A press shorter than 50 ms is traced as kind 2, a longer drag as kind 3.
			if ((seekEndTime - seekStartTime) < 50) {
				EasyTraceTasks.traceSeekDrag(2, activity);
			} else {
				EasyTraceTasks.traceSeekDrag(3, activity);
			}

			if (PlaybackServiceUtil.isInitialized()) {
				// The target is computed from the duration, the dragged position and the buffered
				// fraction of the secondary progress.
				int realSeekTo = (int) PlaybackHelper.computeSeekPosition(durationMs, seekPositionMs, seekBar
						.getSecondaryProgress()
						* 1.0f / 100);
				// When paused and the target is at or past the end, it is moved 5000 ms before the
				// end.
				if (!PlaybackServiceUtil.isPlaying()
						&& realSeekTo >= PlaybackServiceUtil.getDuration()) {
					realSeekTo = (int) PlaybackServiceUtil.getDuration() - 5000;
				}
				PlaybackServiceUtil.seek(realSeekTo);
				// The lyrics are reset to the new position and refreshed again.
				LyricManager.getInstance().reset();
				PlaybackServiceUtil.resetLyricRowIndex();
				LyricManager.getInstance().setCurrentTime(PlaybackServiceUtil.getCurrentPosition());
				LyricManager.getInstance().startRefresh();
			}
			// -1 marks the drag as over, so updateProgress uses the real position again; the
			// broadcast makes the receiver restart the progress loop.
			seekPositionMs = -1;
			sendBroadcast(new Intent("com.zaltatro.android.ACTION_SEEK_BAR_PROGRESS_CHANGED"));
		}
	};
	private void updateElapsedTime(long mills) {
	}

	/**
	 * Runs once from onViewCreated; bindStateViews must run here because onViewCreated uses
	 * overlayView afterwards.
	 */
	private void initViews() {
		LogUtil.e("pacer", "initview");
		initDebugPanel();
		bindStateViews();
		distanceText = (TextView) findViewById(R.id.kgrun_distance);
		usedTimeText = (TextView) findViewById(R.id.kgrun_time);
		paceText= (TextView) findViewById(R.id.kgrun_meter);
		bpmText = (TextView) findViewById(R.id.kgrun_bpm);
		ButtonClickListener onclickListener = new ButtonClickListener();
		View mbtnPauseRun = findViewById(R.id.kgrun_btn_pause);
		bpmUpButton = (ImageView) findViewById(R.id.kgrun_bpmup);
		bpmDownButton = (ImageView) findViewById(R.id.kgrun_bpmdown);
		autoBpmButton = (ImageView) findViewById(R.id.kgrun_autobpm);
		
		loadingView = findViewById(R.id.kgrun_loading);
        autoBpmButton.setOnClickListener(onclickListener);

		bpmDownButton.setOnClickListener(onclickListener);
		bpmUpButton.setOnClickListener(onclickListener);
		mbtnPauseRun.setOnClickListener(onclickListener);
		initPausePanel(onclickListener);
		initSeekAndControls();

	}
	/**
	 * The panel starts hidden; its own click listener consumes taps on its background, and only
	 * its resume and stop buttons act.
	 */
	private void initPausePanel(ButtonClickListener onclickListener) {
		pausePanel = findViewById(R.id.kg_run_pausepage);//暂停面板
		pausePanel.setVisibility(View.GONE);
		pausePanel.setOnClickListener(onclickListener);
		View mbtnResume = pausePanel.findViewById(R.id.kg_run_pausepage_resume);
		View mbtnStop = pausePanel.findViewById(R.id.kg_run_pausepage_stop);
		mbtnResume.setOnClickListener(onclickListener);
		mbtnStop.setOnClickListener(onclickListener);
	}

	/**
	 * Finds the small player views and wires the seek bar and the three buttons;
	 * updateTrackInfo(null) shows the default artist and track text.
	 */
	private void initSeekAndControls() {
		seekBarHolder.seekBar = (KGSeekBar) findViewById(R.id.kg_player_seekbar);
		seekBarHolder.seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBarHolder.seekBar.applyStyle();

		controlPanel = findViewById(R.id.kg_little_play_layout);

		ViewUtils.setupView(findViewById(R.id.kg_played_seekbar), 0,
				null);
		currentTimeText = (TextView) findViewById(R.id.kg_current_time);
		likeButton = (ImageView) findViewById(R.id.kg_play_like_img);
		totalTimeText = (TextView) findViewById(R.id.kg_total_time);
		playButton = (ImageButton) findViewById(R.id.kg_play_play_img);
		nextButton = (RepeatingImageButton) findViewById(R.id.kg_play_next_img);
		marqueeHolder.trackMarquee = (KGMarqueeText) findViewById(R.id.kg_track);
		marqueeHolder.artistMarquee = (KGMarqueeText) findViewById(R.id.kg_artist);
		// Passes 5000 for the artist marquee and 3000 for the track marquee.
		marqueeHolder.artistMarquee.setDelayStartTime(5000);
		marqueeHolder.trackMarquee.setDelayStartTime(3000);
		updateTrackInfo((String) null);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
	}

	/**
	 * The service is told the opposite flag, manual equals not auto. Switching to manual also
	 * restarts the 6-second BPM sampling.
	 */
	void setAutoBpm(boolean auto) {
		autoBpm = auto;
		autoBpmButton.setSelected(auto);
		PlaybackServiceUtil.setRunnerManualBpm(!auto);// false手动调节
		if (!auto) {
			bpmHandler.scheduleBpmSample();
		}
	}

	/**
	 * Dims to alpha 25 the button that cannot move further: at 190 the kgrun_bpmdown button, which
	 * raises the BPM; at 140 the kgrun_bpmup button, which lowers it; otherwise both are fully
	 * opaque.
	 */
	private void updateBpmButtons(int cuurentBpm) {
		if (cuurentBpm >= 190) {
			bpmDownButton.getDrawable().setAlpha( 25);
			bpmUpButton.getDrawable().setAlpha( 255);
		} else if (cuurentBpm <= 140) {
			bpmDownButton.getDrawable().setAlpha( 255);
			bpmUpButton.getDrawable().setAlpha( 25);
		} else {
			bpmUpButton.getDrawable().setAlpha( 255);
			bpmDownButton.getDrawable().setAlpha( 255);
		}
	}

	/**
	 * Hides the pause panel, calls the service with true, restarts distance polling and plays the
	 * resume cue.
	 */
	private void resumePlayback() {
		isPaused = false;
		pausePanel.setVisibility(View.INVISIBLE);
		PlaybackServiceUtil.pauseRunnerRadioService(true);
		bpmHandler.scheduleDistance();

		RunningVoicePlayer.playContinue();
	}

	/**
	 * Shows the pause panel, calls the service with false, stops distance polling and plays the
	 * pause cue.
	 */
	private void pausePlayback() {
		isPaused = true;
		pausePanel.setVisibility(View.VISIBLE);
		PlaybackServiceUtil.pauseRunnerRadioService(false);
		bpmHandler.cancelDistance();

		RunningVoicePlayer.playPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RadioRunnerActivityHelper.getInstance().onActivityDestroyed(this);
		// Unregisters the receiver registered in onStart, if any.
		if (playerReceiver != null)
			unregisterReceiver(playerReceiver);

	}

	private void stopRunning() {
		// The distance is parsed from the on-screen text, with a comma turned into a dot for
		// locales where String.format writes "1,25".
		double distance = Double.parseDouble(distanceText.getText().toString().replace(',', '.'));
		EasyTraceTasks.traceDistance(distance);
		// 停止播放前先从service获取平均bpm和步数
		int allAverageBpm = PlaybackServiceUtil.getAllAverageBpm();
		int[] runnerDebugArgs = PlaybackServiceUtil.getRunnerDebugArgs();
		// Playback, the runner service and the play queue are stopped and restored before the
		// result is chosen.
		PlaybackServiceUtil.stop();
		PlaybackServiceUtil.stopRunnerRadioService();
		PlaybackServiceUtil.recoveRunningRadioPlayQueue();
		LogUtil.e("pacer run", "点击了停止跑步按钮");
		isPaused = false;
		isRunning = false;
		// From 0.1 upward a result screen opens with time, distance, average BPM, steps (the first
		// debug value, or 0 when there are none) and average pace; shorter runs get a retry dialog
		// whose button and dismissal both return to the main radio fragment.
		if (distance >= 0.1) {
			RunningVoicePlayer.playEnd();
			Bundle bundles = new Bundle();
			bundles.putString("usedTime", usedTimeText.getText().toString());
			bundles.putString("distance", distanceText.getText().toString());
			bundles.putInt("bpm", allAverageBpm);
			int steps =0;
            if (runnerDebugArgs != null) {
                steps = runnerDebugArgs[0];
            }
            bundles.putInt("steps",steps);
			int averagePeisu = calculatePace(usedTimeMs, distance);
			bundles.putString("peisu",DateUtil.formatPace(averagePeisu));
			replaceFragment(RunningResultActivity.class, bundles);
			LogUtil.e("pacer run end", "此次跑步平均bpm:" + allAverageBpm
					+ " 配速" + DateUtil.formatPace(averagePeisu));
		} else {
			// 距离过短，提示重新开始
			DialogUtils.showRetryDialog(getActivity(),
			 R.string.kg_run_too_short_tip,
			 R.string.local_sort_by_name_title,
			 R.string.kg_run_retry_cancel,
			 retryClickListener,
			 dismissListener);
		}
	}

	/**
	 * The debug panel sits on the main layout; each tap on the distance text only bumps
	 * debugTapCount.
	 */
	private void initDebugPanel() {
		View rootView = findViewById(R.id.kgrun_main_layout);
		debugPanel = new DebugPanel(rootView);
		View kgrun_debugshow = findViewById(R.id.kgrun_distance);
		kgrun_debugshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				debugTapCount++;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		EasyTraceTasks.traceClick(i);
        if (i == R.id.kg_play_play_img) {
            // Play and next act only while the view's tag allows clicks, then are blocked for 400
            // ms so quick double taps do not toggle twice.
            if (isClickAllowed(v)) {
                togglePlayPause();
                disableClickBriefly(v);
            }
        } else if (i == R.id.kg_play_next_img) {
            if (isClickAllowed(v)) {
                skipSong();//切换歌曲
                disableClickBriefly(v);
                // When a sleep timer runs, the service learns whether at least 1000 ms were left
                // at the moment of the manual skip.
                if (BackgroundServiceUtil.isTimerRunning()) {
                    if (BackgroundServiceUtil.getMusicAlarmMilliLeft() >= 1000) {
                        BackgroundServiceUtil.changeSongBeforeTimedFromUser(false);
                    } else {
                        BackgroundServiceUtil.changeSongBeforeTimedFromUser(true);
                    }
                }
            }
        } else if (i == R.id.kg_play_like_img) {
            // The like button checks and toggles at once, marking pendingLikeAction.
            scheduleLikeCheck(false);
		}
	}

	/**
	 * Parses the display name into artist (index 0) and track (index 1); an empty artist, or one
	 * equal to the literal below, clears the artist line. A null or empty name shows the default
	 * texts and clears both cached names.
	 */
	private void updateTrackInfo(final String newDisplayName) {
		if (!TextUtils.isEmpty(newDisplayName)) {
			currentDisplayName = newDisplayName;
			String artistName = DisplayNameParser.getInstance(getContext()).parse(newDisplayName)[0];
			String trackName = DisplayNameParser.getInstance(getContext()).parse(newDisplayName)[1];
			if (TextUtils.isEmpty(artistName) || "未知歌手".equals(artistName)) {
				marqueeHolder.artistMarquee.setText(null);
				marqueeHolder.trackMarquee.setText(trackName);
			} else {
				marqueeHolder.artistMarquee.setText(artistName);
				marqueeHolder.trackMarquee.setText(trackName);
			}
		} else {
			currentDisplayName = "";
			pendingDisplayName = "";
			marqueeHolder. artistMarquee.setText(getString(R.string.kg_player_default_artist));
			marqueeHolder.trackMarquee.setText( getString(R.string.kg_player_default_track));
		}
	}

	/**
	 * Counts next-button presses; skipSong compares it to decide whether a press still counts.
	 */
	private int nextClickCount = 0;

	private void skipSong() {
		// Only the increment is synchronized; the thread below reads the counter without the lock.
		synchronized (lock) {
			nextClickCount++;
		}
		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			showToast(R.string.kg_player_dlna_next_tip);
		}
		// 只有最后一次点击才真正切歌
		final int curNextCond = nextClickCount;
		// The thread calls playNextSong only if no other press has changed the counter since this
		// press took its snapshot. The reset to 0 runs only after the counter has overflowed into
		// negative values.
		new Thread(new Runnable() {
			public void run() {
				int nextCond = nextClickCount;
				if (curNextCond == nextCond) {
					playNextSong();
					if (nextCond < 0) {
						nextClickCount = 0;
					}
				}
			}
		}).start();
	}

	private void playNextSong() {
		if (PlaybackServiceUtil.isInitialized()) {
			PlaybackServiceUtil.next();
		}
	}

	/**
	 * With an empty queue, isNetworkReady is called only for its own effect. When initialized:
	 * loading mode shows a toast, playing pauses, a prepared source plays, and otherwise, unless a
	 * network song is on its first buffering, the queue restarts from position 0 (no current song)
	 * or the current position, or channel music simply plays.
	 */
	private void togglePlayPause() {
		if (PlaybackServiceUtil.isQueueEmpty()) {
			PlaybackHelper.isNetworkReady(getActivity());
		}
		if (PlaybackServiceUtil.isInitialized()) {
			if(PlaybackServiceUtil.isInLoadingMode())
			{
				showToast(R.string.kg_player_loading_tip);
			} else if (!PlaybackServiceUtil.isQueueEmpty()) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					if (PlaybackServiceUtil.isDataSourcePrepared()) {
						PlaybackServiceUtil.play();
					} else if (!PlaybackServiceUtil.isNetPlay()||!PlaybackServiceUtil.isOnFirstBuffering()) {
						if (!PlaybackServiceUtil.isPlayChannelMusic()) {
							if (PlaybackServiceUtil.getCurKGSong() == null) {

								PlaybackServiceUtil.playAll(getApplicationContext(), PlaybackServiceUtil.getQueueWrapper(), 0, 0, false);
							} else {
								PlaybackServiceUtil.playAll(getApplicationContext(), PlaybackServiceUtil.getQueueWrapper(), PlaybackServiceUtil.getPlayPos(), 0, false);
							}
						} else {
							PlaybackServiceUtil.play();
						}
					}
				}
			}
        }
    }

    /**
     * Null until the first onStart.
     */
    Handler getProgressHandler() {
        return progressHandler;
    }

	private ProgressHandler progressHandler;
    MainHandler getMainHandler() {
        return mainHandler;
    }

    /**
     * Looks in the cloud playlist found by name with type 2, or in local playlist 1 when logged
     * out (user id 0) or when none is found; the song is liked when its hash has a positive entry
     * id there. An empty hash gives false.
     */
    private boolean isLikedCurrentSong() {
		boolean isLiked = false;
		String hashvalue = PlaybackServiceUtil.getCurrentHashvalue();
		if (!TextUtils.isEmpty(hashvalue)) {
			Playlist playlist = KGPlayListDao.getPlaylistByName("我喜欢", 2);
			// 未登录或未查询到云收藏列表时使用本地收藏列表
			if (UserEnvironment.getUserId() == 0 || playlist == null) {
				playlist = KGPlayListDao.getPlaylistById(1L);
			}
			long playlistMusicId = -1L;
			if (playlist != null) {
				playlistMusicId = PlaylistMusicDao.getPlaylistMusicId((long) playlist.getId(), hashvalue);
			}
			isLiked = playlistMusicId > 0 ? true : false;
		}
		return isLiked;
	}

	/**
	 * Applied by MainHandler code 5 when the service is not initialized: the seek bar is disabled
	 * and both times set to zero.
	 */
	private void resetSeekerView() {
		seekBarHolder. seekBar.setEnabled(false);
		seekBarHolder. seekBar.setProgress(0);
		seekBarHolder.  seekBar.setSecondaryProgress(0);
		currentTimeText.setText(R.string.kg_player_zero_time);
		totalTimeText.setText( R.string.kg_player_zero_time);
	}

    private void updateSeekerView(int progress, int secondaryProgress,
			String currentTime, String totalTime) {
		// An earlier reset may have disabled the bar, so any valid snapshot enables it again.
		if (!seekBarHolder.seekBar.isEnabled()) {
			seekBarHolder.seekBar.setEnabled(true);
		}

		seekBarHolder.seekBar.setProgress(progress);
		seekBarHolder.seekBar.setSecondaryProgress(secondaryProgress);
		try {
			currentTimeText.setText(currentTime);
			totalTimeText.setText(totalTime);
		} catch (Exception e) {

		}

		syncDlnaPlayState();
	}
	/**
	 * For a DLNA player, a change of the playing flag since the last tick sends the play-state
	 * broadcast, so the receiver refreshes the icon; it runs on every seek-bar update, about once
	 * a second.
	 */
	private void syncDlnaPlayState() {
		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			if (lastPlayState != PlaybackServiceUtil.isPlaying()) {
				sendBroadcast(new Intent("com.zaltatro.android.music.playstatechanged"));
			}
			lastPlayState = PlaybackServiceUtil.isPlaying();
		}
	}
	/**
	 * Runs on the thread behind MainHandler and toggles the current song in the liked playlist. A
	 * song not yet in it is added, and the result goes to onCloudResult; a song already in it is
	 * deleted, and if deletion fails the button is set back to liked.
	 */
	private Runnable likeRunnable = new Runnable() {

		@Override
		public void run() {

			currentHash = PlaybackServiceUtil.getCurrentHashvalue();
			KGMusic song = KGMusicDao.getKGMusicByMusicHash(currentHash);
			if (song != null) {
				song.setSource(7);
				Playlist playlist = KGPlayListDao.getPlaylistByName("我喜欢", 2);
				// The cloud playlist is used only for a logged-in user who has it; otherwise local
				// playlist 1 is used, as in isLikedCurrentSong.
				boolean loginUser = (UserEnvironment.getUserId() != 0);
				if (loginUser && playlist != null) {
					// 保留playlist的ID
				} else {
					playlist = KGPlayListDao.getPlaylistById(1L);
				}
				playlistId = playlist.getId();
				// 先查询列表下是否已存在该音乐
				long playlistMusicId = PlaylistMusicDao.getPlaylistMusicId((long) playlistId, currentHash);
				boolean isExist = playlistMusicId > 0 ? true : false;

				if (!isExist) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getAppContext(), EasyTraceIds.PLAYER_ADD_FAVORITE));
					if (pendingLikeAction) {
						pendingLikeAction = false;
					}

					List<KGMusic> mList = new ArrayList<KGMusic>();
					mList.add(song);
					onCloudResult(PlaylistMusicDao.addMusic(playlist.getId(), song, playerClassName) > 0, false, 0);
				} else {
					if (pendingLikeAction) {
						pendingLikeAction = false;
					}
					PlaylistMusic ml = PlaylistMusicDao.getPlaylistMusic(playlist.getId(), currentHash);
					if (ml != null) {
						List<PlaylistMusic> mList = new ArrayList<PlaylistMusic>();
						mList.add(ml);
						boolean success = PlaylistMusicDao.deleteMusics(playlist.getId(), new long[]{ml.getMusicId()}) > 0;
						if (success) {
							// For a playlist with flag 1, the song's offline copy is deleted as
							// well.
							if (playlist != null
									&& playlist.getFlag() == 1) {
								DownloadManager.getInstance().deleteOfflineSong(currentHash, playlist.getId());
							}
							// Code 38 with false sets the like button to unliked.
							getMainHandler().obtainMessage(38, Boolean.valueOf(false)).sendToTarget();
							sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
						} else {
							updateLikeButton(true);
						}
					}
				}
			}
		}
	};

    /**
     * 更新播放按钮的播放状态
     *
     * @param isPlay
     */
	private void updatePlayButton(boolean isPlay) {
		if (isPlay) {
			playButton.setImageResource(R.drawable.kg_run_player_pause);
		} else {
			playButton.setImageResource(R.drawable.kg_run_player_play);
		}
		// An uninitialized service always shows the play icon, whatever the flag says.
		if (!PlaybackServiceUtil.isInitialized()) {
			playButton.setImageResource(R.drawable.kg_run_player_play);
		}
	}
	/**
	 * Set by a like click through scheduleLikeCheck and cleared when likeRunnable handles it.
	 */
	private boolean pendingLikeAction = false;
	/**
	 * Starts true until onStart; read by the progress loop on the work looper, so it is accessed
	 * only through the synchronized methods.
	 */
	private boolean stopped = true;
	private void updateLikeButton(boolean liked) {
		try {
			if (liked) {
				likeButton.setImageResource(R.drawable.kg_run_player_liked);
			} else {
				likeButton.setImageResource(R.drawable.kg_run_player_like);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}


	private void setLoadingVisible(boolean switcher) {
		ViewUtils.setVisible(loadingView, switcher);
	}

	/**
	 * Removes a pending code 2 first, so quick requests collapse into one; before onStart, with no
	 * handler yet, nothing happens. Passing true gives a 200 ms delayed post, false an immediate
	 * one with pendingLikeAction set.
	 */
	void scheduleLikeCheck(boolean needDelayed) {
        if (getProgressHandler() != null) {
            getProgressHandler().removeMessages(2);
            if (needDelayed) {
                getProgressHandler().obtainMessage(2, 1, 0).sendToTarget();
            } else {
                pendingLikeAction = true;
                getProgressHandler().obtainMessage(2, 0, 0).sendToTarget();
            }
        }
    }

    /**
     * Posts to MainHandler, so likeRunnable always runs on that handler's thread.
     */
    private void postLikeCheck(boolean needDelaying) {
        if (needDelaying) {
            getMainHandler().postDelayed(likeRunnable, 200);
        } else {
            getMainHandler().post(likeRunnable);
        }
    }

    /**
     * Success broadcasts a list update and sends code 38 with the quality result in arg1. Failure
     * sends code 19 with playlistId and currentHash, and MainHandler shows the song as liked only
     * if that hash is still playing.
     */
    private void onCloudResult(boolean success, boolean dialog, int sq) {
        if (success) {
            sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
            Message msg = getMainHandler().obtainMessage(38, Boolean.valueOf(true));
            msg.arg1 = sq;
            msg.sendToTarget();
        } else {
            getMainHandler().removeMessages(19);
            Message uiMessage2 = getMainHandler().obtainMessage();
            uiMessage2.what = 19;
            uiMessage2.arg1 = playlistId;
            uiMessage2.obj = currentHash;
            getMainHandler().sendMessage(uiMessage2);
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    private synchronized void setStopped(boolean stop) {
        stopped = stop;
    }

    /**
     * A Boolean tag decides; a missing or non-Boolean tag allows the click.
     */
    private boolean isClickAllowed(View v) {
        boolean isClickAllowed = true;
        try {
            if (null != v.getTag() && v.getTag() instanceof Boolean)
                isClickAllowed = (Boolean) v.getTag();
        } catch (Exception e) {
        }
        return isClickAllowed;
    }

    /**
     * 一段时间内禁用点击事件，防止出现重复点击导致的连续播放/暂停的问题
     *
     * @param v 设置了标识TAG的view，tag为允许点击标识
     */
    private void disableClickBriefly(View v) {
        // The tag is false for 400 ms and then set back to true on the view's thread; a null view
        // is ignored.
        final View view = v;
        if (view != null) {
            view.setTag(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setTag(true);
                }
            }, 400);
        }
    }

    /**
     * Registers for many playback and app actions; PlayerReceiver acts on only the subset it
     * matches, and the last one added is the runner BPM change.
     */
    private void registerPlayerReceiver() {
        playerReceiver = new PlayerReceiver(this, instanceKey);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_PLAYER_UPDATA_ACCOMPANIMENT_BUTTOM");
        filter.addAction("com.zaltatro.android.music.playmodechanged");
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        filter.addAction("com.zaltatro.android.music.playbackcomplete");
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.music.meta.had.changed");
        filter.addAction("com.zaltatro.android.buffering_resume_play");
        filter.addAction("com.zaltatro.android.updata_buffering");
        filter.addAction("com.zaltatro.android.music.music_hash_updated");
        filter.addAction("com.zaltatro.android.action.download_complete");
        filter.addAction("com.zaltatro.android.music.playbackend");
        filter.addAction("com.zaltatro.android.music.lyrloadsuccess");
        filter.addAction("com.zaltatro.android.music.lyrstartload");
        filter.addAction("com.zaltatro.android.music.lyrloadfail");
        filter.addAction("com.zaltatro.android.delete_audio_over");
        filter.addAction("com.zaltatro.android.update_fav_btn_state");
        filter.addAction("com.zaltatro.android.action.eq.change");
        filter.addAction("android.intent.action.start.share.lyric");
        filter.addAction("com.zaltatro.android.action.playback_service_initialized");
        filter.addAction("com.zaltatro.android.song.change.name.success");
        filter.addAction("com.zaltatro.android.ACTION_SEEK_BAR_PROGRESS_CHANGED");
        filter.addAction("com.zaltatro.android.music.avatarfullscreenchanged");
        filter.addAction("com.zaltatro.android.music.avatarchanged");
        filter.addAction("com.zaltatro.android.music.queuechanged");
        filter.addAction("com.zaltatro.android.reload_queue");
        filter.addAction("com.zaltatro.android.play_buffering");
        filter.addAction("com.zaltatro.android.action_unicom_proxy_tip");
        filter.addAction("com.zaltatro.android.music.startbuffer");
        filter.addAction("com.zaltatro.android.buffering_resume_play");
        filter.addAction("com.zaltatro.android.turn_on_loading_radio_mode");
        filter.addAction("com.zaltatro.android.turn_off_loading_radio_mode");
        filter.addAction("com.zaltatro.android.cloud_music_delete_success");
        filter.addAction("com.zaltatro.android.dlnafunctionchange");
        filter.addAction("com.zaltatro.android.action.SWITCH_TO_LOCALPLAYER");
        filter.addAction("com.zaltatro.android.dlna_devicestate_change");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("com.zaltatro.android.action.ACTION_SHOW_PLAY_QUEUE");
        filter.addAction("com.zaltatro.android.app_exit");
        filter.addAction("android.intent.action.cloudmusic.success");
        filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
        filter.addAction("android.intent.action.ACION_UPDATE_MV_AGAIN");
        filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
        filter.addAction("com.zaltatro.android.music.musicservicecommand.auto_change_lyr");
        filter.addAction(KGIntent.ACTION_RUNNER_BPM_90_CHANGED);
        registerReceiver(playerReceiver, filter);
    }

    // 四舍五入到5的倍数
    public static int roundToFive(int bpm) {
        // Halves round up: 142 / 5 = 28.4 gives 140, and 143 / 5 = 28.6 gives 145.
        return Math.round(bpm / 5.0F) * 5;
    }

    /**
     * Built with no looper argument in onStart, so it runs on the fragment's main thread and
     * applies everything ProgressHandler and likeRunnable compute. Codes: 1 like state, 5 seek-bar
     * reset, 6 seek-bar snapshot, 38 result of adding or removing a like, 19 failed like.
     */
    static class MainHandler extends Handler {
        private final WeakReference<RunnerRunningFragment2> fragmentRef;

        public MainHandler(RunnerRunningFragment2 fragment) {
            fragmentRef = new WeakReference<RunnerRunningFragment2>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            RunnerRunningFragment2 fragment = null;
            if (fragmentRef.get() != null) {
                fragment = fragmentRef.get();
            } else return;
            switch (msg.what) {
                // 更新收藏
                case 1:
                    // arg1 1 means liked; arg2 1 also broadcasts a list update, which
                    // ProgressHandler never asks for because it sends arg2 0.
                    if (msg.arg1 == 1) {
                        fragment.updateLikeButton(true);
                        if (msg.arg2 == 1)
                        {
                            fragment.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
                        }
                    } else {
                        fragment.updateLikeButton(false);
                        if (msg.arg2 == 1)
                        {
                            fragment.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
                        }
                    }
                    break;
                case 5:
                    fragment.resetSeekerView();
                    break;
                case 6:
                    SeekerInfo seekerInfo = (SeekerInfo) msg.obj;
                    fragment.updateSeekerView(seekerInfo.progress, seekerInfo.secondaryProgress, seekerInfo.currentTime, seekerInfo.totalTime);
                    break;
                case 38:
                    boolean success = (Boolean) msg.obj;
                    int sq = msg.arg1;
                    if (!success) {
                        fragment.showToast(R.string.kg_player_fav_fail);
                    } else {
                        // Result code 2 and 1 pick their own success toasts; any other code shows
                        // the general success toast.
                        if (sq == 2)
                            fragment.showToast(R.string.kg_player_fav_success_hq);
                        else if (sq == 1)
                            fragment.showToast(R.string.kg_player_fav_success_sq);
                        else
                            fragment.showToast(!success ? R.string.kg_player_fav_fail : R.string.kg_player_fav_success);
                    }
                    fragment.updateLikeButton(success);
                    break;
                case 19:
                    // The button shows liked only when the hash carried by the message is still
                    // the playing song's hash; a missing or non-String value shows unliked.
                    if (msg.obj != null && msg.obj instanceof String) {
                        if (msg.obj.equals(PlaybackServiceUtil.getHashvalue())) {
                            fragment.updateLikeButton(true);
                        } else {
                            fragment.updateLikeButton(false);
                        }
                    } else {
                        fragment.updateLikeButton(false);
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
