/*
 * Player state whose pause queues a PauseCommand and hands over to the paused state, and whose
 * reset stops the renderer and returns to idle. Renderer events drive it through the
 * TransportState variable: PLAYING starts the player's completion check, and PAUSED_PLAYBACK moves
 * to the paused state and tells the playback service to pause.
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
 * The state that plays (StateManager's playing state): pause sends Pause, seek sends Seek. Unlike the other
 * states it reports isPolling as true.
 */
public class PausedState extends PlayerState {

	public PausedState(DlnaTaskExecutor mExecutor, DlnaPlayer mDLNAPlayer,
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
	}
	
	@Override
	public void pause() {
		log("pause()");
		DlnaTask mTask = new PauseCommand(renderer);
		// The state switches as soon as the task is queued, before the renderer has answered.
		executor.submit(mTask);
		stateManager.switchToPaused();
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
		// Seek is sent without a state change, with msec passed through unchanged.
		executor.submit(new SeekCommand(renderer, msec));
	}

	@Override
	public void release() {
		log("release()");
	}
	
	@Override
	public void onStateVariableChanged(StateVariable sv) {
		// Any other name or value is ignored, and sv must be non-null because getName is called on
		// it directly.
		if ("TransportState".equals(sv.getName()) && "PLAYING".equals(sv.getValue())) {
			player.startCheckComplete();
			log("doNotifyStateVariableChange startCheckComplete");
		} else if ("TransportState".equals(sv.getName()) && "PAUSED_PLAYBACK".equals(sv.getValue())) {
			stateManager.switchToPaused();
			IKGTools.pausePlaybackService(false);
		}
	}

	@Override
	public boolean isPolling() {
		return true;
	}
	
}
