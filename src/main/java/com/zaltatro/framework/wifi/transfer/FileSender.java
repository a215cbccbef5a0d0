/*
 * Runs file fetches one at a time on a background HandlerThread. enqueue adds a task pairing a
 * peer with a FileEntity and wakes the handler. The handler takes tasks in arrival order and
 * passes each to WifiApServer.fetchFile outside the lock. stop empties the list, queues a task
 * whose file name is quit so the loop returns, then quits the looper and waits up to 500 ms for
 * the thread.
 */
package com.zaltatro.framework.wifi.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FileSender {

    private List<FileTask> tasks;
    private TaskHandler handler;
    private HandlerThread thread;
    private WifiApServer connection;

    FileSender(WifiApServer tcpConnection) {
        this.connection = tcpConnection;
        thread = new HandlerThread(WifiApServer.class.getSimpleName() + "$mFileHandler");
        thread.start();
        handler = new TaskHandler(thread.getLooper());
        tasks = new ArrayList<FileTask>();
        // This single message starts the loop, which keeps the handler thread busy until the quit
        // task arrives.
        handler.sendEmptyMessage(0);
    }

    void enqueue(ArpEntry endPoint, FileEntity file) {
        FileTask fileTask = new FileTask();
        fileTask.endPoint = endPoint;
        fileTask.file = file;
        synchronized (tasks) {
            LogUtil.debug("WifiAp", "enqueue : " + file.getName());

            tasks.add(fileTask);
            tasks.notify();
        }
    }

    void clear() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    void stop() {
        synchronized (tasks) {
            tasks.clear();
        }
        // Clearing first puts the quit marker at the head, so pending tasks are dropped rather
        // than fetched; a fetch already running finishes before the loop sees the marker.
        FileEntity quit = new FileEntity("quit");
        enqueue(null, quit);
        synchronized (tasks) {
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (thread != null) {
                thread.getLooper().quit();
                try {
                    thread.join(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    class FileTask {
        ArpEntry endPoint;
        FileEntity file;
    }

    private class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            while (true) {

                FileTask fileTask = null;
                synchronized (tasks) {
                    while (tasks.size() == 0) {
                        try {
                            tasks.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    fileTask = tasks.remove(0);
                    // The marker is recognized by its name alone. Its null endPoint never reaches
                    // fetchFile because the loop ends here.
                    if (fileTask.file.getName().equals("quit")) {
                        break;
                    }
                    LogUtil.debug("WifiAp", "unqueue : " + fileTask.file.getName());
                }

                connection.fetchFile(fileTask.endPoint, fileTask.file);
            }
        }
    }
}
