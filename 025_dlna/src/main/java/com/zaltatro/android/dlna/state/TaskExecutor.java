/*
 * Runs DLNA tasks one at a time, in submission order, on a dedicated HandlerThread, and calls each
 * task's callback after its execute returns. Submit and shutdown share one lock, so the handler is
 * sent to or cleared under the same monitor.
 */
package com.zaltatro.android.dlna.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 描述:
 *  任务执行， 加锁使得线程安全
 */
public class TaskExecutor {

    /**
     * A zero-length array used only as the monitor for submit and shutdown.
     */
    private byte[] lock = new byte[0];

    private HandlerThread thread;
    private TaskHandler handler;

    public TaskExecutor() {
        thread = new HandlerThread("DLNATaskHandlerThread");
        thread.start();
        handler = new TaskHandler(thread.getLooper());
    }

    public void submit(DlnaTask mDlnaTask) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mDlnaTask;

        // Under the lock, a submit either sends before shutdown clears the handler or finds it
        // null and silently drops the task.
        synchronized (lock) {
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    public void shutdown() {
        synchronized (lock) {
            if (thread != null) {
                // Quitting the looper also discards queued messages, so tasks submitted but not
                // yet run never execute.
                thread.quit();
            }
            handler = null;
        }
    }

    private static class TaskHandler extends Handler {
        public TaskHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message code is not checked, and any message whose obj is not a DlnaTask is
            // ignored.
            if (msg.obj != null) {
                if (msg.obj instanceof DlnaTask) {
                    DlnaTask mTask = (DlnaTask) msg.obj;
                    mTask.execute();

                    if (mTask.getCallback() != null) {
                        mTask.getCallback().onFinished();
                    }
                }
            }
        }
    }
}
