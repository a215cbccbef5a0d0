/*
 * Base for the player's states: each state turns player commands into tasks on the shared executor
 * and tells the state manager which state comes next. A call on a state returns at once, and the
 * work runs later on the executor thread. Renderer events arrive through onStateVariableChanged,
 * where a state may also switch state.
 */
package com.zaltatro.android.dlna.state;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.upnp.event.StateVariable;
import com.zaltatro.android.dlna.state.action.SetVolumeTask;
import com.zaltatro.common.utils.LogUtil;

public abstract class PlayerState {

    protected TaskExecutor executor;

    protected DlnaPlayer player;
    protected MediaRenderer renderer;
    protected StateManager stateManager;

    public PlayerState(TaskExecutor mExecutor, DlnaPlayer mDLNAPlayer, StateManager mStateManager) {
        this.executor = mExecutor;
        this.player = mDLNAPlayer;
        // The renderer is read once here, so a state keeps this renderer object for its whole
        // life.
        this.renderer = mDLNAPlayer.getRenderer();
        this.stateManager = mStateManager;
    }

    public abstract void reset2();

    public abstract void setDataSource2(String path, String title, boolean stat);

    public abstract void prepare2();

    public abstract void start2();

    public abstract void pause2();

    public abstract void stop2();

    public abstract void seekTo2(int msec);

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract void release2();

    /**
     * Volume is handled the same way whatever the state: it queues a volume task and leaves the
     * current state as it is.
     */
    public void setVolume(int volume) {
        executor.submit(new SetVolumeTask(renderer, volume));
    }

    public abstract boolean isPausable();

    public abstract void onStateVariableChanged(StateVariable newState);

    protected void log(String message) {
        LogUtil.debug("DLNASTATE:" + getClass().getSimpleName(), message);
    }
}
