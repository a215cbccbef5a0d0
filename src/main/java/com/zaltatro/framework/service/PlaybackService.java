package com.zaltatro.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's playback service. The player ({@link PlaybackManager}) starts it when a song starts
 * and stops it when playback stops: while it runs, Android keeps the app's process, and the music
 * plays on after the screens close.
 */
public class PlaybackService extends Service {

    static void start(Context context) {
        context.startService(new Intent(context, PlaybackService.class));
    }

    static void stop(Context context) {
        context.stopService(new Intent(context, PlaybackService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
