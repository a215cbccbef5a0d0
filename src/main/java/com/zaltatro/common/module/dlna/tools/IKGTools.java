package com.zaltatro.common.module.dlna.tools;

import android.content.Intent;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.PlaybackManager;

/**
 * What the DLNA module tells the host's playback: the renderer plays or paused the song, so the
 * screens show the play state of the renderer.
 */
public class IKGTools {

    private static boolean renderPlaying;

    public static void playPlaybackService(boolean fromUser) {
        setRenderPlaying(true);
    }

    public static void pausePlaybackService(boolean fromUser) {
        setRenderPlaying(false);
    }

    public static boolean isRenderPlaying() {
        return renderPlaying;
    }

    private static void setRenderPlaying(boolean playing) {
        renderPlaying = playing;
        KGCommonApplication.getContext().sendBroadcast(new Intent(PlaybackManager.ACTION_PLAYSTATE_CHANGED));
    }
}
