/*
 * Appends bytes to a file on a dedicated background thread. write copies each chunk into a queue.
 * When the queue reaches batchSize entries, the caller wakes the handler thread and blocks until
 * the queue is drained; the handler joins the pending chunks and writes them in one call. close
 * queues a marker that makes the handler write what remains, call the listener, close the file and
 * stop its looper. A static map keyed by absolute path gives all writers on one path a shared lock
 * for seek and write.
 */
package com.zaltatro.framework.wifi.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.ByteArrayBuffer;

public class AsyncFileWriter implements Closeable {

    /**
     * Set by write when a batch is full and cleared by the handler once the queue is drained. It
     * lets the handler skip waiting and releases the blocked writer.
     */
    private boolean flushRequested = false;
    private WriteHandler handler;
    private RandomAccessFile file;
    private Queue<WriteEntry> queue;
    private HandlerThread thread;
    /**
     * Static, so every writer on the same absolute path finds the same lock object. Entries stay
     * until unregisterLock removes them.
     */
    private static ConcurrentHashMap<String, Object> lockMap = new ConcurrentHashMap<String, Object>();
    private OnFinishListener listener;
    private String filePath = null;
    private boolean closed = false;
    private int batchSize = 30;

    public static interface OnFinishListener {
        void onFinish();
    }

    private static class WriteEntry {
        byte[] data;

        /**
         * 1 marks a data chunk, and 0 marks the end marker that close queues.
         */
        int type = 1;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public AsyncFileWriter(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            this.filePath = file.getAbsolutePath();
            // Mode rwd writes every content change to the device synchronously before the call
            // returns.
            this.file = new RandomAccessFile(filePath, "rwd");
            if (!lockMap.containsKey(filePath)) {
                lockMap.put(file.getAbsolutePath(), new Object());
            }
            queue = new LinkedList<WriteEntry>();
            thread = new HandlerThread(AsyncFileWriter.class.getSimpleName() + "$FileAccessHandler");
            thread.start();
            handler = new WriteHandler(thread.getLooper());
            // Message 0 is sent once here; its drain loop then holds the handler thread until the
            // close marker is reached.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // If the file cannot be created or opened, the error is only printed and queue stays
            // null, so close does nothing for this writer.
            e.printStackTrace();
        }
    }

    /**
     * Takes the path lock when one is registered, so a seek cannot interleave with a write on the
     * same path.
     */
    public void seek(long pos) throws IOException {
        Object lock = lockMap.get(filePath);
        if (lock == null) {
            file.seek(pos);
        } else {
            synchronized (lock) {
                file.seek(pos);
            }
        }
    }

    public void unregisterLock() {
        lockMap.remove(filePath);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException, InterruptedException {
        // Copying lets the caller reuse its array as soon as write returns.
        byte[] data = new byte[length];
        System.arraycopy(bytes, offset, data, 0, length);

        synchronized (queue) {
            WriteEntry entry = new WriteEntry();
            entry.data = data;
            this.queue.offer(entry);
            // Reaching exactly batchSize chunks (30 by default) wakes the handler and blocks the
            // caller until the handler has taken every queued chunk. Smaller batches stay queued
            // until the next full batch or close.
            if (this.queue.size() == this.batchSize) {
                flushRequested = true;
                queue.notify();
                queue.wait();
            }
        }
    }

    @Override
    public void close() {
        if (queue != null) {
            synchronized (queue) {
                WriteEntry entry = new WriteEntry();
                entry.type = 0;
                this.queue.offer(entry);
                queue.notify();
                // closed keeps the handler from waiting again if it reaches its check after this
                // notify was sent.
                closed = true;
            }
        }
        LogUtil.debug("WifiAp", "Close.");
    }

    private class WriteHandler extends Handler {
        WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                boolean hasElement = true;
                while (hasElement) {
                    // Each pass starts a buffer with 1 MiB initial capacity, which grows if a
                    // batch is larger.
                    ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1048576);
                    synchronized (queue) {
                        // Waits only when no batch is pending and close has not been called. The
                        // poll loop below then empties the queue while still holding the lock, so
                        // write cannot add to a batch midway.
                        if (!closed && !flushRequested) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        while (true) {
                            WriteEntry entry = queue.poll();
                            if (entry != null) {
                                if (entry.type == 0) {
                                    LogUtil.debug("WifiAp", "Quit");
                                    hasElement = false;
                                } else {
                                    byteArrayBuffer.append(entry.data, 0, entry.data.length);
                                    continue;
                                }
                            }

                            // Notifying here releases the writer blocked in write once the queue
                            // is empty or the marker is reached.
                            if (flushRequested) {
                                flushRequested = false;
                                queue.notify();
                            }
                            break;
                        }
                    }
                    try {
                        if (!byteArrayBuffer.isEmpty()) {
                            // The disk write happens outside the queue lock, so callers can queue
                            // new chunks meanwhile.
                            Object lock = lockMap.get(filePath);
                            if (lock == null) {
                                file.write(byteArrayBuffer.toByteArray());
                            } else {
                                synchronized (lock) {
                                    file.write(byteArrayBuffer.toByteArray());
                                }
                            }
                        }
                        byteArrayBuffer.clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // onFinish runs on the handler thread after the last bytes are written, but before
                // message 1 closes the file.
                if (listener != null) {
                    listener.onFinish();
                }
                handler.sendEmptyMessage(1);
                return;
            }
            if (msg.what == 1) {
                Object lock = lockMap.get(filePath);
                if (lock == null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    synchronized (lock) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Quitting the looper ends the background thread once the file is closed.
                thread.getLooper().quit();
            }
        }
    }
}
