package com.zaltatro.common.utils.state;

import android.os.Environment;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Whether a screen may start: the host must have been created (its Application ran and the
 * shared classes exist). A screen opened without the host (restored by the system after the
 * process died, or started from outside) finishes itself when this answers false.
 */
public class AppState {

    private AppState() {
    }

    public static boolean isReady() {
        return KGCommonApplication.isReadyForInit();
    }

    public static boolean isAvailable() {
        return isReady();
    }

    public static boolean isInitialized() {
        return isReady();
    }

    public static boolean isSupported() {
        return isReady();
    }

    public static boolean isEnabled() {
        return isReady();
    }

    /** The host is ready and the shared storage (where recordings and downloads go) is mounted. */
    public static boolean isStorageReady() {
        return isReady() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
