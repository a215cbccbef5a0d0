/*
 * Runs submitted DlnaTask objects one at a time, in submission order, on a single HandlerThread.
 * submit wraps each task in a Message for that thread's looper, and TaskHandler runs it there and
 * then fires its callback. shutdown quits the looper and clears the handler under the same lock as
 * submit, so any task submitted afterwards is dropped without error.
 */
package com.zaltatro.android.dlna.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class DlnaTaskExecutor
{
    /**
     * Zero-length array used only as the monitor shared by submit and shutdown.
     */
    private byte[] lock = new byte[0];
    private HandlerThread handlerThread = new HandlerThread("DLNATaskHandlerThread");
    private TaskHandler handler;

    public DlnaTaskExecutor()
    {
        // The thread has to be started first; HandlerThread.getLooper returns null for a thread
        // that is not alive.
        handlerThread.start();
        handler = new TaskHandler(handlerThread.getLooper());
    }

    /**
     * 提交dlna操作
     */
    public void submit(DlnaTask task)
    {
        Message m = new Message();
        m.what = 0x01;
        m.obj = task;

        // Both submit and shutdown hold this lock, so a submit either posts before the handler is
        // cleared or finds it null and drops the task.
        synchronized (lock)
        {
            if (handler != null)
                handler.sendMessage(m);
        }
    }

    /**
     * 终止线程
     */
    public void shutdown()
    {
        synchronized (lock)
        {
            // Looper quit discards messages still queued, so tasks waiting at this point never run
            // and their callbacks never fire.
            if (handlerThread != null)
                handlerThread.quit();
            handler = null;
        }
    }

    private static class TaskHandler extends Handler
    {
        public TaskHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The callback runs on the handler thread, and only after execute returns; if execute
            // throws, the callback is skipped.
            if (msg.obj != null && msg.obj instanceof DlnaTask)
            {
                final DlnaTask task = (DlnaTask) msg.obj;

                // 执行
                task.execute();

                // 回调
                if (task.getCallback() != null)
                    task.getCallback().onExecEnd();
            }
        }
    }

}
