/*
 * The state entered after a play command is queued, and the only state whose isPausable returns
 * true. pause2 queues a pause on the renderer and moves to ReadyState, and reset2 queues a stop
 * and moves to idle. Renderer events also drive it: PLAYING starts the player's completion check,
 * and PAUSED_PLAYBACK moves to ReadyState.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.upnp.event.StateVariable;
import com.zaltatro.android.dlna.state.PlayerState;
import com.zaltatro.android.dlna.state.StateManager;
import com.zaltatro.android.dlna.state.TaskExecutor;
import com.zaltatro.common.module.dlna.tools.IKGTools;

public class PausedState extends PlayerState {

    public PausedState(TaskExecutor mExecutor, DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
        super(mExecutor, mDLNAPlayer, mStateManager);
    }

    @Override
    public void reset2() {
        log("reset()");
        executor.submit(new StopTask(renderer));
        stateManager.toIdleState();
    }

    @Override
    public void setDataSource2(String path, String title, boolean needStat) {
        // A new source is ignored in this state; only the idle and play states queue a load.
        log("setDataSource()");
    }

    @Override
    public void prepare2() {
        log("prepare()");
    }

    @Override
    public void start2() {
        log("start()");

    }

    @Override
    public void pause2() {
        log("pause()");
        executor.submit(new PauseTask(renderer));
        // The state changes as soon as the pause is queued, not when the renderer confirms it.
        stateManager.toReadyState();
    }

    @Override
    public void stop2() {
        log("stop()");
    }

    @Override
    public void seekTo2(int msec) {
        log("seekTo()");

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void release2() {
        log("release()");
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    @Override
    public void onStateVariableChanged(StateVariable newState) {
        if ("TransportState".equals(newState.getName()) && "PLAYING".equals(newState.getValue())) {
            player.startCheckComplete();
            log("doNotifyStateVariableChange startCheckComplete");
        } else if ("TransportState".equals(newState.getName()) && "PAUSED_PLAYBACK".equals(newState.getValue())) {
            // A renderer report of PAUSED_PLAYBACK moves to ReadyState even when pause2 was never
            // called, and tells the playback service as well.
            stateManager.toReadyState();
            IKGTools.pausePlaybackService(false);
        }
    }
}
