/*
 * Idle player state: only reset and setDataSource send anything to the renderer, while the rest
 * just log or report zero. setDataSource queues the SetAVTransportURI task and moves the state
 * manager to its stopped state at once, without waiting for the task.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.player.DlnaTaskExecutor;
import com.zaltatro.android.dlna.player.DlnaTask;
import com.zaltatro.android.dlna.player.PlayerState;
import com.zaltatro.android.dlna.player.StateManager;
import com.zaltatro.android.dlna.upnp.StateVariable;

/**
 * Title: 初始状态或者idle状态
 */
public class BasicPlayerState extends PlayerState {

	public BasicPlayerState(DlnaTaskExecutor mExecutor,
			DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
		super(mExecutor, mDLNAPlayer, mStateManager);
	}
	
	@Override
	public void reset() {
		log("reset()");
		// Stops the renderer but leaves the state unchanged, unlike the reset of the other states.
		DlnaTask mTask = new ResetCommand(renderer);
		executor.submit(mTask);
	}
	
	@Override
	public void setDataSource(String url, String metadata, boolean isNotify) {
		log("setDataSource()");
		DlnaTask mTask = new SetDataSourceCommand(renderer, url, metadata);
		// With isNotify set, the task carries a callback that tells the player it is prepared and
		// then started, in that order.
		if(isNotify){
			mTask.setCallback(new DlnaTask.ExecEndCallback() {
				@Override
				public void onExecEnd() {
					player.onPrepared();
					player.onStarted();
				}
			});
		}
		executor.submit(mTask);
		stateManager.switchToStopped();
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
		log("seekTo(" + msec + ")");
	}
	
	@Override
	public void release() {
		log("release()");
	}
	
	@Override
	public void onStateVariableChanged(StateVariable sv) {
		
	}

	@Override
	public boolean isPolling() {
		return false;
	}
	
}
