/*
 * Base for the player states that StateManager switches between. Each state holds the shared task
 * executor, the player, and the renderer read from the player once at construction. Subclasses
 * define how each playback call behaves in that state, while volume changes work the same in every
 * state: they are queued on the executor and run later.
 */
package com.zaltatro.android.dlna.player;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.player.command.SetVolumeCommand;
import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.common.utils.LogUtil;

public abstract class PlayerState
{
    protected DlnaTaskExecutor executor;
    protected DlnaPlayer player;
    protected MediaRenderer renderer;
    protected StateManager stateManager;


    public PlayerState(DlnaTaskExecutor executor, DlnaPlayer player, StateManager stateManager)
    {
        this.executor = executor;
        this.player = player;
        // The renderer is read once here; if the player later returns a different renderer, this
        // state keeps the old one.
        this.renderer = player.getRenderer();
        this.stateManager = stateManager;
    }

    public abstract void reset();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void prepare();

    public abstract void release();

    public abstract void seekTo(int inPosition);

    public abstract void setDataSource(String uri, String meta, boolean isNotify);

    public abstract boolean isPolling();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    /**
     * Returns before the volume is set: the command runs later on the executor thread, after any
     * tasks queued before it.
     */
    public void setVolume(int volume)
    {
        executor.submit(new SetVolumeCommand(renderer, volume));
    }

    public abstract void onStateVariableChanged(StateVariable var);

    // 用于输出当前这个状态的标记
    protected void log(String msg)
    {
        // The tag names the concrete state class, e.g. "DLNASTATE:PausedState", so the log shows
        // which state handled each call.
        LogUtil.log("DLNASTATE:" + this.getClass().getSimpleName(), msg);
    }

}
