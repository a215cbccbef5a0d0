package com.zaltatro.android.dlna.player;

import com.zaltatro.android.dlna.DlnaPlayer;
import com.zaltatro.android.dlna.player.command.BasicPlayerState;
import com.zaltatro.android.dlna.player.command.PausedState;
import com.zaltatro.android.dlna.player.command.PlayingState;
import com.zaltatro.android.dlna.player.command.StartingState;

/**
 * Holds one instance of each state for its whole life. Switching only swaps the current reference
 * and resets nothing in the state.
 */
public class StateManager
{
    private DlnaTaskExecutor executor = new DlnaTaskExecutor();

    private BasicPlayerState idleState;
    private StartingState stoppedState;
    // The state classes are named the other way round from what they do: PausedState is the one
    // that plays (its pause sends Pause), PlayingState the one after a pause (its start plays on).
    private PlayingState pausedState;
    private PausedState playingState;

    // 当前状态
    private PlayerState currentState;

    public StateManager(DlnaPlayer player)
    {
        // All states share this one executor, so their tasks run in one queue.
        idleState = new BasicPlayerState(executor,player,this);
        stoppedState = new StartingState(executor,player,this);
        pausedState = new PlayingState(executor,player,this);
        playingState = new PausedState(executor,player,this);

        // Starts in the idle state.
        currentState = idleState;
    }

    public PlayerState getCurrentState()
    {
        return currentState;
    }

    public void switchToStopped()
    {
        currentState = stoppedState;
    }

    public void switchToIdle()
    {
        currentState= idleState;
    }

    public void switchToPaused()
    {
        currentState = pausedState;
    }

    public void switchToPlaying()
    {
        currentState = playingState;
    }

    /**
     * Safe to call twice. States keep their own executor reference, so tasks they submit after
     * release are dropped by the shut-down executor.
     */
    public void release()
    {
        if( executor!=null )
        {
            executor.shutdown();
            executor = null;
        }
    }
}
