/*
 * Holds one instance of each player state and tracks which one is current. All four states share
 * one task executor, so tasks queued from any state run one at a time in submission order.
 */
package com.zaltatro.android.dlna.state;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.state.action.IdleState;
import com.zaltatro.android.dlna.state.action.PausedState;
import com.zaltatro.android.dlna.state.action.PlayState;
import com.zaltatro.android.dlna.state.action.ReadyState;

public class StateManager {

    private PlayerState currentState;

    private IdleState idleState;
    private PlayState playState;
    private PausedState pausedState;
    private ReadyState readyState;

    private TaskExecutor executor;

    public StateManager(DlnaPlayer mDLNAPlayer) {
        executor = new TaskExecutor();
        idleState = new IdleState(executor, mDLNAPlayer, this);
        playState = new PlayState(executor, mDLNAPlayer, this);
        pausedState = new PausedState(executor, mDLNAPlayer, this);
        readyState = new ReadyState(executor, mDLNAPlayer, this);

        // A new manager starts in the idle state.
        currentState = idleState;
    }

    public PlayerState getCurrentState() {
        return currentState;
    }

    /**
     * Transitions do no checks. The states decide when to call them, and they switch before the
     * task they queued has run.
     */
    public void toPlayState() {
        currentState = playState;
    }

    public void toIdleState() {
        currentState = idleState;
    }

    public void toPausedState() {
        currentState = pausedState;
    }

    public void toReadyState() {
        currentState = readyState;
    }

    /**
     * Shuts the executor down once, and a second call does nothing. The states still hold the old
     * executor, so anything they submit afterwards is dropped.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
