/*
 * The state reached once a source has been queued from idle. setDataSource2 queues another load
 * without changing state, start2 queues play and moves to PausedState, and reset2 queues a stop
 * and returns to idle. Pause, stop and seek do nothing here, and a PLAYING event from the renderer
 * starts the player's completion check.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.upnp.event.StateVariable;
import com.zaltatro.android.dlna.state.DlnaTask;
import com.zaltatro.android.dlna.state.PlayerState;
import com.zaltatro.android.dlna.state.StateManager;
import com.zaltatro.android.dlna.state.TaskExecutor;

public class PlayState extends PlayerState {

    public PlayState(TaskExecutor mExecutor, DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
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
        SetDataSourceTask mTask = new SetDataSourceTask(renderer, path, title);
        // Unlike the idle path, the state-changed notice is always sent and the
        // data-source-changed notice never is.
        mTask.setCallback(new DlnaTask.Callback() {
            @Override
            public void onFinished() {
                player.notifyStateChanged();
            }
        });

        executor.submit(mTask);
    }

    @Override
    public void prepare2() {
        log("prepare()");
    }

    @Override
    public void start2() {
        // Reads the renderer's current TransportState only for this log line.
        log("start() with state:" + renderer.transportService.getStateVariable("TransportState").getValue());
        // The callback tells the player of a state change once the play task has run on the
        // executor thread.
        executor.submit(new PlayTask(renderer).setCallback(new DlnaTask.Callback() {
            @Override
            public void onFinished() {
                player.notifyStateChanged();
            }
        }));

        // Because the switch happens before play runs, a pause2 issued next is taken by
        // PausedState and queued after the play task.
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


        if ("TransportState".equals(newState.getName()) && "PLAYING".equals(newState.getValue())) {

            player.startCheckComplete();
            log("startCheckComplete");
        }
    }
}
