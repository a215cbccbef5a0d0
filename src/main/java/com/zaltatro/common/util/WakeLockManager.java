package com.zaltatro.common.util;

import android.content.Context;
import android.os.PowerManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Hands out wake locks that keep the CPU running while a job that must not sleep (a Wi-Fi hotspot
 * transfer, a run whose steps are being counted) is on. Each Lock is acquired and released by its
 * owner; acquiring twice holds it once.
 */
public class WakeLockManager {

    private static WakeLockManager instance;

    public static synchronized WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    private int count;

    public synchronized Lock newLock() {
        count++;
        return new Lock("zaltatro:lock" + count);
    }

    public Lock openSession() {
        return newLock();
    }

    public static class Lock {

        private final String tag;
        private PowerManager.WakeLock wakeLock;

        Lock(String tag) {
            this.tag = tag;
        }

        public synchronized void acquire() {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) KGCommonApplication.getContext()
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        public synchronized void release() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        /** Holds the lock for a session (a run being tracked) that starts now. */
        public void start() {
            acquire();
        }

        public void stop() {
            release();
        }

        public synchronized boolean isHeld() {
            return wakeLock != null && wakeLock.isHeld();
        }
    }
}
