package com.zaltatro.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the app waits for another app (the gallery or the camera, for a skin picture): while
 * a started service runs, Android keeps the app's process, so the screen is there to take the
 * answer. The screen starts it before it leaves and stops it when it is back.
 */
public class NotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
