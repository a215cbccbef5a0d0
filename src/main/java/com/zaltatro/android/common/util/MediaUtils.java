package com.zaltatro.android.common.util;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Media helpers of the MV pages.
 */
public class MediaUtils {

    /** Sets the music stream's volume (0 .. the stream's maximum). */
    public static void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) KGCommonApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
