package com.zaltatro.common.utils;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The looper of the shared background thread that screens hand their slow work to (network
 * requests of a dialog): a screen makes a Handler on it and sends that handler its messages, and
 * the handler's results go back through a main-looper handler. The thread is started on the first
 * request and runs for the life of the process; the owners' messages are handled one after
 * another in the order they were sent.
 */
public class WorkerLooper {

    private static HandlerThread thread;

    private WorkerLooper() {
    }

    /** @param owner the screen that asks (the thread is shared; the owner is not kept) */
    public static synchronized Looper obtain(Object owner) {
        if (thread == null) {
            thread = new HandlerThread("worker-looper");
            thread.start();
        }
        return thread.getLooper();
    }
}
