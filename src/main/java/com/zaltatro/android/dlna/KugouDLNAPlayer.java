package com.zaltatro.android.dlna;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.StateManager;
import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.framework.service.PlaybackManager;

/**
 * Plays the music on one renderer: each call goes to the state the player is in (idle, prepared,
 * playing, paused), which sends the renderer's actions in order; the renderer's TransportState
 * events move the states on. A stop of the renderer after it played is the end of the song.
 */
public class KugouDLNAPlayer implements DlnaPlayer, DLNAPlayer {

    private final MediaRenderer renderer;
    private final Context context;
    private final StateManager stateManager;
    private volatile boolean prepared;
    private volatile boolean checkComplete;
    /** The renderer's position and the song's length, in ms, as last read while the song played. */
    private int position;
    private int duration;

    public KugouDLNAPlayer(MediaRenderer renderer, Context context) {
        this.renderer = renderer;
        this.context = context;
        stateManager = new StateManager(this);
        renderer.putHandler("TransportState", new MediaRenderer.RenderEventListener() {
            public void onEvent(StateVariable sv) {
                if (checkComplete && "STOPPED".equals(sv.getValue())) {
                    checkComplete = false;
                    PlaybackManager.getInstance().onDLNACompletion(KugouDLNAPlayer.this);
                }
                stateManager.getCurrentState().onStateVariableChanged(sv);
            }
        });
    }

    public MediaRenderer getRenderer() {
        return renderer;
    }

    public void onPrepared() {
        prepared = true;
    }

    public void onStarted() {
        context.sendBroadcast(new Intent(PlaybackManager.ACTION_PLAYSTATE_CHANGED));
    }

    public void startCheckComplete() {
        checkComplete = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setDataSource(String url, String metadata) {
        stateManager.getCurrentState().setDataSource(url, metadata, true);
    }

    public void start() {
        stateManager.getCurrentState().start();
    }

    public void pause() {
        stateManager.getCurrentState().pause();
    }

    public void stop() {
        stateManager.getCurrentState().stop();
    }

    public void reset() {
        prepared = checkComplete = false;
        position = duration = 0;
        stateManager.getCurrentState().reset();
    }

    public void seekTo(int msec) {
        stateManager.getCurrentState().seekTo(msec);
    }

    public void setVolume(int volume) {
        stateManager.getCurrentState().setVolume(volume);
    }

    /** While the state polls (the song plays) the renderer is asked; else the last answer stands. */
    public int getCurrentPosition() {
        if (stateManager.getCurrentState().isPolling()) {
            renderer.refreshPositionInfo();
            // A renderer may keep only the absolute position (AbsTime).
            StateVariable at = renderer.avTransport.getStateVariable("RelativeTimePosition");
            if (at == null) at = renderer.avTransport.getStateVariable("AbsoluteTimePosition");
            position = toMillis(at == null ? null : at.getValue());
            duration = toMillis(renderer.avTransport.getStateVariable("CurrentTrackDuration").getValue());
        }
        return position;
    }

    public int getDuration() {
        return duration;
    }

    /** "H:MM:SS[.F]" in ms; 0 for a renderer's NOT_IMPLEMENTED or no value. */
    private static int toMillis(Object time) {
        int seconds = 0;
        try {
            for (String part : String.valueOf(time).split(":")) {
                seconds = seconds * 60 + (int) Float.parseFloat(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }

    public void release() {
        stateManager.getCurrentState().release();
        stateManager.release();
    }
}
