/*
 * Idle state: only setDataSource2 and reset2 do work. Setting a source queues the load on the
 * renderer and moves straight to PlayState, while reset2 queues a stop but stays idle. Every other
 * command only logs, duration and position read as 0, and renderer events are ignored.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.upnp.event.StateVariable;
import com.zaltatro.android.dlna.state.DlnaTask;
import com.zaltatro.android.dlna.state.PlayerState;
import com.zaltatro.android.dlna.state.StateManager;
import com.zaltatro.android.dlna.state.TaskExecutor;

public class IdleState extends PlayerState {

    public IdleState(TaskExecutor mExecutor, DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
        super(mExecutor, mDLNAPlayer, mStateManager);
    }

    @Override
    public void reset2() {
        log("reset()");
        executor.submit(new StopTask(renderer));
    }

    @Override
    public void setDataSource2(String url, String title, boolean needStat) {
        log("setDataSource()");
        SetDataSourceTask mTask = new SetDataSourceTask(renderer, url, title);
        // With needStat false no callback is set, so the player gets no notice when the load
        // finishes.
        if (needStat) {
            mTask.setCallback(new DlnaTask.Callback() {
                @Override
                public void onFinished() {
                    // Runs on the executor thread after the load task returns, first reporting the
                    // new source and then the state change.
                    player.notifyDataSourceChanged();
                    player.notifyStateChanged();
                }
            });
        }

        executor.submit(mTask);
        // The switch happens now, before the queued load has run, so a start2 issued right after
        // is handled by PlayState and queued behind the load.
        stateManager.toPlayState();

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
    }

    @Override
    public void stop2() {
        log("stop()");
    }

    @Override
    public void seekTo2(int msec) {
        log("seekTo(" + msec + ")");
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

    }
}
