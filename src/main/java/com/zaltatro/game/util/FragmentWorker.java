/*
 * Adds a background Looper thread to BaseWorker: sendWorkerMessage and obtainWorkerMessage target
 * a Handler on that thread, which forwards each message to onWorkerMessage, while onMessage still
 * runs on the constructing thread. Subclasses do blocking work in onWorkerMessage and post results
 * back through the BaseWorker handler.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Fragment的异步任务处理基类
 */
public class FragmentWorker extends BaseWorker {

    /**
     * One looper thread per worker, named after the context class; it is started here and quit
     * when the worker is collected.
     */
    protected HandlerThread workerThread;

    protected WorkerHandler workerHandler;

    public FragmentWorker(Context context) {
        // The super constructor must run first, since initWorker names the thread after the
        // context's class and would fail on a null context.
        super(context);
        initWorker();
    }


    public void initWorker() {
        workerThread = new HandlerThread("fragment worker:"
                + context.getClass().getSimpleName());
        workerThread.start();
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
    }

    public void onWorkerMessage(Message msg) {

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Quitting stops the looper, so messages still queued for the worker thread are not
            // handled.
            if (workerThread != null) {
                workerThread.quit();
            }
        } finally {
            super.finalize();
        }
    }

    protected void sendWorkerMessage(int what) {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(what);           
        }
    }

    protected Message obtainWorkerMessage() {
        return workerHandler.obtainMessage();
    }

    private static class WorkerHandler extends Handler {

        private final WeakReference<FragmentWorker> ownerRef;

        WorkerHandler(FragmentWorker owner, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<FragmentWorker>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (ownerRef.get() != null) {
                ownerRef.get().onWorkerMessage(msg);
            }
        }
    }
}
