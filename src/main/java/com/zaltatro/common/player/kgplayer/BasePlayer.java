package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.audioplayer.AudioPlayerStatus;

/** An audio player of the native engine (the karaoke net player's {@link KGPlayer}). */
public interface BasePlayer {

    /** What the audio player reports while it prepares, buffers and plays a stream. */
    interface PlayerListener {
        void onBufferEnoughStart();

        void onBufferNotEnoughPause();

        void onBufferingUpdate(BasePlayer player, int percent);

        boolean onError(BasePlayer player, int what, int extra);

        void onSeekComplete(BasePlayer player);

        boolean interceptPath(String path);

        void onPlayInterrupted();

        void onCompletion(BasePlayer player);

        void onPrepared(BasePlayer player);

        void onStatusChanged(BasePlayer player, AudioPlayerStatus status);
    }
}
