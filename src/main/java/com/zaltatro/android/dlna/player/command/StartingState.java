/*
 * Player state reached once a media URL is set. start queues Play with a callback that tells the
 * player it started, then moves to the playing state without waiting. Reset stops the renderer and
 * returns to idle, and a TransportState PLAYING report starts the player's completion check.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.player.DlnaTaskExecutor;
import com.zaltatro.android.dlna.player.DlnaTask;
import com.zaltatro.android.dlna.player.PlayerState;
import com.zaltatro.android.dlna.player.StateManager;
import com.zaltatro.android.dlna.upnp.StateVariable;

/**
 * Title: prepared状态,即recevie到set url response后的状态，转入play状态
 */
public class StartingState extends PlayerState {

	public StartingState(DlnaTaskExecutor mExecutor, DlnaPlayer mDLNAPlayer,
			StateManager mStateManager) {
		super(mExecutor, mDLNAPlayer, mStateManager);
	}
	
	@Override
	public void reset() {
		log("reset()");
		DlnaTask mTask = new ResetCommand(renderer);
		executor.submit(mTask);
		stateManager.switchToIdle();
	}
	
	@Override
	public void setDataSource(String url, String metadata, boolean isNotify) {
		// Replaces the URL without leaving this state. The attached callback reports onStarted
		// rather than onPrepared, and no log line is written.
		DlnaTask mTask = new SetDataSourceCommand(renderer, url, metadata);
		mTask.setCallback(new DlnaTask.ExecEndCallback() {
			@Override
			public void onExecEnd() {
				player.onStarted();
			}
		});
		executor.submit(mTask);
	}

	@Override
	public void prepare() {
		log("prepare()");
	}

	@Override
	public void start() {
		// TransportState is read only for the log line and does not change what is queued.
		log("start()" + " with state:" + renderer.avTransport.getStateVariable("TransportState").getValue());
        DlnaTask.ExecEndCallback callback = new DlnaTask.ExecEndCallback() {
            @Override
            public void onExecEnd() {
                player.onStarted();
            }
        };
		DlnaTask mTask = new StartCommand(renderer).setCallback(callback);
		executor.submit(mTask);
		stateManager.switchToPlaying();
	}

	@Override
	public void pause() {
		log("pause()");
	}

	@Override
	public void stop() {
		log("stop()");
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	/**
	 * Seeking is ignored here, without even a log entry.
	 */
	@Override
	public void seekTo(int msec) {

	}

	@Override
	public void release() {
		log("release()");
	}

	@Override
	public void onStateVariableChanged(StateVariable sv) {
		if ("TransportState".equals(sv.getName()) && "PLAYING".equals(sv.getValue())) {
			player.startCheckComplete();
			log("startCheckComplete");
		}
	}

	@Override
	public boolean isPolling() {
		return false;
	}
	
}
