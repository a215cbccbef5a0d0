/*
 * The state entered after a pause is queued or reported. start2 queues play and moves to
 * PausedState, and reset2 queues a stop and returns to idle. A PLAYING event from the renderer
 * also moves to PausedState and notifies the playback service, so playback the renderer reports
 * without a start2 is picked up. Other commands only log.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.upnp.event.StateVariable;
import com.zaltatro.android.dlna.state.PlayerState;
import com.zaltatro.android.dlna.state.StateManager;
import com.zaltatro.android.dlna.state.TaskExecutor;
import com.zaltatro.common.module.dlna.tools.IKGTools;

public class ReadyState extends PlayerState {

    public ReadyState(TaskExecutor mExecutor, DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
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
        log("setDataSource()");
    }

    @Override
    public void prepare2() {
        log("prepare()");
    }

    @Override
    public void start2() {
        log("start()");

        // Unlike PlayState.start2, no callback is attached, so the player gets no state-changed
        // notice when play runs.
        executor.submit(new PlayTask(renderer));
        stateManager.toPausedState();
    }

    @Override
    public void pause2() {
        log("pause()");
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
        return false;
    }

    @Override
    public void onStateVariableChanged(StateVariable newState) {
        // start2 has already switched away from this state, so this branch only sees PLAYING
        // events that arrive while the state is still ready.
        if ("TransportState".equals(newState.getName()) && "PLAYING".equals(newState.getValue())) {
            stateManager.toPausedState();
            // 告诉外界，音乐已经在播放
            IKGTools.playPlaybackService(false);
        }

    }
}
