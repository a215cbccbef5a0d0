package com.zaltatro.common.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.broadcast.BroadcastHelper;

/**
 * A screen with its own player (a live room, a replay) tells the host's music playback that it
 * takes over the sound, or gives it back. The state goes out as a broadcast after the delay, so
 * that a screen which is left at once does not make the music stop and start again.
 */
public class PlaybackStateUtil {

    public static final String ACTION_PLAYBACK_STATE = "com.zaltatro.android.action.OTHER_PLAYER_STATE";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_PLAYING = "playing";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param source  who plays (e.g. "mv_live_fx")
     * @param playing true while the source plays its own sound
     * @param delayMs wait before the broadcast; a newer state of the same source replaces it
     */
    public static void setState(final String source, final boolean playing, long delayMs) {
        handler.removeCallbacksAndMessages(source);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_PLAYBACK_STATE);
                intent.putExtra(EXTRA_SOURCE, source);
                intent.putExtra(EXTRA_PLAYING, playing);
                BroadcastHelper.sendBroadcast(intent);
            }
        };
        handler.postAtTime(send, source, android.os.SystemClock.uptimeMillis() + Math.max(0, delayMs));
    }

    public static void update(String source, boolean playing, long delayMs) {
        setState(source, playing, delayMs);
    }
}
