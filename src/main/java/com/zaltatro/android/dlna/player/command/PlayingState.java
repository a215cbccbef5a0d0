/*
 * Player state whose start queues a StartCommand and moves to the playing state at once, while
 * reset stops the renderer and returns to idle. A TransportState of PLAYING reported by the
 * renderer also moves to the playing state and resumes the playback service, so playing is reached
 * either from start() or from the renderer's own report.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.player.DlnaTaskExecutor;
import com.zaltatro.android.dlna.player.DlnaTask;
import com.zaltatro.android.dlna.player.PlayerState;
import com.zaltatro.android.dlna.player.StateManager;
import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.common.module.dlna.tools.IKGTools;

/**
 * The state after a pause (StateManager's paused state): start sends Play again and reset stops
 * and returns to idle, seek sends Seek. Pause and stop are ignored here.
 */
public class PlayingState extends PlayerState {

	public PlayingState(DlnaTaskExecutor mExecutor, DlnaPlayer mDLNAPlayer,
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
		log("setDataSource()");
	}
	
	@Override
	public void prepare() {
		log("prepare()");
	}
	
	@Override
	public void start() {
		log("start()");
		DlnaTask mTask = new StartCommand(renderer);
		// No callback is attached, so this path gives the player no onStarted, unlike
		// StartingState.start.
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

	@Override
	public void seekTo(int msec) {
		log("seekTo()");
		executor.submit(new SeekCommand(renderer, msec));
	}

	@Override
	public void release() {
		log("release()");
	}

	@Override
	public void onStateVariableChanged(StateVariable sv) {
		// Only TransportState PLAYING is acted on; every other report leaves this state in place.
		if ("TransportState".equals(sv.getName()) && "PLAYING".equals(sv.getValue())) {
			stateManager.switchToPlaying();
			IKGTools.playPlaybackService(false);
		}
	}

	@Override
	public boolean isPolling() {
		return false;
	}
	
}
