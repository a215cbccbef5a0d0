package com.zaltatro.common.module.fm.poll;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The FM now-playing poll: each start (the FM module's poll timer starts it every few seconds)
 * runs one poll of the data manager that the module hands in, on a worker thread.
 */
public class PollService extends Service {

    private static volatile PollGetDatas dataManager;

    /** Hands in the module's poller; the next start polls through it. */
    public static void setDataManager(PollGetDatas manager) {
        dataManager = manager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final PollGetDatas manager = dataManager;
        if (manager != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    manager.pollOnce();
                }
            }, "fm-poll").start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
